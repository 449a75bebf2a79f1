/*
 * Reads the rider's details with a GET, saves them in the session, marks the rider logged in, and
 * hands the model to the passenger view. The rider model is built here in the constructor rather
 * than passed in, so callers see it only through riderDetailsResult. doInBackground leaves
 * errorMsg, reLogin and riderModel.Module for onPostExecute, which runs once the background step
 * returns.
 */
package com.lanvoria.snappycab.passenger.Services;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvoria.snappycab.passenger.Enum.ErrorCodes;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.POJODetailsModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.ResultCode;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import com.google.gson.Gson;

public class SnappyRiderDetailsService extends AsyncTask<String, Void, Boolean> {

    /**
     * Error texts are taken from activity rather than context, so activity must be non-null
     * whenever an error text is built.
     */
    public String errorMsg;
    public boolean reLogin;
    public Context context;
    public Activity activity;
    public PassengerView passengerView;
    public LoginView loginView;
    public POJORiderModel riderModel;
    public AESUtility aesUtility;
    public Gson gson;

    public SnappyRiderDetailsService(Context context, Activity activity, PassengerView passengerView, LoginView loginView) {

        this.context = context;
        this.passengerView = passengerView;
        this.activity = activity;
        this.loginView = loginView;
        // A fresh model whose detailsModel is filled only by a 200 reply.
        this.riderModel = new POJORiderModel();
        this.aesUtility = new AESUtility();
        this.gson = new Gson();
    }

    @Override
    public Boolean doInBackground(String... strings) {


        try {


            ServiceHandler sh = new ServiceHandler();

            // A GET with a null body, so only the token is sent.
            ResultCode resultCode = sh.makeServiceCall(AESUtility.decrypt("59F36DD3A53DC0D004176099FBA5B00467DF7A79847F3A24C95AEDF586577B7F61ADD28F24BE4E5A307DF0566EBB565A"), ServiceHandler.GET,
                    SnappyCabApplication.snappySessionManager.getTokenApp(), null);

            if(resultCode!=null)
            {
                if(resultCode.getCode() == 200)
                {
                    POJODetailsModel pojoDetailsModel = gson.fromJson(resultCode.getResult().toString(), POJODetailsModel.class);

                    riderModel.detailsModel = pojoDetailsModel;

                    // These session writes run only after the parse returns. A body that makes
                    // Gson throw leaves the session unchanged and returns false.
                    SnappyCabApplication.snappySessionManager.setNativeInformation(pojoDetailsModel);
                    SnappyCabApplication.snappySessionManager.setIsLoggedIn(true);

                    riderModel.Module = "success";


                    return true;
                }
                else if(resultCode.getCode() == 400)
                {
                    // Only MissingAuth, AuthError and SystemError are matched. Any other code, and
                    // AuthError itself, leaves errorMsg null.
                    POJOErrorModel pojoErrorModel = gson.fromJson(resultCode.getResult().toString(), POJOErrorModel.class);

                    if(pojoErrorModel.E == ErrorCodes.MissingAuth.getValue())
                    {
                        //missing auth
                        errorMsg = activity.getString(R.string.error_1);
                    }
                    else if(pojoErrorModel.E == ErrorCodes.AuthError.getValue())
                    {
                        //Authenticate first
                        SnappyCabApplication.snappySessionManager.setRequest("details");
                        // The model is tagged "details" here, yet onPostExecute's re-login call,
                        // loginView.details(), receives no model.
                        riderModel.Module = "details";
                        reLogin = true;

                    }
                    else if(pojoErrorModel.E == ErrorCodes.SystemError.getValue())
                    {
                        //System Error
                        errorMsg = activity.getString(R.string.error_99);
                    }

                    return false;
                }
                else
                {
                    // Any other status passes the model, tagged "get_details", to the view from
                    // onPostExecute, in place of the reconnect text.
                    errorMsg = activity.getString(R.string.reconnect);
                    riderModel.Module = "get_details";
                    return true;
                }
            }
            else
            {
                errorMsg = activity.getString(R.string.error_timeout);
            }

            return false;
        } catch (Exception e) {

            // An exception returns false, so onPostExecute passes whatever errorMsg holds, which
            // is null if nothing set it.
            e.printStackTrace();

            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean result) {

        if(result)
        {
            // Reached both on success and for an unexpected status. riderModel.Module, "success"
            // or "get_details", separates the two, and errorMsg is not shown in the second case.
            passengerView.riderDetailsResult(riderModel);
        }
        else
        {
            // On AuthError the login view is called before the passenger view receives errorMsg,
            // which this path left unset.
            if (reLogin) loginView.details();
            passengerView.errorMessage(errorMsg);
        }
    }
}
