/*
 * Sends the rider's promo code to the server on a background thread and routes the outcome to the
 * passenger or login view on the UI thread. doInBackground posts riderValue.pojoPromoCodeModel as
 * JSON, then fills pojoResult, errorMsg and reLogin from the HTTP status and the server error
 * code. onPostExecute reads those same fields to choose a callback. A 200 also stores the code in
 * the session manager, and the params passed to execute are not read.
 */
package com.lanvoria.snappycab.passenger.Services;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.lanvoria.snappycab.passenger.Enum.ErrorCodes;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOPromoCodeModel;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.ResultCode;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import com.google.gson.Gson;

public class SnappyPromoCodeService extends AsyncTask<String,Void,Boolean>{
    public Context context;
    public Activity activity;
    public POJORiderModel riderValue;
    public PassengerView passengerView;
    public LoginView loginView;
    /**
     * Handed to passengerView on a TRUE outcome; its Module field tags which case produced it,
     * "success" or "get_promo_code".
     */
    public POJORiderModel pojoResult;
    public String errorMsg;
    /**
     * Set only for the AuthError server code; it makes onPostExecute send the rider through
     * loginView.loginResult instead of reporting errorMsg.
     */
    public boolean reLogin;
    public AESUtility aesUtility;
    public Gson gson;
    /**
     * Held as a field so onPostExecute can echo the typed code to promoCodeError after a failed
     * call.
     */
    public String inputCode;

    public SnappyPromoCodeService(Context context, Activity activity, POJORiderModel riderValue, PassengerView passengerView, LoginView loginView) {
        this.context = context;
        this.activity = activity;
        this.riderValue = riderValue;
        this.passengerView = passengerView;
        this.loginView = loginView;
        pojoResult = new POJORiderModel();
         aesUtility = new AESUtility();
        gson = new Gson();
    }

    @Override
    public Boolean doInBackground(String... param) {
        ServiceHandler  sh = new ServiceHandler();
        try
        {

            // Captured before the call because the code in the server's reply is replaced with
            // this value below.
            inputCode = riderValue.pojoPromoCodeModel.Code;
                //send promo
                String postBody = gson.toJson(riderValue.pojoPromoCodeModel);
                // The endpoint address comes from AESUtility.decrypt of a fixed string, and the
                // session's app token goes with the POST body.
                ResultCode responseCode = sh.makeServiceCall( AESUtility.decrypt("59F36DD3A53DC0D004176099FBA5B0047258B8C18FD2C90EA3854ABCBED0C567B2F279F583FFE234CB07B6B64C76ACB4"),ServiceHandler.POST, SnappyCabApplication.snappySessionManager.getTokenApp(), postBody);
                    if (responseCode != null)
                    {
                        if(responseCode.getCode() == 200)
                        {
                            pojoResult.Module = "success";

                            POJOPromoCodeModel promoCodeModel = gson.fromJson(responseCode.getResult().toString(), POJOPromoCodeModel.class);
                            pojoResult.pojoPromoCodeModel = promoCodeModel;
                            // Overwrites whatever code the response carried with the one the rider
                            // entered, so the saved session value and the view both show the
                            // input.
                            pojoResult.pojoPromoCodeModel.Code = inputCode;
                            SnappyCabApplication.snappySessionManager.setPromoCode(pojoResult.pojoPromoCodeModel.Code);
                            return Boolean.TRUE;
                        }
                        else if(responseCode.getCode() == 400)
                        {
                            POJOErrorModel errorModel = gson.fromJson(responseCode.getResult().toString(), POJOErrorModel.class);


                            // An E value matched by no branch leaves errorMsg unset, and the
                            // method still returns FALSE.
                            if (errorModel.E == ErrorCodes.InvalidRequest.getValue())
                            {
                                errorMsg = activity.getString(R.string.error_0);
                            }
                            else if (errorModel.E == ErrorCodes.MissingAuth.getValue())
                            {
                              errorMsg = activity.getString(R.string.error_1);

                            }
                            else if (errorModel.E == ErrorCodes.AuthError.getValue())
                            {
                                // Stores a request tag in the session manager alongside reLogin;
                                // errorMsg is not set because onPostExecute takes the relogin path
                                // instead.
                                SnappyCabApplication.snappySessionManager.setRequest("set_promo_code");
                                pojoResult.Module = activity.getString(R.string.expired);
                                reLogin = true;
                            }
                            else if (errorModel.E == ErrorCodes.InvalidPromoCode.getValue())
                            {
                              errorMsg =  activity.getString(R.string.error_27);
                            }
                            else if (errorModel.E == ErrorCodes.PromoCodeUsed.getValue())
                            {
                                errorMsg = activity.getString(R.string.error_28);


                            }
                            else if (errorModel.E == ErrorCodes.PromoCodeEmpty.getValue())
                            {
                              errorMsg = activity.getString(R.string.error_29);
                            }


                            else if (errorModel.E == ErrorCodes.SystemError.getValue())
                            {
                               errorMsg = activity.getString(R.string.error_99);

                            }

                            return Boolean.FALSE;
                        }
                        else
                        {
                            // Any status other than 200 or 400 returns TRUE with Module
                            // "get_promo_code", so onPostExecute still calls promoCodeSuccessful
                            // and the receiver must tell this case apart by Module.
                            errorMsg = activity.getString(R.string.reconnect);
                            pojoResult.Module = "get_promo_code";
                            return Boolean.TRUE;
                        }

                    }
                    else
                    {
                        // A null ResultCode is treated as a timeout and falls through to the final
                        // FALSE.
                        errorMsg = activity.getString(R.string.error_timeout);
                    }

        }
        catch(Exception ex)
        {
            // Any exception, such as a null promo model or an unparsable body, ends at the FALSE
            // below with errorMsg as it was.
            ex.printStackTrace();
        }


        return Boolean.FALSE;
    }



    @Override
    public void onPostExecute(Boolean result) {

        // TRUE is checked first; reLogin can only be set together with a FALSE result, since the
        // AuthError branch returns FALSE.
        if (result == true)
        {
            passengerView.promoCodeSuccessful(pojoResult);
        }
        else if (reLogin)
        {
            loginView.loginResult(riderValue);
        }
        else{

            loginView.promoCodeError(errorMsg,inputCode);

        }
    }
}
