/*
 * Uploads a new avatar in the background. doInBackground sends riderModel.changeImageModel as JSON
 * in a PUT, with the session token, to a URL decrypted at runtime, and onPostExecute reports the
 * result on the UI thread. Success is signalled through a separate pojoResult whose Module is
 * "success", not through riderModel. On an authentication error, both riderModel.Module and the
 * session request are set to "change_avatar" and reLogin is raised. The login view is then called,
 * and SnappyLoginForTokenService can replay the change later.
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
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import java.net.HttpURLConnection;

import com.google.gson.Gson;

public class SnappyChangeAvatarService extends AsyncTask<String, Void, Boolean> {

    public static final String AVATAR_PHOTO = "Image";
    public Activity activity;
    public Context context;
    /**
     * Has no initial value, so it stays null when an exception occurs or when the error code
     * matches none of the cases, and that null is what passengerView.errorMessage receives.
     */
    public String errorMsg;
    public boolean reLogin;
    /**
     * riderModel carries the request and is passed to the login view on a re-login; pojoResult is
     * a fresh model that only reports success.
     */
    public POJORiderModel riderModel, pojoResult;
    public UtilityFunction utility;
    public LoginView loginView;
    public Gson gson;
    public PassengerView passengerView;
    public AESUtility aesUtility;

    public SnappyChangeAvatarService(Context con, Activity act, POJORiderModel riderModel, PassengerView view, LoginView loginView) {
        this.context = con;
        this.activity = act;
        this.riderModel = riderModel;
        this.passengerView = view;
        this.loginView = loginView;
        utility = new UtilityFunction(activity);
        pojoResult = new POJORiderModel();
        gson = new Gson();
        aesUtility = new AESUtility();
    }

    @Override
    public Boolean doInBackground(String... params) {
        ResultCode resultCode;
        ServiceHandler serviceHandler;
        String url = "";
        // A new ServiceHandler is built for each execution rather than held as a field.
        serviceHandler = new ServiceHandler();

        try {
            // The endpoint URL is decrypted at runtime; a decryption failure lands in the catch
            // and the task reports failure.
            url = AESUtility.decrypt("59F36DD3A53DC0D004176099FBA5B0041ECDC856C6BD261FD37D40562CA336DEF65420825D367A2194C41C232CB59A92");
            // Sends a PUT authenticated with the app token stored by the login service; a null
            // result is shown as a timeout.
            resultCode = serviceHandler.makeServiceCall(url, ServiceHandler.PUT, SnappyCabApplication.snappySessionManager.getTokenApp(), gson.toJson(riderModel.changeImageModel));
            if (resultCode != null) {
                if (resultCode.getCode() == HttpURLConnection.HTTP_OK) {
                    // Only pojoResult is marked; the caller's riderModel is left unchanged on
                    // success.
                    pojoResult.Module = "success";
                    return true;
                } else {
                    // Every non-200 status is parsed as a POJOErrorModel, so a body in another
                    // format throws into the catch.
                    POJOErrorModel pojoErrorModel = gson.fromJson(resultCode.getResult().toString(), POJOErrorModel.class);
                    if (pojoErrorModel.E == ErrorCodes.InvalidRequest.getValue()) {
                        errorMsg = activity.getString(R.string.error_0);
                    } else if (pojoErrorModel.E == ErrorCodes.MissingAuth.getValue()) {
                        errorMsg = activity.getString(R.string.error_1);
                    } else if (pojoErrorModel.E == ErrorCodes.AuthError.getValue()) {
                        errorMsg = activity.getString(R.string.error_2);
                        // The session value "change_avatar" is the one SnappyLoginForTokenService
                        // matches, setting Module "avatar" and calling changeAvatarSuccesful after
                        // it re-logs in.
                        riderModel.Module = "change_avatar";
                        SnappyCabApplication.snappySessionManager.setRequest("change_avatar");
                        reLogin = true;
                    } else if (pojoErrorModel.E == ErrorCodes.CheckMinMaxLength.getValue()) {
                        errorMsg = activity.getString(R.string.error_4);
                    } else if (pojoErrorModel.E == ErrorCodes.SystemError.getValue()) {
                        errorMsg = activity.getString(R.string.error_99);
                    }
                }
            } else {
                errorMsg = activity.getString(R.string.error_timeout);
            }
        } catch (Exception e) {
            // The exception is printed and the method falls through to return false with errorMsg
            // as it stood.
            e.printStackTrace();
        }

        return false;
    }


    @Override
    public void onPostExecute(Boolean result) {
        if (result)
            passengerView.changeAvatarSuccesful(pojoResult);
        else {
            // On a re-login, the login view receives riderModel, whose Module was set to
            // "change_avatar", before the error text is shown.
            if (reLogin) loginView.loginResult(riderModel);
            passengerView.errorMessage(errorMsg);
        }
    }
}
