/*
 * Booking task whose background step makes no network call: doInBackground only loads the timeout
 * message into error and returns FALSE, so onPostExecute passes that message to
 * loginView.bookingErrorString. riderModel and passengerView are read only in the TRUE branch of
 * onPostExecute.
 */
package com.lanvoria.snappycab.passenger.Services;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import com.google.gson.Gson;

public class SnappyRiderBookService extends AsyncTask<String,Void,Boolean>{

    public Context context;
    public Activity activity;
    public PassengerView passengerView;
    public POJORiderModel riderModel;
    public String error;
    public AESUtility aesUtility;
    public Gson gson;
    public POJOErrorModel errorModel;
    public CustomToast toast;
    public LoginView loginView;


    public SnappyRiderBookService(Context context, Activity activity, PassengerView passengerView, POJORiderModel riderModel, LoginView loginView) {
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


        try
        {

            // Needs a non-null activity; if getString throws, the exception is printed and error
            // stays null for the error callback.
            error = activity.getString(R.string.error_timeout);

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }


        // Every path returns FALSE, whether or not the message was loaded.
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

            // Receives either the timeout text or null.
            loginView.bookingErrorString(error);

        }
    }
}
