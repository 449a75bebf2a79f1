/*
 * Posts riderModel.pojoLatLongReturn and puts the POJOLatLngAddress parsed from a 200 reply into
 * riderModel.coordPlaceReturn for passengerView.coordsResult. Unlike the origin and destination
 * services, it writes nothing to the session except the pending request name on AuthError.
 * doInBackground leaves errorMessage, reLogin and riderModel.Module for onPostExecute, which then
 * makes exactly one view call.
 */
package com.lanvoria.snappycab.passenger.Services;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvoria.snappycab.passenger.Enum.ErrorCodes;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOLatLngAddress;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.ResultCode;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import com.google.gson.Gson;

public class SnappyRiderGetAddressService extends AsyncTask<String, Void, Boolean> {

    public Context context;
    public Activity activity;
    /**
     * Replaced with a new ServiceHandler at the start of each doInBackground run.
     */
    public ServiceHandler serviceHandler;
    /**
     * Starts as "" rather than null. An unlisted code or an exception therefore shows an empty
     * message.
     */
    public String errorMessage = "";
    public boolean reLogin;
    public PassengerView passengerView;
    public LoginView loginView;
    public POJORiderModel riderModel;
    public AESUtility aesUtility;
    public Gson gson;

    /**
     * riderModel is kept by reference and must hold pojoLatLongReturn before execute. The reply is
     * written back into this same object.
     */
    public SnappyRiderGetAddressService(Context context, Activity activity, POJORiderModel riderModel, PassengerView passengerView, LoginView loginView) {

        this.context = context;
        this.activity = activity;
        this.riderModel = riderModel;
        this.passengerView = passengerView;
        this.loginView = loginView;
        this.aesUtility = new AESUtility();
        this.gson = new Gson();
    }

    @Override
    public Boolean doInBackground(String... strings) {

        serviceHandler = new ServiceHandler();

        try {


            // A POST, with riderModel.pojoLatLongReturn as the JSON body.
            ResultCode resultCode = serviceHandler.makeServiceCall(AESUtility.decrypt("59F36DD3A53DC0D004176099FBA5B004DF497D2C26BCB4E750684C1B2236D818C43644FEC85471639B11CA40520A2323"), ServiceHandler.POST,
                    SnappyCabApplication.snappySessionManager.getTokenApp(), gson.toJson(riderModel.pojoLatLongReturn));

            if(resultCode!=null)
            {
                if (resultCode.getCode() == 200)
                {
                    // Module becomes "success" before the body is parsed. If the parse throws, the
                    // model still says "success" while false is returned.
                    riderModel.Module = "success";

                    // Gson maps the body into the address model. An empty body gives null, which
                    // is stored as coordPlaceReturn without error.
                    POJOLatLngAddress pojoLatLngAddress = gson.fromJson(resultCode.getResult().toString(), POJOLatLngAddress.class);

                    riderModel.coordPlaceReturn = pojoLatLngAddress;

                    return true;

                }
                else if(resultCode.getCode() == 400)
                {

                    // A 400 body that parses to null throws on the E read, and the catch turns
                    // that into false with the current errorMessage.
                    POJOErrorModel pojoErrorModel = gson.fromJson(resultCode.getResult().toString(), POJOErrorModel.class);

                    // Texts come from activity, not context, so activity must be non-null for
                    // these branches and for the timeout branch.
                    if(pojoErrorModel.E == ErrorCodes.InvalidRequest.getValue())
                    {
                        //bad request
                        errorMessage = activity.getString(R.string.error_0);
                    }
                    else if(pojoErrorModel.E == ErrorCodes.MissingAuth.getValue())
                    {
                        //missing auth
                        errorMessage = activity.getString(R.string.error_1);
                    }
                    else if(pojoErrorModel.E == ErrorCodes.AuthError.getValue())
                    {
                        //Authenticate first
                        SnappyCabApplication.snappySessionManager.setRequest("set_latlng_address");
                        // onPostExecute hands riderModel to the login view in place of showing
                        // the error_2 text.
                        errorMessage = activity.getString(R.string.error_2);
                        reLogin = true;
                    }
                    else if(pojoErrorModel.E == ErrorCodes.CheckMinMaxLength.getValue())
                    {
                        //Check Min and Max Length
                        errorMessage = activity.getString(R.string.error_4);
                    }
                    else if(pojoErrorModel.E == ErrorCodes.NoResults.getValue())
                    {
                        //No Results
                        errorMessage = activity.getString(R.string.error_8);
                    }
                    else if(pojoErrorModel.E == ErrorCodes.GoogleAPIError.getValue())
                    {
                        //Google API error
                        errorMessage = activity.getString(R.string.error_96);
                    }

                    // Every 400 returns false, and onPostExecute then shows errorMessage unless
                    // reLogin is set.
                    return false;
                }
                else
                {
                    // Any other status goes to the view tagged "get_latlng_address", from
                    // onPostExecute.
                    riderModel.Module = "get_latlng_address";
                    return true;
                }
            }
            else
            {
                // A null reply is reported with the timeout text.
                errorMessage = activity.getString(R.string.error_timeout);
            }

        }
        catch (Exception e)
        {

            // The exception is only printed, and control falls to the shared return false below.
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {

        // A true result covers both success and the unexpected-status case. riderModel.Module,
        // "success" or "get_latlng_address", separates them.
        if(result)
        {
            passengerView.coordsResult(riderModel);
        }
        else if(reLogin)
        {
            loginView.loginResult(riderModel);
        }
        else
        {
            // Reached for timeouts, exceptions and every 400 other than AuthError.
            passengerView.errorMessage(errorMessage);
        }
    }
}
