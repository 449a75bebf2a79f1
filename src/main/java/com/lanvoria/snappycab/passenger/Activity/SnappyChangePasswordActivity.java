/*
 * Lets a rider set a new password and then sends them to the login screen. onClick checks the
 * connection, a non-empty password, its format and a matching confirmation, then shows a loading
 * dialog and sends a POJOChangePasswordModel through the passenger presenter.
 * changePasswordSuccessful sends the model again when its Module is "password"; otherwise it
 * clears the fields, shows success, calls SnappyHomeActivity.clear_session and opens the login
 * screen after 2000 ms. errorMessage closes the loading dialog with a toast, except for the
 * expired and reconnect messages, which leave it open. The back button and system back open
 * SnappyHomeActivity with CHANGEPASSWORD_ACTIVITY.
 */
package com.lanvoria.snappycab.passenger.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvoria.snappycab.passenger.Implementation.LoginImplementation;
import com.lanvoria.snappycab.passenger.Implementation.PassengerImplementation;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POJOTokenModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOChangePasswordModel;
import com.lanvoria.snappycab.passenger.Presenter.LoginPresenter;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import java.util.Timer;
import java.util.TimerTask;

public class SnappyChangePasswordActivity extends Activity implements
        PassengerView, LoginView, View.OnClickListener  {

    public PassengerPresenter passengerPresenter;
    public LoginPresenter loginPresenter;
    public EditText editTextPassword, editTextConfirmChangePassword;
    public Button btnSubmitNewPassword;
    public ImageView btnBack;
    public UtilityFunction utilityFunction;
    public CustomToast toast;

    public void init(){
        utilityFunction = new UtilityFunction(this);
        toast = new CustomToast(this);
        passengerPresenter = new PassengerImplementation(this, this, this, this);
        loginPresenter = new LoginImplementation(this, this, this, this);
        editTextPassword = (EditText)findViewById(R.id.editTextChangePassword);
        editTextConfirmChangePassword = (EditText)findViewById(R.id.editTextConfirmChangePassword);
        // setFilters replaces the field's filter array, so 16 characters is the cap whatever the
        // layout sets. Both fields get the same cap, so equal input stays comparable.
        editTextPassword.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
        editTextConfirmChangePassword.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
        btnSubmitNewPassword = (Button)findViewById(R.id.btnSubmitNewPassword);
        btnSubmitNewPassword.setOnClickListener(this);
        btnBack = (ImageView)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        init();
    }

    @Override
    public void riderDetailsResult(POJORiderModel riderModel) {

    }

    @Override
    public void placeResult(POJORiderModel riderModel) {

    }

    @Override
    public void configResult(POJORiderModel riderModel) {

    }

    @Override
    public void coordsResult(POJORiderModel riderModel) {

    }

    @Override
    public void bookingErrorCode(POJOErrorModel errorCode) {

    }

    @Override
    public void bookingErrorString(String errorString) {

    }

    @Override
    public void errorMessage(String errorMesssage) {

        try {

            if (errorMesssage != null) {
                // For these two messages nothing happens: the loading dialog stays open and no
                // toast appears.
                if (errorMesssage.equals(getString(R.string.expired))
                        || errorMesssage.equals(getString(R.string.reconnect))) {
                } else if (errorMesssage.equals(getString(R.string.failed))) {
                    SnappyCabApplication.dismissLoading();
                    toast.showToast(getString(R.string.error_timeout), true);
                } else {
                    SnappyCabApplication.dismissLoading();
                    toast.showToast(errorMesssage, true);
                }

            } else {
                SnappyCabApplication.dismissLoading();
                toast.showToast(getString(R.string.error_timeout), true);
            }

        } catch (NullPointerException e) {
        }

    }

    @Override
    public void promoCodeError(String mode, String error) {

    }

    @Override
    public void promoCodeSuccessful(POJORiderModel riderModel) {

    }

    @Override
    public void checkAmountError(String errorMessage) {

    }

    @Override
    public void riderEventResult(POJORiderModel riderModel) {

    }

    @Override
    public void eventError(String message) {

    }

    @Override
    public void connectionTimeOut(POJORiderModel riderModel) {

    }

    @Override
    public void loginTokenResult(POJOTokenModel tokenModel) {

    }

    @Override
    public void loginResult(POJORiderModel riderModel) {
        loginPresenter.login(riderModel);
    }

    @Override
    public void riderSendMessageResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderCheckResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderCancelResult(POJORiderModel riderModel) {

    }

    @Override
    public void bookPlaceResult(POJORiderModel riderModel) {

    }

    @Override
    public void connectionTimeOutError() {

    }

    @Override
    public void details() {

    }

    @Override
    public void riderHistoryResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderRateResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderDisconnectedAppRateResult(POJORiderModel riderModel) {

    }

    @Override
    public void changePasswordSuccessful(POJORiderModel riderModel) {

        // Module is dereferenced directly, so a model with a null Module throws here. A "password"
        // module sends the same model back to changePassword instead of finishing.
        if (riderModel.Module.equals("password")) {
            passengerPresenter.changePassword(riderModel);
        } else {
            SnappyCabApplication.dismissLoading();
            editTextPassword.setText("");
            editTextConfirmChangePassword.setText("");
            toast.showToast(getString(R.string.change_password_success), false);
            SnappyHomeActivity.clear_session();
            // The Timer runs its task on a background thread, so runOnUiThread moves the start of
            // the login screen to the main thread. The 2000 ms delay leaves the success toast on
            // screen before the switch.
            Timer timer = new Timer();
            TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent loginActivity = new Intent(SnappyChangePasswordActivity.this,
                                    SnappyLoginActivity.class);
                            loginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(loginActivity);
                        }
                    });
                }
            };
            timer.schedule(doAsynchronousTask, 2000L);
        }

    }


    @Override
    public void changeAvatarSuccesful(POJORiderModel riderModel) {

    }

    @Override
    public void riderGeoResult(POJORiderModel riderModel) {

    }

    private void homeActivityIntent(){
        Intent i = new Intent(SnappyChangePasswordActivity.this, SnappyHomeActivity.class);
        Bundle b = new Bundle();
        // The home screen reads this exact key to learn which screen it came from; its value is
        // CHANGEPASSWORD_ACTIVITY.
        b.putInt("DE403089993C65DD32073B71273CE7FA", SnappyHomeActivity.CHANGEPASSWORD_ACTIVITY);
        i.putExtras(b);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity before the home screen is started.
        super.onBackPressed();
        homeActivityIntent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
                homeActivityIntent();
                break;
            case R.id.btnSubmitNewPassword:
                String passwordString = editTextPassword.getText().toString();
                String confirmPasswordString = editTextConfirmChangePassword.getText().toString();
                // Checks run in this order and the first one that fails picks the toast. With no
                // connection an empty password shows no_internet, and with a connection it shows
                // missing_fields.
                if (SnappyCabApplication.checkInternet()){
                    if (passwordString.length() != 0) {
                        // Only the first field is format-checked; the confirmation is only
                        // compared with equals.
                        if (utilityFunction.validateFormatPassword(passwordString)){
                        if (passwordString.equals(confirmPasswordString)) {
                            POJOChangePasswordModel password = new POJOChangePasswordModel();
                            password.Password = passwordString;
                            POJORiderModel pojoRiderModel = new POJORiderModel();
                            pojoRiderModel.changePasswordModel = password;
                            // The dialog stays up until changePasswordSuccessful finishes or
                            // errorMessage dismisses it.
                            SnappyCabApplication.showLoading("Processing", this);
                            // The model carries only the password; no Module is set on it here.
                            passengerPresenter.changePassword(pojoRiderModel);
                        } else {
                            toast.showToast(getString(R.string.password_error), true);
                        }}
                      else{
                        toast.showToast(getString(R.string.password_invalid_format), true);
                    }} else {
                        toast.showToast(getString(R.string.missing_fields), true);
                    }
                } else {
                    toast.showToast(getString(R.string.no_internet), true);
                }
                break;

        }
    }
}
