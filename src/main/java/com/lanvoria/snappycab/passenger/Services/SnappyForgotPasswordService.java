/*
 * Requests a password reset by POSTing riderModel.registrationModel as JSON through OkHttp
 * directly, with no ServiceHandler and no auth token, to a URL decrypted at runtime.
 * doInBackground returns the response body text and keeps the HTTP status in the code field.
 * onPostExecute then runs on the UI thread, decides the outcome from that status and reports to
 * passwordView. A null result, which follows an exception, is shown as a timeout.
 */
package com.lanvoria.snappycab.passenger.Services;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvoria.snappycab.passenger.Enum.ErrorCodes;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.View.PasswordView;

import java.net.HttpURLConnection;

import com.google.gson.Gson;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The Object result is the raw body String, or null; the status travels separately in the code
 * field.
 */
public class SnappyForgotPasswordService extends AsyncTask<String, Void, Object> {

    public Context context;
    public Activity activity;
    public POJORiderModel riderModel;
    public String error;
    public PasswordView passwordView;
    public Gson gson;
    public AESUtility aesUtility;
    public Response response;
    /**
     * Written by doInBackground before the body is read, and read by onPostExecute; it stays 0 if
     * the call throws before a response exists.
     */
    public int code;

    public SnappyForgotPasswordService(POJORiderModel riderModel, PasswordView passwordView, Context context, Activity activity) {
        this.riderModel = riderModel;
        this.passwordView = passwordView;
        this.context = context;
        this.activity = activity;
        gson = new Gson();
        aesUtility = new AESUtility();
    }

    @Override
    public Object doInBackground(String... args) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // The media type sends the body as JSON encoded in UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(riderModel.registrationModel));
        try {
            Request request = new Request.Builder()
                    .url(AESUtility.decrypt("59F36DD3A53DC0D004176099FBA5B004110337307D57235C17D25FEBC796FC58"))
                    .post(body)
                    .build();

            // execute() is OkHttp's blocking call, which runs here on the AsyncTask worker thread.
            response = okHttpClient.newCall(request).execute();
            code = response.code();
            if (response != null) {
                // Both branches return the body text, so every received response reaches
                // onPostExecute as non-null and the status alone decides the outcome.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    return response.body().string();
                } else {
                    return response.body().string();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            // The exception is printed and null is returned, which onPostExecute shows as a
            // timeout.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        if (result != null) {
            if (code == HttpURLConnection.HTTP_OK) {
                riderModel.Module = "success";
                passwordView.passwordSuccess(riderModel);
            } else if (code == HttpURLConnection.HTTP_BAD_REQUEST) {
                // A 400 body is parsed as a POJOErrorModel on the UI thread.
                POJOErrorModel pojoErrorModel = gson.fromJson(result.toString(), POJOErrorModel.class);
                if (pojoErrorModel.E == ErrorCodes.InvalidRequest.getValue()) {
                    error = activity.getString(R.string.error_0);
                    passwordView.passwordFailed(error);
                } else {
                    error = activity.getString(R.string.error_8);
                    passwordView.passwordFailed(error);
                }
            } else {
                // Any status other than 200 or 400, for example 500, still goes to
                // passwordSuccess, but with Module "get_forgot_password" instead of "success".
                riderModel.Module = "get_forgot_password";
                passwordView.passwordSuccess(riderModel);

            }
        } else {
            // Covers a null result: either an exception occurred or no body text was returned.
            error = activity.getString(R.string.error_timeout);
            passwordView.passwordFailed(error);
        }
    }
}
