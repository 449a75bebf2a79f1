/*
 * Fetches the rider booking configuration from the server with a GET and delivers it to the
 * passenger view. The constructor creates a fresh riderModel and ServiceHandler; doInBackground
 * fills riderModel.configModel from a 200 body and resets the stored session config to zero
 * Interval and Attempt. onPostExecute reports success, sends the rider to login on an auth error,
 * or shows error on the passenger view.
 */
package com.lanvoria.snappycab.passenger.Services;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvoria.snappycab.passenger.Enum.ErrorCodes;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.POJOConfigModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.ResultCode;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import java.util.HashMap;

import com.google.gson.Gson;

public class SnappyRiderBookConfigService extends AsyncTask<String,Void,Boolean> {


    public Gson gson;
    public LoginView loginView;
    public POJORiderModel riderModel;
    public Context context;
    public Activity activity;
    public String error;
    public boolean reLogin;
    public AESUtility aesUtility;
    /**
     * Read from the session manager when the task is built, before doInBackground replaces the
     * stored config.
     */
    public HashMap<String,Object> configInfo;
    public ServiceHandler sh;
    public POJOErrorModel errorModel;
    public PassengerView passengerView;

    public SnappyRiderBookConfigService(Context context, Activity activity, PassengerView passengerView, LoginView loginView) {
        this.context = context;
        this.activity = activity;
        this.passengerView = passengerView;
        this.loginView = loginView;
        aesUtility = new AESUtility();
        gson = new Gson();
        sh = new ServiceHandler();
        riderModel = new POJORiderModel();
        configInfo = SnappyCabApplication.snappySessionManager.getConfigInfo();
    }

    @Override
    public Boolean doInBackground(String... params)
    {
        try
        {
            // A GET with no body and the session app token; the address is AESUtility.decrypt of a
            // fixed string.
            ResultCode responseCode = sh.makeServiceCall(AESUtility.decrypt("59F36DD3A53DC0D004176099FBA5B004C75EFB46E10D1E567FEABFBC8D24EC9938020C6DB1A57C526742740C43F046C6"),ServiceHandler.GET, SnappyCabApplication.snappySessionManager.getTokenApp(), null);
            if (responseCode != null)
            {
                // A 200 with an empty body does not match here and, not being a 400, reaches the
                // final FALSE with error unset.
                if(responseCode.getCode() == 200 && !responseCode.getResult().equals(""))
                {

                    POJOConfigModel pojoConfigModel = gson.fromJson(responseCode.getResult().toString(), POJOConfigModel.class);
                    riderModel.configModel = pojoConfigModel;
                    riderModel.Module = "success";
                    // Saves a separate model with Interval and Attempt of 0 rather than the
                    // fetched one, so the session copy is reset while riderModel.configModel keeps
                    // the server values.
                    POJOConfigModel configModel = new POJOConfigModel();
                    configModel.Interval = 0L;
                    configModel.Attempt = 0L;
                    SnappyCabApplication.snappySessionManager.setConfigInfo(configModel);

                    return Boolean.TRUE;
                }
                else if(responseCode.getCode() == 400)
                {
                    errorModel = gson.fromJson(responseCode.getResult(), POJOErrorModel.class);

                    // Only MissingAuth and AuthError set a message; any other 400 code returns
                    // FALSE with error still null.
                    if (errorModel.E == ErrorCodes.MissingAuth.getValue())
                    {
                        error = activity.getString(R.string.error_1);
                    }
                    if (errorModel.E == ErrorCodes.AuthError.getValue())
                    {
                        error = activity.getString(R.string.error_2);



                        SnappyCabApplication.snappySessionManager.setRequest("set_rider_config");
                        // With reLogin set, onPostExecute calls loginResult with this task's own
                        // fresh riderModel rather than a model from the caller.
                        reLogin = true;
                    }
                    return  Boolean.FALSE;
                }
            }
            else
            {
                error  = activity.getString(R.string.error_timeout);
            }
        }
        catch(NullPointerException ex)
        {
            ex.printStackTrace();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return Boolean.FALSE;
    }

    @Override
    public void onPostExecute(Boolean result) {

        if (result == true)
        {
            passengerView.configResult(riderModel);
        }
        else if (reLogin)
        {
            loginView.loginResult(riderModel);
        }
        else
        {
            passengerView.errorMessage(error);

        }
    }
}
