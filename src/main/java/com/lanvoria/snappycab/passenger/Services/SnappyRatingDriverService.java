/*
 * Posts the rider's rating of the driver in the background and reports the outcome to the
 * passenger or login view. doInBackground serializes riderModel.ratingModel and sets
 * riderModel.Module, error and reLogin from the response; onPostExecute uses those fields plus
 * ratingModel.status to choose the callback. An AuthError stores a request tag in the session
 * manager and sends the rider to loginResult.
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

public class SnappyRatingDriverService extends AsyncTask<String,Void,Boolean>
{

    public Context context;
    public Activity activity;
    public PassengerView passengerView;
    public POJORiderModel riderModel;
    /**
     * Starts as an empty string, so an unmatched server error code or a thrown exception reaches
     * errorMessage as "" rather than null.
     */
    public String error = "";
    public boolean reLogin;
    public LoginView loginView;
    public AESUtility aesUtility;
    public Gson gson;



    public SnappyRatingDriverService(Context context, Activity activity, PassengerView passengerView, POJORiderModel riderModel, LoginView loginView) {
        this.context = context;
        this.activity = activity;
        this.passengerView = passengerView;
        this.riderModel = riderModel;
        this.loginView = loginView;
        aesUtility = new AESUtility();
        gson = new Gson();
    }


    @Override
    public Boolean doInBackground(String... params) {


        ResultCode responseCode = null;
        ServiceHandler sh = new ServiceHandler();
        try
        {


            String postBody = gson.toJson(riderModel.ratingModel);
            // Uses ServiceHandler.POST2 and the session app token; the address is produced by
            // AESUtility.decrypt of a fixed string.
            responseCode = sh.makeServiceCall(AESUtility.decrypt("59F36DD3A53DC0D004176099FBA5B004685BB30BE2FE899B705A1780AD26F35A7EC7649D5C151142C673A4FA96E447C7"),ServiceHandler.POST2, SnappyCabApplication.snappySessionManager.getTokenApp(), postBody);

            if (responseCode != null )
            {
                    if (responseCode.getCode() == 200)
                    {
                        // On success the same riderModel that was passed in is tagged and handed
                        // back; no response body is read.
                        riderModel.Module = "success";
                        return Boolean.TRUE;
                    }
                    else if(responseCode.getCode() == 400)
                    {

                        POJOErrorModel errorModel = gson.fromJson(responseCode.getResult().toString(), POJOErrorModel.class);


                        if (errorModel.E == ErrorCodes.InvalidRequest.getValue())
                        {
                            error  = activity.getString(R.string.error_0);
                        }
                        else if (errorModel.E == ErrorCodes.MissingAuth.getValue())
                        {
                            error = activity.getString(R.string.error_1);
                        }
                        else if (errorModel.E == ErrorCodes.AuthError.getValue())
                        {
                            error = activity.getString(R.string.expired);
                            SnappyCabApplication.snappySessionManager.setRequest("rider_rate");
                            reLogin = true;
                        }
                        else if (errorModel.E == ErrorCodes.NoResults.getValue())
                        {
                           error = activity.getString(R.string.error_8);
                        }
                        else if (errorModel.E == ErrorCodes.SystemError.getValue())
                        {
                            error = activity.getString(R.string.error_99);

                        }
                        // Every 400, matched or not, returns FALSE; only the AuthError case sets
                        // reLogin.
                        return  Boolean.FALSE;

                    }
                else{
                        // Other statuses still return TRUE, with Module "get_rate" marking the
                        // case for the view while error holds the failed text.
                        error = activity.getString(R.string.failed);
                        riderModel.Module = "get_rate";
                        return Boolean.TRUE;
                    }

            }
            else
            {
                error = activity.getString(R.string.error_timeout);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }


        return Boolean.FALSE;
    }

    @Override
    public void onPostExecute(Boolean result)
    {

        if (result == true)
        {
            // A non-zero ratingModel.status picks riderDisconnectedAppRateResult and zero picks
            // riderRateResult; both receive the Module tag set in the background.
            if (riderModel.ratingModel.status != 0)
            {
                passengerView.riderDisconnectedAppRateResult(riderModel);
            }
            else{
                passengerView.riderRateResult(riderModel);
            }
        }
        else if (reLogin)
        {
            loginView.loginResult(riderModel);
        }
        else
        {
            // Reached for a 400 other than AuthError, a null response with the timeout text, or an
            // exception.
            loginView.errorMessage(error);
        }
    }
}
