package com.lanvoria.snappycab.passenger.Fragment;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOPromoCodeModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOSendMessageModel;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.Utility.DialogGenericUtility;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;
import com.lanvoria.snappycab.passenger.Utility.customcurve.CustomPanelContainer;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.OnMapReadyCallback;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import unnamed.i4;
import unnamed.t7;

/**
 * Hosts the passenger home dialogs: the driver notice and reply, the promo code form, the trip
 * share and SOS panel, and the card expiry picker. Most fields are static, so the nested
 * SelectDateFragment and any other instance see the views assigned last.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends t7 implements OnMapReadyCallback,
        PassengerView, LoginView, View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {


    public static Dialog dialogPromoRider;
    public static PassengerPresenter passengerPresenter;
    public static EditText editTextPromoCode;
    public static UtilityFunction utilityFunction;
    public static TextView textViewPromoTitle;
    public static LayoutInflater l_inf;
    public static CustomToast toast;
    public static DisplayMetrics displaymetrics;
    public static boolean has_current_process = false;
    public LocationRequest locationRequest;
    public static GoogleApiClient mGoogleApiClient;
    public static PackageManager pm;

    public static RelativeLayout relativeSharedApp;
    public static LinearLayout linearSharedApp;
    public static CustomPanelContainer customSharedApp;
    public static LinearLayout linearViber, linearFB, linearGmail, linearMsg;
    public static RelativeLayout relativeSOS;

    public static Button btnReply;
    public RelativeLayout relativeCurrentPointLocation;
    public View currentLocation;

    public static DialogGenericUtility dialogPromoForm;
    public static DialogGenericUtility dialogImHere;
    public static DialogGenericUtility dialogDriverSendMessage;

    public static TextView textViewDriverNote;
    public static TextView textViewTime;

    public static TextView textViewCardExpiration;

    public void show_im_here(POJORiderModel riderModel) {
        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        dialogImHere = new DialogGenericUtility(getActivity(), getActivity());
        int px_height = displaymetrics.heightPixels;
        int px_width = displaymetrics.widthPixels - 15;
        // Each part is an integer division, about five sixths of the screen in total. For example,
        // a 1920 px height gives 960 + 640 = 1600.
        int height_dialog = (px_height / 2) + (px_height / 3);
        dialogImHere.set_height(height_dialog);
        dialogImHere.set_width(px_width);
        dialogImHere.set_title("");
        dialogImHere.set_content(R.layout.custom_dialog);
        dialogImHere.set_dialog_content(R.layout.view_im_here_note);
        dialogImHere.showDialog(0);
        final Window window_dialog = dialogImHere.dialog.getWindow();
        WindowManager.LayoutParams wlp_put = window_dialog.getAttributes();

        wlp_put.gravity = Gravity.CENTER;
        window_dialog.setAttributes(wlp_put);
        View dialogView = dialogImHere.getDialogView();

        btnReply = (Button) dialogView.findViewById(R.id.btnReply);
        textViewDriverNote = (TextView) dialogView.findViewById(R.id.textViewDriverNote);
        textViewTime = (TextView) dialogView.findViewById(R.id.textViewTime);

        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice dialog is closed before the reply dialog opens, so only one is on
                // screen.
                dialogImHere.close_dialog();
                show_note_to_driver_window();
            }
        });


        // Size the note view to the number of lines in the message
        Pattern regex = Pattern.compile("\r\n|\r|\n");
        // The "\r\n" alternative comes first so a CRLF pair counts as one break, e.g. "a\r\nb\nc"
        // gives 3 lines. Counting on the raw text matches the decoded text because line breaks are
        // single ASCII bytes.
        Matcher m2 = regex.matcher(riderModel.eventReturnModel.Notice.get(0).Message);
        int lines = 1;
        while (m2.find())
            lines++;
        System.out.println("New separator " + lines);
        textViewDriverNote.setLines(lines);
        textViewDriverNote.setMaxLines(lines);
        String message = "";
        // The text is turned back into its ISO-8859-1 bytes and read again as UTF-8, so multi-byte
        // characters that arrived split into single Latin-1 characters come back whole. Both
        // charsets exist on every Java platform, so the catch does not fire in practice and
        // message stays "" only then.
        try {
            // Re-decode the message text as UTF-8
            message = new String(riderModel.eventReturnModel.Notice.get(0).Message.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        textViewDriverNote.setText(message);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            // The notice date must match "yyyy-MM-dd HH:mm"; on a parse failure date stays null.
            date = formatter.parse(riderModel.eventReturnModel.Notice.get(0).Date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Shows a 12-hour time with its marker, lowercased, e.g. 14:05 becomes "02:05 pm"; the
        // marker text follows the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        String sdate = sdf.format(date);
        sdate = sdate.toLowerCase();
        textViewTime.setText(sdate);

    }

    /**
     * Clearing first keeps exactly one pin view in the container on repeated calls.
     */
    public void show_manual_pin() {
        currentLocation = l_inf.inflate(R.layout.view_current_location, null);
        relativeCurrentPointLocation.removeAllViews();
        relativeCurrentPointLocation.addView(currentLocation);
    }

    public void show_note_to_driver_window() {
        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        dialogDriverSendMessage = new DialogGenericUtility(getActivity(), getActivity());
        int px_height = displaymetrics.heightPixels;
        int px_width = displaymetrics.widthPixels - 15;
        int height_dialog = (px_height / 2) + (px_height / 3);
        dialogDriverSendMessage.set_height(height_dialog);
        dialogDriverSendMessage.set_width(px_width);
        dialogDriverSendMessage.set_title("");
        dialogDriverSendMessage.set_content(R.layout.custom_dialog);
        dialogDriverSendMessage.set_dialog_content(R.layout.view_note_to_driver);
        dialogDriverSendMessage.showDialog(0);
        final Window window_dialog = dialogDriverSendMessage.dialog.getWindow();
        WindowManager.LayoutParams wlp_put = window_dialog.getAttributes();

        wlp_put.gravity = Gravity.CENTER;
        window_dialog.setAttributes(wlp_put);
        View dialogView = dialogDriverSendMessage.getDialogView();
        final EditText editText_NoteToRider = (EditText) dialogView.findViewById(R.id.editText_NoteToDriver);
        // The note is capped at 64 characters as it is typed.
        editText_NoteToRider.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        ImageView imgCloseMsgDialog = (ImageView) dialogView.findViewById(R.id.imgCloseMsgDialog);

        imgCloseMsgDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDriverSendMessage.close_dialog();
            }
        });
        Button btnSendNoteToDriver = (Button) dialogView.findViewById(R.id.btnSendNoteToDriver);
        btnSendNoteToDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty note is rejected; whitespace-only text is sent.
                if (!editText_NoteToRider.getText().toString().equals("")) {
                    boolean network = SnappyCabApplication.checkInternet();
                    if (network) {
                        POJORiderModel riderModel = new POJORiderModel();
                        POJOSendMessageModel pojoSendMessageModel = new POJOSendMessageModel();
                        pojoSendMessageModel.Message = editText_NoteToRider.getText().toString();
                        riderModel.sendMessageModel = pojoSendMessageModel;
                        // The flag is raised before the request is sent, so it is already set when
                        // the result comes back.
                        has_current_process = true;
                        SnappyCabApplication.showLoading("Sending Message", getActivity());
                        passengerPresenter.riderSendMessageToDriver(riderModel);

                    } else {
                        toast.dialogError("no_net");
                    }
                } else {
                    toast.showToast(getActivity().getString(R.string.send_empty), true);
                }
            }
        });

    }

    @SuppressLint("ResourceType")
    public void show_promo_code_form(String description, String code) {
        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        dialogPromoRider = new Dialog(getActivity());
        dialogPromoRider.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPromoRider.setContentView(R.layout.view_promo_code);
        // For example, a 1080x1920 screen gives a 980x640 dialog, a third of the screen height.
        dialogPromoRider.getWindow().setLayout(displaymetrics.widthPixels - 100, displaymetrics.heightPixels / 3);
        dialogPromoRider.getWindow().getAttributes().windowAnimations = R.style.Dialog;
        dialogPromoRider.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editTextPromoCode = (EditText) dialogPromoRider.findViewById(R.id.editTextPromoCode);
        Button buttonPromoCode = (Button) dialogPromoRider.findViewById(R.id.btnSubmitPromoCode);
        try {
            if (!SnappyCabApplication.snappySessionManager.getPromoCode().equals("") || !SnappyCabApplication.snappySessionManager.getPromoCode().equals(null)) {
                editTextPromoCode.setText(SnappyCabApplication.snappySessionManager.getPromoCode());
            }
            // Either a description or a code is enough to trigger the highlight. Both the title
            // and the field turn red, and the promo form dialog is closed.
            if (!description.equals("") || !code.equals("")) {
                // From API 23 the color is read through i4.d with the context; older versions use
                // Resources.getColor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    editTextPromoCode.setTextColor(i4.d(getContext(), R.color.red_button));
                    textViewPromoTitle.setTextColor(i4.d(getContext(), R.color.red_button));

                } else {
                    editTextPromoCode.setTextColor(getContext().getResources().getColor(R.color.red_button));
                    textViewPromoTitle.setTextColor(getContext().getResources().getColor(R.color.red_button));

                }
                textViewPromoTitle.setText(description);
                editTextPromoCode.setText(code);
                dialogPromoForm.close_dialog();

            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }


        buttonPromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code shows a toast and sends nothing. Unlike the driver note, no
                // connectivity check is made here.
                if (editTextPromoCode.getText().toString().equals("")) {
                    toast.showToast(getString(R.string.promocode_empty), true);
                } else {
                    POJOPromoCodeModel promoCodeModel = new POJOPromoCodeModel();
                    promoCodeModel.Code = editTextPromoCode.getText().toString();
                    POJORiderModel riderModel = new POJORiderModel();
                    riderModel.pojoPromoCodeModel = promoCodeModel;
                    SnappyCabApplication.showLoading("Checking Code", getActivity());
                    passengerPresenter.riderCheckPromoCode(riderModel);
                }
            }
        });
        dialogPromoRider.show();
    }

    public void show_shared_app(final POJORiderModel riderModel) {
        // Both views are made visible only when both are currently GONE. Each call attaches new
        // listeners, which replace the earlier ones.
        if (linearSharedApp.getVisibility() == View.GONE && relativeSOS.getVisibility() == View.GONE) {
            linearSharedApp.setVisibility(View.VISIBLE);
            relativeSOS.setVisibility(View.VISIBLE);
        }
        pm = getContext().getPackageManager();

        relativeSOS.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("MissingPermission")
            public void onClick(View v) {
                onSOSCall(riderModel, 0);
            }
        });

        relativeSharedApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share panel toggles between shown with a slide-up and hidden with a
                // slide-down.
                if (customSharedApp.getVisibility() == View.GONE) {
                    customSharedApp.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.animate_slide_up);
                    customSharedApp.startAnimation(animation);
                } else {
                    customSharedApp.setVisibility(View.GONE);
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.animate_slide_down);
                    customSharedApp.startAnimation(animation);
                }
            }
        });

        linearMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    // The share text is the shared_message string followed by the trip link
                    // carrying this trip's code. Html.fromHtml returns a Spanned, which the
                    // concatenation turns into plain text.
                    smsIntent.putExtra("sms_body", getActivity().getString(R.string.shared_message) + Html.fromHtml("https://trips.example/?code=" + riderModel.eventReturnModel.Trip.Code));
                    getActivity().startActivity(smsIntent);
                } catch (ActivityNotFoundException exc) {
                    exc.printStackTrace();
                }
                customSharedApp.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.animate_slide_down);
                customSharedApp.startAnimation(animation);
            }
        });
        linearGmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pm = getContext().getPackageManager();
                boolean isAppInstalled = utilityFunction.isPackageInstalled("com.google.android.gm", pm);
                boolean isAppLiteInstalled = utilityFunction.isPackageInstalled("com.google.android.gm.lite", pm);

                // When neither package is present, the store page opens instead of a share.
                if (!isAppInstalled && !isAppLiteInstalled) {
                    Uri uri = Uri.parse("market://details?id=com.google.android.gm");
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));

                } else {

                    // The mailto has an empty recipient, so the user fills it in the chosen mail
                    // app.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", "", null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared Trip");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, getActivity().getString(R.string.shared_message) + Html.fromHtml("https://trips.example/?code=" + riderModel.eventReturnModel.Trip.Code));
                    getContext().startActivity(Intent.createChooser(emailIntent, null));
                }
                customSharedApp.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.animate_slide_down);
                customSharedApp.startAnimation(animation);
            }
        });

        linearFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pm = getContext().getPackageManager();
                // When the package is absent, the store page for it opens instead.
                if (utilityFunction.isPackageInstalled("com.facebook.orca", pm)) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getActivity().getString(R.string.shared_message) + Html.fromHtml("https://trips.example/?code=" + riderModel.eventReturnModel.Trip.Code));
                    getContext().startActivity(Intent.createChooser(shareIntent, "Share via"));
                } else {
                    Uri uri = Uri.parse("market://details?id=com.facebook.orca");
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                customSharedApp.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.animate_slide_down);
                customSharedApp.startAnimation(animation);
            }
        });

        linearViber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pm = getContext().getPackageManager();
                if (utilityFunction.isPackageInstalled("com.viber.voip", pm)) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getActivity().getString(R.string.shared_message) + Html.fromHtml("https://trips.example/?code=" + riderModel.eventReturnModel.Trip.Code));
                    getContext().startActivity(Intent.createChooser(shareIntent, "Share via"));
                } else {
                    Uri uri = Uri.parse("market://details?id=com.viber.voip");
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                customSharedApp.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.animate_slide_down);
                customSharedApp.startAnimation(animation);
            }
        });
    }

    /**
     * Reads the static textViewCardExpiration, so that view must be assigned before this dialog is
     * created.
     */
    @SuppressLint("ValidFragment")
    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // These zeros are used only if reading the field throws. Month is 0-based in both Time
            // and Calendar, matching what DatePickerDialog expects.
            int year = 0;
            int month = 0;
            int day = 0;
            SimpleDateFormat formatter = new SimpleDateFormat("MM/yyyy");
            try {
                if (textViewCardExpiration.getText().toString().equals("")) {
                    Time myTime = new Time(Time.getCurrentTimezone());
                    myTime.setToNow();
                    day = myTime.monthDay;
                    month = myTime.month;
                    year = myTime.year;
                } else {
                    // The field holds only month and year, so the parsed date is the first of that
                    // month and day is always 1.
                    Date date = formatter.parse(textViewCardExpiration.getText().toString());
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    day = c.get(Calendar.DAY_OF_MONTH);
                    month = c.get(Calendar.MONTH);
                    year = c.get(Calendar.YEAR);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    getActivity(), this, year, month, day);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1);
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker reports 0-based months, so 1 is added before the value is shown.
            HomeFragment.showDate(year, addZero(month + 1), addZero(day));

        }

        @Override
        public void show(FragmentManager fragmentManager, String tag) {
            try {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(this, tag).addToBackStack(null);
                // commitAllowingStateLoss lets the dialog be shown after the activity saved its
                // state without throwing. The added fragment may then be missing after a restore.
                // An IllegalStateException raised anyway is only logged.
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                Log.e("IllegalStateException", "Exception", e);
            }
        }
    }

    public void startLocationUpdate() {
        // The request is built before the permission check, so it exists even when no updates
        // start.
        initLocationRequest();
        try {
            // Without any location permission no updates are requested
            if (i4.a(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&
                    i4.a(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
        } catch (Exception ex) {

        }
    }
}
