/*
 * Implements the passenger sign-up screen: it collects name, email, password, birthday, mobile
 * number, an optional photo and agreement to terms, checks them locally, and sends them to a
 * registration presenter. After a successful sign-up the same screen logs in with the new email
 * and then loads rider details through the login and passenger presenters. Each presenter reports
 * back through a view callback on this activity. Callbacks whose Module string names a pending
 * step are passed back to the presenter, and the others finish the flow by opening the welcome
 * screen. The photo comes from the camera or the gallery. It is saved as a JPEG in a temp folder
 * and held as Base64 until submit. The birthday field is static, so the nested date picker
 * fragment and the static showDate helper can write to it.
 */
package com.lanvoria.snappycab.passenger.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvoria.snappycab.passenger.ConfigAPI;
import com.lanvoria.snappycab.passenger.Implementation.LoginImplementation;
import com.lanvoria.snappycab.passenger.Implementation.PassengerImplementation;
import com.lanvoria.snappycab.passenger.Implementation.RegistrationImplementation;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.PID.POJOPIdReturn;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POJOTokenModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOLoginModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJORegistrationModel;
import com.lanvoria.snappycab.passenger.Presenter.LoginPresenter;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.Presenter.RegistrationPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.Utility.DialogGenericUtility;
import com.lanvoria.snappycab.passenger.Utility.EmailUtility.Email;
import com.lanvoria.snappycab.passenger.Utility.MediaUtil;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;
import com.lanvoria.snappycab.passenger.View.RegistrationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Acts as the view for three presenters at once, which is why it carries many callbacks. Only the
 * registration, login-token, rider-details, coordinates and error callbacks do any work here.
 */
public class SnappyRegistrationActivity extends Activity implements RegistrationView, LoginView, PassengerView, View.OnClickListener {

    public RegistrationPresenter registrationPresenter;
    public LoginPresenter loginPresenter;
    public PassengerPresenter passengerPresenter;
    /**
     * registration is built fresh on each valid submit, while _registrationModel only stages the
     * Base64 Photo produced by onActivityResult or onCreate until submit copies it across.
     */
    public POJORegistrationModel registration, _registrationModel;
    public EditText editTextFirstName, editTextLastName, editTextPassword, editTextConfirm, editTextEmail, editTextMobile, editTextAvatar;
    /**
     * Static so that SelectDateFragment and showDate, both static, can read and write the birthday
     * text without a reference to the activity.
     */
    public static TextView textSignup, textViewBday;
    public Button btnSubmitReg;
    public ImageView imgAgreeTicked, imgAgreeUnticked, avatar;
    public CustomToast toast;
    /**
     * Request code for the gallery pick. onActivityResult treats any successful result whose code
     * is not CAMERA_PIC_REQUEST as a gallery result.
     */
    public static int REQUEST_PICTURE = 1;
    public Typeface typeface;
    public DisplayMetrics displaymetrics;
    public static final int CAMERA_PIC_REQUEST = 1313;
    public Email isEmail;
    public UtilityFunction utilityFunction;


    /**
     * Stays null until a photo is saved or restored from extras. Submit checks it to decide
     * between the staged Base64 photo and an empty string.
     */
    public String fileNameURI = null;
    public File file, file_avatar;
    public FirebaseAnalytics firebaseAnalytics;


    public DialogGenericUtility generic_dialog;
    public SnappyCabApplication snappyApp;

    public String action;
    public TextView termsTextView;
    public TextView privacyTextView;

    public POJOPIdReturn locationReturn;
    public HashMap<String, Object> location;

    public POJORiderModel riderModel;


    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout. It
     * wires fields, focus checks, the agreement toggle, submit validation, the avatar picker and
     * the birthday picker.
     */
    public void init() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        _registrationModel = new POJORegistrationModel();
        toast = new CustomToast(this);
        typeface = Typeface.createFromAsset(this.getAssets(),
                "helvetica.ttf");
        utilityFunction = new UtilityFunction(this);
        generic_dialog = new DialogGenericUtility(this, this);

        // Keeps the soft keyboard hidden when the screen opens. Any failure is only logged, so
        // setup continues.
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        snappyApp = (SnappyCabApplication) getApplication();
        isEmail = new Email(this);

        textSignup = (TextView) findViewById(R.id.textSignup);

        editTextFirstName = (EditText) findViewById(R.id.editTextFirstname);
        editTextLastName = (EditText) findViewById(R.id.editTextLastname);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        editTextConfirm = (EditText) findViewById(R.id.editTextConfirmPassword);
        textViewBday = (TextView) findViewById(R.id.textViewBday);
        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextMobile = (EditText) findViewById(R.id.editTextMobile);
        avatar = (ImageView) findViewById(R.id.avatar);
        termsTextView = (TextView) findViewById(R.id.termsTextView);
        privacyTextView = (TextView) findViewById(R.id.privacyTextView);
        termsTextView.setOnClickListener(this);
        privacyTextView.setOnClickListener(this);
        // OR-ing in the underline flag keeps the paint flags already set on the text view.
        termsTextView.setPaintFlags(termsTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyTextView.setPaintFlags(privacyTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        editTextPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Shows the password-format dialog each time the password field gains focus,
                // before the user types.
                if (hasFocus) {
                    passwordDialogFormat();
                }
            }

        });

        editTextFirstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs the name check only when focus leaves the field, so it checks the finished
                // text.
                if (!hasFocus) {
                    utilityFunction.validatePersonName(editTextFirstName.getText().toString());
                }
            }
        });

        editTextLastName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    utilityFunction.validatePersonName(editTextLastName.getText().toString());
                }
            }
        });


        btnSubmitReg = (Button) findViewById(R.id.btnSubmitEntry);

        // The presenters receive this activity as context and as each view interface, which is how
        // their results come back through the callbacks below.
        registrationPresenter = new RegistrationImplementation(this, this, this);
        loginPresenter = new LoginImplementation(this, this, this, this);
        passengerPresenter = new PassengerImplementation(this, this, this, this);

        // Must follow the findViewById calls above, because it applies the font to those text
        // fields.
        setTypeFace();
        imgAgreeUnticked = (ImageView) findViewById(R.id.imgAgreeUnticked);
        imgAgreeTicked = (ImageView) findViewById(R.id.imgAgreeTicked);

        // The agreement checkbox is two overlapping images. Exactly one of them is visible, and
        // submit reads the ticked image's visibility as the agreement state.
        imgAgreeUnticked.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imgAgreeTicked.setVisibility(View.VISIBLE);
                imgAgreeUnticked.setVisibility(View.GONE);
            }
        });

        imgAgreeTicked.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imgAgreeTicked.setVisibility(View.GONE);
                imgAgreeUnticked.setVisibility(View.VISIBLE);
            }
        });

        // Submit checks run in a fixed order, and only the first failing check shows a message:
        // connectivity, each required field non-empty, email format, password format, confirmation
        // match, age at least 18, a mobile number of exactly 10 digits, then agreement.
        btnSubmitReg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Hides the keyboard so the toast and loading dialog are not covered. A
                    // failure is only logged.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String _firstname = editTextFirstName.getText().toString();
                String _lastname = editTextLastName.getText().toString();
                String _email = editTextEmail.getText().toString();
                String _password = editTextPassword.getText().toString();
                String _confirmpassword = editTextConfirm.getText().toString();
                String _birthdate = textViewBday.getText().toString();
                String _mobile = editTextMobile.getText().toString();

                String _activeSIM = getString(R.string.mob_format);
                // The prefix from the mob_format resource and the typed digits are joined as text
                // before parsing, so the prefix digits end up in front of the ten mobile digits in
                // one long value.
                long mobile_SIM = Long.parseLong(_activeSIM + _mobile);
                if (snappyApp.checkInternet()) {
                    if ((_firstname.length() == 0)) {
                        toast.showToast(getString(R.string.missing_fields), true);
                    } else if ((_lastname.length() == 0)) {
                        toast.showToast(getString(R.string.missing_fields), true);
                    } else if ((_email.length() == 0)) {
                        toast.showToast(getString(R.string.missing_fields), true);
                    } else if (_password.length() == 0) {
                        toast.showToast(getString(R.string.missing_fields), true);
                    } else if (_mobile.length() == 0) {
                        toast.showToast(getString(R.string.missing_fields), true);
                    } else if (_birthdate.length() == 0) {
                        toast.showToast(getString(R.string.missing_fields), true);
                    } else if (isEmail.isValid(_email)) {
                        if (utilityFunction.validateFormatPassword(_password)) {
                            if (_password.equals(_confirmpassword)) {
                                try {
                                    // validAge and convertDate can throw ParseException for
                                    // birthday text they cannot read. The catch below only logs
                                    // it, so the user then sees no message.
                                    if (utilityFunction.validAge(_birthdate) >= 18) {
                                        if (_mobile.length() == 10) {
                                            if (imgAgreeTicked.getVisibility() == View.VISIBLE) {
                                                registration = new POJORegistrationModel();
                                                registration.FirstName = _firstname;
                                                registration.LastName = _lastname;
                                                // Only the stored password is trimmed. The format
                                                // and match checks above use the text as typed.
                                                registration.Password = _password.trim();
                                                registration.Min = mobile_SIM;
                                                registration.BirthDate = utilityFunction.convertDate(_birthdate);
                                                registration.Email = _email;

                                                // fileNameURI is set only after a photo was written
                                                // or restored, so a non-null value means
                                                // _registrationModel.Photo holds its Base64 text.
                                                if (fileNameURI != null) {
                                                    registration.Photo = _registrationModel.Photo;
                                                } else {
                                                    registration.Photo = "";
                                                }
                                                POJORiderModel riderModel = new POJORiderModel();
                                                riderModel.registrationModel = registration;
                                                // The loading dialog opened here is closed by
                                                // registrationFailed, registrationConnectionTimeOut
                                                // or the final branch of coordsResult.
                                                SnappyCabApplication.showLoading("Processing", SnappyRegistrationActivity.this);
                                                registrationPresenter.signup(riderModel);
                                            } else {
                                                toast.showToast(getString(R.string.error_terms_and_conditions), true);
                                            }
                                        } else {
                                            toast.showToast(getString(R.string.mobile_invalid), true);
                                        }
                                    } else {
                                        toast.showToast(getString(R.string.age_restriction), true);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                toast.showToast(getString(R.string.password_error), true);
                            }
                        } else {
                            // Shows the same format-rules dialog that opens when the password
                            // field gains focus, instead of a toast.
                            passwordDialogFormat();
                        }
                    } else {
                        toast.showToast(isEmail.getErrorMessage(), true);
                    }
                } else {
                    toast.showToast(getString(R.string.no_internet), true);
                }
            }
        });

        avatar.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                callPopUp();
            }
        });

        textViewBday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the birthday picker through the overridden show below, which commits with
                // state loss allowed.
                DialogFragment newFragment = new SelectDateFragment();
                newFragment.show(getFragmentManager(), "DatePicker");
            }
        });

    }

    /**
     * Dialog fragment that opens a date picker for the birthday and writes the chosen date back
     * through showDate.
     */
    @SuppressLint("ValidFragment")
    public static class SelectDateFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /**
         * Sets the picker's start date and caps the latest selectable date. year, month and day
         * stay 0 if reading the current text throws.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Default to 18 years ago, or to the date already chosen

            int year = 0, month = 0, day = 0;
            Date currentDate;
            Time today;
            SimpleDateFormat sdf;

            try {
                sdf = new SimpleDateFormat("MMMM dd, yyyy");

                // An empty field starts the picker 18 years before today, which matches the age
                // limit checked on submit.
                if (textViewBday.getText().toString().equals("")) {
                    today = new Time(Time.getCurrentTimezone());
                    today.setToNow();

                    day = today.monthDay;
                    month = today.month;
                    year = today.year - 18;

                } else {
                    // Parses the text with the same pattern showDate writes. If the field held
                    // text in another format, parsing throws and the zero defaults are used.
                    currentDate = sdf.parse(textViewBday.getText().toString());
                    Calendar currentCal = Calendar.getInstance();
                    currentCal.setTime(currentDate);

                    day = currentCal.get(Calendar.DAY_OF_MONTH);
                    month = currentCal.get(Calendar.MONTH);
                    year = currentCal.get(Calendar.YEAR);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog aDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_TRADITIONAL, this, year, month, day);
            Calendar cal = Calendar.getInstance();
            // Starts from the same time tomorrow. The next line then rounds it down to a whole
            // day.
            cal.add(Calendar.DAY_OF_MONTH, 1);
            Date dt = cal.getTime();
            // Subtracting the remainder modulo 86,400,000 ms cuts the time back to midnight UTC of
            // that day. For example, 90,000,000 ms becomes 86,400,000 ms, and that rounded value
            // is the picker's maximum date.
            aDialog.getDatePicker().setMaxDate(dt.getTime() - (dt.getTime() % (24 * 60 * 60 * 1000)));
            return aDialog;
        }

        /**
         * Pads month and day to two digits so showDate can parse them as yyyy-MM-dd.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Show the chosen date in the birthday field
            String select_month, select_day;
            // The picker's month is 0-based, so one is added. For example, 2 becomes "03".
            select_month = addZero(month + 1);
            select_day = addZero(day);

            showDate(year, select_month, select_day);
        }

        /**
         * Overrides the normal show so that adding the fragment after state was saved does not
         * crash. It adds the fragment to the back stack, and an IllegalStateException is only
         * logged.
         */
        public void show(FragmentManager manager, String tag) {
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                Log.e("IllegalStateException", "Exception", e);
            }
        }


    }

    /**
     * Left-pads single digits with a zero. For example, 7 gives "07" and 12 gives "12".
     */
    public static String addZero(int number) {
        return (number < 10 ? "0" : "") + number;
    }

    /**
     * Turns numeric parts into the long display form "MMMM dd, yyyy" in the birthday field.
     * SelectDateFragment parses that same form when it reopens.
     */
    public static void showDate(int year, String month, String day) {

        try {

            // Builds a yyyy-MM-dd string first, so that the formatter can produce the full month
            // name from a parsed Date.
            String dateString = year + "-" + month + "-" + day;
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
            dateString = sdf.format(date);

            textViewBday.setText(dateString);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Called by the registration presenter. Module "get_rider_registration" sends the model
     * straight back to signup. Any other Module counts as a completed sign-up and starts the login
     * step.
     */
    @Override
    public void registrationSuccess(POJORiderModel riderModel) {
        if (riderModel.Module.equals("get_rider_registration")) {
            registrationPresenter.signup(riderModel);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("type", "customer_signup");
            // Records a successful customer sign-up in Firebase Analytics before logging in.
            firebaseAnalytics.logEvent("CUSTOMER_SUCCESS_REGISTRATION", bundle);

            POJOLoginModel pojoLoginModel = new POJOLoginModel();
            pojoLoginModel.Email = riderModel.registrationModel.Email;
            // The login password comes from the session manager, not from the form, so this step
            // depends on the value stored there.
            pojoLoginModel.Password = SnappyCabApplication.snappySessionManager.getPassword();
            // Marks the pending request as a login before the call starts.
            SnappyCabApplication.snappySessionManager.setRequest("login");
            POJORiderModel mainRiderModel = new POJORiderModel();
            mainRiderModel.loginModel = pojoLoginModel;

            System.out.println("Registration success " + pojoLoginModel.Email);

            loginPresenter.login(mainRiderModel);
        }
    }

    /**
     * Shared failure path for registration, errorMessage and connectionTimeOutError. A null
     * message shows the timeout string, and the loading dialog is closed either way.
     */
    @Override
    public void registrationFailed(String message) {
        try {
            if (message != null) {
                SnappyCabApplication.dismissLoading();
                toast.showToast(message, true);
            } else {
                SnappyCabApplication.dismissLoading();
                toast.showToast(getString(R.string.error_timeout), true);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registrationConnectionTimeOut(String error) {
        SnappyCabApplication.dismissLoading();
        toast.showToast(error, true);
    }

    /**
     * Shows the password-format rules in a centred dialog sized to five sixths of the screen
     * height (h/3 + h/2). On a 1920-pixel screen that is 640 + 960 = 1600 pixels, with a width of
     * the screen width minus 100.
     */
    public void passwordDialogFormat() {
        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int dialogHeight = (displaymetrics.heightPixels / 3) + (displaymetrics.heightPixels / 2);
        int screenWidth = displaymetrics.widthPixels;

        // A new DialogGenericUtility is created each time and replaces the field, which callPopUp
        // also reuses.
        generic_dialog = new DialogGenericUtility(this, this);
        generic_dialog.set_height(dialogHeight);
        generic_dialog.set_width(screenWidth - 100);
        generic_dialog.set_title("");
        generic_dialog.set_content(R.layout.custom_dialog);
        generic_dialog.set_dialog_content(R.layout.view_password_format);
        generic_dialog.showDialog(0);
        // The window is read only after showDialog, so the gravity change applies to the dialog
        // now on screen.
        Window window = generic_dialog.dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        View v = generic_dialog.getDialogView();
        ImageView imgCloseDialog = (ImageView) v.findViewById(R.id.imgCloseDialog);

        imgCloseDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                generic_dialog.close_dialog();
            }
        });
    }

    /**
     * A Module of "get_latlng_address" hands the model back to the presenter. Any other value ends
     * loading, saves the address string to the session and moves to the welcome screen.
     */
    @Override
    public void coordsResult(POJORiderModel riderModel) {
        if (riderModel.Module.equals("get_latlng_address")) {
            passengerPresenter.riderGetCoords(riderModel);
        } else {
            SnappyCabApplication.dismissLoading();
            SnappyCabApplication.snappySessionManager.setCurrentStringAddress(riderModel.coordPlaceReturn.Result);

            // Clears the form before leaving, so returning to this screen does not show the
            // entered details.
            clearData();

            startActivity(new Intent(SnappyRegistrationActivity.this, SnappyWelcomeActivity.class));
        }
    }

    /**
     * Second step after login: the token from the login presenter is used to request rider
     * details.
     */
    @Override
    public void loginTokenResult(POJOTokenModel riderModel) {
        passengerPresenter.riderDetails(riderModel);
    }

    /**
     * Module "get_details" repeats the details request with the token saved in the session. Any
     * other value ends the flow at the welcome screen.
     */
    @Override
    public void riderDetailsResult(POJORiderModel riderModel) {
        if (riderModel.Module.equals("get_details")) {
            POJOTokenModel pojoTokenModel = new POJOTokenModel();
            pojoTokenModel.Token = SnappyCabApplication.snappySessionManager.getTokenApp();
            passengerPresenter.riderDetails(pojoTokenModel);
        }
        else {
            clearData();

            startActivity(new Intent(SnappyRegistrationActivity.this, SnappyWelcomeActivity.class));
        }

    }

    /**
     * Left empty. These interface callbacks, like the other empty ones in this class, do nothing
     * on this screen.
     */
    @Override
    public void configResult(POJORiderModel riderModel) {

    }

    @Override
    public void loginResult(POJORiderModel riderModel) {

    }

    /**
     * Routes presenter errors into the same toast-and-dismiss path as registration failures.
     */
    @Override
    public void errorMessage(String error) {
        registrationFailed(error);
    }

    @Override
    public void details() {

    }

    @Override
    public void connectionTimeOutError() {
        // Passing null makes registrationFailed show the timeout text.
        registrationFailed(null);
    }

    @Override
    public void connectionTimeOut(POJORiderModel riderModel) {

    }

    @Override
    public void changePasswordSuccessful(POJORiderModel riderModel) {

    }

    @Override
    public void changeAvatarSuccesful(POJORiderModel riderModel) {

    }

    @Override
    public void promoCodeError(String status, String message) {

    }

    /**
     * Shows a bottom-anchored sheet one third of the screen tall at full width, with gallery,
     * camera and cancel buttons. On a 1920-pixel-tall screen it is 640 pixels.
     */
    public void callPopUp() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int dialogHeight = displaymetrics.heightPixels / 3;
        int screenWidth = displaymetrics.widthPixels;
        generic_dialog = new DialogGenericUtility(this, this);
        generic_dialog.set_height(dialogHeight);
        generic_dialog.set_width(screenWidth);
        generic_dialog.set_title("");
        generic_dialog.set_content(R.layout.generic_dialog);
        generic_dialog.set_dialog_content(R.layout.dialog_content_images);
        generic_dialog.showDialog(1);
        Window window = generic_dialog.dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        View v = generic_dialog.getDialogView();
        Button btnOpenCameraRoll = (Button) v.findViewById(R.id.btnOpenCameraRoll);
        Button btnOpenCamera = (Button) v.findViewById(R.id.btnOpenCamera);
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

        btnOpenCameraRoll.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                generic_dialog.close_dialog();
                // Closes the sheet before starting the picker. The result returns to
                // onActivityResult with REQUEST_PICTURE.
                startActivityForResult(MediaUtil.getPickImageIntent(SnappyRegistrationActivity.this), REQUEST_PICTURE);
            }
        });

        btnOpenCamera.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 23) {
                    action = "CAMERA";
                }
                openCamera();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                generic_dialog.close_dialog();
            }
        });
    }

    @Override
    public void riderRateResult(POJORiderModel riderModel) {

    }

    @Override
    public void promoCodeSuccessful(POJORiderModel riderModel) {

    }

    @Override
    public void checkAmountError(String status) {

    }

    /**
     * Closes the picker sheet, then starts the system camera. onActivityResult handles the result
     * under CAMERA_PIC_REQUEST.
     */
    public void openCamera() {

        generic_dialog.close_dialog();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // On API 23 and up, a front-camera hint is added only when a front camera exists. Below
        // 23, the hint is always added, choosing the front or back camera by the same check.
        if (Build.VERSION.SDK_INT >= 23) {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
        } else {
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
            } else {
                intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
        }

        startActivityForResult(intent, CAMERA_PIC_REQUEST);
    }

    /**
     * Ignores any result that is not RESULT_OK. Camera results save the returned thumbnail, and
     * other results load and scale the picked image. Both save a JPEG in the temp folder, stage
     * its Base64 text and show a square thumbnail one third of the screen width.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Thumbnail side in pixels. For example, a 1080-pixel-wide screen gives 360.
            int thumbSize = displaymetrics.widthPixels / 3;
            // The trailing slash matters because fileNameURI is later built by joining this string
            // and the file name directly.
            String folderName = ConfigAPI.ROOT_APPLICATION_FOLDER + "/Android/data/com.lanvoria.snappycab.passenger/phone/temp/";
            String fName = "";
            File mainFolder;

            if (requestCode == CAMERA_PIC_REQUEST) {

                // The API 23/24 branch and the else branch below run the same steps.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M || Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                    // Without an output location, the camera returns only a small bitmap in the
                    // "data" extra, and that bitmap is what gets saved.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    byte[] byteArray = bytes.toByteArray();

                    // The millisecond timestamp gives each capture its own file name.
                    fName = "Snappy_ProfileImg-" + System.currentTimeMillis() + ".jpg";

                    mainFolder = new File(folderName);
                    // Creates the temp folder and any missing parents before the file is opened
                    // for writing.
                    mainFolder.mkdirs();
                    file = new File(mainFolder, fName);

                    if (file.exists()) {
                        file.delete();
                    }

                    FileOutputStream fos;
                    try {
                        fos = new FileOutputStream(file);
                        fos.write(byteArray);
                        fos.flush();
                        fos.close();
                        // fileNameURI and the Base64 photo are set only after the write succeeds.
                        // A failed write leaves both as they were.
                        fileNameURI = folderName + fName;
                        _registrationModel.Photo = utilityFunction.convertImageToBase64(fileNameURI);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    RequestCreator imageRequest = Picasso.get().load(file);
                    imageRequest.resize(thumbSize, thumbSize);
                    imageRequest.centerCrop();
                    // CropSquareTransformation is an inner class of UtilityFunction, so it is
                    // created through that instance.
                    imageRequest.transform(utilityFunction.new CropSquareTransformation());
                    imageRequest.into(avatar);

                } else {
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    byte[] byteArray = bytes.toByteArray();

                    fName = "Snappy_ProfileImg-" + System.currentTimeMillis() + ".jpg";

                    mainFolder = new File(folderName);
                    mainFolder.mkdirs();
                    file = new File(mainFolder, fName);

                    if (file.exists()) {
                        file.delete();
                    }

                    FileOutputStream fos;
                    try {
                        fos = new FileOutputStream(file);
                        fos.write(byteArray);
                        fos.flush();
                        fos.close();
                        fileNameURI = folderName + fName;
                        _registrationModel.Photo = utilityFunction.convertImageToBase64(fileNameURI);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    RequestCreator imageRequest = Picasso.get().load(file);
                    imageRequest.resize(thumbSize, thumbSize);
                    imageRequest.centerCrop();
                    imageRequest.transform(utilityFunction.new CropSquareTransformation());
                    imageRequest.into(avatar);

                }
            } else {
                String manufacturer = Build.MANUFACTURER;
                Bitmap bitmap = null;
                int originalWidth;
                int originalHeight;
                Uri imageUriLollipop;
                double scaledFactor;
                String path;

                // Below API 23 the picked URI is always read through the content resolver. From 23
                // up, one manufacturer value takes the file-path route instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                    imageUriLollipop = data.getData();
                    try {
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUriLollipop));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    // A missing or undecodable image returns before any file or field is changed.
                    if (bitmap == null) return; // an item that cannot be opened or decoded changes nothing
                    originalHeight = bitmap.getHeight();
                    originalWidth = bitmap.getWidth();
                    // Scales to a width of 512 while keeping the aspect ratio. For example, a
                    // 2048×1536 image gives a factor of 0.25 and a 512×384 result.
                    scaledFactor = 512 / (double) originalWidth;
                    int targetBitmapWidth = 512;
                    int targetBitmapHeight = (int) (originalHeight * scaledFactor);
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetBitmapWidth, targetBitmapHeight, true);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    fName = "Snappy_ProfileImg-" + System.currentTimeMillis() + ".jpg";

                    mainFolder = new File(folderName);
                    mainFolder.mkdirs();
                    file = new File(mainFolder, fName);

                    if (file.exists()) {
                        file.delete();
                    }

                    FileOutputStream fos;
                    try {
                        fos = new FileOutputStream(file);
                        fos.write(byteArray);
                        fos.flush();
                        fos.close();
                        fileNameURI = folderName + fName;
                        _registrationModel.Photo = utilityFunction.convertImageToBase64(fileNameURI);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    RequestCreator imageRequest = Picasso.get().load(file);
                    imageRequest.resize(thumbSize, thumbSize);
                    imageRequest.centerCrop();
                    imageRequest.transform(utilityFunction.new CropSquareTransformation());
                    imageRequest.into(avatar);


                } else {

                    imageUriLollipop = data.getData();

                    // For this manufacturer value, the image is decoded from the filesystem path
                    // found by getRealPathFromURI rather than from a content stream.
                    if (manufacturer.equals("Cherry_Mobile")) {
                        file = new File(getRealPathFromURI(imageUriLollipop));
                        path = file.getAbsolutePath();
                        bitmap = BitmapFactory.decodeFile(path);
                    } else {
                        try {
                            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUriLollipop));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    // Same rule as the earlier branch: a null bitmap leaves the current photo
                    // untouched.
                    if (bitmap == null) return; // an item that cannot be opened or decoded changes nothing
                    originalHeight = bitmap.getHeight();
                    originalWidth = bitmap.getWidth();
                    scaledFactor = 512 / (double) originalWidth;

                    int targetBitmapWidth = 512;
                    int targetBitmapHeight = (int) (originalHeight * scaledFactor);
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                            bitmap, targetBitmapWidth, targetBitmapHeight, true);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    fName = "Snappy_ProfileImg-" + System.currentTimeMillis() + ".jpg";

                    mainFolder = new File(folderName);
                    mainFolder.mkdirs();
                    file = new File(mainFolder, fName);

                    if (file.exists()) {
                        file.delete();
                    }

                    FileOutputStream fos;
                    try {
                        fos = new FileOutputStream(file);
                        fos.write(byteArray);
                        fos.flush();
                        fos.close();
                        fileNameURI = folderName + fName;
                        _registrationModel.Photo = utilityFunction.convertImageToBase64(fileNameURI);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    RequestCreator imageRequest = Picasso.get().load(file);
                    imageRequest.resize(thumbSize, thumbSize);
                    imageRequest.centerCrop();
                    imageRequest.transform(utilityFunction.new CropSquareTransformation());
                    imageRequest.into(avatar);
                }
            }
        }
    }

    /**
     * Returns the MediaStore DATA column of the first row. If the query returns no cursor, or the
     * column is missing or empty, it falls back to the URI's own path.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String result = column_index < 0 ? null : cursor.getString(column_index);
            cursor.close();
            return result == null ? contentUri.getPath() : result;
        }
    }


    public static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * Both camera and external-storage write permission must be granted for this to return true.
     */
    private boolean checkPermission() {
        int cameraResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int storageResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return cameraResult == PackageManager.PERMISSION_GRANTED && storageResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests both permissions together under PERMISSION_REQUEST_CODE. The request is
     * asynchronous, so onCreate carries on at once.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Only delegates to the superclass, so the grant result does not change anything on this
     * screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The order matters: layout first, then the permission request, then init to bind views, then
     * validation, which needs those views. After that the form is refilled from intent extras if
     * any were passed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        if (!checkPermission()) {
            requestPermission();
        }

        init();
        validation();

        // When extras exist, the form is refilled from values stored under fixed keys, including
        // an optional image path.
        final Bundle b = getIntent().getExtras();

        if (b != null) {
            try {
                // A missing key returns null, and toString then throws. The catch below stops the
                // refill there, so fields set before the missing key keep their values.
                editTextFirstName.setText(b.getString("5801788679D9E1590D2619FB4FB92FA6").toString());
                editTextLastName.setText(b.getString("418EB071A177954634ED97D5FB8D7D30").toString());
                editTextPassword.setText(b.getString("953415DD9420F8B5A8750AD14DE5EC73").toString());
                editTextConfirm.setText(b.getString("ConfirmPassword").toString());
                editTextEmail.setText(b.getString("C9015C111899169A14E38E8392ECF3D0").toString());
                editTextMobile.setText(b.getString("741A30476A63C7E6DBF540848285D2AD").toString());
                textViewBday.setText(b.getString("5ADB31B25303122DB4334ECF5C8EDF8C").toString());
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int thumbSize = displaymetrics.widthPixels / 3;
                RequestCreator imageRequest;

                // An image path in the extras is loaded as the avatar and its Base64 text is
                // staged for submit. Without a path, the default user drawable is shown at the
                // same size.
                if (b.getString("18350AD9A8C83F76C11C56D474B9CBB7") != null) {
                    try {
                        file_avatar = new File(b.getString("18350AD9A8C83F76C11C56D474B9CBB7").toString());
                        fileNameURI = b.getString("18350AD9A8C83F76C11C56D474B9CBB7").toString();
                        _registrationModel.Photo = utilityFunction.convertImageToBase64(fileNameURI);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    imageRequest = Picasso.get().load(file_avatar);
                    imageRequest.resize(thumbSize, thumbSize);
                    imageRequest.centerCrop();
                    imageRequest.transform(utilityFunction.new CropSquareTransformation());
                    imageRequest.into(avatar);
                } else {
                    imageRequest = Picasso.get().load(R.drawable.user);
                    imageRequest.resize(thumbSize, thumbSize);
                    imageRequest.centerCrop();
                    imageRequest.transform(utilityFunction.new CropSquareTransformation());
                    imageRequest.into(avatar);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the text fields, the agreement toggle and the avatar image after a completed flow.
     */
    public void clearData() {
        editTextFirstName.setText("");
        editTextLastName.setText("");
        editTextEmail.setText("");
        editTextPassword.setText("");
        editTextConfirm.setText("");
        textViewBday.setText("");
        // Puts the agreement back to unticked, so submit demands it again.
        imgAgreeUnticked.setVisibility(View.VISIBLE);
        imgAgreeTicked.setVisibility(View.GONE);
        avatar.setImageDrawable(null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The mobile filter accepts an insertion only if it is all digits, for example "123" but not
     * "12a". Empty input, such as a deletion, is allowed. Its 10-character limit matches the
     * exact-length check on submit.
     */
    public void validation() {
        editTextMobile.setFilters(new InputFilter[]{new InputFilter() {
            public CharSequence filter(CharSequence src, int start,
                                       int end, Spanned dst, int dstart, int dend) {
                if (src.equals("")) {
                    return src;
                }
                if (src.toString().matches("[0-9]+")) {
                    return src;
                }
                return "";
            }
        }, new InputFilter.LengthFilter(10)});

        // Length caps: 30 for each name, 60 for email and 16 for both password fields.
        editTextFirstName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        editTextLastName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        editTextEmail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        editTextPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        editTextConfirm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
    }

    /**
     * Applies the font loaded in init. It must run after the fields are bound.
     */
    public void setTypeFace() {
        textSignup.setTypeface(typeface);
        editTextFirstName.setTypeface(typeface);
        editTextLastName.setTypeface(typeface);
        editTextPassword.setTypeface(typeface);
        editTextConfirm.setTypeface(typeface);
        textViewBday.setTypeface(typeface);
        editTextEmail.setTypeface(typeface);
        editTextMobile.setTypeface(typeface);
    }

    @Override
    public void riderCheckResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderCancelResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderSendMessageResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderDisconnectedAppRateResult(POJORiderModel riderModel) {

    }

    @Override
    public void eventError(String error) {

    }

    @Override
    public void bookingErrorString(String error) {

    }

    @Override
    public void riderHistoryResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderEventResult(POJORiderModel riderModel) {

    }

    @Override
    public void bookingErrorCode(POJOErrorModel error) {

    }

    @Override
    public void placeResult(POJORiderModel riderModel) {

    }

    @Override
    public void emailSuccess() {

    }

    @Override
    public void riderGeoResult(POJORiderModel riderModel) {

    }

    @Override
    public void registrationStatus(Boolean status) {

    }

    @Override
    public void bookPlaceResult(POJORiderModel riderModel) {

    }

    /**
     * Handles taps on the terms and privacy links by opening the URL from the matching string
     * resource in a viewer app.
     */
    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.termsTextView:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.terms_url)));
                startActivity(intent);
                break;
            case R.id.privacyTextView:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.privacy_url)));
                startActivity(intent);
                break;
        }
    }
}
