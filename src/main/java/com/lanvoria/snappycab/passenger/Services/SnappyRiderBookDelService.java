/*
 * Places a booking by posting riderModel.bookingModel and turns the server reply into either a
 * trip event or a localized error. On a 200 with a body, doInBackground parses the event, marks
 * the session as having a current booking, stores the driver rating rounded up, and attaches the
 * event to riderModel. A 400 maps the server error code to a string resource and may set reLogin.
 * onPostExecute hands success to the passenger view and each failure to
 * loginView.bookingErrorString, calling loginResult first when reLogin is set.
 */
package com.lanvoria.snappycab.passenger.Services;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvoria.snappycab.passenger.Enum.ErrorCodes;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.POJOEventReturnModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.Utility.ResultCode;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import com.google.gson.Gson;

public class SnappyRiderBookDelService extends AsyncTask<String,Void,Boolean>
{

    public Context context;
    public Activity activity;
    public PassengerView passengerView;
    public POJORiderModel riderModel;
    /**
     * Stays null unless a branch below sets it, which happens for a timeout or a recognised 400
     * code.
     */
    public String error;
    public boolean reLogin;
    public AESUtility aesUtility;
    public Gson gson;
    public POJOErrorModel errorModel;
    public CustomToast toast;
    public LoginView loginView;


    public SnappyRiderBookDelService(Context context, Activity activity, PassengerView passengerView, POJORiderModel riderModel, LoginView loginView) {
        this.context = context;
        this.activity = activity;
        this.passengerView = passengerView;
        this.riderModel = riderModel;
        this.loginView = loginView;


        aesUtility = new AESUtility();
        gson = new Gson();
        toast = new CustomToast(this.activity);
    }


    @Override
    public Boolean doInBackground(String... params) {


        ResultCode responseCode = null;
        ServiceHandler sh = new ServiceHandler();
        try
        {

            String postBody = gson.toJson(riderModel.bookingModel);
            // A POST with the session app token; the address comes from AESUtility.decrypt of a
            // fixed string.
            responseCode = sh.makeServiceCall(AESUtility.decrypt("59F36DD3A53DC0D004176099FBA5B004C75EFB46E10D1E567FEABFBC8D24EC99777E557413A5DEB694DE071AA0680D16"),ServiceHandler.POST, SnappyCabApplication.snappySessionManager.getTokenApp(), postBody);


            if (responseCode != null )
            {
                // Statuses other than 200 and 400, and an empty 200 body, skip both branches and
                // return FALSE at the end.
                if(responseCode.getCode() == 200 && !responseCode.getResult().equals(""))
                {

                        POJOEventReturnModel eventModel = gson.fromJson(responseCode.getResult().toString(), POJOEventReturnModel.class);
                    System.out.println("Book Delivery " + responseCode.getResult());
                    SnappyCabApplication.snappySessionManager.setHasCurrentBooking(true);
                    // Rounds the driver's rating up to a whole number, for example 4.2 becomes 5
                    // and 4.0 stays 4.
                    SnappyCabApplication.snappySessionManager.setDriverTotalRating((int) Math.ceil(eventModel.Driver.Rating));
                        riderModel.eventReturnModel = eventModel;
                        riderModel.Module = "success";
                        return Boolean.TRUE;
                }
                else if(responseCode.getCode() == 400)
                {
                    errorModel = gson.fromJson(responseCode.getResult().toString(), POJOErrorModel.class);


                    if (errorModel.E == ErrorCodes.InvalidRequest.getValue())
                    {
                        error  = activity.getString(R.string.error_0);
                    }
                    else if (errorModel.E == ErrorCodes.MissingAuth.getValue())
                    {
                        error = activity.getString(R.string.error_1);
                        // MissingAuth also passes the message to loginView.errorMessage here, in
                        // addition to the bookingErrorString call made later in onPostExecute.
                        loginView.errorMessage(error);
                    }
                    else if (errorModel.E == ErrorCodes.AuthError.getValue())
                    {
                        error = activity.getString(R.string.error_2);
                        SnappyCabApplication.snappySessionManager.setRequest("rider_book");
                        // The AuthError text is set as well, so onPostExecute shows it after
                        // loginResult.
                        reLogin = true;
                    }
                    else if (errorModel.E == ErrorCodes.CheckMinMaxLength.getValue())
                    {
                        error = activity.getString(R.string.error_4);
                    }
                    else if (errorModel.E == ErrorCodes.NoResults.getValue())
                    {
                        error = activity.getString(R.string.error_8);
                    }
                    else if (errorModel.E == ErrorCodes.RiderOnTrip.getValue())
                    {
                        error = activity.getString(R.string.error_16);
                    }
                    else if (errorModel.E == ErrorCodes.NoDriverAvailable.getValue())
                    {
                        error = activity.getString(R.string.error_18);
                    }
                    else if (errorModel.E == ErrorCodes.RiderPendingRate.getValue())
                    {
                        error = activity.getString(R.string.error_23);
                    }
                    else if (errorModel.E == ErrorCodes.InvalidPromoCode.getValue())
                    {
                       error =  activity.getString(R.string.error_27);
                    }
                    else if (errorModel.E == ErrorCodes.PromoCodeUsed.getValue())
                    {
                        error = activity.getString(R.string.error_28);


                    }
                    else if (errorModel.E == ErrorCodes.PromoCodeEmpty.getValue())
                    {
                        error = activity.getString(R.string.error_29);
                    }
                    else if (errorModel.E == ErrorCodes.InvalidAddress.getValue())
                    {
                        error = activity.getString(R.string.error_30);
                    }
                    else if (errorModel.E == ErrorCodes.GoogleAPIError.getValue())
                    {
                       error = activity.getString(R.string.error_96);
                    }
                    else if (errorModel.E == ErrorCodes.SystemError.getValue())
                    {
                        error = activity.getString(R.string.error_99);

                    }
                    // Every 400 returns FALSE; an E value not listed leaves error null.
                    return  Boolean.FALSE;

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
            passengerView.bookPlaceResult(riderModel);
        }
        else
        {

            // Not an else: when reLogin is set, loginResult and bookingErrorString both run, in
            // that order.
            if (reLogin) loginView.loginResult(riderModel);
            loginView.bookingErrorString(error);

        }
    }
}
