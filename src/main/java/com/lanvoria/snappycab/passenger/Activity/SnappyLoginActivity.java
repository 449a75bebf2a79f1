/*
 * Runs the passenger login screen. The login button checks the input, the network and the email
 * format, then sends a login model through the login presenter. loginTokenResult passes the token
 * to the passenger presenter to fetch rider details. riderDetailsResult then opens the home screen
 * if Status is 3, and clears stored session credentials for any other status. init registers a
 * connectivity receiver that onDestroy unregisters; this receiver warns the user when the network
 * is lost. Most of the LoginView and PassengerView callbacks are left empty, and only the login,
 * details, coordinates and error paths do any work.
 */
package com.lanvoria.snappycab.passenger.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvoria.snappycab.passenger.ConfigAPI;
import com.lanvoria.snappycab.passenger.Implementation.LoginImplementation;
import com.lanvoria.snappycab.passenger.Implementation.PassengerImplementation;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.PID.POJOPIdReturn;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POJOTokenModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOLoginModel;
import com.lanvoria.snappycab.passenger.Presenter.LoginPresenter;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.Utility.EmailUtility.Email;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public class SnappyLoginActivity extends Activity implements LoginView,
        PassengerView,
        View.OnClickListener {
    public EditText editTextEmail, editTextPassword;
    public LoginPresenter loginPresenter;
    public PassengerPresenter passengerPresenter;
    public FirebaseAnalytics firebaseAnalytics;
    public NetworkChangeReceiver receiver;
    public POJOPIdReturn locationReturn;
    public POJORiderModel riderModel;
    public UtilityFunction function;
    public CustomToast toast;
    public Email isEmail;
    public TextView textForgotPass;
    public Button btnLogin, btnSignup;
    public HashMap<String, Object> location;
    public Typeface typeface;
    public AESUtility aesUtility;

    @Override
    public void bookPlaceResult(POJORiderModel bookPlaceReturn) {

    }

    @Override
    public void changeAvatarSuccesful(POJORiderModel avatarReturn) {

    }

    @Override
    public void changePasswordSuccessful(POJORiderModel detailsReturn) {

    }

    @Override
    public void promoCodeError(String error, String details) {

    }

    @Override
    public void promoCodeSuccessful(POJORiderModel coupon) {

    }

    /**
     * Empties both inputs before the home screen opens, so returning here shows a blank form.
     */
    public void clear() {
        this.editTextEmail.setText("");
        this.editTextPassword.setText("");
    }

    @Override
    public void errorMessage(String text) {

        try {
            if (text != null) {
                if (text.equals(getString(R.string.expired))) {

                } else if (text.equals(getString(R.string.reconnect))) {

                } else if (!text.equals(getString(R.string.failed))) {
                    if (!text.equals(null)) {
                        SnappyCabApplication.dismissLoading();
                        this.toast.showToast(text, true);
                    }
                } else {
                    SnappyCabApplication.dismissLoading();
                    this.toast.showToast(getString(R.string.error_timeout), true);
                }
            } else {
                SnappyCabApplication.dismissLoading();
                this.toast.showToast(getString(R.string.error_timeout), true);
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    @Override
    public void bookingErrorCode(POJOErrorModel pojoErrorModel) {

    }

    @Override
    public void bookingErrorString(String stringErrorReturn) {

    }

    @Override
    public void checkAmountError(String errorCheckAmount) {

    }

    /**
     * Ends the loading started in onClick and shows the standard timeout message.
     */
    @Override
    public void connectionTimeOutError() {
        SnappyCabApplication.dismissLoading();
        this.toast.showToast(getString(R.string.error_timeout), true);
    }

    @Override
    public void placeResult(POJORiderModel placeReturn) {
    }

    @Override
    public void coordsResult(POJORiderModel coordsReturn) {
        if(coordsReturn.Module.equals("get_latlng_address")){
            this.passengerPresenter.riderGetCoords(coordsReturn);
        } else {
            SnappyCabApplication.dismissLoading();
            SnappyCabApplication.snappySessionManager.setCurrentStringAddress( coordsReturn.coordPlaceReturn.Result);
            clear();
            startActivity(new Intent(this, SnappyHomeActivity.class));
        }
    }

    @Override
    public void eventError(String text) {

    }

    @Override
    public void details() {

    }

    /**
     * Both presenters receive this activity in four roles, so their results come back through the
     * callbacks in this class. The receiver registered at the end is the one that onDestroy
     * unregisters.
     */
    public void init() {

        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.toast = new CustomToast(this);
        this.function = new UtilityFunction(this);
        this.typeface = Typeface.createFromAsset(getAssets(), "helvetica.ttf");
        this.loginPresenter = new LoginImplementation(this, this, this, this);
        this.passengerPresenter = new PassengerImplementation(this, this, this, this);
        this.isEmail = new Email(this);
        this.editTextEmail = (EditText) findViewById(R.id.editTextLoginEmailAddress);
        this.editTextPassword = (EditText) findViewById(R.id.editTextLoginPassword);

        this.textForgotPass = (TextView) findViewById(R.id.textViewForgotPassword);
        this.textForgotPass.setOnClickListener(this);

        this.btnLogin = (Button) findViewById(R.id.btnLogin);
        this.btnLogin.setOnClickListener(this);
        this.btnSignup = (Button) findViewById(R.id.btnSignup);
        this.btnSignup.setOnClickListener(this);

        this.btnSignup.setTypeface(typeface);

        this.btnLogin.setTypeface(typeface);

        this.editTextEmail.setTypeface(typeface);

        this.editTextPassword.setTypeface(typeface);

        this.textForgotPass.setTypeface(typeface);

        // Listens for the connectivity-change action for as long as the receiver stays registered.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.receiver = new NetworkChangeReceiver();
        registerReceiver(this.receiver, intentFilter);
    }

    @Override
    public void loginResult(POJORiderModel detailsReturn) {

    }

    @Override
    public void loginTokenResult(POJOTokenModel tokenModel) {
        this.passengerPresenter.riderDetails(tokenModel);
    }

    @Override
    public void riderCancelResult(POJORiderModel cancelReturn) {

    }

    @Override
    public void riderCheckResult(POJORiderModel riderCheckReturn) {

    }

    @Override
    public void riderDisconnectedAppRateResult(POJORiderModel riderDisconnectedReturn) {

    }

    @Override
    public void riderRateResult(POJORiderModel rateReturn) {

    }

    @Override
    public void riderGeoResult(POJORiderModel geoReturn) {

    }

    @Override
    public void riderHistoryResult(POJORiderModel historyReturn) {

    }

    @Override
    public void riderEventResult(POJORiderModel eventReturn) {

    }

    @Override
    public void riderDetailsResult(POJORiderModel detailsReturn) {
        SnappyCabApplication.dismissLoading();
        // Status 3 is the only value that leads to the home screen. It also logs a "login"
        // analytics event whose method is "success_android_login".
        if(detailsReturn.detailsModel.Status == 3){
            try {
                Bundle bundle = new Bundle();
                bundle.putString("method", "success_android_login");
                this.firebaseAnalytics.logEvent("login", bundle);

                SnappyCabApplication.dismissLoading();
                clear();
                startActivity(new Intent(this, SnappyHomeActivity.class));
            } catch (NullPointerException npe){
                npe.printStackTrace();
            }
        } else {
            // Resets the logged-in flag, the stored password, the app token and the native
            // information, so the rejected account leaves no session behind.
            SnappyCabApplication.snappySessionManager.setIsLoggedIn(false);
            SnappyCabApplication.snappySessionManager.setPassword("");
            SnappyCabApplication.snappySessionManager.setTokenApp("");
            SnappyCabApplication.snappySessionManager.setNativeInformation(null);
            this.toast.showToast(getString(R.string.disabling_account), true);
        }
    }

    @Override
    public void riderSendMessageResult(POJORiderModel sendMessageReturn) {

    }

    @Override
    public void configResult(POJORiderModel configReturn) {

    }

    @Override
    public void connectionTimeOut(POJORiderModel detailsReturn) {

    }

    /**
     * Sends the user to the device home screen instead of finishing. super is not called, so this
     * activity stays alive.
     */
    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                String email, password;
                email = this.editTextEmail.getText().toString();
                password = this.editTextPassword.getText().toString();
                if (email.length() == 0 || password.length() == 0) {
                    this.toast.showToast(getString(R.string.missing_fields), true);
                } else {
                    if (this.function.isNetworkAvailable(this)) {
                        if (!this.isEmail.isValid(email)) {
                            this.toast.showToast(isEmail.getErrorMessage(), true);
                        } else {

                            // Records "login" as the current request type in the session before
                            // the request is sent.
                            SnappyCabApplication.snappySessionManager.setRequest("login");

                            POJORiderModel riderModel = new POJORiderModel();
                            POJOLoginModel loginModel = new POJOLoginModel();
                            loginModel.Email = email;
                            // Only the password is trimmed, and Firebase is sent as an empty
                            // string.
                            loginModel.Password = password.trim();
                            loginModel.Level = ConfigAPI.PASSENGER_LEVEL;
                            loginModel.Firebase = "";
                            loginModel.Device = SnappyCabApplication.snappySessionManager.getDeviceInfo();
                            riderModel.loginModel = loginModel;
                            SnappyCabApplication.showLoading("Processing", this);
                            this.loginPresenter.loginUsingForm(riderModel);
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getString(R.string.no_internet));
                        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                        builder.show();
                    }
                }
                break;
            case R.id.btnSignup:
                // Signup and forgot-password open their screens on top of this one without
                // finishing it.
                startActivity(new Intent(this, SnappyRegistrationActivity.class));
                break;
            case R.id.textViewForgotPassword:
                startActivity(new Intent(this, SnappyForgotPasswordActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        try {
            this.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in init.
        super.onDestroy();
        unregisterReceiver(this.receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * An inner class, so it reads the outer function field and builds its dialog on the activity.
     * It only acts when no network is available, and shows the same close-only dialog as the login
     * button.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            if (!function.isNetworkAvailable(SnappyLoginActivity.this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SnappyLoginActivity.this);
                builder.setMessage(getString(R.string.no_internet));
                builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        }
    }
}
