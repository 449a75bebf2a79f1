/*
 * Runs the forgot-password screen: it takes an email and a ten-digit mobile number, checks them,
 * and passes a rider model holding both to the password presenter. The presenter answers through
 * passwordSuccess, passwordFailed or passwordConnectionTimeOut, and each of these ends the loading
 * indicator that onClick starts. passwordSuccess can send the returned model back to the presenter
 * for a further step. When the flow finishes, a dialog shows the result, closes itself after five
 * seconds and opens the login screen. init looks up views, so it must run after setContentView in
 * onCreate.
 */
package com.lanvoria.snappycab.passenger.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvoria.snappycab.passenger.Implementation.ForgotPasswordImplementation;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJORegistrationModel;
import com.lanvoria.snappycab.passenger.Presenter.PasswordPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.Utility.DialogGenericUtility;
import com.lanvoria.snappycab.passenger.Utility.EmailUtility.Email;
import com.lanvoria.snappycab.passenger.View.PasswordView;

public class SnappyForgotPasswordActivity extends Activity implements View.OnClickListener, PasswordView {

    /**
     * Static, so one countdown value is shared across instances. onTick writes the whole seconds
     * left, for example 3999 ms gives 3.
     */
    public static long timer;

    public PasswordPresenter passwordPresenter;

    public EditText editTextEmailForgot, editTextMinForgot;

    public ImageView btnBack;

    public Button btnForgotPassword;

    public DisplayMetrics displayMetrics;

    public AESUtility aesUtility;

    public Email isEmail;

    public CustomToast toast;

    public DialogGenericUtility dialogSuccess;

    public SnappyCabApplication snappyApp;

    public CountDownTimer countDownTimer;

    /**
     * The mobile filter passes deletions, where the source is empty, and inserted text made only
     * of digits. Any other insert is dropped as a whole, so pasting "12a" adds nothing.
     * LengthFilter then caps the field at 10 characters, and the email field is capped at 60.
     */
    private void formValidation() {
        editTextMinForgot.setFilters(new InputFilter[]{
                new InputFilter() {
                    public CharSequence filter(CharSequence src, int start,
                                               int end, Spanned dst, int dstart, int dend) {
                        if (src.equals("")) { // for backspace
                            return src;
                        }
                        if (src.toString().matches("[0-9]+")) {
                            return src;
                        }
                        return "";
                    }
                }, new InputFilter.LengthFilter(10)
        });

        editTextEmailForgot.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(60)
        });
    }

    /**
     * Opens login in a new task. This screen is not finished here, so it stays in the back stack.
     */
    private void intent() {
        Intent intent = new Intent(this, SnappyLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The dialog height is half plus a third of the screen height, so 1920 px gives 960 + 640 =
     * 1600. The width is the screen width less 50 px.
     */
    public void forgotPasswordMessage(String title, String desc) {

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        this.dialogSuccess = new DialogGenericUtility(this, this);
        int height = displayMetrics.heightPixels / 2;
        int height3rd = displayMetrics.heightPixels / 3;
        this.dialogSuccess.set_height(height + height3rd);
        this.dialogSuccess.set_width(displayMetrics.widthPixels - 50);
        this.dialogSuccess.set_title("");
        this.dialogSuccess.set_content(R.layout.custom_dialog);
        this.dialogSuccess.set_dialog_content(R.layout.view_book_cancel_dialog);
        this.dialogSuccess.showDialog(0);

        // Reads the dialog's window after showDialog and centres it there.
        Window window = this.dialogSuccess.dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        View dialogView = this.dialogSuccess.getDialogView();

        TextView textViewCancelTitle = dialogView.findViewById(R.id.textViewCancelTitle);
        TextView textViewCancelDesc = dialogView.findViewById(R.id.textViewCancelDesc);

        textViewCancelTitle.setText(title);
        textViewCancelDesc.setText(desc);

        // After 5000 ms, onFinish closes the dialog and goes to login with no user action. Ticks
        // every 1000 ms only update the static timer.
        this.countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                SnappyForgotPasswordActivity.timer = millisUntilFinished / 1000;
            }

            @Override
            public void onFinish() {
                SnappyForgotPasswordActivity.this.dialogSuccess.close_dialog();
                SnappyForgotPasswordActivity.this.intent();
            }
        };
        this.countDownTimer.start();
    }

    /**
     * Passes this activity to the presenter in three roles so results come back through the
     * PasswordView callbacks below.
     */
    public void init() {
        this.aesUtility = new AESUtility();
        this.isEmail = new Email(this);
        this.passwordPresenter = new ForgotPasswordImplementation(this, this, this);
        this.toast = new CustomToast(this);
        this.snappyApp = (SnappyCabApplication) this.getApplication();
        this.getWindow().setBackgroundDrawableResource(R.drawable.drawerbg);
        this.editTextEmailForgot = findViewById(R.id.editTextEmailForgot);
        this.editTextMinForgot = findViewById(R.id.editTextMinForgot);
        this.btnBack = findViewById(R.id.btnBack);
        this.btnBack.setOnClickListener(this);
        this.btnForgotPassword = findViewById(R.id.btnForgotPassword);
        this.btnForgotPassword.setOnClickListener(this);

        formValidation();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        intent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                intent();
                break;
            case R.id.btnForgotPassword:
                if (SnappyCabApplication.checkInternet()) {
                    String emailUsername = this.editTextEmailForgot.getText().toString();
                    String mobileNumber = this.editTextMinForgot.getText().toString();

                    // Adds the "63" prefix to the typed digits, so "9171234567" becomes
                    // 639171234567.
                    long mobileNumberLong = Long.parseLong( "63" + mobileNumber );

                    // The checks run in order: both fields filled, email format, then exactly ten
                    // mobile digits. Only when all three pass is a request sent.
                    if (emailUsername.length() == 0 || mobileNumber.length() == 0) {
                        this.toast.showToast(getString(R.string.missing_fields), true);
                    } else {
                        if (!isEmail.isValid(emailUsername)) {
                            this.toast.showToast(isEmail.getErrorMessage(), true);
                        } else {
                            if (mobileNumber.length() == 10) {
                                POJORegistrationModel registration = new POJORegistrationModel();
                                registration.Email = emailUsername;
                                registration.Min = mobileNumberLong;
                                POJORiderModel rider = new POJORiderModel();
                                rider.registrationModel = registration;
                                // This loading indicator stays up until one of the presenter
                                // callbacks dismisses it.
                                SnappyCabApplication.showLoading("Processing", this);
                                this.passwordPresenter.forgotPassword(rider);
                            } else {
                                this.toast.showToast(getString(R.string.mobile_invalid), true);
                            }
                        }
                    }
                } else {
                    this.toast.showToast(getString(R.string.no_internet), true);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        this.init();
    }

    @Override
    public void passwordConnectionTimeOut(String error) {
        SnappyCabApplication.dismissLoading();
        this.toast.showToast(error, true);
    }

    @Override
    public void passwordFailed(String error) {
        SnappyCabApplication.dismissLoading();
        try {
            // This reduces the error to two cases. The service's no-results text (error_8) gets
            // the forgot-password message. Null and every other text fall to default, where null
            // shows the timeout message and anything else is shown as it is.
            switch ((error == null) ? "" : ((error.equals(getString(R.string.error_8))) ? "No results" : "")) {
                case "No results":
                    this.toast.showToast(getString(R.string.error_forgot), true);
                    break;
                default:
                    if(error != null){
                        this.toast.showToast(error, true);
                    } else {
                        this.toast.showToast(getString(R.string.error_timeout), true);
                    }
                    break;
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    @Override
    public void passwordSuccess(POJORiderModel detailsReturn) {
        // A Module of "get_forgot_password" marks a middle step, so the returned model goes back
        // to the presenter and loading stays shown. Any other module ends the flow with the
        // success dialog.
        if(detailsReturn.Module.equals("get_forgot_password")){
            this.passwordPresenter.forgotPassword(detailsReturn);
        } else {
            SnappyCabApplication.dismissLoading();
            this.forgotPasswordMessage(getString(R.string.forgot_title), getString(R.string.forgot_success));
        }
    }
}
