/*
 * Asks the server for a trip price check on a background thread and stores the reply in the shared
 * rider model. doInBackground sends the rider's booking model as JSON in a POST to an address it
 * decrypts at run time. It writes either the parsed reply or the error and reLogin fields, and
 * onPostExecute reads them on the UI thread. A true result goes to passengerView.riderCheckResult,
 * while a false one goes to loginView.checkAmountError, preceded by loginView.loginResult after an
 * auth error. The caller's rider model is changed in place, and a success also marks the session
 * as ready to book.
 */
package com.lanvoria.snappycab.passenger.Services;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvoria.snappycab.passenger.Enum.ErrorCodes;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.FairMatrixModel;
import com.lanvoria.snappycab.passenger.Model.GET.POJOCheckPlaceReturnModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.ResultCode;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import com.google.gson.Gson;

public class SnappyRiderPriceCheckDirectionService  extends AsyncTask<String, Void, Boolean> {

    public AESUtility aesUtility;
    public Gson gson;
    public Context context;
    public Activity activity;
    public POJORiderModel riderModel;
    public PassengerView passengerView;
    public LoginView loginView;
    /**
     * Message text chosen in doInBackground and shown by onPostExecute on the false path; reLogin
     * is set only for the AuthError code.
     */
    public String error;
    public boolean reLogin;
    public FairMatrixModel model;

    /**
     * Only stores the collaborators and builds the helpers; no network work starts until the task
     * is executed.
     */
    public SnappyRiderPriceCheckDirectionService(Context context, Activity activity, PassengerView view, POJORiderModel pojoRiderModel, LoginView loginView) {
        this.context = context;
        this.activity = activity;
        this.passengerView = view;
        this.riderModel = pojoRiderModel;
        this.loginView = loginView;

        this.aesUtility = new AESUtility();
        this.gson = new Gson();
    }
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }


    /**
     * The params are not read; all input comes from riderModel.bookingModel and the session token.
     */
    @Override
    public Boolean doInBackground(String... params) {
        ResultCode resultCode;
        ServiceHandler sh = new ServiceHandler();

        try {
            // Any exception from decryption or the call below is caught at the end and turns into
            // a false result.
            String URL = AESUtility.decrypt("59F36DD3A53DC0D004176099FBA5B00483D7AD8D4A85DFF21498DE7F6F2967537F0F7F476C3B528BD74661987078EB85");
            // The session's app token authorises the call, and the body is the booking model
            // serialised by Gson.
            resultCode = sh.makeServiceCall(URL, ServiceHandler.POST, SnappyCabApplication.snappySessionManager.getTokenApp(),gson.toJson(riderModel.bookingModel));
            // A null result is treated as a timeout rather than as a server reply.
            if (resultCode != null)
            {
                // Success needs both a 200 status and a non-empty body; for example a 200 with an
                // empty body is not a 400, so it reaches the last branch and returns true with
                // Module "get_check_place".
                if (resultCode.getCode() == 200 && !resultCode.getResult().equals("")) {

                    System.out.println("Check Price "+ resultCode.getResult());

                    // Gson maps the JSON reply onto POJOCheckPlaceReturnModel, and Module
                    // "success" lets the view tell this apart from the fallback branch.
                    riderModel.checkPlaceModel = gson.fromJson(resultCode.getResult().toString(), POJOCheckPlaceReturnModel.class);
                    riderModel.Module = "success";
                    SnappyCabApplication.snappySessionManager.setHasReadyToBook(true);
                    return true;
                }
                else if(resultCode.getCode() == 400)
                {
                    // The numeric E code is matched against ErrorCodes values in order; an
                    // unmatched code leaves error as it was but still returns false.
                    POJOErrorModel errorModel = gson.fromJson(resultCode.getResult().toString(), POJOErrorModel.class);
                    if (errorModel.E == ErrorCodes.InvalidRequest.getValue()) {
                        error = context.getString(R.string.error_0);
                    }
                    else if (errorModel.E == ErrorCodes.MissingAuth.getValue()) {
                        error = context.getString(R.string.error_1);
                    }
                    else if (errorModel.E == ErrorCodes.AuthError.getValue()) {
                        error = context.getString(R.string.failed);
                        // The request tag is stored before onPostExecute hands the same rider
                        // model to loginResult.
                        SnappyCabApplication.snappySessionManager.setRequest("set_check_place");
                        reLogin = true;
                    }
                    else if (errorModel.E == ErrorCodes.CheckMinMaxLength.getValue()) {
                        error = context.getString(R.string.error_4);
                    }
                    else if (errorModel.E == ErrorCodes.NoResults.getValue()) {
                        error = context.getString(R.string.error_8);
                    }else if (errorModel.E == ErrorCodes.InvalidPromoCode.getValue()) {
                        error= activity.getString(R.string.error_27);
                    }else if (errorModel.E == ErrorCodes.PromoCodeUsed.getValue()) {
                        error= activity.getString(R.string.error_28);
                    }else if (errorModel.E == ErrorCodes.PromoCodeEmpty.getValue()) {
                        error = activity.getString(R.string.error_29);
                    }
                    else if (errorModel.E == ErrorCodes.InvalidAddress.getValue()) {
                        error = activity.getString(R.string.error_30);
                    }
                    else if (errorModel.E == ErrorCodes.GoogleAPIError.getValue()) {
                        error = context.getString(R.string.error_96);

                    }else if (errorModel.E == ErrorCodes.SystemError.getValue()) {
                        error= context.getString(R.string.error_99);
                    }

                    // False sends the message to loginView.checkAmountError, after loginResult
                    // when reLogin was set.
                    return false;
                }
                else
                {
                    // Codes other than 200 and 400 notify the view from onPostExecute, on the UI
                    // thread.
                    riderModel.Module = "get_check_place";
                    return true;
                }
            }
            else
            {
                // Control then falls through to return false, so the view shows the timeout text.
                error = context.getString(R.string.error_timeout);
            }
        }catch (Exception e)
        {
            // Parse, decryption and network failures all end here and return false with whatever
            // error value was set before the throw.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPostExecute(Boolean valid) {
        // True covers both a parsed reply and other status codes; the view tells them apart by
        // riderModel.Module.
        if (valid)
        {
            passengerView.riderCheckResult(riderModel);
        }
        else
        {
            // On an auth error both calls run in this order, so the re-login starts with the rider
            // model before the failure text is shown.
            if (reLogin) loginView.loginResult(riderModel);
            loginView.checkAmountError(error);
        }
    }
}
