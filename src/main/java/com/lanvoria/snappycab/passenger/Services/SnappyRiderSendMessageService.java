/*
 * Sends the rider's message on a background thread as JSON in a PUT to an address decrypted at run
 * time, then reports the outcome through the views. doInBackground fills riderModel.Module or
 * errorMessage and reLogin, and onPostExecute reads them on the UI thread. True goes to
 * passengerView.riderSendMessageResult, and false goes to loginView.errorMessage, preceded by
 * loginView.loginResult after an auth error.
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

import com.google.gson.Gson;

public class SnappyRiderSendMessageService extends AsyncTask<String, Void, Boolean> {

    public AESUtility aesUtility;
    public Gson gson;
    public Context context;
    public Activity activity;
    public POJORiderModel riderModel;
    public LoginView loginView;
    /**
     * Text chosen in doInBackground for the false path; reLogin marks the AuthError case.
     */
    public String errorMessage;
    public boolean reLogin;
    public PassengerView passengerView;

    public SnappyRiderSendMessageService(Context context, Activity activity, POJORiderModel pojoRiderModel, PassengerView view, LoginView loginView) {
        this.context = context;
        this.activity = activity;
        this.riderModel = pojoRiderModel;
        this.passengerView = view;
        this.loginView = loginView;

        this.aesUtility = new AESUtility();
        this.gson = new Gson();
    }


    @Override
    public Boolean doInBackground(String... params) {
        ResultCode resultCode;
        ServiceHandler sh = new ServiceHandler();
        try {
            String URL = AESUtility.decrypt("59F36DD3A53DC0D004176099FBA5B0048ADAE8D31DBC691C6B30C5C78BBC4AA80D4687BC87C19F26682594AA78C73C1F");

            // Authorised with the session's app token; a null result means no reply and becomes
            // the timeout message.
            resultCode = sh.makeServiceCall(URL, ServiceHandler.PUT, SnappyCabApplication.snappySessionManager.getTokenApp(),gson.toJson(riderModel.sendMessageModel));
            if (resultCode != null) {

                // Any 200 counts as success without reading the body, so no reply data is stored
                // on the model.
                if (resultCode.getCode() == 200) {
                    riderModel.Module = "success";
                    return true;
                } else if (resultCode.getCode() == 400) {
                    // The E code is matched against ErrorCodes in order; an unknown code keeps
                    // errorMessage as it was and still returns false.
                    POJOErrorModel errorModel = gson.fromJson(resultCode.getResult().toString(), POJOErrorModel.class);
                    if (errorModel.E == ErrorCodes.InvalidRequest.getValue()) {
                        errorMessage = activity.getString(R.string.error_0);
                    } else if (errorModel.E == ErrorCodes.MissingAuth.getValue()) {
                        errorMessage = activity.getString(R.string.error_1);
                    } else if (errorModel.E == ErrorCodes.AuthError.getValue()) {
                        // The request is tagged "set_send_message" before onPostExecute hands the
                        // rider model to loginResult.
                        SnappyCabApplication.snappySessionManager.setRequest("set_send_message");
                        errorMessage = activity.getString(R.string.failed);
                        reLogin = true;
                    } else if (errorModel.E == ErrorCodes.RiderNotOnTrip.getValue()) {
                        errorMessage = activity.getString(R.string.error_21);
                    } else if (errorModel.E == ErrorCodes.DriverTripStarted.getValue()) {
                        errorMessage = activity.getString(R.string.error_24);
                    } else if (errorModel.E == ErrorCodes.SystemError.getValue()) {
                        errorMessage = activity.getString(R.string.error_99);
                    }
                    // False routes the message to loginView.errorMessage in onPostExecute.
                    return false;
                } else
                {
                    // Other status codes notify the view from onPostExecute, on the UI thread.
                    riderModel.Module = "get_send_message";
                    return true;
                }

            } else {
                errorMessage = activity.getString(R.string.error_timeout);
            }
        }catch(Exception e){
            // Decryption, network and parse failures end here, giving a false result with
            // errorMessage as set before the throw.
            e.printStackTrace();
        }
        return false;
    }



    @Override
    public void onPostExecute(Boolean valid) {
        if (valid)
        {
            passengerView.riderSendMessageResult(riderModel);
        }
        else
        {
            // loginResult runs before the message is shown, so after an auth error the rider model
            // is handed over for the retry first.
            if (reLogin) loginView.loginResult(riderModel);
            loginView.errorMessage(errorMessage);
        }
    }
}
