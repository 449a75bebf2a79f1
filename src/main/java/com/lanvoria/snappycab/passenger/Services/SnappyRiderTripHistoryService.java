/*
 * Fetches the rider's trip history for a date range on a background thread and stores the parsed
 * list in the shared rider model. doInBackground widens the model's Start and End dates to a
 * full-day range, POSTs that range as JSON to an address decrypted at run time, and writes either
 * the list or errorMessage and reLogin. onPostExecute reads these on the UI thread. True goes to
 * passengerView.riderHistoryResult, while false goes to loginView.errorMessage, preceded by
 * loginView.loginResult after an auth error.
 */
package com.lanvoria.snappycab.passenger.Services;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvoria.snappycab.passenger.Enum.ErrorCodes;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.GET.POJOJobHistoryModel;
import com.lanvoria.snappycab.passenger.Model.POJODateSearchModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.ResultCode;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class SnappyRiderTripHistoryService extends AsyncTask<String, Void, Boolean> {

    /**
     * Appended after a space to the search dates; for example a Start of X becomes "X 00:00:00"
     * and an End of Y becomes "Y 23:59:59", covering both whole days.
     */
    public static final String TIME_START = "00:00:00";
    public static final String TIME_END = "23:59:59";
    public AESUtility aesUtility;
    public Gson gson;
    public UtilityFunction utilityFunction;
    public Context context;
    public Activity activity;
    public POJORiderModel _history;
    public PassengerView passengerView;
    public LoginView loginView;
    public POJORiderModel riderModel;
    public String code;
    /**
     * Hold the last range strings built by doInBackground; they start empty until the task runs.
     */
    public String start = "";
    public String end = "";
    public String errorMessage;
    public boolean reLogin;


    /**
     * Stores the collaborators and builds helpers; UtilityFunction takes the activity, and no
     * request is made until execute.
     */
    public SnappyRiderTripHistoryService(Context context, Activity activity, POJORiderModel pojoRiderModel, PassengerView view, LoginView loginView) {
        this.context = context;
        this.activity = activity;
        this.passengerView = view;
        this.loginView = loginView;
        this.riderModel = pojoRiderModel;

        this.aesUtility = new AESUtility();
        this.gson = new Gson();
        this.utilityFunction = new UtilityFunction(this.activity);
        this._history = new POJORiderModel();
    }


    @Override
    public Boolean doInBackground(String... params) {
        ResultCode resultCode;
        ServiceHandler sh = new ServiceHandler();

        try {

            // Only Start and End get the time suffix; the Type is copied below unchanged.
            start = riderModel.searchDateHistoryModel.Start + " " + TIME_START;
            end = riderModel.searchDateHistoryModel.End + " " + TIME_END;

            // The suffixed values go into a copy, so the re-login retry on the same model sends
            // them once.
            POJODateSearchModel range = new POJODateSearchModel();
            range.Type = riderModel.searchDateHistoryModel.Type;
            range.Start = start;
            range.End = end;

            // An exception from decryption or the call is caught at the end and yields false.
            String URL = AESUtility.decrypt("59F36DD3A53DC0D004176099FBA5B004F26D16A92BA7A48B580AD81BF8BA02AEB229CAF660FF16C8487F28989AF1D66C");

            // The request body is the widened copy, sent with the session's app token.
            resultCode = sh.makeServiceCall(URL, ServiceHandler.POST, SnappyCabApplication.snappySessionManager.getTokenApp(),gson.toJson(range));
            if (resultCode != null) {

                if (resultCode.getCode() == 200) {
                    // The anonymous TypeToken subclass keeps the generic type
                    // List<POJOJobHistoryModel>, so Gson can parse a JSON array into a typed list
                    // rather than raw maps.
                    Type type = new TypeToken<List<POJOJobHistoryModel>>() {
                    }.getType();
                    riderModel.historyModel = gson.fromJson(resultCode.getResult().toString(), type);
                    riderModel.Module = "success";
                    return true;
                } else if (resultCode.getCode() == 400) {
                    // The E code is matched against ErrorCodes in order; an unmatched code leaves
                    // errorMessage unchanged and still returns false.
                    POJOErrorModel errorModel = gson.fromJson(resultCode.getResult().toString(), POJOErrorModel.class);
                    if (errorModel.E == ErrorCodes.InvalidRequest.getValue()) {
                        errorMessage = activity.getString(R.string.error_0);
                    } else if (errorModel.E == ErrorCodes.MissingAuth.getValue()) {
                        errorMessage = activity.getString(R.string.error_1);
                    } else if (errorModel.E == ErrorCodes.AuthError.getValue()) {
                        errorMessage = context.getString(R.string.failed);
                        // The request is tagged "set_history" before onPostExecute hands the
                        // rider model to loginResult.
                        SnappyCabApplication.snappySessionManager.setRequest("set_history");
                        reLogin = true;
                    } else if (errorModel.E == ErrorCodes.NoResults.getValue()) {
                        errorMessage = activity.getString(R.string.error_8);
                    } else if (errorModel.E == ErrorCodes.SystemError.getValue()) {
                        errorMessage = activity.getString(R.string.error_99);
                    }
                    return false;
                } else
                {
                    // Other status codes notify the view, from onPostExecute, with Module
                    // "get_history" in place of the timeout message.
                    errorMessage = context.getString(R.string.error_timeout);
                    riderModel.Module = "get_history";
                    return true;
                }

            } else {
                errorMessage = activity.getString(R.string.error_timeout);
            }
        }catch(Exception e){
            // Any parse, decryption or network failure ends here, returning false with
            // errorMessage as set before the throw.
            e.printStackTrace();
        }
        return false;
    }



    @Override
    public void onPostExecute(Boolean valid) {
        if (valid)
        {
            // Reached both for a parsed list and for other status codes; riderModel.Module tells
            // the view which one it got.
            passengerView.riderHistoryResult(riderModel);
        }
        else
        {
            // On an auth error the rider model goes to loginResult first, then the failure text is
            // shown.
            if (reLogin) loginView.loginResult(riderModel);
            loginView.errorMessage(errorMessage);
        }
    }
}
