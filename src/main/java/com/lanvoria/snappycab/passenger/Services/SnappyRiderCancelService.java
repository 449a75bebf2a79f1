/*
 * Cancels the rider's current booking through ServiceHandler on an AsyncTask worker thread and
 * reports the outcome on the UI thread. doInBackground sends riderModel.pojoCancelModel. On a 200
 * reply it resets the booking flags, origin and destination in the shared session, then raises the
 * rider-cancel flag. It leaves its outcome in riderModel.Module, errorMessage and reLogin.
 * onPostExecute reads these fields to choose between the passenger view's result call and the
 * error path, so they mean nothing until the background step has returned.
 */
package com.lanvoria.snappycab.passenger.Services;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvoria.snappycab.passenger.Enum.ErrorCodes;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.PID.POJOPIdReturn;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.ResultCode;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import com.google.gson.Gson;

/**
 * The String arguments given to execute are ignored, and every input comes from the constructor.
 * Each instance keeps its outcome in fields, so one instance serves one request.
 */
public class SnappyRiderCancelService extends AsyncTask<String, Void, Boolean> {

    public PassengerView passengerView;
    public LoginView loginView;
    public POJORiderModel riderModel;
    /**
     * Stays null unless a listed 400 code or a null reply sets it. After an unlisted code or an
     * exception it is still null when passengerView.errorMessage receives it.
     */
    public String errorMessage;
    public boolean reLogin;
    public Context context;
    public Activity activity;
    public AESUtility aesUtility;

    /**
     * riderModel is stored by reference. The Module written in doInBackground is therefore visible
     * to the caller and to the views that receive the same object.
     */
    public SnappyRiderCancelService(Context context, Activity activity, POJORiderModel riderModel, PassengerView passengerView, LoginView loginView) {
        this.context = context;
        this.activity = activity;
        this.riderModel = riderModel;
        this.loginView = loginView;
        this.passengerView = passengerView;
        this.aesUtility = new AESUtility();
    }

    @Override
    public Boolean doInBackground(String... strings) {

        try {

            ServiceHandler sh = new ServiceHandler();
            Gson gson = new Gson();

            // A PUT. The body is riderModel.pojoCancelModel
            // as JSON, sent with the app token from the session.
            ResultCode resultCode = sh.makeServiceCall(AESUtility.decrypt("59F36DD3A53DC0D004176099FBA5B004412D2D7AD33B2F2439D083321D1DEC71D1C3DD0BCB67B5EF29BC6A6F8F696F25"), ServiceHandler.PUT,
                    SnappyCabApplication.snappySessionManager.getTokenApp(), gson.toJson(riderModel.pojoCancelModel));

            // A null ResultCode skips both status checks and is reported with the timeout text
            // further down.
            if(resultCode!=null )
            {
                if(resultCode.getCode() == 200)
                {
                    riderModel.Module = "success";

                    SnappyCabApplication.snappySessionManager.setHasCurrentBooking(false);
                    SnappyCabApplication.snappySessionManager.setHasChoosenManualPlace(false);

                    // One point at (0.0, 0.0) is passed to both setOrigin and setDestination,
                    // replacing both stored points.
                    POJOPIdReturn pidReturn = new POJOPIdReturn();
                    pidReturn.Lat = 0.0;
                    pidReturn.Lng = 0.0;

                    SnappyCabApplication.snappySessionManager.setOrigin(pidReturn);
                    SnappyCabApplication.snappySessionManager.setDestination(pidReturn);

                    // SnappyRiderEventService lowers this flag again when an event reply has Type
                    // 0.
                    SnappyCabApplication.snappySessionManager.setRiderCancel(true);

                    return true;
                }
                else if(resultCode.getCode() == 400)
                {
                    // If the 400 body parses to null, the field read below throws. If the parse
                    // itself throws, the exception goes straight to the catch. Either way the
                    // catch returns false.
                    POJOErrorModel pojoErrorModel = gson.fromJson(resultCode.getResult().toString(), POJOErrorModel.class);

                    // Codes are tried in order. A code matching none of the branches still returns
                    // false, with errorMessage left null.
                    if(pojoErrorModel.E == ErrorCodes.InvalidRequest.getValue())
                    {
                        //bad request
                        errorMessage = context.getString(R.string.error_0);
                    }
                    else if(pojoErrorModel.E == ErrorCodes.MissingAuth.getValue())
                    {
                        //missing auth
                        errorMessage = context.getString(R.string.error_1);
                    }
                    else if(pojoErrorModel.E == ErrorCodes.AuthError.getValue())
                    {
                        //Authenticate first
                        errorMessage = context.getString(R.string.failed);

                        // Records which call to repeat; onPostExecute hands riderModel to the login
                        // view to re-authenticate. The method still returns false, so the "failed"
                        // text is also shown.
                        SnappyCabApplication.snappySessionManager.setRequest("set_cancel_book");
                        reLogin = true;

                    }
                    else if(pojoErrorModel.E == ErrorCodes.CheckMinMaxLength.getValue())
                    {
                        //check min /max length
                        errorMessage = context.getString(R.string.error_4);
                    }
                    else if(pojoErrorModel.E == ErrorCodes.NoDriverAvailable.getValue())
                    {
                        //no driver available
                        errorMessage = context.getString(R.string.error_18);
                    }
                    else if(pojoErrorModel.E == ErrorCodes.RiderNotOnTrip.getValue())
                    {
                        //rider not on trip
                        errorMessage = context.getString(R.string.error_21);
                    }
                    else if(pojoErrorModel.E == ErrorCodes.SystemError.getValue())
                    {
                        //System Error
                        errorMessage = context.getString(R.string.error_99);
                    }

                    return false;
                }
                else
                {
                    // Any other status goes to the view tagged "get_cancel_book", from
                    // onPostExecute.
                    riderModel.Module = "get_cancel_book";
                    return true;
                }
            }
            else
            {
                errorMessage = context.getString(R.string.error_timeout);
            }

            return false;
        } catch (Exception e) {

            // An exception returns false, keeping errorMessage and reLogin as they stood when it
            // was thrown.
            e.printStackTrace();

            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        if(result)
        {
            // The 200 path and the unexpected-status path both arrive here. riderModel.Module,
            // "success" or "get_cancel_book", tells them apart.
            passengerView.riderCancelResult(riderModel);
        }
        else
        {
            // On AuthError both views are called, login first, so the passenger view shows the
            // failed text while re-login starts.
            if (reLogin) loginView.loginResult(riderModel);
            passengerView.errorMessage(errorMessage);
        }
    }
}
