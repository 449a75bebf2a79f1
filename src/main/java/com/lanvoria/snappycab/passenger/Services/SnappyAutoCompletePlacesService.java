/*
 * Runs a place search off the main thread. doInBackground POSTs the rider's eventModel as JSON,
 * with the session token, to a URL decrypted at runtime. onPostExecute then reports the outcome on
 * the UI thread. A 200 reply is parsed into a list of POJOSearchPlaceReturnModel, stored on the
 * shared riderModel, and handed to passengerView.placeResult. Any other outcome leaves a localized
 * message in errorMessage. An authentication error also records "set_searchplace" as the pending
 * request and sets reLogin, so SnappyLoginForTokenService can resume the search once it has a
 * fresh token.
 */
package com.lanvoria.snappycab.passenger.Services;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvoria.snappycab.passenger.Enum.ErrorCodes;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.GET.POJOSearchPlaceReturnModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.PlaceModel;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.ResultCode;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class SnappyAutoCompletePlacesService extends AsyncTask<String, Void, Boolean> {

    public Activity activity;
    public Context context;
    /**
     * Initialized so it is non-null even when no branch assigns it, for example when an exception
     * is thrown or the error code matches none of the cases below.
     */
    public String errorMessage = "";
    /**
     * Set only in the AuthError branch, and read on the UI thread in onPostExecute after
     * doInBackground has returned.
     */
    public boolean reLogin;
    public POJORiderModel riderModel;
    public LoginView loginView;
    public String token;
    public Gson gson;
    public PassengerView passengerView;
    public AESUtility aesUtility;
    /**
     * One ServiceHandler is created per task instance and used for its single request.
     */
    public ServiceHandler sh;
    public PlaceModel placeModel;
    public ArrayList<PlaceModel> placeModelArrayList;


    public SnappyAutoCompletePlacesService(Context con, Activity act, POJORiderModel riderModel, PassengerView view, LoginView lView) {
        this.context = con;
        this.activity = act;
        this.passengerView = view;
        this.riderModel = riderModel;
        this.loginView = lView;
        placeModelArrayList = new ArrayList<>();
        aesUtility = new AESUtility();
        gson = new Gson();
        sh = new ServiceHandler();
    }

    @Override
    public Boolean doInBackground(String... params) {
        String url = "";

        try {
            // The endpoint URL is kept encrypted and decrypted on each run; if decryption fails,
            // control jumps to the catch below and the task returns false.
            url = AESUtility.decrypt("59F36DD3A53DC0D004176099FBA5B00478917EE7B36CA9AA3EF09A225AE016C70F5626AED24752BD1E44E34D03AEA6B4");
            // Authenticates with the app token that SnappyLoginForTokenService stores through
            // setTokenApp; a null ResultCode is treated as a timeout further down.
            ResultCode resultCode = sh.makeServiceCall(url, ServiceHandler.POST, SnappyCabApplication.snappySessionManager.getTokenApp(), gson.toJson(riderModel.eventModel));
            if (resultCode != null) {
                if (resultCode.getCode() == HttpURLConnection.HTTP_OK) {
                    // The anonymous TypeToken subclass keeps the generic
                    // List<POJOSearchPlaceReturnModel> type, so Gson builds typed elements instead
                    // of maps.
                    Type listType = new TypeToken<List<POJOSearchPlaceReturnModel>>() {
                    }.getType();
                    List<POJOSearchPlaceReturnModel> placeModelList = gson.fromJson(resultCode.getResult().toString(), listType);
                    // Results are written onto the shared riderModel, which is the object passed
                    // to placeResult in onPostExecute.
                    riderModel.searchPlaceListModel = placeModelList;
                    riderModel.Module = "success";
                    return true;
                } else if (resultCode.getCode() == 522) {
                    // 522: the server timed out
                    errorMessage = activity.getString(R.string.error_timeout);
                    return false;
                } else {
                    // A non-200 body other than 522 is read as a POJOErrorModel and its E field is
                    // compared with the ErrorCodes values; a body that fails to parse throws into
                    // the catch.
                    POJOErrorModel pojoErrorModel = gson.fromJson(resultCode.getResult().toString(), POJOErrorModel.class);
                    if (pojoErrorModel.E == ErrorCodes.InvalidRequest.getValue()) {
                        errorMessage = activity.getString(R.string.error_0);
                    } else if (pojoErrorModel.E == ErrorCodes.MissingAuth.getValue()) {
                        errorMessage = activity.getString(R.string.error_1);
                    } else if (pojoErrorModel.E == ErrorCodes.AuthError.getValue()) {
                        errorMessage = activity.getString(R.string.error_2);
                        // Records which request to replay:
                        // SnappyLoginForTokenService.onPostExecute maps "set_searchplace" to
                        // Module "get_searchplace" and calls placeResult after renewing the token.
                        SnappyCabApplication.snappySessionManager.setRequest("set_searchplace");
                        reLogin = true;
                    } else if (pojoErrorModel.E == ErrorCodes.CheckMinMaxLength.getValue()) {
                        errorMessage = activity.getString(R.string.error_4);
                    } else if (pojoErrorModel.E == ErrorCodes.NoResults.getValue()) {
                        errorMessage = activity.getString(R.string.error_8);
                    } else if (pojoErrorModel.E == ErrorCodes.RiderPendingRate.getValue()) {
                        errorMessage = activity.getString(R.string.error_23);
                    } else if (pojoErrorModel.E == ErrorCodes.GoogleAPIError.getValue()) {
                        errorMessage = activity.getString(R.string.error_96);
                    } else if (pojoErrorModel.E == ErrorCodes.SystemError.getValue()) {
                        errorMessage = activity.getString(R.string.error_99);
                    }
                }
            } else {
                errorMessage = activity.getString(R.string.error_timeout);
            }
        } catch (Exception e) {
            // The exception is printed and execution falls through to return false, so
            // onPostExecute shows whatever errorMessage held at that moment.
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // Runs on the UI thread; result is false on every path except a 200 reply, exceptions
        // included.
        if (result) {
            passengerView.placeResult(riderModel);
        } else {
            // The login view is notified first, and the error text is then shown whether or not
            // reLogin was set.
            if (reLogin) loginView.loginResult(riderModel);
            passengerView.errorMessage(errorMessage);
        }
    }
}
