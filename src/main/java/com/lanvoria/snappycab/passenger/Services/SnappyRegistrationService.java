/*
 * Submits a new rider registration with OkHttp on a background thread and hands the result to the
 * registration view. doInBackground posts riderModel.registrationModel as JSON, records the HTTP
 * status in code, saves the rider's details and password to the session on a 200, and returns the
 * raw body text. onPostExecute branches on that code and the body, parsing the server error model
 * on a 400.
 */
package com.lanvoria.snappycab.passenger.Services;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvoria.snappycab.passenger.Enum.ErrorCodes;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.POJODetailsModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.View.RegistrationView;

import java.io.IOException;

import okhttp3.Response;
import com.google.gson.Gson;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class SnappyRegistrationService extends AsyncTask<String,Void,Object>{

    public RegistrationView registrationView;
    public POJORiderModel riderModel;
    public Context context;
    public Activity activity;
    public String error;
    public AESUtility aesUtility;
    public Response response;
    public Gson gson;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order, so
     * the status is in place before the branch on it.
     */
    public int code;

    public SnappyRegistrationService(POJORiderModel riderModel, RegistrationView registrationView, Context context, Activity activity) {
        this.riderModel = riderModel;
        this.registrationView = registrationView;
        this.context = context;
        this.activity = activity;
        this.aesUtility = new AESUtility();
        gson = new Gson();
    }

    @Override
    public Object doInBackground(String... params)
    {
        OkHttpClient client = new OkHttpClient();
        try
        {


            String postBody = gson.toJson(riderModel.registrationModel);

            // The body is sent as UTF-8 JSON, and this request sets no app token.
            RequestBody body = RequestBody.create( MediaType.parse("application/json; charset=utf-8"), postBody);
            Request.Builder builder = new Request.Builder();
            builder.url(AESUtility.decrypt("59F36DD3A53DC0D004176099FBA5B004318FF7A14A9968AC2D42AF18EE4D2BE51503618C60C2CC25EE9E11A276FC992B"));
            builder.post(body);
            Request request = builder.build();
            response = client.newCall(request).execute();
            // Kept in a field because the result passed to onPostExecute carries only the body
            // text, not the status.
            code = response.code();
            if (response != null)
            {
                if(response.code() == 200)
                {
                    // Copies the submitted fields into a details model; nothing from the server
                    // response is used for these values.
                    POJODetailsModel details = new POJODetailsModel();
                    details.FirstName = riderModel.registrationModel.FirstName;
                    details.LastName = riderModel.registrationModel.LastName;
                    details.Email = riderModel.registrationModel.Email;
                    details.Min = riderModel.registrationModel.Min;
                    details.BirthDate = riderModel.registrationModel.BirthDate;
                    details.Photo = riderModel.registrationModel.Photo;

                    SnappyCabApplication.snappySessionManager.setNativeInformation(details);
                    // The session is written before the body is read, so if reading the body
                    // throws, the details and password stay saved while the method returns null.
                    SnappyCabApplication.snappySessionManager.setPassword(riderModel.registrationModel.Password);

                    return response.body().string();
                }
                // Non-200 bodies are returned too, so a 400 error JSON reaches onPostExecute for
                // parsing; each path reads the OkHttp body once, as it can be consumed only once.
                return  response.body().string();
            }

        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        // Reached only after an exception; onPostExecute shows the timeout message for null.
        return null;
    }

    @Override
    public void onPostExecute(Object result)
    {
        // An empty body also counts as a failure whatever the status: code 200 with "" shows
        // error_timeout.
        if(result == null || "".equals(result))
        {
            error = context.getString(R.string.error_timeout);
            registrationView.registrationFailed(error);
        }
        else
        {
            if(code == 200)
            {
                riderModel.Module = "success";
                registrationView.registrationSuccess(riderModel);
            }else if (code == 400)
            {
                // An E value not listed leaves error as it was, null on a fresh task, before
                // registrationFailed is called.
                POJOErrorModel errorModel = gson.fromJson(result.toString(), POJOErrorModel.class);

                if (errorModel.E == ErrorCodes.InvalidRequest.getValue())
                {
                    error = activity.getString(R.string.error_0);
                }
                else if (errorModel.E == ErrorCodes.CheckMinMaxLength.getValue())
                {
                    error = activity.getString(R.string.error_4);
                }
                else if (errorModel.E == ErrorCodes.MinTaken.getValue())
                {
                    error = context.getString(R.string.error_5);
                }
                else if (errorModel.E == ErrorCodes.EmailTaken.getValue())
                {
                    error = context.getString(R.string.error_6);
                }
                else if (errorModel.E == ErrorCodes.SystemError.getValue())
                {
                    error = context.getString(R.string.error_99);
                }
                registrationView.registrationFailed(error);

            }
            else
            {
                // A status other than 200 or 400 with a non-empty body goes to registrationSuccess
                // tagged "get_rider_registration".
                riderModel.Module = "get_rider_registration";
                registrationView.registrationSuccess(riderModel);
            }
        }
    }
}
