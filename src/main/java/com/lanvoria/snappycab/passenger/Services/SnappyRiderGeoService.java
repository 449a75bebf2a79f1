/*
 * Posts riderModel.pojoPIDModel and stores the returned location point in the session as either
 * the origin or the destination, chosen by riderModel.eventModel.Mode. The same point goes into
 * riderModel.pojoLocationPIDModel for passengerView.riderGeoResult. doInBackground leaves
 * errorMessage, reLogin and riderModel.Module for onPostExecute. Every failure is shown through
 * the login view rather than the passenger view.
 */
package com.lanvoria.snappycab.passenger.Services;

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

public class SnappyRiderGeoService extends AsyncTask<String, Void, Boolean> {

    public Context context;
    public PassengerView passengerView;
    public LoginView loginView;
    public POJORiderModel riderModel;
    public String errorMessage;
    public boolean reLogin;
    public AESUtility aesUtility;
    public Gson gson;

    /**
     * riderModel is kept by reference. Before execute is called it must carry pojoPIDModel for the
     * request, and eventModel with Mode for the 200 branch.
     */
    public SnappyRiderGeoService(Context context, POJORiderModel riderModel, PassengerView passengerView, LoginView loginView) {

        this.context = context;
        this.riderModel = riderModel;
        this.passengerView = passengerView;
        this.loginView = loginView;
        this.aesUtility = new AESUtility();
        this.gson = new Gson();
    }

    @Override
    public Boolean doInBackground(String... strings) {

        // Built outside the try, so an exception from this constructor is not caught by this
        // method.
        ServiceHandler serviceHandler = new ServiceHandler();

        try{


            // A POST, with riderModel.pojoPIDModel as the JSON body.
            ResultCode resultCode = serviceHandler.makeServiceCall(AESUtility.decrypt("59F36DD3A53DC0D004176099FBA5B004381580BD8F52A49856EEE974567799500CC8EE72A457C3AAA35F79627FD13728"), ServiceHandler.POST,
                    SnappyCabApplication.snappySessionManager.getTokenApp(), gson.toJson(riderModel.pojoPIDModel));

            if(resultCode!=null)
            {
                if (resultCode.getCode() == 200)
                {

                    POJOPIdReturn pojoLocationPIDModel = gson.fromJson(resultCode.getResult().toString(), POJOPIdReturn.class);

                    // Stored on the model before the session write, so the view receives the point
                    // even though the session keeps it as only one of origin or destination.
                    riderModel.pojoLocationPIDModel = pojoLocationPIDModel;

                    // Only "origin" and "pickup" pick the origin, and any other Mode, including
                    // "", sets the destination. A null Mode or eventModel throws into the catch
                    // and returns false.
                    if(riderModel.eventModel.Mode.equals("origin") || riderModel.eventModel.Mode.equals("pickup"))
                    {
                        //Set Origin
                        SnappyCabApplication.snappySessionManager.setOrigin(pojoLocationPIDModel);
                    }
                    else
                    {
                        //Set destination
                        SnappyCabApplication.snappySessionManager.setDestination(pojoLocationPIDModel);

                    }

                    riderModel.Module = "success";
                    return true;

                }
                else if(resultCode.getCode() == 400)
                {

                    // As elsewhere, a body that parses to null makes the E read throw, and the
                    // catch returns false.
                    POJOErrorModel pojoErrorModel = gson.fromJson(resultCode.getResult().toString(), POJOErrorModel.class);

                    // Six codes are matched. Any other leaves errorMessage null, and
                    // loginView.errorMessage then receives that null.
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
                        errorMessage = "expired_auth";

                        // errorMessage holds the literal "expired_auth", not a string resource.
                        // loginView.errorMessage receives it after onPostExecute's re-login hand-off.
                        SnappyCabApplication.snappySessionManager.setRequest("set_geoPoints");
                        reLogin = true;
                    }
                    else if(pojoErrorModel.E == ErrorCodes.NoResults.getValue())
                    {
                        //No results
                        errorMessage = context.getString(R.string.error_8);
                    }
                    else if(pojoErrorModel.E == ErrorCodes.GoogleAPIError.getValue())
                    {
                        //Google API error
                        errorMessage = context.getString(R.string.error_96);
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
                    // Any other status goes to the view tagged "get_geoPoints", from
                    // onPostExecute.
                    riderModel.Module = "get_geoPoints";
                    return true;
                }
            }

            else
            {
                // A null reply is reported with the timeout text.
                errorMessage =  context.getString(R.string.error_timeout);
            }

        }
        catch (Exception e)
        {

            // The exception is only printed, and the method then returns false with errorMessage
            // as it stood, possibly null.
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {

        if(result)
        {
            // Covers success and any unexpected status. riderModel.Module, "success" or
            // "get_geoPoints", tells the view which.
            passengerView.riderGeoResult(riderModel);
        }
        else
        {
            if (reLogin) loginView.loginResult(riderModel);
            // Runs on every failure, a timeout included, so the login view shows each error text
            // from this service.
            loginView.errorMessage(errorMessage);
        }
    }
}
