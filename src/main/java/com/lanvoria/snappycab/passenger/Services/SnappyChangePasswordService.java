/*
 * Changes the rider's password in the background. doInBackground sends
 * riderValue.changePasswordModel as JSON in a PUT, with the session token, to a URL decrypted at
 * runtime, and onPostExecute reports the result on the UI thread. A 200 reply marks a fresh
 * pojoResult with "success". Only a 400 reply is read for an error code; other statuses and a
 * missing result are shown as a timeout. An authentication error stores "newpassword" as the
 * pending request and sets reLogin, so SnappyLoginForTokenService can resume after renewing the
 * token.
 */
package com.lanvoria.snappycab.passenger.Services;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvoria.snappycab.passenger.Enum.ErrorCodes;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.ResultCode;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import java.net.HttpURLConnection;

import com.google.gson.Gson;

public class SnappyChangePasswordService extends AsyncTask<String, Void, Boolean> {

    public Activity activity;
    public Context context;
    public String errorMsg;
    public boolean reLogin;
    /**
     * riderValue is the caller's model and is passed back to the login view on a re-login;
     * pojoResult exists only to report success.
     */
    public POJORiderModel riderValue, pojoResult;
    public LoginView loginView;
    public Gson gson;
    public PassengerView passengerView;
    public AESUtility aesUtility;

    public SnappyChangePasswordService(Context con, Activity act, POJORiderModel riderModel, PassengerView view, LoginView lView) {
        this.context = con;
        this.activity = act;
        this.riderValue = riderModel;
        this.passengerView = view;
        this.loginView = lView;
        pojoResult = new POJORiderModel();
        aesUtility = new AESUtility();
        gson = new Gson();
    }

    @Override
    public Boolean doInBackground(String... params) {
        ResultCode resultCode;
        ServiceHandler serviceHandler;
        String url = "";
        serviceHandler = new ServiceHandler();

        try {
            // The endpoint URL is decrypted at runtime; any failure here ends in the catch and a
            // false result.
            url = AESUtility.decrypt("59F36DD3A53DC0D004176099FBA5B00473F39837814858C8E479C53FD234F7573AFA659A8DB788D965F8BECB1850E563");
            // Authenticates with the app token saved by the login service through setTokenApp.
            resultCode = serviceHandler.makeServiceCall(url, ServiceHandler.PUT, SnappyCabApplication.snappySessionManager.getTokenApp(), gson.toJson(riderValue.changePasswordModel));
            if (resultCode != null) {
                if (resultCode.getCode() == HttpURLConnection.HTTP_OK) {
                    pojoResult.Module = "success";
                    return true;
                } else if (resultCode.getCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    POJOErrorModel pojoErrorModel = gson.fromJson(resultCode.getResult().toString(), POJOErrorModel.class);
                    if (pojoErrorModel.E == ErrorCodes.InvalidRequest.getValue()) {
                        errorMsg = activity.getString(R.string.error_0);
                    } else if (pojoErrorModel.E == ErrorCodes.MissingAuth.getValue()) {
                        errorMsg = activity.getString(R.string.error_1);
                    } else if (pojoErrorModel.E == ErrorCodes.AuthError.getValue()) {
                        // SnappyLoginForTokenService maps "newpassword" to Module "password" and
                        // calls changePasswordSuccessful once it has a new token.
                        SnappyCabApplication.snappySessionManager.setRequest("newpassword");
                        // This branch uses the R.string.failed text rather than error_2.
                        errorMsg = activity.getString(R.string.failed);
                        reLogin = true;
                    } else if (pojoErrorModel.E == ErrorCodes.SystemError.getValue()) {
                        errorMsg = activity.getString(R.string.error_99);
                    }
                } else {
                    // Reached for any status other than 200 or 400.
                    errorMsg = activity.getString(R.string.error_timeout);
                }
            } else {
                errorMsg = activity.getString(R.string.error_timeout);
            }
        } catch (Exception e) {
            // The exception is printed and the method falls through to return false.
            e.printStackTrace();
        }

        return false;
    }


    @Override
    public void onPostExecute(Boolean result) {
        if (result)
            passengerView.changePasswordSuccessful(pojoResult);
        else {
            // The login view gets riderValue before the error text is shown.
            if (reLogin) loginView.loginResult(riderValue);
            passengerView.errorMessage(errorMsg);
        }
    }
}
