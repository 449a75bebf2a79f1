package com.lanvoria.snappycab.passenger.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.Model.PID.POJOPIdReturn;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOCancelModel;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.CustomMessage;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.Utility.DialogGenericUtility;
import com.lanvoria.snappycab.passenger.Utility.NotificationHelper;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import unnamed.ActivityCompat;
import unnamed.BaseFragment;
import unnamed.ContextCompat;
import unnamed.NotificationCompat;

//Rider
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements OnMapReadyCallback, PassengerView, LoginView, View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    // _GOOGLE MAPS
    public Location last_location;
    /**
     * These fields are static, so every instance of this fragment shares them, and a value set
     * while one dialog was open is still there when the next one opens.
     */
    public static PassengerPresenter passengerPresenter = null;
    public static EditText editTextNoteToDriver = null, editTextContactNumber = null, editTextContactName = null;
    public static ImageView imgPaymentTicked = null, imgPaymentUnticked = null;
    public static HashMap<String, Object> deliveryInfoHash = null;
    public Dialog dialog_service_type;
    public static DisplayMetrics displaymetrics = null;
    public static CustomMessage customMessage = null;
    /**
     * _delivery_type stays -1 until a service type is picked. reason_type starts at 0 and keeps
     * its last value across cancel dialogs.
     */
    public static int _delivery_type = -1, reason_type;
    public static UtilityFunction utilityFunction = null;
    public static boolean has_current_process = false;
    public int tick;
    public static Dialog dialogShowDeliveryInfo;
    public static Button btnSaveDeliveryInfo = null;
    public static CustomToast toast = null;
    public static Typeface typeface = null;



    public static DialogGenericUtility dialogCustomCancelWindow = null;


    public double longitude;
    public double latitude;

    //Method Location Setup


    public void setupLocation(){
        try{
            // Permission is requested only when neither fine nor coarse location is granted. If
            // either one is granted, setup goes ahead. The results come back under request code 1.
            if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }else{
                if(checkPlayServices()){
                    buildGoogleClient();
                    initLocationRequest();
                    // The session keeps its previous location when no fix is available yet.
                    if(last_location != null){
                        double lat = last_location.getLatitude();
                        double lon = last_location.getLongitude();
                        SnappyCabApplication.snappySessionManager.setLastKnownLocation(lat, lon);
                    }
                }
            }

        }catch(Exception e){
            // Any failure during setup is only printed, so the caller gets no sign that location
            // is missing.
            e.printStackTrace();
        }
    }

    //Method Cancel Window

    public void showCancelWindow() {
        final POJORiderModel pojoRiderModel = new POJORiderModel();
        final POJOCancelModel pojoCancelModel = new POJOCancelModel();
        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        dialogCustomCancelWindow = new DialogGenericUtility(getActivity(), getActivity());
        // Integer division on each term: a 1920 px tall screen gives 960 + 640 = 1600 px, about
        // five sixths of the height.
        dialogCustomCancelWindow.set_height(displaymetrics.heightPixels / 2 + displaymetrics.heightPixels / 3);
        // Width is the full screen width in pixels minus 15 px.
        dialogCustomCancelWindow.set_width(displaymetrics.widthPixels - 15);
        dialogCustomCancelWindow.set_title("");
        dialogCustomCancelWindow.set_content(R.layout.custom_dialog);
        dialogCustomCancelWindow.set_dialog_content(R.layout.view_rider_cancel_window);
        dialogCustomCancelWindow.showDialog(0);
        Window window = dialogCustomCancelWindow.dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        View view = dialogCustomCancelWindow.getDialogView();
        final RadioGroup radioGroupReasonType = view.findViewById(R.id.radioGroupReasonType);
        TextView textTitle = view.findViewById(R.id.title);
        RadioButton reason4 = view.findViewById(R.id.reason4);
        RadioButton reason5 = view.findViewById(R.id.reason5);
        RadioButton reason6 = view.findViewById(R.id.reason6);
        RadioButton reason7 = view.findViewById(R.id.reason7);
        final EditText editMessage = view.findViewById(R.id.edit_message);


        //Radio Button

        radioGroupReasonType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id that matches no case leaves reason_type unchanged, and that older value is
                // still copied into Reason.
                switch (checkedId) {
                    case R.id.reason4:
                        reason_type = 4;
                        break;

                    case R.id.reason5:
                        reason_type = 5;
                        break;

                    case R.id.reason6:
                        reason_type = 6;
                        break;

                    case R.id.reason7:
                        reason_type = 7;
                        break;
                }
                pojoCancelModel.Reason = reason_type;
            }
        });


        //Cancel Button
        Button btnCancel = view.findViewById(R.id.btnCancelOnDialog);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 means no radio button is checked, so nothing is sent until a reason is
                // picked.
                if (radioGroupReasonType.getCheckedRadioButtonId() == -1) {
                    toast.showToast("Please select a reason for cancellation", true);
                } else {
                    // The flag is set before the request goes out, so the cancel counts as in
                    // progress for the whole round trip.
                    has_current_process = true;
                    SnappyCabApplication.showLoading("Processing", getActivity());
                    pojoCancelModel.Message = editMessage.getText().toString();
                    pojoRiderModel.pojoCancelModel = pojoCancelModel;
                    passengerPresenter.cancelBook(pojoRiderModel);
                }
            }
        });


        //Back Button
        Button btnBack = view.findViewById(R.id.btnBackScreen);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCustomCancelWindow.close_dialog();
            }
        });

        //Set Typeface
        reason4.setTypeface(typeface);
        reason5.setTypeface(typeface);
        reason6.setTypeface(typeface);
        reason7.setTypeface(typeface);
        textTitle.setTypeface(typeface);
        btnCancel.setTypeface(typeface);
        btnBack.setTypeface(typeface);
        editMessage.setTypeface(typeface);
    }



    //Method Notification Less Oreo

    public void showNotificationLessOreo(String message, String roadmessage, String type) {
        Intent intent = new Intent(getActivity(), SnappyHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // setFlags replaces every flag added above it, so the intent carries only
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        POJOPIdReturn pointModel = new POJOPIdReturn();
        // Origin and destination are both set to 0,0 before the notification is shown.
        pointModel.Lat = 0.00;
        pointModel.Lng = 0.00;
        SnappyCabApplication.snappySessionManager.setOrigin(pointModel);
        SnappyCabApplication.snappySessionManager.setDestination(pointModel);
        // With request code 0 and FLAG_UPDATE_CURRENT, an earlier pending intent with the same
        // request code is updated in place instead of a new one being added.
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        MediaPlayer.create(getActivity(), R.raw.snappy_customer_notif).start();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getContext());
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle("Snappy");
        mBuilder.setContentText(message);
        mBuilder.setAutoCancel(true);
        // The first argument is an ARGB colour. The light stays on for 500 ms, then off for 2000
        // ms.
        mBuilder.setLights(173, 500, 2000);
        mBuilder.setContentIntent(pendingIntent);
        // The small icon is set only for "found_driver". This call throws if roadmessage is null.
        if (roadmessage.equals("found_driver")) {
            if (Build.VERSION.SDK_INT > 23) {
                mBuilder.setSmallIcon(R.drawable.notification_arrived);

            } else {
                mBuilder.setSmallIcon(R.drawable.notification_arrived);
            }


        }
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 replaces any earlier notification from this method. The Oreo path uses id 1, so the
        // two never replace each other.
        notificationManager.notify(0, mBuilder.build());
        PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock;
        // The wake lock turns the screen on so the new notification can be seen.
        wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
        // The timeout releases the lock on its own after 5000 ms, so no matching release call is
        // needed.
        wakeLock.acquire(5000);
    }




    //Method Display Notification Oreo

    public void showNotificationOreo(String message, String road, String type) {
        try {
            Intent intent = new Intent(getActivity(), SnappyHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationHelper notificationHelper = new NotificationHelper(getContext());
            Notification.Builder builder = null;
            Uri soundUri = Uri.parse("android.resource://"
                    + getActivity().getPackageName() + "/raw/snappy_customer_notif");
            try {
                android.media.MediaPlayer sound = MediaPlayer.create(getActivity(), R.raw.snappy_customer_notif);
                sound.start();
                if (Build.VERSION.SDK_INT > 23) {
                    builder = notificationHelper.getNotification(getContext(), "Snappy", message, pendingIntent, null, R.drawable.notification_arrived);
                } else {
                    builder = notificationHelper.getNotification(getContext(), "Snappy", message, pendingIntent, null, R.drawable.notification_arrived);

                }
            } catch (NoSuchMethodError noSuchMethodError) {
                noSuchMethodError.getMessage();
            }
            // If the helper throws NoSuchMethodError, builder stays null. build() then throws
            // NullPointerException, which the outer catch takes.
            notificationHelper.getManager().notify(1, builder.build());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }



    //Method Delivery Option

    public void show_Delivery_type() {
        // The dialog is built 150 ms later, on the UI thread. getActivity() must still return the
        // host activity when that runs.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        dialog_service_type = new Dialog(getActivity());
                        dialog_service_type.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog_service_type.setContentView(R.layout.view_service_delivery);
                        dialog_service_type.getWindow().getAttributes().windowAnimations = R.style.Dialog;
                        dialog_service_type.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        RadioGroup radioGroup = dialog_service_type.findViewById(R.id.radioGroupServiceType);
                        RadioButton radioButtonEco = dialog_service_type.findViewById(R.id.radioEco);
                        RadioButton radioButtonXtra = dialog_service_type.findViewById(R.id.radioXtra);
                        RadioButton radioButtonMoto = dialog_service_type.findViewById(R.id.radioMoto);
                        // Service types 4, 5 and 6 map to Eco, Xtra and Moto. The same codes are
                        // written back to _delivery_type below.
                        if (SnappyCabApplication.snappySessionManager.getCurrentServiceType() == 4) {
                            radioGroup.check(R.id.radioEco);

                        } else if (SnappyCabApplication.snappySessionManager.getCurrentServiceType() == 5) {
                            radioGroup.check(R.id.radioXtra);
                        } else if (SnappyCabApplication.snappySessionManager.getCurrentServiceType() == 6) {
                            radioGroup.check(R.id.radioMoto);
                        }
                        // The listener is attached after the preselection, so opening the dialog
                        // does not call serviceTypeOption.
                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                switch (checkedId) {
                                    case R.id.radioEco:
                                        _delivery_type = 4;
                                        break;

                                    case R.id.radioXtra:
                                        _delivery_type = 5;
                                        break;
                                    case R.id.radioMoto:
                                        _delivery_type = 6;
                                        break;
                                }
                                // Runs on every change. An id that matches no case resends the
                                // previous _delivery_type.
                                serviceTypeOption(_delivery_type);
                            }
                        });
                        dialog_service_type.show();
                    }
                });
            }
        }, 150);
    }






    public void show_DriverView(final POJORiderModel pojoRoot) {
        customMessage.customFoundDriver(pojoRoot, getActivity());
    }



    //Method Show Delivery

    public void show_delivery_info() {
        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        dialogShowDeliveryInfo = new Dialog(getActivity());
        dialogShowDeliveryInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogShowDeliveryInfo.setContentView(R.layout.view_delivery_info);
        // On a 1080 x 1920 screen the dialog is 1030 x 960 px.
        dialogShowDeliveryInfo.getWindow().setLayout(displaymetrics.widthPixels - 50, displaymetrics.heightPixels / 2);
        dialogShowDeliveryInfo.getWindow().getAttributes().windowAnimations = R.style.Dialog;
        dialogShowDeliveryInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editTextNoteToDriver = dialogShowDeliveryInfo.findViewById(R.id.editTextNoteToDriver);
        editTextContactName = dialogShowDeliveryInfo.findViewById(R.id.editTextContactName);
        editTextContactNumber = dialogShowDeliveryInfo.findViewById(R.id.editTextContactNumber);
        imgPaymentUnticked = dialogShowDeliveryInfo.findViewById(R.id.imgPaymentUnticked);
        imgPaymentTicked = dialogShowDeliveryInfo.findViewById(R.id.imgPaymentTicked);
        deliveryInfoHash = SnappyCabApplication.snappySessionManager.getDeliveryInfo();
        // Deletions arrive as an empty source and are let through. A typed or pasted chunk is kept
        // only if it is all digits, otherwise the whole chunk is dropped. The length filter then
        // caps the number at 10 digits.
        editTextContactNumber.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals("")) {
                    return source;
                }
                if (source.toString().matches("[0-9]+")) {
                    return source;
                }
                return "";
            }
        }, new InputFilter.LengthFilter(10)});

        editTextContactNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This clears the field only when its whole text is "0", so the number cannot
                // start with 0 when typed from empty.
                if (s.toString().length() == 1 && s.toString().startsWith("0")) {
                    s.clear();
                }
            }
        });

        editTextContactName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    utilityFunction.validatePersonName(editTextContactName.getText().toString());
                }
            }
        });

        editTextNoteToDriver.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals("")) {
                    return source;
                }
                // One surrogate (such as an emoji), non-spacing mark or other-symbol character
                // rejects the whole inserted chunk.
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE ||
                            type == Character.NON_SPACING_MARK ||
                            type == Character.OTHER_SYMBOL) {
                        return "";
                    }
                }
                // This checks whether the inserted text appears anywhere in the list, not whether
                // the list contains one of its characters. Single characters such as "D", "O",
                // ":", "-" or ")" are therefore rejected too.
                if (source != null && "©®™✓£¢€¥°∆¶√€£¥₩`¤♡♥《》¡¿°•○●□■◇◆♧♣▲▼▶◀↑↓←→☆★▪:-);-):-D:-(:'(:O".contains(("" + source))) {
                    return "";
                }
                // Returning null keeps the input unchanged, and the 150-character cap then
                // applies.
                return null;
            }
        }, new InputFilter.LengthFilter(150) {
        }});

        // The stored value must be an Integer. The cast unboxes it, so a missing key throws
        // NullPointerException.
        if (((int) deliveryInfoHash.get("receive_payment") == 1)) {
            imgPaymentTicked.setVisibility(View.VISIBLE);
            imgPaymentUnticked.setVisibility(View.GONE);
            // tick mirrors the visible icon: 1 while the ticked image shows, 0 while the unticked
            // one shows.
            tick = 1;
        } else {
            imgPaymentTicked.setVisibility(View.GONE);
            imgPaymentUnticked.setVisibility(View.VISIBLE);
            tick = 0;
        }
        imgPaymentUnticked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgPaymentTicked.setVisibility(View.VISIBLE);
                imgPaymentUnticked.setVisibility(View.GONE);
                tick = 1;
            }
        });
        imgPaymentTicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgPaymentTicked.setVisibility(View.GONE);
                imgPaymentUnticked.setVisibility(View.VISIBLE);
                tick = 0;
            }
        });

        // The stored number must be a Long. 0 means no number is saved, and the field is shown
        // empty.
        if ((long) deliveryInfoHash.get("contact_no") != 0) {
            editTextContactNumber.setText("" + (long) deliveryInfoHash.get("contact_no"));
        } else {
            editTextContactNumber.setText("");
        }
        editTextNoteToDriver.setText((String) deliveryInfoHash.get("note_partner"));
        editTextContactName.setText((String) deliveryInfoHash.get("contact_name"));
        btnSaveDeliveryInfo = (Button) dialogShowDeliveryInfo.findViewById(R.id.btnSaveDeliveryInfo);
        btnSaveDeliveryInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number must pass validateFirstCharacter, then both fields must be non-empty,
                // then the number must be exactly 10 digits. Only then is it saved.
                if (utilityFunction.validateFirstCharacter(editTextContactNumber.getText().toString())) {
                    if (editTextContactNumber.getText().length() == 0 || editTextContactName.getText().length() == 0) {
                        toast.showToast(getActivity().getString(R.string.missing_fields), true);
                    } else if (editTextContactNumber.getText().length() == 10) {
                        save_input_delivery();
                        // The refresh waits 2500 ms after the save. TimerTask runs off the UI
                        // thread, so callRefresh is posted back to it, and the host must still be
                        // a SnappyHomeActivity at that time.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        ((SnappyHomeActivity) getActivity()).callRefresh();
                                    }
                                });
                            }
                        }, 2500);
                    } else {
                        toast.showToast(getString(R.string.mobile_invalid), true);
                    }
                } else {
                    toast.showToast(getString(R.string.mobile_invalid), true);
                }
            }
        });
        dialogShowDeliveryInfo.show();

    }
}
