/*
 * Sends a rider event and applies the server's reply to the shared session manager, where the
 * reply's Type decides which booking flags change. doInBackground stores the parsed reply in
 * riderModel.eventReturnModel before writing to the session, so the model saved there already
 * carries it. Type 0 closes the trip and sets the rating flags. Types 1 and 2 store the driver
 * fare and mark a current booking, and Types 3 to 5 clear the stored places and addresses. Errors
 * leave errorMessage and reLogin for onPostExecute to route.
 */
package com.lanvoria.snappycab.passenger.Services;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvoria.snappycab.passenger.Enum.ErrorCodes;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.PID.POJOPIdReturn;
import com.lanvoria.snappycab.passenger.Model.POJODestinationModel;
import com.lanvoria.snappycab.passenger.Model.POJODriverInfoModel;
import com.lanvoria.snappycab.passenger.Model.POJOEventReturnModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POJOTripInfoModel;
import com.lanvoria.snappycab.passenger.Model.POJOTripOriginModel;
import com.lanvoria.snappycab.passenger.Model.POJOVehicleModel;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.ResultCode;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import com.google.gson.Gson;

/**
 * Posts the rider's event model and updates the booking state in the session according to the Type
 * in the reply. Failures go to loginView.eventError (an expired token to loginView.loginResult), not
 * to the passenger view.
 */
public class SnappyRiderEventService extends AsyncTask<String, Void, Boolean> {

    public Context context;
    public AESUtility aesUtility;
    public Gson gson;
    public PassengerView passengerView;
    public LoginView loginView;
    public POJORiderModel riderModel;

    public POJOTripInfoModel tripInfoModel;
    public POJOTripOriginModel tripOriginModel;
    public POJODestinationModel tripDestinationModel;
    public POJODriverInfoModel driverInfoModel;
    public POJOVehicleModel vehicleModel;
    /**
     * errorMessage stays null for AuthError, for an unlisted 400 code, and for an exception thrown
     * before any text is set.
     */
    public String errorMessage, code;
    public boolean reLogin;

    public SnappyRiderEventService(Context context, POJORiderModel riderModel, PassengerView passengerView, LoginView loginView) {

        this.context = context;
        this.riderModel = riderModel;
        this.passengerView = passengerView;
        this.loginView = loginView;
        this.aesUtility = new AESUtility();
        this.gson = new Gson();
        this.tripInfoModel = new POJOTripInfoModel();
        this.tripOriginModel = new POJOTripOriginModel();
        this.tripDestinationModel = new POJODestinationModel();
        this.driverInfoModel = new POJODriverInfoModel();
        this.vehicleModel = new POJOVehicleModel();
    }

    @Override
    public Boolean doInBackground(String... strings) {

        try {

            ServiceHandler sh = new ServiceHandler();

            // A POST, with riderModel.eventModel as the JSON body.
            ResultCode resultCode = sh.makeServiceCall(AESUtility.decrypt("59F36DD3A53DC0D004176099FBA5B00499262F032E1973B3FA0F00E6E7F4EE2C3D59C9ED208E7C7B115CBCF819E899B8"), ServiceHandler.POST,
                    SnappyCabApplication.snappySessionManager.getTokenApp(), gson.toJson(riderModel.eventModel));

            if(resultCode!=null)
            {
                // A 200 also needs a non-empty body. A 200 with "" fails the 400 check too and
                // lands in the final else with the timeout text.
                if(resultCode.getCode() == 200 && !resultCode.getResult().equals(""))
                {
                    POJOEventReturnModel pojoEventReturnModel = gson.fromJson(resultCode.getResult().toString(), POJOEventReturnModel.class);

                    riderModel.Module = "success";

                    // Assigned before the Type checks, so setDriverFareInfo and setEventStatus
                    // below store a model that already holds this reply.
                    riderModel.eventReturnModel = pojoEventReturnModel;

                    // Every 200 reply with a body is printed in full to standard output.
                    System.out.println("Event Result " + resultCode.getResult());

                    // The Type checks are separate ifs, but each value matches at most one of
                    // them. A Type outside 0 to 5, for example 7, changes no session flag and
                    // still returns true.
                    if(pojoEventReturnModel.Type == 0)
                    {
                        SnappyCabApplication.snappySessionManager.setRatingSetup(false);
                        SnappyCabApplication.snappySessionManager.setRatingTwo(true);

                        // This clears the rider-cancel flag that SnappyRiderCancelService raises
                        // after a successful cancel.
                        SnappyCabApplication.snappySessionManager.setRiderCancel(false);
                        SnappyCabApplication.snappySessionManager.setShowDriverScreen(false);
                        SnappyCabApplication.snappySessionManager.setHasCurrentBooking(false);
                    }

                    if (pojoEventReturnModel.Type == 1 || pojoEventReturnModel.Type == 2)
                    {
                        // The same riderModel is passed to two setters, once as driver fare info
                        // and once as event status.
                        SnappyCabApplication.snappySessionManager.setDriverFareInfo(riderModel);
                        SnappyCabApplication.snappySessionManager.setHasReadyToBook(false);
                        SnappyCabApplication.snappySessionManager.setHasCurrentBooking(true);
                        SnappyCabApplication.snappySessionManager.setEventStatus(riderModel);
                    }

                    if (pojoEventReturnModel.Type == 3 || pojoEventReturnModel.Type == 4 || pojoEventReturnModel.Type == 5)
                    {
                        // As in the cancel service, one (0.0, 0.0) point replaces both origin and
                        // destination, and both address strings become empty.
                        POJOPIdReturn pidReturn = new POJOPIdReturn();
                        pidReturn.Lat = 0.0;
                        pidReturn.Lng = 0.0;

                        SnappyCabApplication.snappySessionManager.setOrigin(pidReturn);
                        SnappyCabApplication.snappySessionManager.setDestination(pidReturn);

                        SnappyCabApplication.snappySessionManager.setOriginAddress("");
                        SnappyCabApplication.snappySessionManager.setDestinationAddress("");

                        SnappyCabApplication.snappySessionManager.setShowNotification(false);
                        SnappyCabApplication.snappySessionManager.setArrivalDriver(false);

                        SnappyCabApplication.snappySessionManager.setHasChoosenManualPlace(false);

                    }

                    return true;
                }
                else if(resultCode.getCode() == 400)
                {
                    // A 400 body that parses to null throws on the E read and ends in the catch,
                    // returning false.
                    POJOErrorModel pojoErrorModel = gson.fromJson(resultCode.getResult().toString(), POJOErrorModel.class);

                    // Only InvalidRequest, MissingAuth, AuthError and SystemError are matched.
                    // Other codes return false with errorMessage null.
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
                        SnappyCabApplication.snappySessionManager.setRequest("set_event");
                        // After setRequest("set_event"), onPostExecute hands riderModel to the login
                        // view to re-authenticate. errorMessage is not set here.
                        reLogin = true;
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
                    // Any status other than 400, or a 200 with a body, is reported with the
                    // timeout text, the same as a missing reply.
                    errorMessage =  context.getString(R.string.error_timeout);

                    return false;
                }

            }
            else
            {
                errorMessage =  context.getString(R.string.error_timeout);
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

        // Exactly one view call is made. reLogin outranks errorMessage, so an AuthError never
        // reaches eventError.
        if(result)
        {
            passengerView.riderEventResult(riderModel);
        }
        else if(reLogin)
        {
            loginView.loginResult(riderModel);
        }
        else
        {
            loginView.eventError(errorMessage);
        }

    }
}
