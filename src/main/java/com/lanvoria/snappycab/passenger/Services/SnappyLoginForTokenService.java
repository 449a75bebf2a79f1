/*
 * Obtains a fresh app token and then resumes whatever request needed it. doInBackground logs in
 * with credentials already stored in the session when the session reports a logged-in user, and
 * otherwise with riderModel.loginModel. It POSTs without a token to a URL decrypted at runtime. On
 * a 200 reply it saves the token and marks the session logged in. onPostExecute then reads the
 * request marker stored by a service that hit an AuthError, calls the matching PassengerView
 * callback with riderModel, and falls back to loginTokenResult. Failures leave a localized message
 * for loginView.errorMessage.
 */
package com.lanvoria.snappycab.passenger.Services;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.ConfigAPI;
import com.lanvoria.snappycab.passenger.Enum.ErrorCodes;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POJOTokenModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOLoginModel;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.ResultCode;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import java.net.HttpURLConnection;
import java.util.HashMap;

import com.google.gson.Gson;

public class SnappyLoginForTokenService extends AsyncTask<String, Void, Boolean> {

    public Context context;
    public Activity activity;
    /**
     * Filled only from a 200 reply; onPostExecute reads it only when result is true.
     */
    public POJOTokenModel pojoToken;
    public POJORiderModel riderModel;
    /**
     * A snapshot of the session's native information taken at construction; used to supply the
     * email when a stored login is renewed.
     */
    public HashMap<String, Object> userInfo;
    /**
     * errorMsg is the text passed to loginView.errorMessage; it stays null after an exception or
     * when an error code matches no case.
     */
    public String error = "", errorMsg;
    public LoginView loginView;
    public Gson gson;
    public PassengerView passengerView;
    public AESUtility aesUtility;

    public SnappyLoginForTokenService(Context context, Activity activity, POJORiderModel riderModel, LoginView loginView, PassengerView passengerView) {
        this.riderModel = riderModel;
        this.context = context;
        this.activity = activity;
        this.loginView = loginView;
        this.passengerView = passengerView;
        userInfo = SnappyCabApplication.snappySessionManager.getNativeInformation();
        aesUtility = new AESUtility();
        gson = new Gson();
    }

    @Override
    public Boolean doInBackground(String... params) {
        ResultCode resultCode = null;
        ServiceHandler serviceHandler;
        String url = "";
        serviceHandler = new ServiceHandler();
        try {
            // The logged-in flag chooses the credential source: true rebuilds a login from session
            // data, and false uses the values the user entered in riderModel.loginModel.
            if (SnappyCabApplication.snappySessionManager.getIsLoggedIn()) {
                // Already logged in: request a new token with the stored credentials
                POJOLoginModel pojoLoginModel = new POJOLoginModel();
                // The email is read from the native information map under a fixed key and cast to
                // String.
                pojoLoginModel.Email = (String) userInfo.get("C9015C111899169A14E38E8392ECF3D0");
                pojoLoginModel.Password = SnappyCabApplication.snappySessionManager.getPassword();
                pojoLoginModel.Level = ConfigAPI.PASSENGER_LEVEL;
                pojoLoginModel.Firebase = "";
                pojoLoginModel.Device = SnappyCabApplication.snappySessionManager.getDeviceInfo();
                // Both branches decrypt the same endpoint; only the request body differs.
                url = AESUtility.decrypt("59F36DD3A53DC0D004176099FBA5B004F7448AEB80DDCB3A4F4B9B68DC30CAD6");
                // An empty token is passed because this call is the one that produces a token.
                resultCode = serviceHandler.makeServiceCall(url, ServiceHandler.POST, "", gson.toJson(pojoLoginModel));
            } else {
                // The entered model is also forced to the passenger level before it is serialized.
                riderModel.loginModel.Level = ConfigAPI.PASSENGER_LEVEL;
                url = AESUtility.decrypt("59F36DD3A53DC0D004176099FBA5B004F7448AEB80DDCB3A4F4B9B68DC30CAD6");
                resultCode = serviceHandler.makeServiceCall(url, ServiceHandler.POST, "", gson.toJson(riderModel.loginModel));
            }
            if (resultCode != null) {
                if (resultCode.getCode() == HttpURLConnection.HTTP_OK) {
                    pojoToken = gson.fromJson(resultCode.getResult().toString(), POJOTokenModel.class);
                    // The password is saved only on a first login, when it came from the entered
                    // model. This check must run before setIsLoggedIn(true) below; otherwise the
                    // first login would skip saving it.
                    if (!SnappyCabApplication.snappySessionManager.getIsLoggedIn())
                        SnappyCabApplication.snappySessionManager.setPassword(riderModel.loginModel.Password);
                    SnappyCabApplication.snappySessionManager.setIsLoggedIn(true);
                    // The other services read this value through getTokenApp on their next
                    // request.
                    SnappyCabApplication.snappySessionManager.setTokenApp(pojoToken.Token);
                    return true;
                } else if (resultCode.getCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    POJOErrorModel pojoErrorModel = gson.fromJson(resultCode.getResult().toString(), POJOErrorModel.class);
                    if (pojoErrorModel.E == ErrorCodes.InvalidRequest.getValue()) {
                        errorMsg = activity.getString(R.string.error_0);
                    } else if (pojoErrorModel.E == ErrorCodes.NoResults.getValue()) {
                        errorMsg = activity.getString(R.string.error_login);
                        // For a stored login, the session is cleared and the login screen is
                        // opened. The cast requires the task to have been started from a
                        // SnappyHomeActivity; any other activity throws into the catch.
                        if (SnappyCabApplication.snappySessionManager.getIsLoggedIn()) {
                            ((SnappyHomeActivity) activity).clear_session();
                            ((SnappyHomeActivity) activity).goToLogin(activity);
                        }
                    } else if (pojoErrorModel.E == ErrorCodes.Disabled.getValue()) {
                        errorMsg = activity.getString(R.string.error_97);
                    } else if (pojoErrorModel.E == ErrorCodes.BannedSystem.getValue()) {
                        errorMsg = activity.getString(R.string.error_98);
                    } else if (pojoErrorModel.E == ErrorCodes.SystemError.getValue()) {
                        errorMsg = activity.getString(R.string.error_99);
                    }
                } else {
                    errorMsg = activity.getString(R.string.error_timeout);
                }
            } else {
                errorMsg = activity.getString(R.string.error_timeout);
            }
        } catch (Exception e) {
            // The exception is printed and the method returns false, so the login view shows
            // errorMsg.
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // Runs on the UI thread once doInBackground returns true.
        if (result) {

            // Resume the request that needed a fresh token
            if (SnappyCabApplication.snappySessionManager.getRequest().equals("details")) {
                riderModel.Module = "get_details";
                passengerView.riderDetailsResult(riderModel);
            } else if (SnappyCabApplication.snappySessionManager.getRequest().equals("newpassword")) {
                riderModel.Module = "password";
                passengerView.changePasswordSuccessful(riderModel);
            } else if (SnappyCabApplication.snappySessionManager.getRequest().equals("change_avatar")) {
                riderModel.Module = "avatar";
                passengerView.changeAvatarSuccesful(riderModel);
            } else if (SnappyCabApplication.snappySessionManager.getRequest().equals("set_event")) {
                riderModel.Module = "get_event";
                passengerView.riderEventResult(riderModel);
            } else if (SnappyCabApplication.snappySessionManager.getRequest().equals("set_searchplace")) {
                riderModel.Module = "get_searchplace";
                passengerView.placeResult(riderModel);
            } else if (SnappyCabApplication.snappySessionManager.getRequest().equals("set_geoPoints")) {
                riderModel.Module = "get_geoPoints";
                passengerView.riderGeoResult(riderModel);
            } else if (SnappyCabApplication.snappySessionManager.getRequest().equals("set_check_place")) {
                riderModel.Module = "get_check_place";
                passengerView.riderCheckResult(riderModel);
            } else if (SnappyCabApplication.snappySessionManager.getRequest().equals("rider_book")) {
                riderModel.Module = "get_book_code";
                passengerView.bookPlaceResult(riderModel);
            } else if (SnappyCabApplication.snappySessionManager.getRequest().equals("set_cancel_book")) {
                riderModel.Module = "get_cancel_book";
                passengerView.riderCancelResult(riderModel);
            } else if (SnappyCabApplication.snappySessionManager.getRequest().equals("rider_rate")) {
                riderModel.Module = "get_rate";
                passengerView.riderRateResult(riderModel);
            } else if (SnappyCabApplication.snappySessionManager.getRequest().equals("set_history")) {
                riderModel.Module = "get_history";
                passengerView.riderHistoryResult(riderModel);
            } else if (SnappyCabApplication.snappySessionManager.getRequest().equals("set_send_message")) {
                riderModel.Module = "get_send_message";
                passengerView.riderSendMessageResult(riderModel);
            } else if (SnappyCabApplication.snappySessionManager.getRequest().equals("set_promo_code")) {
                riderModel.Module = "get_promo_code";
                passengerView.promoCodeSuccessful(riderModel);
            } else if (SnappyCabApplication.snappySessionManager.getRequest().equals("set_latlng_address")) {
                riderModel.Module = "get_latlng_address";
                passengerView.coordsResult(riderModel);
            } else if (SnappyCabApplication.snappySessionManager.getRequest().equals("set_rider_config")) {
                riderModel.Module = "get_rider_config";
                passengerView.configResult(riderModel);
            } else {
                // Any marker that matches none of the cases hands the new token model to the login
                // view.
                loginView.loginTokenResult(pojoToken);
            }
        } else {
            // Every failure path, exceptions included, ends here with errorMsg; passengerView is
            // not called.
            loginView.errorMessage(errorMsg);
        }
    }
}
