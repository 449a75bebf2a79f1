/*
 * Drives the passenger home map. It shows the pick-up and drop-off pickers, asks the presenter for
 * a route and fare, books the trip with timed retries, and then follows the driver through the
 * waiting, on-trip, finished and cancelled events. Presenter replies whose Module still names a
 * request, such as get_check_place, get_event or get_rate, go back to the matching presenter call,
 * and every other reply updates the views. Most views and session snapshots sit in static fields,
 * which the static helpers and a background polling thread read directly. onCreateView must run
 * init before the map becomes ready, because onMapReady parses lastPosition, originInfo and
 * destinationInfo, which init loads from the session manager. The thread started by init sends a
 * rider event every 8 seconds until has_current_process turns true.
 */
package com.lanvoria.snappycab.passenger.Fragment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.lanvoria.snappycab.passenger.Activity.ManualPlacePinActivity;
import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.Dao.PaymentCardDao;
import com.lanvoria.snappycab.passenger.Implementation.LoginImplementation;
import com.lanvoria.snappycab.passenger.Implementation.PassengerImplementation;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.PID.POJOPIdReturn;
import com.lanvoria.snappycab.passenger.Model.POJODestinationModel;
import com.lanvoria.snappycab.passenger.Model.POJOOriginModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POJOTokenModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOBookingModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOCancelModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJODeliveryModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOEventPostModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOPaymentCardModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOPromoCodeModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOSendMessageModel;
import com.lanvoria.snappycab.passenger.Presenter.LoginPresenter;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.ConnectionUtility;
import com.lanvoria.snappycab.passenger.Utility.CustomMessage;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.Utility.CustomWindowInfo;
import com.lanvoria.snappycab.passenger.Utility.DecodePolyline;
import com.lanvoria.snappycab.passenger.Utility.DialogGenericUtility;
import com.lanvoria.snappycab.passenger.Utility.NetworkChangeReceiver;
import com.lanvoria.snappycab.passenger.Utility.NotificationHelper;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;
import com.lanvoria.snappycab.passenger.Utility.customcurve.CustomPanelContainer;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//Rider
/**
 * Most fields here are static, so every instance shares them and their values outlive any single
 * fragment instance in the process.
 *
 * Passenger home screen: map callback, presenter views, click handler, Google API client callbacks
 * and location listener. Many views and state fields are static so the static methods below can
 * reach them without an instance. Each static holds whatever was assigned last, and is null until
 * then.
 *
 * Many fields are static, so their values are shared by every instance and outlive fragment
 * recreation; the activity and other callbacks read them directly.
 *
 * Most views, presenters and the map live in static fields, so each new instance's onCreateView
 * and onMapReady overwrite what a previous instance stored. Booking state is read from
 * SnappyCabApplication.snappySessionManager rather than kept here.
 *
 * Home map screen. It takes presenter callbacks as both PassengerView and LoginView, Google API
 * client callbacks and fused location updates. Most views and map objects are static fields, so
 * they are shared by every instance of this fragment.
 *
 * Map screen that handles the passenger's rider responses. Most state lives in static fields, so
 * it is shared by every instance and survives the fragment being recreated.
 *
 * Hosts the passenger home dialogs: the driver notice and reply, the promo code form, the trip
 * share and SOS panel, and the card expiry picker. Most fields are static, so the nested
 * SelectDateFragment and any other instance see the views assigned last.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment implements OnMapReadyCallback, PassengerView, LoginView, GoogleApiClient.ConnectionCallbacks
        , GoogleApiClient.OnConnectionFailedListener, LocationListener, View.OnClickListener {

    /**
     * Empty public constructor, which the framework needs to recreate the fragment. All real setup
     * happens later, in onCreateView and init.
     */
    @SuppressLint("NewApi")
    public HomeFragment() {
    }

    /**
     * Created in init with this fragment passed as both view arguments. loginResult forwards its
     * model here.
     */
    public static LoginPresenter loginPresenter;

    // google map
    public static GoogleMap googleMap;
    // map support fragment
    public SupportMapFragment supportMapFragment;
    /**
     * The manual pin view. show_manual_pin inflates a new one on every call and puts it into
     * relativeCurrentPointLocation, replacing whatever was there.
     */
    public View currentLocation;
    /**
     * The recenter button. Its clicks reach onClick, which refreshes the stored last location and
     * moves the camera to startPosition at zoom 15.5.
     */
    public ImageView imgViewMyCurrentLocation;
    public ImageView centerMarker;
    //Google Analytics instance
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Package manager used by the share handlers. Each handler fetches it again before checking
     * which messaging apps are installed.
     */
    public static PackageManager pm;

    /**
     * Created in init. show_DriverView hands it the event model and activity to show the
     * found-driver message.
     */
    public static CustomMessage customMessage;

    //Fonts
    public static Typeface typeface, typefaceBold;
    //Custome Toast
    public static CustomToast toast;
    public static DialogGenericUtility dialogGenericUtility;
    /**
     * Set by showCancelWindow and closed by riderCancelResult after a successful cancel. The close
     * therefore relies on the cancel window having been opened first.
     */
    public static DialogGenericUtility dialogCustomCancelWindow;
    /**
     * Set by show_note_to_driver_window and closed by riderSendMessageResult once the message
     * reply arrives.
     */
    public static DialogGenericUtility dialogDriverSendMessage;
    /**
     * Set by show_im_here for the driver's notice. Its reply button closes it before opening the
     * message window.
     */
    public static DialogGenericUtility dialogImHere;

    /* ********** dialog info on trip *******************/
    public static Dialog dialogOntripInfo;
    /**
     * Recreated in init and again in several dialog and event methods with the current activity.
     * It supplies the square crop transformation, the vehicle maker lookup, the location mode
     * checks and the package checks.
     */
    @SuppressLint("StaticFieldLeak")
    public static UtilityFunction utilityFunction;
    // google api client
    public static GoogleApiClient mGoogleApiClient;

    //Presenter
    @SuppressLint("StaticFieldLeak")
    public static PassengerPresenter passengerPresenter;

    /**
     * Screen metrics that most dialog methods overwrite with a fresh measurement.
     * view_remove_promo_code_dialog and show_sucess_dialog_promo read it without measuring, so
     * they size themselves from whatever an earlier call stored.
     */
    public static DisplayMetrics displaymetrics;
    /**
     * The inflater passed to onCreateView. It is kept so that later calls can inflate the board
     * rows, the pin view and the trip summary card.
     */
    @SuppressLint("StaticFieldLeak")
    public static LayoutInflater l_inf;
    /**
     * Rebuilt on each pin-screen launch with the single "mode" key that ManualPlacePinActivity
     * receives: origin, destination, pickup, dropoff or default.
     */
    public static Bundle bundleLocation;
    public static Animation animationPayment;
    /**
     * textViewCurrentLocation and textViewDropOffLocation are bound by createView_booking.
     * textViewTime is bound by show_im_here and textViewStatus by pickUpBoardView, so each holds
     * the view from the last build.
     */
    public static TextView textViewTime, textViewStatus, textViewCurrentLocation, textViewDropOffLocation, surge, distance, duration, textFare;
    /**
     * Made visible by check_trip_summary and hidden and emptied by remove_resultPlace.
     */
    public LinearLayout linearDefault;
    public static ImageView imgCoverXtra, imgCoverEco, imgCoverMoto;
    /**
     * SOS panel bound in initializeSharedApp. show_shared_app makes it visible together with the
     * share strip, but only when both are gone.
     */
    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout relativeSOS;
    /**
     * relativeCurrentPointLocation holds the manual pin and relativeCheckInfo is cleared along
     * with the location card. relativeLocationOff is the banner that the provider receiver
     * toggles. relativeBoardRequestRide is hidden by remove_resultPlace, and
     * relativeBoardSelectedRide is hidden whenever a driver board is shown.
     */
    public RelativeLayout
            relativeCurrentPointLocation, relativeCheckInfo, relativeLocationOff,
            relativeBoardRequestRide, relativeBoardSelectedRide;
    /**
     * The bottom driver boards. pickUpBoardView fills the waiting board and onTripBoardTripView
     * fills the on-trip board. refreshLayout and the type 3 event hide them and empty them.
     */
    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout relativeBoardOnTripDriver, relativeBoardWaitingDriver;

    public static TextView amount;
    /**
     * Holds the fare card. check_trip_summary empties it and adds a new card; remove_resultPlace
     * hides and empties it.
     */
    public LinearLayout linearRidePrice;

    public static long timer = 0L;
    /**
     * Last animated fraction, from 0 to 1, written by the update listener in startAnimatingCar.
     */
    public static float fraction;

    /* ********** this latitude,longitude and location listener for finding the position *******************/
    // Number
    public double latitude;
    /**
     * Together with latitude, holds the last known position that onLocationChanged and onMapReady
     * parse from the session strings.
     */
    public double longitude;
    //Animate change head twards and car movement
    public static double lat;
    /**
     * lat and lng hold the interpolated driver position computed on each animation frame in
     * startAnimatingCar.
     */
    public static double lng;
    // location request
    public LocationRequest locationRequest;
    /* ********** end *******************/

    public static boolean isFirstPosition = true;
    /**
     * Counterpart of isFirstPosition for driver_ontrip. While true, the next on-trip event adds a
     * fresh driver marker and moves the camera instead of animating. It is reset to true on pause,
     * stop and resume, and by change_value_ontrip.
     */
    public static boolean ontripPosition = true;

    /**
     * Service label. check_trip_summary sets it to ECO, XTRA or MOTO, and show_driver_info_dialog
     * sets it from string resources.
     */
    public String service_type;
    /**
     * Camera zoom that startAnimatingCar picks from the driver's distance to the pick-up or
     * drop-off point, then reuses on every frame of that animation.
     */
    public static float zoomlevel;

    /***
     * LayoutID
     */
    public static View view;
    /**
     * Session snapshots loaded in init. originInfo holds pickup_lat and pickup_long,
     * destinationInfo holds dest_lat and dest_long, and lastPosition holds last_lat and last_lng.
     * Each coordinate is stored as a String that callers parse, and each is null or 0 when the
     * point is unset.
     */
    public static HashMap<String, Object> location, originInfo, destinationInfo, vehicleInfo, lastPosition;
    /**
     * Request model reused by get_current_address and book_config. book_location builds its own
     * local model instead.
     */
    public POJORiderModel riderModel;
    /**
     * Next booking attempt number, computed on the retry timer in bookingErrorString and written
     * back to the session.
     */
    public int attempt;
    public RelativeLayout relativeViewRequestBoard, relativeViewSelectedBoard;
    public RelativeLayout relativeLocation, relativeDriverStatus;
    /**
     * relativeSharedApp is the share button bound in initializeSharedApp. show_shared_app makes it
     * open or close the customSharedApp panel.
     */
    public static RelativeLayout relativeServiceType, relativeSharedApp;
    public static TextView btnServiceTypeOption, textDriverStatus, textViewNameofDriver, textViewPlate, textViewMaker;
    public static TextView onTripVehicleSize, textViewOnTripAmount, textViewOnTripDuration, textViewOnTripIsDiscounted,
            textViewIsDiscounted, textViewOnTripStatus, textViewOnTripNameofDriver;
    /**
     * Avatar on the waiting board. A type 1 event also loads the driver photo into it while the
     * driver screen flag is false.
     */
    public static ImageView profilePic;
    public static ImageView profileOnTripPic;

    /**
     * isFirstPosition stays true until driver_location places the first driver marker.
     * has_current_process turns true when a booking is started from the request button.
     * Cleared on every booking failure or success so a new request can be made.
     */
    public static boolean has_current_process = false;
    /**
     * Read by the event thread, which sends nothing while it is true. onResume sets it back to
     * false.
     */
    public static boolean leftInFragment = false;
    public static TextView textViewServiceType;
    /**
     * btnRequestRide is disabled as soon as it is tapped. A later fare check inflates a fresh card
     * with a new, enabled button.
     */
    public static Button btnRequestRide, btnReply, btnSaveDeliveryInfo, btnPendingCancel;
    /**
     * Two images in the delivery dialog that stand for the receiver-pays choice. Exactly one is
     * visible, and tick records which one.
     */
    public static ImageView imgPaymentTicked, imgPaymentUnticked, imageViewPendingChat, imageViewPendingCall, imageRatingTotal;
    /**
     * Share targets and the payment notice. initializeSharedApp binds the share targets from the
     * static root view.
     */
    public static LinearLayout relativePaymentNotification, linearMsg, linearViber, linearGmail, linearFB, linearSharedApp;
    /**
     * view_check_info holds the inflated trip summary card and view_destination holds the origin
     * and destination card. rowViewPendingTrip is the waiting board row.
     */
    public static View rowViewShowServiceType, view_driver_status, view_check_info, rowViewPendingTrip, view_destination;

    /**
     * Start marker of the drawn route. printGpoints and rider_check_place_result remove it and add
     * a new one.
     */
    public static Marker current_marker_book;
    //Latlng
    public static LatLng startPosition, endPosition, newPos;
    // Marker
    public static Marker driverLocationMarker, myCurrentMarker, destinationMarker;

    public static String _message = "";
    /**
     * Slide-up panel of share targets. Every target handler hides it again with the slide-down
     * animation after use.
     */
    public static CustomPanelContainer customSharedApp;

    /**
     * dialogRemovePromoCode is set by view_remove_promo_code_dialog and closed by riderCheckResult
     * once the new fare arrives. dialogPromoForm is closed by show_promo_code_form when that form
     * is asked to highlight a code.
     */
    public static DialogGenericUtility dialogRemovePromoCode, dialogPromoForm, dialogPromoSuccess;

    /* ********** polyline for show distance and duration from current location to destination *******************/
    public static DecodePolyline decodePolyline;
    /**
     * Polylines drawn by rider_check_place_result. init replaces the list with an empty one, and
     * each fare check then appends one entry per route point.
     */
    public static List<Polyline> polylinePaths = new ArrayList<>();
    /* ********** end *******************/

    public TextView textPrintNoteToDriver;

    /**
     * Fields of the delivery dialog. show_delivery_info binds them and save_input_delivery reads
     * them.
     */
    public static EditText editTextContactName, editTextContactNumber, editTextNoteToDriver;

    /**
     * Copy of the argument to check_price_of_trip. It is stored only after every coordinate check
     * has passed and the request is about to go out.
     */
    public static boolean mIsBound = false;

    /**
     * Session delivery snapshot. contact_name is a String, contact_no a Long, note_partner a
     * String and receive_payment an Integer; the casts elsewhere depend on these types.
     */
    public static HashMap<String, Object> deliveryInfoHash;
    /**
     * dialogShowDeliveryInfo is dismissed by the timer in save_input_delivery, 2500 ms after the
     * details are saved.
     */
    public static Dialog dialogShowDeliveryInfo, dialogShowMessageBox;
    public static ImageView imgCloseNoteToDriverDialog;
    public static TextView btnPaymentOption, btnNoteToDriverOption;

    /**
     * Stays -1 until a service radio is picked. After that it is 4, 5 or 6, which
     * check_trip_summary maps to ECO, XTRA and MOTO.
     */
    public static int _delivery_type = -1;

    public int drawable_service_type, drawable_star;
    /**
     * Service picker dialog. riderCheckResult dismisses it once the fare for the picked service
     * arrives.
     */
    public Dialog dialog_service_type;
    /**
     * Rating dialogs. riderRateResult, riderDisconnectedAppRateResult and errorMessage dismiss
     * them.
     */
    public static Dialog dialog_rating_one, dialog_rating_two;

    /**
     * dialog_payment_list is rebuilt on every call to show_payment_card_list, and dialog_add_card
     * on every call to addCardInfo.
     */
    public static DialogGenericUtility dialog_payment_list, dialog_add_card;
    //Payment Card
    public static List<POJOPaymentCardModel> paymentCardList;
    //Model
    public static PaymentCardDao cardDao;
    /**
     * textViewCardExpiration is shared with SelectDateFragment, which reads it and writes it in
     * MM/yyyy form.
     */
    public static TextView textViewCardNumber, textViewCardName, textViewCardExpiration;
    public static AESUtility aesUtility;
    /**
     * Title of the promo dialog. show_promo_code_form turns it red and fills it with a description
     * when it is given one.
     */
    public static TextView textViewPromoTitle;

    //Booleans
    public static boolean isClickRemoveConfirmation = false;
    /**
     * Request code passed with the location permission request in setupLocation.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Output pattern for notice times: 12-hour clock with an AM or PM marker.
     */
    public static final String FORMAT_TEXT_TIME = "hh:mm a";
    /**
     * Input pattern that a notice's Date field must match: four-digit year, month and day, then
     * 24-hour hour and minute.
     */
    public static final String FORMAT_RECEIVE_TEXT_TIME = "yyyy-MM-dd HH:mm";
    /**
     * Duration in ms of each driver marker move, so every location event animates its step over 3
     * seconds.
     */
    public static final long ANIMATION_TIME_PER_ROUTE = 3000L;

    /**
     * Receiver-pays flag from the delivery dialog: 1 when ticked, 0 otherwise. save_input_delivery
     * stores it as RecieverCharge.
     */
    public int tick;
    /**
     * 1 or 0, taken from the t_ispromo flag of the event status and passed to the receipt.
     */
    public int trip_is_promo;

    public CountDownTimer countDownTimer;

    /**
     * Config snapshot. Attempt and Interval are read from it as long values, with Interval in
     * seconds.
     */
    public HashMap<String, Object> configInfo;
    /**
     * Device speed in km/h from the latest fix. The event thread sends it with each poll.
     */
    public static int speed = 0;
    /**
     * Coordinate model. get_current_address fills it, and onLocationChanged replaces it with a new
     * one on every fix before storing it as the current location.
     */
    public POJOPIdReturn locationReturn;

    /**
     * Connectivity receiver. It is registered in onCreateView and unregistered and nulled in
     * onDestroyView.
     */
    public BroadcastReceiver mNetworkReceiver;
    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout relativeNetworkConnection;
    // _GOOGLE MAPS
    /**
     * Location
     */
    public Location last_location;
    /**
     * Body of the notice dialog. show_im_here sets its line count from the number of line breaks
     * in the message.
     */
    public static TextView textViewDriverNote;

    /**
     * Last picked cancel reason, 4 to 7. Because it is static, it keeps the previous dialog's
     * choice until a radio is checked again.
     */
    public static int reason_type;
    // The driver's number waiting for the call permission; 0 when the SOS call asked for it.
    public long callDriverMobile;

    /**
     * Promo entry dialog. promoCodeSuccessful dismisses it before showing the success dialog.
     */
    public static Dialog dialogPromoRider;
    public static Dialog dialogPromoRiderSuccess;
    /**
     * Promo label on the trip summary card. Tapping it opens a blank promo form.
     */
    public TextView textViewInputPromocode;
    public static EditText editTextPromoCode;

    // Shows the "location off" banner unless both GPS and network providers are enabled.
    public BroadcastReceiver locationSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver's filter also carries ACTION_PROVIDER_CHANGED, but only the
            // providers-changed action gets past this check.
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean isGpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // The banner is hidden only when both GPS and network are on. For example, with
                // GPS on and network off, it shows.
                if (isGpsEnabled && isNetworkEnabled) {
                    // The banner field is null until init binds it, so a broadcast that arrives
                    // earlier is ignored.
                    if (relativeLocationOff == null) return;
                    relativeLocationOff.setVisibility(View.GONE);
                } else {
                    if (relativeLocationOff == null) return;
                    relativeLocationOff.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Last thread started by startEventThread. Each call replaces this reference without stopping
     * the thread started before.
     */
    public static Thread thread;

    /**
     * Pads single digits for the date strings: 3 gives "03", while 12 stays "12".
     */
    public static String addZero(int number) {
        return (number < 10 ? "0" : "") + number;
    }

    /**
     * Builds a client with the location and places APIs and starts connecting. onConnected then
     * reads the last location and requests updates, and onConnectionFailed connects again. Each
     * call replaces the static client.
     */
    private void buildGoogleClient() {
        try {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .addApi(Places.GEO_DATA_API)
                    .build();
            mGoogleApiClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when Play services report success. A recoverable error shows the platform
     * fix-up dialog with request code 7001, and any other error shows a toast.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS){
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), 7001).show();
            } else {
                toast.showToast(getString(R.string.feature_not_supported), true);
            }
            return false;
        }
        return true;
    }

    /**
     * Makes the next driver_ontrip call place a fresh marker. riderEventResult calls it right
     * before redrawing the on-trip board.
     */
    public static void change_value_ontrip() {
        ontripPosition = true;
    }

    /**
     * Requests a route and fare for the chosen pick-up and drop-off, and returns early when a
     * coordinate is missing or exactly 0. The reply arrives in riderCheckResult, or in
     * checkAmountError on failure, and both clear has_current_process.
     */
    public static void check_price_of_trip(boolean isBound) {
        final POJOBookingModel _bookingModel = new POJOBookingModel();
        POJOOriginModel _pickLocation = new POJOOriginModel();
        POJODestinationModel _dropOffLocation = new POJODestinationModel();
        POJORiderModel _riderModel = new POJORiderModel();
        // Setting the flag makes the event thread's loop stop at its next check, so no rider
        // events are sent while the fare is being checked.
        has_current_process = true;


        // No fare check is made while a booking is in progress.
        if (!SnappyCabApplication.snappySessionManager.getHasCurrentBooking()) {
            // Pick-up point is the stored origin if one is set, otherwise the last known position.
            if (!"".equals(SnappyCabApplication.snappySessionManager.getOriginAddress()) && SnappyCabApplication.snappySessionManager.getOriginAddress() != null) {
                // A stored origin address means the user picked a pick-up point, so the stored
                // pick-up coordinates are used. A null value aborts before any parsing.
                if ((String) originInfo.get("pickup_lat") == null) return;
                if ((String) originInfo.get("pickup_long") == null) return;
                if ((String) destinationInfo.get("dest_lat") == null) return;
                if ((String) destinationInfo.get("dest_long") == null) return;

                // A coordinate that parses to exactly 0 means an unset point, for example after
                // showNotificationLessOreo stored 0,0, and it also aborts the request.
                if (Double.valueOf((String) originInfo.get("pickup_lat")) == 0) return;
                if (Double.valueOf((String) originInfo.get("pickup_long")) == 0) return;
                if (Double.valueOf((String) destinationInfo.get("dest_lat")) == 0) return;
                if (Double.valueOf((String) destinationInfo.get("dest_long")) == 0) return;

                _pickLocation.Lat = Double.valueOf((String) originInfo.get("pickup_lat"));
                _pickLocation.Lng = Double.valueOf((String) originInfo.get("pickup_long"));
            } else {
                // With no origin address, the pick-up point is the last known position. The same
                // null and zero checks apply to it and to the destination.
                if ((String) lastPosition.get("last_lat") == null) return;
                if ((String) lastPosition.get("last_lng") == null) return;
                if ((String) destinationInfo.get("dest_lat") == null) return;
                if ((String) destinationInfo.get("dest_long") == null) return;

                if (Double.valueOf((String) lastPosition.get("last_lat")) == 0) return;
                if (Double.valueOf((String) lastPosition.get("last_lng")) == 0) return;
                if (Double.valueOf((String) destinationInfo.get("dest_lat")) == 0) return;
                if (Double.valueOf((String) destinationInfo.get("dest_long")) == 0) return;

                _pickLocation.Lat = Double.valueOf((String) lastPosition.get("last_lat"));
                _pickLocation.Lng = Double.valueOf((String) lastPosition.get("last_lng"));
            }

            // Blank place ids: the server receives coordinates only.
            _pickLocation.Pid = "";
            _dropOffLocation.Lat = Double.valueOf((String) destinationInfo.get("dest_lat"));
            _dropOffLocation.Lng = Double.valueOf((String) destinationInfo.get("dest_long"));
            _dropOffLocation.Pid = "";

            _bookingModel.Orig = _pickLocation;
            _bookingModel.Dest = _dropOffLocation;
            // The service code from the session, 4, 5 or 6, so the fare is priced for the service
            // last picked.
            _bookingModel.Service = SnappyCabApplication.snappySessionManager.getCurrentServiceType();
            _bookingModel.PromoCode = SnappyCabApplication.snappySessionManager.getPromoCode();
            // Stored only here, so an aborted check leaves the previous value.
            mIsBound = isBound;

            _riderModel.bookingModel = _bookingModel;
            // Tag for the outgoing request. Replies tagged get_check_place are sent back to
            // riderCheckRoute by both riderCheckResult and connectionTimeOut.
            _riderModel.Module = "set_check_place";

            passengerPresenter.riderCheckRoute(_riderModel);
        }
    }

    /**
     * Rebuilds the fare card in linearRidePrice from a check-place reply: fare, note, promo label
     * and image, service icon and request button. Text and click handlers are filled in only when
     * Net or Promo is non-zero; otherwise the card is still added but keeps its layout defaults.
     */
    @SuppressLint("InflateParams")
    private void check_trip_summary(POJORiderModel returnmodel) {
        // Removes the old card first, so repeated fare checks never stack cards.
        linearRidePrice.removeAllViews();
        linearDefault.setVisibility(View.VISIBLE);
        // Inflated without a parent, so the root layout params take effect only when addView
        // attaches it at the end.
        view_check_info = l_inf.inflate(R.layout.view_check_trip_interface, null);
        textPrintNoteToDriver = view_check_info.findViewById(R.id.textPrintNoteToDriver);
        TextView textViewRidePrice = view_check_info.findViewById(R.id.textViewRidePrice);
        TextView textViewServiceTypeOption = view_check_info.findViewById(R.id.btnServiceTypeOption);
        textViewInputPromocode = view_check_info.findViewById(R.id.textViewInputPromocode);


        ImageView imageCheckServiceType = view_check_info.findViewById(R.id.imageCheckServiceType);
        ImageView imagePromoCode = view_check_info.findViewById(R.id.imagePromoCode);
        btnRequestRide = view_check_info.findViewById(R.id.btnRequestRide);
        LinearLayout linearShowPromoCodeDialog = view_check_info.findViewById(R.id.linearShowPromoCodeDialog);
        ImageView imageRemovePromoCode = view_check_info.findViewById(R.id.imageRemovePromoCode);
        // Measured fresh here because the image sizes below depend on it.
        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        System.out.println("First Promo " + returnmodel.checkPlaceModel.Financial.TripPromoCodeAmount);
        // The promo entry row shows only when the fare carries no promo amount. Once a promo
        // applies, the row is hidden.
        if (returnmodel.checkPlaceModel.Financial.TripPromoCodeAmount == 0) {
            linearShowPromoCodeDialog.setVisibility(View.VISIBLE);
        } else {

            linearShowPromoCodeDialog.setVisibility(View.GONE);
        }

        // Image side is a third of the screen width, for example 360 px on a 1080 px wide screen.
        int width = displaymetrics.widthPixels / 3;


        // Either a net fare or a promo value counts as a usable reply. When both are 0, the card
        // is added without price or actions.
        if (returnmodel.checkPlaceModel.Financial.Net != 0 || returnmodel.checkPlaceModel.Financial.Promo != 0) {
            linearRidePrice.setVisibility(View.VISIBLE);
            // Grouping with two decimals, so a Net of 1234.5 shows as 1,234.50 after the currency
            // sign. The one-argument Locale is a language-only locale, and its symbols use a dot
            // for decimals and a comma for grouping.
            String price = "Fare: \u20B1 " + new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("en_US")))
                    .format(new BigDecimal(returnmodel.checkPlaceModel.Financial.Net).floatValue());
            textViewRidePrice.setText(price);

            // An empty stored note shows the del_info prompt instead, inviting the user to add
            // delivery details.
            if (!SnappyCabApplication.snappySessionManager.getNoteToDriver().equals("")) {
                textPrintNoteToDriver.setText(SnappyCabApplication.snappySessionManager.getNoteToDriver());
            } else
                textPrintNoteToDriver.setText(getActivity().getString(R.string.del_info));

            // The note icon opens the delivery details dialog, the same dialog a failed request
            // opens.
            ImageView imageCheckNoteToDriver = view_check_info.findViewById(R.id.imageCheckNoteToDriver);
            imageCheckNoteToDriver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    show_delivery_info();
                }
            });
            // With a promo code stored, the label turns black, shows the code in upper case and
            // offers a remove button. Without one, it keeps the "Promo Code" prompt.
            if (!SnappyCabApplication.snappySessionManager.getPromoCode().equals("")) {
                // From M onward the colour goes through ContextCompat; older versions use the
                // Resources lookup.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                    textViewInputPromocode.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                }else {
                    textViewInputPromocode.setTextColor(getContext().getResources().getColor(R.color.black));
                }

                // For example, a stored code save10 shows as "Promo: SAVE10".
                String promoLabelDisplay = "Promo: " + SnappyCabApplication.snappySessionManager.getPromoCode().toUpperCase();
                textViewInputPromocode.setText(promoLabelDisplay);
                // Picasso failures are only logged, so the layout's default promo image stays.
                try {
                    RequestCreator promoCodeImage = Picasso.get().load(R.drawable.promo_code);
                    promoCodeImage.resize(width, width);
                    promoCodeImage.into(imagePromoCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The remove button stays hidden unless a code is stored.
                imageRemovePromoCode.setVisibility(View.VISIBLE);
                imageRemovePromoCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Opens a confirmation dialog. Confirming clears the code and asks for a
                        // new fare.
                        view_remove_promo_code_dialog(getActivity(), getContext());
                    }
                });
            } else {
                textViewInputPromocode.setText("Promo Code");
            }


            // Both the promo image and its label open a blank form. The form itself prefills any
            // stored code.
            imagePromoCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    show_promo_code_form("","");
                }
            });
            textViewInputPromocode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    show_promo_code_form("","");
                }
            });

            // Codes 4, 5 and 6 map to the ECO, XTRA and MOTO icons and labels. Any other code,
            // including -1, keeps the icon and label from the previous build.
            if (SnappyCabApplication.snappySessionManager.getCurrentServiceType() != -1) {
                switch (SnappyCabApplication.snappySessionManager.getCurrentServiceType()) {

                    case 4:
                        drawable_service_type = R.drawable.eco;
                        service_type = "ECO";
                        break;
                    case 5:
                        drawable_service_type = R.drawable.xtra;
                        service_type = "XTRA";
                        break;
                    case 6:
                        drawable_service_type = R.drawable.moto;
                        service_type = "MOTO";
                        break;
                }
            }

            // The service icon is cropped square at a third of the screen width, with the user
            // drawable as the error image.
            try {
                RequestCreator allService = Picasso.get().load(drawable_service_type);
                allService.error(R.drawable.user);
                allService.resize(width, width);
                allService.transform(utilityFunction.new CropSquareTransformation());
                allService.into(imageCheckServiceType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The service label under the icon uses the same mapping as the icon.
            textViewServiceTypeOption.setText(service_type);


            // Tapping the service icon opens the service picker after a short delay. A new pick
            // triggers a fresh fare check.
            imageCheckServiceType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    show_Delivery_type();
                }
            });

            // Booking starts here: the delivery details are checked, then book_config fetches the
            // retry config, and configResult calls book_location.
            btnRequestRide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Disabled first, so a second tap cannot start another booking while this
                        // one is being prepared.
                        btnRequestRide.setEnabled(false);
                        // Reads fresh delivery info, because the dialog may have saved new details
                        // since the card was built.
                        deliveryInfoHash = SnappyCabApplication.snappySessionManager.getDeliveryInfo();
                        // A booking needs a contact name and a non-zero number. Casting a missing
                        // contact_no to long throws NullPointerException, which the catch below
                        // only logs.
                        if ((String) deliveryInfoHash.get("contact_name") == null || (long) deliveryInfoHash.get("contact_no") == 0) {
                            toast.showToast(getActivity().getString(R.string.book_required_fields), true);
                            show_delivery_info();
                        } else {

                            // Marks a running process, which stops event polling, and resets the
                            // attempt count to 1 before the config request.
                            has_current_process = true;
                            SnappyCabApplication.snappySessionManager.setNoOfBookAttempt(1);
                            book_config();

                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        // The card is attached in every case, even when the price block above was skipped.
        linearRidePrice.addView(view_check_info);

    }

    /**
     * Empties the drop-off text and removes every marker and polyline from the map, if the map
     * exists.
     */
    public static void clearText() {
        textViewDropOffLocation.setText("");
        if (googleMap != null) {
            googleMap.clear();
        }
    }

    /**
     * Asks the presenter for the street address of the current point, and coordsResult then writes
     * it to the session and the origin label. The request is sent only while the session's loading
     * flag is false, and the flag is set first so that a second call does not send another
     * request.
     */
    private void get_current_address() {
        try {
            HashMap lastKnownLocation = SnappyCabApplication.snappySessionManager.getLastKnownLocation();
            if (!SnappyCabApplication.snappySessionManager.getLoadingAddressLocation()) {
                SnappyCabApplication.snappySessionManager.setLoadingAddressLocation(true);
                // Without a stored last position, the coordinates already in locationReturn go as
                // a place-id model. Otherwise the stored position is parsed and sent as a lat-long
                // model.
                if ((String) lastKnownLocation.get("last_lat") == null || (String) lastKnownLocation.get("last_lng") == null) {

                    POJOPIdReturn pojoPIdReturn = new POJOPIdReturn();
                    pojoPIdReturn.Lat = locationReturn.Lat;
                    pojoPIdReturn.Lng = locationReturn.Lng;

                    riderModel.pojoLocationPIDModel = pojoPIdReturn;


                } else {
                    locationReturn.Lat = Double.parseDouble((String) lastKnownLocation.get("last_lat"));
                    locationReturn.Lng = Double.parseDouble((String) lastKnownLocation.get("last_lng"));
                    riderModel.pojoLatLongReturn = locationReturn;

                }

                // The reply comes back through coordsResult, and get_latlng_address replies are
                // sent again.
                passengerPresenter.riderGetCoords(riderModel);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * *@param activity - Activity
     * Enum - Arg
     * Description - Parent activity
     **/
    public static void initializeImageFromHomeActivity(Activity activity) {
        // Delegates to the activity's static image setup.
        SnappyHomeActivity.initializeImage(activity);
    }


    /**
     * Tracks the driver during a type 1 event. The first event after isFirstPosition was set adds
     * a flat driver marker and centres the camera at zoom 14. Each later event animates from
     * startPosition to the new point, but only if the point moved.
     */
    public static void driver_location(POJORiderModel returnModel) {
        try {
            if (isFirstPosition) {
                // The first fix becomes startPosition, which the following animations start from.
                startPosition = new LatLng(returnModel.eventReturnModel.Driver.Loc.Lat, returnModel.eventReturnModel.Driver.Loc.Lng);
                driverLocationMarker = googleMap.addMarker(new MarkerOptions()
                        .position(startPosition)
                        .flat(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.driver_on_trip)));

                // Centre anchor, so the marker rotates around the middle of the car icon.
                driverLocationMarker.setAnchor(0.5f, 0.5f);

                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder().target(startPosition)
                                .zoom(14)
                                .build()));
                // Later events take the animation branch until pause, stop or resume sets the flag
                // back to true.
                isFirstPosition = false;

            } else {
                endPosition = new LatLng(returnModel.eventReturnModel.Driver.Loc.Lat, returnModel.eventReturnModel.Driver.Loc.Lng);

                // Exact double comparison: any change, however small, starts an animation, and an
                // identical fix starts none.
                if (startPosition.latitude != endPosition.latitude || startPosition.longitude != endPosition.longitude) {
                    startAnimatingCar(startPosition, endPosition, returnModel);
                }

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the picked service and asks for a new fare. riderCheckResult then closes the picker.
     */
    private void serviceTypeOption(int serviceType) {
        SnappyCabApplication.snappySessionManager.setCurrentServiceType(serviceType);
        check_price_of_trip(true);
    }

    /**
     * Receives the padded month and day from SelectDateFragment and shows the date as MM/yyyy. The
     * day is dropped, so only the month and year reach the card form.
     */
    public static void showDate(int year, String month, String day) {

        try {
            String dateBirth = year + "-" + month + "-" + day;

            // SimpleDateFormat is lenient by default, so out-of-range parts roll over instead of
            // failing.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = format.parse(dateBirth);
            SimpleDateFormat formats = new SimpleDateFormat("MM/yyyy");
            String formattedDate = formats.format(date);
            textViewCardExpiration.setText(formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the fused provider's last location into the session when either location permission
     * is held. A null location leaves the stored position unchanged.
     */
    private void displayLocation() {

        try {


            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return;
            }


            // Needs the static client. An exception thrown here, for example when the client is
            // unusable, is caught and logged.
            last_location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if (last_location != null) {
                double latitude = last_location.getLatitude();
                double longitude = last_location.getLongitude();

                SnappyCabApplication.snappySessionManager.setLastKnownLocation(latitude, longitude);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Bottom sheet with the driver, vehicle, route, fare and status, filled from the session's
     * driver fare info map. Its height is half plus an eighth of the screen: on a 2000 px tall
     * screen, 1000 + 250 = 1250 px.
     */
    private void show_driver_info_dialog() {

        displaymetrics = new DisplayMetrics();
        utilityFunction = new UtilityFunction(getActivity());
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        utilityFunction = new UtilityFunction(getActivity());
        dialogOntripInfo = new Dialog(getActivity());
        dialogOntripInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogOntripInfo.setContentView(R.layout.view_info_driver_dialog);
        Window window = dialogOntripInfo.getWindow();
        // Full screen width. The window is pinned to the bottom below with the incoming-driver
        // animation.
        window.setLayout(displaymetrics.widthPixels, displaymetrics.heightPixels / 2 +
                displaymetrics.heightPixels / 8);
        dialogOntripInfo.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialogOntripInfo.getWindow().getAttributes().windowAnimations = R.style.Dialog_Incoming_Driver;
        dialogOntripInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView profileDialogPic = dialogOntripInfo.findViewById(R.id.profileDialogPic);

        ImageView imageRatingInfoTotal = dialogOntripInfo.findViewById(R.id.imageRatingInfoTotal);

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels / 3;
        int drawableImage = R.drawable.user;
        // All the values in this dialog come from this stored map, not from the latest event.
        HashMap driverFareInfo = SnappyCabApplication.snappySessionManager.getDriverFareInfo();
        try {
            // The avatar URL is the decrypted prefix followed by the stored avatar name. Any
            // failure leaves the user image through error().
            RequestCreator driverImage = Picasso.get().load(AESUtility.decrypt("52EC69880099C8E19847BE49BDBBEEC1182B17AC22C67DBF4D6D6DAC26E4E60A") + (String) driverFareInfo.get("Avatar_Driver"));
            driverImage.error(drawableImage);
            driverImage.resize(width, width);
            driverImage.transform(utilityFunction.new CropSquareTransformation());
            driverImage.into(profileDialogPic);

            // The rating is rounded up, so 3.2 shows four stars. The cast expects the map to store
            // a Float.
            int rating_driver = (int) Math.ceil((float) driverFareInfo.get("rating_driver"));
            Picasso.get().load(getStar_Rating(rating_driver)).into(imageRatingInfoTotal);

        } catch (Exception e) {
            e.printStackTrace();
        }


        TextView textViewInfoRider = dialogOntripInfo.findViewById(R.id.textViewInfoRider);
        TextView txtDialogOnTripServiceInfo = dialogOntripInfo.findViewById(R.id.txtDialogOnTripServiceInfo);
        TextView txtOntripOrigin = dialogOntripInfo.findViewById(R.id.txtOntripOrigin);
        TextView txtOntripDestination = dialogOntripInfo.findViewById(R.id.txtOntripDestination);
        TextView textViewOnTripDuration = dialogOntripInfo.findViewById(R.id.textViewOnTripDuration);
        TextView textViewOnTripStatus = dialogOntripInfo.findViewById(R.id.textViewOnTripStatus);
        TextView textViewDialogOnTripAmount = dialogOntripInfo.findViewById(R.id.textViewDialogOnTripAmount);
        onTripVehicleSize = dialogOntripInfo.findViewById(R.id.onTripVehicleSize);


        // Service codes 4, 0 and 1 show the lite label, 5, 2 and 3 the snappy label, and every
        // other code the xl label.
        if ((int) driverFareInfo.get("Service_Type") == 4 || (int) driverFareInfo.get("Service_Type") == 0 || (int) driverFareInfo.get("Service_Type") == 1) {
            service_type = getActivity().getString(R.string.lite);
        } else if ((int) driverFareInfo.get("Service_Type") == 5 || (int) driverFareInfo.get("Service_Type") == 2 || (int) driverFareInfo.get("Service_Type") == 3) {
            service_type = getActivity().getString(R.string.snappy);
        } else {
            service_type = getActivity().getString(R.string.xl);
        }

        // Event type 1 shows waiting for pickup and type 2 on trip. Other types leave the layout's
        // status text.
        if (SnappyCabApplication.snappySessionManager.getEventType() == 1) {
            textViewOnTripStatus.setText("Waiting for pickup");
        } else if (SnappyCabApplication.snappySessionManager.getEventType() == 2) {
            textViewOnTripStatus.setText("On Trip");
        }


        textViewInfoRider.setText((String) driverFareInfo.get("driver_name"));
        TextView textViewOnTripIsDiscounted = dialogOntripInfo.findViewById(R.id.textViewOnTripIsDiscounted);

        TextView textViewOnTripTypeService = dialogOntripInfo.findViewById(R.id.textViewOnTripTypeService);
        textViewOnTripTypeService.setText(service_type);

        // Four parts joined by two spaces: the value under the hex key, the colour, the maker name
        // looked up from the Make code, and the model.
        String vehicleDescription = (String) driverFareInfo.get("C4596BB2B2EA57DAC6BC80A8DAF67911") + "  " + (String) driverFareInfo.get("Color") + "  " + utilityFunction.makerVehicle((int) driverFareInfo.get("Make")) + "  " + (String) driverFareInfo.get("Model");
        txtDialogOnTripServiceInfo.setText(vehicleDescription);

        txtOntripOrigin.setText((String) driverFareInfo.get("Pickup"));
        txtOntripDestination.setText((String) driverFareInfo.get("Dropoff"));

        // The discount tag shows when the trip has either a promo or a discount.
        if ((boolean) driverFareInfo.get("isPromo") || (boolean) driverFareInfo.get("isDiscounted")) {
            textViewOnTripIsDiscounted.setVisibility(View.VISIBLE);
        } else {
            textViewOnTripIsDiscounted.setVisibility(View.GONE);
        }


        Button btnCloseInfoDialog = dialogOntripInfo.findViewById(R.id.btnCloseInfoDialog);

        btnCloseInfoDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOntripInfo.dismiss();
            }
        });
        // Net is stored as a String and parsed here. A malformed value throws
        // NumberFormatException, which nothing in this method catches.
        double Amount = Double.parseDouble((String) driverFareInfo.get("Net"));
        String price = "\u20B1 " + new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("en_US")))
                .format(new BigDecimal(Amount).floatValue());
        textViewDialogOnTripAmount.setText(price);

        dialogOntripInfo.show();

    }

    /**
     * Shows the offline banner at once when the network drops. When it returns, the banner is
     * hidden only 3 seconds later, through a Handler on the calling thread's looper.
     */
    public static void dialogNetworkError(boolean isNetAvailable) {

        if (isNetAvailable) {
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (relativeNetworkConnection != null) {
                        relativeNetworkConnection.setVisibility(View.GONE);
                    }

                }
            };
            handler.postDelayed(runnable, 3000);
        } else {
            if (relativeNetworkConnection != null) {
                relativeNetworkConnection.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Maps ratings 1 to 5 to the matching star drawable. 0, negative values and anything above 5
     * fall to the empty-star default. The result is also kept in drawable_star.
     */
    private int getStar_Rating(int rating) {

        switch (rating) {
            default:
                drawable_star = R.drawable.star_0;
                break;
            case 1:
                drawable_star = R.drawable.star_1;
                break;
            case 2:
                drawable_star = R.drawable.star_2;
                break;
            case 3:
                drawable_star = R.drawable.star_3;
                break;
            case 4:
                drawable_star = R.drawable.star_4;
                break;
            case 5:
                drawable_star = R.drawable.star_5;
                break;

        }
        return drawable_star;
    }

    /**
     * Binds the SOS and share views from the static root view, so it must run after onCreateView
     * has set view.
     */
    public static void initializeSharedApp() {


        relativeSOS = (RelativeLayout) view.findViewById(R.id.relativeSOS);
        linearViber = view.findViewById(R.id.linearViber);
        linearFB = view.findViewById(R.id.linearFB);
        linearMsg = view.findViewById(R.id.linearMsg);

        linearGmail = view.findViewById(R.id.linearGmail);
        relativeSharedApp = view.findViewById(R.id.relativeSharedApp);
        linearSharedApp = view.findViewById(R.id.linearSharedApp);
    }


    /**
     * Registers the connectivity receiver on API 23 and above, with the same filter in both
     * branches. Below 23 nothing is registered, and the unregister in onDestroyView then throws
     * IllegalArgumentException, which is caught there.
     */
    private void registerNetworkBroadcastForNougat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getActivity().registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Only moves startPosition, which the recenter button targets and the next animation starts
     * from. No marker is touched.
     */
    public static void location_update(double Latitude, double Longtitude) {
        startPosition = new LatLng(Latitude, Longtitude);
    }

    //Display Payment Cards


    private void show_payment_card_list() {

        //SET SIZE OF LAYOUT
        displaymetrics =  new DisplayMetrics();
        // Card list dialog, five sixths of the screen high and 100 px narrower than it. Each
        // stored card becomes a row with delete, make-default and edit actions. Delete and
        // make-default close the dialog, reopen it with fresh data and refresh the payment labels.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        dialog_payment_list = new DialogGenericUtility(getActivity(), getActivity());

        dialog_payment_list.set_height(displaymetrics.heightPixels/2  + displaymetrics.heightPixels/3);
        dialog_payment_list.set_width(displaymetrics.widthPixels - 100);


        dialog_payment_list.set_title("");
        dialog_payment_list.set_content(R.layout.custom_dialog);
        dialog_payment_list.set_dialog_content(R.layout.view_list_of_cards);
        dialog_payment_list.showDialog(0);

        Window window = dialog_payment_list.dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);


        View view = dialog_payment_list.getDialogView();


        final TextView textViewPlus = (TextView) view.findViewById(R.id.textViewAddCard);
        final LinearLayout linearCardList = (LinearLayout) view.findViewById(R.id.linearCardList);
        // Adding a card closes the list and opens a blank card form. Saving that form reopens the
        // list.
        textViewPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_payment_list.close_dialog();
                POJOPaymentCardModel cardModel = new POJOPaymentCardModel();
                addCardInfo(null,0);

            }
        });
        //GET CARD PAYMENT LIST FROM DATABASE
        paymentCardList = cardDao.getAllCardList();

        ImageView closeCardPayment = (ImageView) view.findViewById(R.id.imgCloseCardPayment);
        closeCardPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_payment_list.close_dialog();
            }
        });


        // A null or empty list adds no rows, so only the layout's own children show.
        if(paymentCardList !=null  && !paymentCardList.isEmpty()){
            LayoutInflater  inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for(int i=0;i<paymentCardList.size();i++){
                final View addView = inflater.inflate(R.layout.view_card_container_layout, null);

                TextView textTitle = (TextView)  addView.findViewById(R.id.textViewCardLayoutName);
                ImageView setDefaultCard = (ImageView)  addView.findViewById(R.id.imgViewDefault);
                ImageView selectCard = (ImageView)  addView.findViewById(R.id.imgViewSelect);
                textTitle.setText(paymentCardList.get(i).CardName);

                // isDefaultUse 1 marks the default card and shows its badge. Every other card
                // shows the select icon.
                if(paymentCardList.get(i).isDefaultUse==1){
                    setDefaultCard.setVisibility(View.VISIBLE);
                    selectCard.setVisibility(View.GONE);
                }else{
                    setDefaultCard.setVisibility(View.GONE);
                    selectCard.setVisibility(View.VISIBLE);
                }

                // Final copy of the index, so each row's listeners act on their own card.
                final int loopVariable = i;
                ImageView btnDelete = (ImageView) addView.findViewById(R.id.imgViewDelete);
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cards are deleted by name. The list then closes and reopens so that it
                        // shows the remaining cards.
                        cardDao.deleteListCard(paymentCardList.get(loopVariable).CardName);
                        dialog_payment_list.close_dialog();
                        linearCardList.invalidate();

                        //DELETE CARD
                        show_payment_card_list();
                        initializePaymentOptions();
                    }
                });
                selectCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Makes this card the default by name. Reopening the list moves the badge.
                        cardDao.updateDefaultCard(paymentCardList.get(loopVariable).CardName);
                        dialog_payment_list.close_dialog();

                        //SET DEFAULT CARD
                        show_payment_card_list();
                        initializePaymentOptions();
                    }
                });
                // Tapping the name opens the form in edit mode with a copy of this card and its
                // list index, which updateCardInfo later receives.
                textTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final POJOPaymentCardModel cardModel = new POJOPaymentCardModel();

                        cardModel.CardName = paymentCardList.get(loopVariable).CardName;
                        cardModel.CardNumber = paymentCardList.get(loopVariable).CardNumber;
                        cardModel.ExpirationDate = paymentCardList.get(loopVariable).ExpirationDate;
                        cardModel.CVV= paymentCardList.get(loopVariable).CVV;
                        addCardInfo(cardModel,loopVariable);
                        dialog_payment_list.close_dialog();
                    }
                });
                // Each row goes in before the current last child, so that child stays at the
                // bottom. With an empty container the index is -1, which appends.
                linearCardList.addView(addView, linearCardList.getChildCount() -1);
            }
        }
    }


    /**
     * Shows the accepted code and its discount. After 3 seconds it dismisses itself, refreshes the
     * activity and asks for a new fare.
     */
    private void show_sucess_dialog_promo(POJORiderModel pojoRiderModel){
        dialogPromoRiderSuccess = new Dialog(getActivity());
        dialogPromoRiderSuccess.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPromoRiderSuccess.setContentView(R.layout.view_promo_code_success);
        // Sized from the stored metrics, 80 px narrower than the screen and half its height.
        dialogPromoRiderSuccess.getWindow().setLayout(displaymetrics.widthPixels-80,(displaymetrics.heightPixels/2));
        dialogPromoRiderSuccess.getWindow().getAttributes().windowAnimations =  R.style.Dialog;
        dialogPromoRiderSuccess.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        TextView textPromoCodePrice = (TextView) dialogPromoRiderSuccess.findViewById(R.id.textPromoCodePrice);
        TextView textPromoCodeInput = (TextView) dialogPromoRiderSuccess.findViewById(R.id.textPromoCodeInput);


        // The discount uses the same two-decimal grouping format as the fare, so 50 shows as
        // 50.00.
        double value = pojoRiderModel.pojoPromoCodeModel.Discount;
        DecimalFormat formatter = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("en_US")));
        String moneyString = "₱ "+formatter.format(new BigDecimal(value).floatValue());
        textPromoCodePrice.setText(moneyString);
        textPromoCodeInput.setText(pojoRiderModel.pojoPromoCodeModel.Code);


        dialogPromoRiderSuccess.show();


        //FADE OUT  THE SCREEN
        new Timer().schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // TimerTask runs on a background thread, so the UI work is posted to the activity.
                // It is skipped if the fragment is detached by then.
                Activity activity = getActivity();
                if (activity != null) activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        dialogPromoRiderSuccess.dismiss();

                        //Start the process
                        call_home();
                        // Fresh fare request with mIsBound false, which reads the promo code from
                        // the session.
                        check_price_of_trip(false);
                    }
                });
            }
        },3000);
    }


    /**
     * Slides the driver marker from the start point to the end point over 3 seconds with linear
     * interpolation, and the camera follows it. The zoom depends on the driver's distance to the
     * pick-up point for type 1 events, or to the drop-off point for type 2.
     */
    public static void startAnimatingCar(final LatLng startPosition, final LatLng endPosition, POJORiderModel pojoRiderModel) {
        try
        {
            LatLng pickUpTimeLatLng = null;
            if (pojoRiderModel.eventReturnModel.Type == 1)
            {
                pickUpTimeLatLng = new LatLng(pojoRiderModel.eventReturnModel.Trip.Orig.Lat, pojoRiderModel.eventReturnModel.Trip.Orig.Lng);
            }
            else if (pojoRiderModel.eventReturnModel.Type == 2)
            {
                pickUpTimeLatLng = new LatLng(pojoRiderModel.eventReturnModel.Trip.Dest.Lat, pojoRiderModel.eventReturnModel.Trip.Dest.Lng);
            }


            //SET ZOOMLEVEL
            double distanceFromDriver = UtilityFunction.distanceToLocation(pickUpTimeLatLng, new LatLng(pojoRiderModel.eventReturnModel.Driver.Loc.Lat,pojoRiderModel.eventReturnModel.Driver.Loc.Lng));
            // Distance thresholds: 3000 or more gives zoom 13, 1000 or more 13.5, 500 or more
            // 14.5, and below 500 gives 16.9. For example, a distance of 750 gives 14.5.
            if(distanceFromDriver >= 3000.0){
                zoomlevel = 13f;
            }else if( distanceFromDriver >= 1000.0 ){
                zoomlevel = 13.5f;
            }else if( distanceFromDriver >= 500.0 ){
                zoomlevel = 14.5f;
            }else if( distanceFromDriver < 500.0 ){
                zoomlevel = 16.9f;
            }

            // One animator per event. Nothing here cancels a running one, so a new event can start
            // a second animator on the same marker.
            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(ANIMATION_TIME_PER_ROUTE);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fraction = animation.getAnimatedFraction();
                    // Linear blend: at fraction 0.25 between longitudes 120.0 and 120.4, the
                    // marker sits at 120.1. Latitude is blended the same way.
                    lng = fraction * endPosition.longitude + (1 - fraction) * startPosition.longitude;
                    lat = fraction * endPosition.latitude + (1 - fraction) * startPosition.latitude;
                    newPos = new LatLng(lat, lng);

                    // With no driver marker, the animator still runs but moves nothing.
                    if( driverLocationMarker != null){
                        driverLocationMarker.setPosition(newPos);
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition
                                (new CameraPosition.Builder()
                                        .target(newPos)
                                        .zoom(zoomlevel).build()));


                        driverLocationMarker.setAnchor(0.5f,0.5f);
                        // The bearing is computed from the whole step, so the heading stays the
                        // same for the entire animation.
                        driverLocationMarker.setRotation(UtilityFunction.getBearing(startPosition, endPosition));
                        // Updates the static start on every frame, so the next event starts from
                        // where the marker stopped, even in the middle of an animation.
                        HomeFragment.startPosition = driverLocationMarker.getPosition();
                    }
                }
            });
            valueAnimator.start();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }


    //Passenger Event to trigger the dispatcher
    public static void startEventThread(){
        // Polls rider events on a background thread every 8 seconds until has_current_process
        // turns true. Connectivity is checked only once, at the start, so a thread started offline
        // ends at once. Each round sends the stored current location and speed, but only when
        // logged in and while leftInFragment is false.
        thread = new Thread(){
            @Override
            public void run(){
                if(ConnectionUtility.isConnectingToInternet()){
                    // Prepares a looper for this thread, which code that creates a Handler on it
                    // would need.
                    Looper.prepare();
                    // The loop stops once a fare check, booking, cancel or message sets the flag.
                    // Clearing the flag later does not restart this thread.
                    while (!has_current_process){ // Condition for while loop to stop when success
                        if(SnappyCabApplication.snappySessionManager.getIsLoggedIn()){

                            // Re-reads the stored location each round, so the latest fix from
                            // onLocationChanged is sent.
                            location =   SnappyCabApplication.snappySessionManager.getCurrentLocation();

                            if(!has_current_process && !leftInFragment){

                                POJOEventPostModel pojoEventPostModel = new POJOEventPostModel();
                                POJORiderModel pojoRiderModel = new POJORiderModel();

                                pojoEventPostModel.Lat =  Double.parseDouble((String) location.get("642190584A279B5052F225617E22CBD4"));
                                pojoEventPostModel.Lng = Double.parseDouble((String) location.get("A9F6D32891B50F9BB29DA40255689514"));
                                pojoEventPostModel.Speed = speed;

                                pojoRiderModel.eventModel = pojoEventPostModel;
                                passengerPresenter.riderEvent(pojoRiderModel);
                            }
                        }
                        // 8-second pause between polls. An interrupt is caught and ignored, and
                        // the loop simply continues.
                        try {
                            Thread.sleep(8000);
                        }catch (Exception e){}
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * On startup, if the stored event type is 1 (driver assigned), the waiting board is redrawn
     * from the stored driver info.
     */
    private void viewTripLoad(){
        if( SnappyCabApplication.snappySessionManager.getEventType() == 1){
            pickUpBoardView();
        }
    }

    //Remove selected Promo Code
    public static void view_remove_promo_code_dialog(final Activity mActivity,Context context){
        // Confirmation dialog for removing the promo code. It is sized from the stored metrics:
        // five sixths of the screen high and 15 px narrower than it.
        dialogRemovePromoCode = new DialogGenericUtility(context,mActivity);

        dialogRemovePromoCode.set_height(displaymetrics.heightPixels/2  + displaymetrics.heightPixels/3);
        dialogRemovePromoCode.set_width(displaymetrics.widthPixels - 15);


        dialogRemovePromoCode.set_title("");
        dialogRemovePromoCode.set_content(R.layout.custom_dialog);
        dialogRemovePromoCode.set_dialog_content(R.layout.view_confirmation_remove_promocode_dialog);
        dialogRemovePromoCode.showDialog(0);

        Window window = dialogRemovePromoCode.dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        View v = dialogRemovePromoCode.getDialogView();

        //INITIALIZE VIEW COMPONENTS
        Button btnSubmitEndTrip=(Button)v.findViewById(R.id.btnSubmitEndTrip);
        Button btnBackEndTrip=(Button)v.findViewById(R.id.btnBackEndTrip);
        btnSubmitEndTrip.setTypeface(typeface);
        btnBackEndTrip.setTypeface(typeface);

        btnSubmitEndTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SnappyCabApplication.snappySessionManager.setPromoCode("");
                check_price_of_trip(true);
                // Set after the request is sent. riderCheckResult closes this dialog only when the
                // flag is true, and then clears it.
                isClickRemoveConfirmation = true;
            }
        });


        btnBackEndTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogRemovePromoCode.close_dialog();
            }
        });

    }

    /**
     * Card form dialog: blank for a new card, or prefilled with the name locked when editing the
     * card at cardIndex. On confirm every field must be non-empty. Edits go to updateCardInfo and
     * new cards to createCard, and the first card stored becomes the default.
     */
    public void addCardInfo(final POJOPaymentCardModel selectedCard, final int cardIndex) {
        //SET SIZE OF LAYOUT
        displaymetrics =  new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        dialog_add_card = new DialogGenericUtility(getContext(), getActivity());

        dialog_add_card.set_height(displaymetrics.heightPixels/2  + displaymetrics.heightPixels/3);
        dialog_add_card.set_width(displaymetrics.widthPixels - 15);


        dialog_add_card.set_title("");
        dialog_add_card.set_content(R.layout.custom_dialog);
        dialog_add_card.set_dialog_content(R.layout.view_form_card_payment);
        dialog_add_card.showDialog(0);

        Window window = dialog_add_card.dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        View view = dialog_add_card.getDialogView();

        //INITIALIZE
        final Button btnCardConfirm = (Button) view.findViewById(R.id.btnCardConfirm);
        final EditText editTextCardName = (EditText) view.findViewById(R.id.editTextCardName);
        final EditText editTextCardNumber = (EditText) view.findViewById(R.id.editTextCardNumber);
        textViewCardExpiration = (TextView) view.findViewById(R.id.textViewCardExpiration);
        final EditText editTextCardCVV = (EditText) view.findViewById(R.id.editTextCardCVV);

        ImageView closeCardPayment = (ImageView) view.findViewById(R.id.imgCloseCardPayment);
        closeCardPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_add_card.close_dialog();

            }
        });

        // The expiry field is not typed in: tapping it opens SelectDateFragment, which writes
        // MM/yyyy back through showDate.
        textViewCardExpiration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new SelectDateFragment();
                newFragment.show(getActivity().getFragmentManager(), "DatePicker");
            }
        });

        // Edit mode shows the existing values. The CVV int is turned into text with string
        // concatenation.
        if(selectedCard !=null){
            editTextCardName.setText(selectedCard.CardName);
            // The name stays fixed while editing.
            editTextCardName.setEnabled(false);
            editTextCardNumber.setText(selectedCard.CardNumber);
            textViewCardExpiration.setText(selectedCard.ExpirationDate);
            editTextCardCVV.setText(""+selectedCard.CVV);
        }


        btnCardConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // All four fields must hold text. For example, an empty CVV shows the "Fields are
                // required" toast and keeps the form open.
                if(editTextCardName.getText().length()!=0 && editTextCardNumber.getText().length()!=0 && textViewCardExpiration.getText().length()!=0 && editTextCardCVV.getText().length()!=0){
                    // A local DAO that shadows the static cardDao for this save.
                    PaymentCardDao cardDao = new PaymentCardDao();
                    POJORiderModel pojoRiderModel = new POJORiderModel();
                    POJOPaymentCardModel cardModel = new POJOPaymentCardModel();
                    if(selectedCard!=null){
                        cardModel.CardName = editTextCardName.getText().toString();
                        cardModel.CardNumber = editTextCardNumber.getText().toString();
                        cardModel.ExpirationDate = textViewCardExpiration.getText().toString();
                        // The digit-only filter makes the parse succeed, but a leading zero is
                        // lost: CVV 0123 is stored as 123.
                        cardModel.CVV= Integer.valueOf(editTextCardCVV.getText().toString());
                        cardDao.updateCardInfo(cardModel,cardIndex);
                    }else{
                        cardModel.CardName = editTextCardName.getText().toString();
                        cardModel.CardNumber = editTextCardNumber.getText().toString();
                        cardModel.ExpirationDate = textViewCardExpiration.getText().toString();
                        cardModel.CVV= Integer.valueOf(editTextCardCVV.getText().toString());
                        pojoRiderModel.paymentCardModel = cardModel;


                        // The first card saved becomes the default (1), and each later card is
                        // saved with 0.
                        if( cardDao.getAllCardList()!=null && !cardDao.getAllCardList().isEmpty() ){
                            cardModel.isDefaultUse = 0;
                        }else{
                            cardModel.isDefaultUse = 1;
                        }
                        cardDao.createCard(pojoRiderModel);
                    }


                    // After a save the form closes, the list reopens, the fields are cleared and
                    // the payment labels refresh.
                    dialog_add_card.close_dialog();

                    show_payment_card_list();
                    editTextCardName.setText("");
                    editTextCardNumber.setText("");
                    textViewCardExpiration.setText("");
                    editTextCardCVV.setText("");

                    initializePaymentOptions();

                    toast.showToast("Successful",false);
                }else{
                    toast.showToast("Fields are required",true);
                }
            }
        });

        //TYPEFACE
        btnCardConfirm.setTypeface(typeface);
        editTextCardName.setTypeface(typeface);
        editTextCardNumber.setTypeface(typeface);
        textViewCardExpiration.setTypeface(typeface);
        editTextCardCVV.setTypeface(typeface);


        //FILTER EDITTEXT
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A deletion passes source as an empty string, which is allowed through unchanged.
                if (source.equals("")) { // for backspace
                    return source;
                }
                // The whole inserted text must be letters or spaces. Pasting "AB 2" is rejected
                // entirely because of the digit.
                if (source.toString().matches("[a-zA-Z ]+")) { // for character
                    return source;
                }
                // Returning an empty string drops the inserted text.
                return "";
            }
        };

        InputFilter filterNumber = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals("")) { // for backspace
                    return source;
                }
                if (source.toString().matches("[0-9]+")) { // for digits
                    return source;
                }
                return "";
            }
        };

        // Name up to 40 letters or spaces, number up to 16 digits, CVV up to 4 digits. The length
        // filter comes after the character filter.
        editTextCardName.setFilters(new InputFilter[]{filter,new InputFilter.LengthFilter(40)});
        editTextCardNumber.setFilters(new InputFilter[]{filterNumber,new InputFilter.LengthFilter(16)});
        editTextCardCVV.setFilters(new InputFilter[]{filterNumber,new InputFilter.LengthFilter(4)});
    }

    /**
     * Handles a failed fare check. It clears the running flag and shows the message, except the
     * failed string, which stays silent. A null message shows the timeout text.
     */
    @Override
    public void checkAmountError(String errorMessage) {
        try {
            has_current_process = false;
            if (errorMessage != null) {
                if (!errorMessage.equals(getActivity().getString(R.string.failed))) {
                    toast.showToast(errorMessage,true);
                }
            } else {
                toast.showToast(getActivity().getString(R.string.error_timeout),true);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a booking failure. Any error except Authentication Error clears the running flag.
     * Rider On-Trip removes the booking view. Other errors call book_location again after Interval
     * seconds until the attempt count equals Attempt, and then show the retry screen. A null error
     * shows the timeout text on the retry screen.
     */
    @Override
    public void bookingErrorString(String errorString) {

        try{
            if(errorString != null) {

                if (!errorString.equals("Authentication Error")) {

                    has_current_process = false;

                    if (errorString.equals("Rider On-Trip")) {
                        ((SnappyHomeActivity)getActivity()).removeBookingView();
                    } else {

                        configInfo = SnappyCabApplication.snappySessionManager.getConfigInfo();
                        // Attempt and Interval come from the config stored by configResult, and
                        // the casts expect Long values.
                        long no_attempt = (long) configInfo.get("Attempt");
                        // Seconds to ms: an Interval of 5 becomes 5000.
                        long interval = (long) configInfo.get("Interval") * 1000;

                        System.out.println("No of Attempt " + no_attempt);
                        System.out.println("No of interval " + interval);

                        // Equality test: with Attempt 3, attempts 1 and 2 schedule a retry, and a
                        // failure on attempt 3 shows the retry screen, so the booking is tried
                        // three times in all.
                        if (SnappyCabApplication.snappySessionManager.getNoOfBookAttempt() != no_attempt) {
                            Timer retryTimer = new Timer();

                            retryTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // TimerTask runs on a background thread; the counter update
                                    // and rebooking are posted to the UI thread, unless the
                                    // fragment has left its activity by then.
                                    Activity activity = getActivity();
                                    if (activity != null) activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // The attempt count rises before the booking is sent
                                            // again, so the next failure compares the new number.
                                            attempt = SnappyCabApplication.snappySessionManager.getNoOfBookAttempt() + 1;
                                            SnappyCabApplication.snappySessionManager.setNoOfBookAttempt(attempt);

                                            book_location();
                                            System.out.println("Book again");

                                        }
                                    });
                                }
                            }, interval);

                        } else {
                            ((SnappyHomeActivity)getActivity()).show_retry_book(errorString);
                            // The finding-driver panel is cleared and hidden when the retry screen
                            // shows.
                            SnappyHomeActivity.relativeFindingDriver.removeAllViews();
                            SnappyHomeActivity.relativeFindingDriver.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                ((SnappyHomeActivity)getActivity()).show_retry_book(getString(R.string.error_timeout));
            }


        } catch(NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    @Override
    public void bookingErrorCode(POJOErrorModel errorModel) {

    }

    /**
     * Rebuilds the origin and destination card in relativeLocation. Both card rows and both labels
     * open ManualPlacePinActivity in origin or destination mode, but only while no booking is
     * running. The label listeners are added only when no booking exists at build time, and they
     * also set FLAG_ACTIVITY_CLEAR_TOP.
     */
    @SuppressLint("InflateParams")
    public void createView_booking(final LayoutInflater layoutInflater) {

        relativeLocation.removeAllViews();

        view_destination = layoutInflater.inflate(R.layout.view_destination_rider, null);
        textViewCurrentLocation = (TextView) view_destination.findViewById(R.id.textViewOrigin);
        textViewDropOffLocation = (TextView) view_destination.findViewById(R.id.textViewDestination);

        RelativeLayout relativeViewCurrentLocation = (RelativeLayout) view_destination.findViewById(R.id.relativeViewOrigin);
        RelativeLayout relativeViewDropOffLocation = (RelativeLayout) view_destination.findViewById(R.id.relativeViewDestination);

        try {

            // Without a stored origin the label shows the current address, and the request mode
            // becomes default, which makes book_location use the current location as the pick-up
            // point.
            if (SnappyCabApplication.snappySessionManager.getOriginAddress() != null && !"".equals(SnappyCabApplication.snappySessionManager.getOriginAddress())) {
                textViewCurrentLocation.setText(SnappyCabApplication.snappySessionManager.getOriginAddress());
            } else {
                textViewCurrentLocation.setText(SnappyCabApplication.snappySessionManager.getCurrentStringAddress());
                SnappyCabApplication.snappySessionManager.setRequestLoc("default");
            }

        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }


        relativeViewCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View view) {

                // Checked again at tap time, because a booking can start after the card was built.
                if (!SnappyCabApplication.snappySessionManager.getHasCurrentBooking()) {

                    POJORiderModel riderModel = new POJORiderModel();

                    riderModel.Module = "origin";
                    bundleLocation = new Bundle();
                    Intent intent = new Intent(getActivity(), ManualPlacePinActivity.class);
                    bundleLocation.putString("mode", riderModel.Module);
                    intent.putExtras(bundleLocation);
                    getActivity().startActivity(intent);
                }

            }
        });


        relativeViewDropOffLocation.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                if (!SnappyCabApplication.snappySessionManager.getHasCurrentBooking()) {

                    POJORiderModel riderModel = new POJORiderModel();

                    riderModel.Module = "destination";
                    bundleLocation = new Bundle();
                    Intent intent = new Intent(getActivity(), ManualPlacePinActivity.class);
                    bundleLocation.putString("mode", riderModel.Module);
                    intent.putExtras(bundleLocation);
                    getActivity().startActivity(intent);
                }
            }
        });


        // Label listeners are skipped when the card is built during a booking. The rows still get
        // theirs, guarded at tap time.
        if (!SnappyCabApplication.snappySessionManager.getHasCurrentBooking()) {

            //When the origin  or destination address text is clicked
            textViewCurrentLocation.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("InlinedApi")
                @Override
                public void onClick(View view) {

                    if (!SnappyCabApplication.snappySessionManager.getHasCurrentBooking()) {

                        POJORiderModel riderModel = new POJORiderModel();

                        riderModel.Module = "origin";
                        bundleLocation = new Bundle();
                        Intent intent = new Intent(getActivity(), ManualPlacePinActivity.class);
                        bundleLocation.putString("mode", riderModel.Module);
                        // CLEAR_TOP reuses an existing pin screen in the task instead of stacking
                        // a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtras(bundleLocation);
                        getActivity().startActivity(intent);
                    }
                }
            });


            textViewDropOffLocation.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("InlinedApi")
                @Override
                public void onClick(View v) {
                    if (!SnappyCabApplication.snappySessionManager.getHasCurrentBooking()) {
                        POJORiderModel riderModel = new POJORiderModel();

                        riderModel.Module = "destination";
                        bundleLocation = new Bundle();
                        Intent intent = new Intent(getActivity(), ManualPlacePinActivity.class);
                        bundleLocation.putString("mode", riderModel.Module);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtras(bundleLocation);
                        getActivity().startActivity(intent);
                    }

                }
            });
        }

        textViewCurrentLocation.setTypeface(typeface);
        textViewDropOffLocation.setTypeface(typeface);

        relativeLocation.addView(view_destination);
    }

    /**
     * Sends the config request. configResult stores the reply and then calls book_location. A
     * reply tagged get_rider_config is sent again.
     */
    public void book_config() {
        passengerPresenter.riderBookConfig(riderModel);
    }

    /**
     * Builds and sends a delivery booking. In default mode the pick-up is the stored current
     * location, or the last known position when any coordinate is 0. In other modes it is the
     * chosen pick-up point, and a missing or zero coordinate aborts the booking. Nothing is sent
     * without internet.
     */
    public void book_location() {

        POJORiderModel riderModel = new POJORiderModel();
        POJOBookingModel bookingModel = new POJOBookingModel();
        POJOOriginModel originModel = new POJOOriginModel();
        POJODestinationModel destinationModel = new POJODestinationModel();
        POJODeliveryModel deliveryModel = new POJODeliveryModel();

        deliveryInfoHash = SnappyCabApplication.snappySessionManager.getDeliveryInfo();

        originInfo = SnappyCabApplication.snappySessionManager.getOrigin();

        // Checked before building, so an offline attempt sends nothing and leaves
        // has_current_process as it was.
        boolean hasInternet = SnappyCabApplication.checkInternet();

        if (hasInternet) {

            System.out.println("Types of loc " + SnappyCabApplication.snappySessionManager.getRequestLoc());

            // default is set by createView_booking when no origin address is stored.
            if (SnappyCabApplication.snappySessionManager.getRequestLoc().equals("default")) {

                // Nulls abort the booking silently; no error callback runs.
                if ((String) location.get("642190584A279B5052F225617E22CBD4") == null || (String) location.get("A9F6D32891B50F9BB29DA40255689514") == null) {
                    return;
                }

                if ((String) destinationInfo.get("dest_lat") == null || (String) destinationInfo.get("dest_long") == null) {
                    return;
                }

                // Falls back to the last known position when any coordinate is zero
                if (Double.valueOf((String) location.get("642190584A279B5052F225617E22CBD4")) == 0.0 || Double.valueOf((String) location.get("A9F6D32891B50F9BB29DA40255689514")) == 0.0
                        || Double.valueOf((String) destinationInfo.get("dest_lat")) == 0.0 || Double.valueOf((String) destinationInfo.get("dest_long")) == 0.0) {

                    // lastPosition is the snapshot from init or from the latest onLocationChanged.
                    // It is not read again here.
                    originModel.Lat = Double.valueOf((String) lastPosition.get("last_lat"));
                    originModel.Lng = Double.valueOf((String) lastPosition.get("last_lng"));
                    originModel.Name = SnappyCabApplication.snappySessionManager.getCurrentStringAddress();
                    originModel.Pid = "";

                    destinationModel.Lat = Double.valueOf((String) destinationInfo.get("dest_lat"));
                    destinationModel.Lng = Double.valueOf((String) destinationInfo.get("dest_long"));
                    destinationModel.Name = SnappyCabApplication.snappySessionManager.getDestinationAddress();
                    destinationModel.Pid = "";

                    bookingModel.Orig = originModel;
                    bookingModel.Dest = destinationModel;

                } else {

                    originModel.Lat = Double.valueOf((String) location.get("642190584A279B5052F225617E22CBD4"));
                    originModel.Lng = Double.valueOf((String) location.get("A9F6D32891B50F9BB29DA40255689514"));
                    originModel.Name = SnappyCabApplication.snappySessionManager.getCurrentStringAddress();
                    originModel.Pid = "";

                    destinationModel.Lat = Double.valueOf((String) destinationInfo.get("dest_lat"));
                    destinationModel.Lng = Double.valueOf((String) destinationInfo.get("dest_long"));
                    destinationModel.Name = SnappyCabApplication.snappySessionManager.getDestinationAddress();
                    destinationModel.Pid = "";

                    bookingModel.Orig = originModel;
                    bookingModel.Dest = destinationModel;

                }

                // The stored number gets the prefix 63 before parsing: 9171234567 becomes
                // "639171234567", which fits in a long.
                String contact = "63" + ((Long) deliveryInfoHash.get("contact_no")).longValue();

                deliveryModel.NoteToRider = (String) deliveryInfoHash.get("note_partner");
                deliveryModel.ContactName = (String) deliveryInfoHash.get("contact_name");
                deliveryModel.ContactNumber = Long.parseLong(contact);
                // The receiver-pays flag saved from the delivery dialog's tick, 0 or 1.
                deliveryModel.RecieverCharge = (int) deliveryInfoHash.get("receive_payment");

                bookingModel.Dtls = deliveryModel;

            } else {

                if ((String) originInfo.get("pickup_lat") == null || (String) originInfo.get("pickup_long") == null) {
                    return;
                }

                if ((String) destinationInfo.get("dest_lat") == null || (String) destinationInfo.get("dest_long") == null) {
                    return;
                }

                if (Double.valueOf((String) originInfo.get("pickup_lat")) == 0.0 || Double.valueOf((String) originInfo.get("pickup_long")) == 0.0) {
                    return;
                }

                if (Double.valueOf((String) destinationInfo.get("dest_lat")) == 0.0 || Double.valueOf((String) destinationInfo.get("dest_long")) == 0.0) {
                    return;
                }

                originModel.Lat = Double.valueOf((String) originInfo.get("pickup_lat"));
                originModel.Lng = Double.valueOf((String) originInfo.get("pickup_long"));
                originModel.Pid = "";
                originModel.Name = SnappyCabApplication.snappySessionManager.getOriginAddress();

                destinationModel.Lat = Double.valueOf((String) destinationInfo.get("dest_lat"));
                destinationModel.Lng = Double.valueOf((String) destinationInfo.get("dest_long"));
                destinationModel.Name = SnappyCabApplication.snappySessionManager.getDestinationAddress();
                destinationModel.Pid = "";

                bookingModel.Orig = originModel;
                bookingModel.Dest = destinationModel;

                // Same contact prefixing and delivery details as the default branch.
                String contact = "63" + ((Long) deliveryInfoHash.get("contact_no")).longValue();

                deliveryModel.NoteToRider = (String) deliveryInfoHash.get("note_partner");
                deliveryModel.ContactName = (String) deliveryInfoHash.get("contact_name");
                deliveryModel.ContactNumber = Long.parseLong(contact);
                deliveryModel.RecieverCharge = (int) deliveryInfoHash.get("receive_payment");

                bookingModel.Dtls = deliveryModel;

            }

            // Payment is always sent as 0. The note and the promo code come from the session.
            bookingModel.Service = SnappyCabApplication.snappySessionManager.getCurrentServiceType();
            bookingModel.Payment = 0;
            bookingModel.Notes = SnappyCabApplication.snappySessionManager.getNoteToDriver();
            bookingModel.PromoCode = SnappyCabApplication.snappySessionManager.getPromoCode();

            riderModel.bookingModel = bookingModel;

            ((SnappyHomeActivity)getActivity()).show_finding_driver(0);
            // The reply arrives in bookPlaceResult, or in bookingErrorString on failure.
            passengerPresenter.riderBookDelivery(riderModel);

        }
    }


    /**
     * Handles the booking reply. get_book_code sends the booking again. Any other module means
     * success: the running flag is cleared, the event is logged, the delivery info, manual place,
     * ready flag, note and promo are wiped, and then the finding screen shows and the activity
     * refreshes.
     */
    @Override
    public void bookPlaceResult(POJORiderModel model) {
        //Receive response here...
        if(model.Module.equals("get_book_code")){

            passengerPresenter.riderBookDelivery(model);

        } else {

            has_current_process = false;

            Bundle params = new Bundle();
            params.putString("type", "accept_request");
            firebaseAnalytics.logEvent("Success_Customer_Request", params);

            POJODeliveryModel pojoDeliveryModel = new POJODeliveryModel();

            // Empty delivery details are stored, so the next booking has to ask for them again.
            pojoDeliveryModel.NoteToRider = null;
            pojoDeliveryModel.ContactName = null;
            pojoDeliveryModel.ContactNumber = 0;
            pojoDeliveryModel.RecieverCharge = 0;

            SnappyCabApplication.snappySessionManager.setDeliveryInfo(pojoDeliveryModel);

            SnappyCabApplication.snappySessionManager.setHasChoosenManualPlace(false);
            SnappyCabApplication.snappySessionManager.setHasReadyToBook(false);
            SnappyCabApplication.snappySessionManager.setNoteToDriver("");
            SnappyCabApplication.snappySessionManager.setPromoCode("");

            ((SnappyHomeActivity)getActivity()).show_finding_driver(1);
            remove_resultPlace();
            call_home();
        }
    }

    /**
     * Handles the config reply. get_rider_config sends the request again. Any other module stores
     * Attempt and Interval for bookingErrorString and then sends the booking.
     */
    @Override
    public void configResult(POJORiderModel model) {

        if (model.Module.equals("get_rider_config")) {

            passengerPresenter.riderBookConfig(model);

        } else {

            System.out.println("Config Setup " + model.configModel.Attempt);
            System.out.println("Config Setup " + model.configModel.Interval);

            // Stored before book_location, so a failure of the first attempt already sees the
            // retry limits.
            SnappyCabApplication.snappySessionManager.setConfigInfo(model.configModel);

            book_location();

        }

    }


    /**
     * Get current place result
     */
    @Override
    public void coordsResult(POJORiderModel model) {

        //This is call on Receive Response
        if(model.Module.equals("get_latlng_address")) {

            // Handles the address reply. get_latlng_address sends the request again through
            // riderGetCoords, and any other module carries the street address.
            passengerPresenter.riderGetCoords(model);

        } else {

            try {

                String current_placename = model.coordPlaceReturn.Result;
                // Reinterprets text whose UTF-8 bytes arrived as ISO-8859-1 characters. For
                // example, "Ã±" becomes "ñ".
                String encode_current_placename = new String(current_placename.getBytes("ISO-8859-1"), "UTF-8");

                // Html.fromHtml turns entities into characters, so "&amp;" is stored as "&".
                SnappyCabApplication.snappySessionManager.setCurrentStringAddress(String.valueOf(Html.fromHtml(encode_current_placename)));
                textViewCurrentLocation.setText(SnappyCabApplication.snappySessionManager.getCurrentStringAddress());

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Refreshes the host activity. The cast means the host must be SnappyHomeActivity; any other
     * host throws ClassCastException.
     */
    public void call_home(){
        ((SnappyHomeActivity)getActivity()).callRefresh();
    }


    /**
     * Tracks the driver during a type 2 event, like driver_location but driven by ontripPosition.
     * The first call adds the marker and centres the camera at zoom 14, and later calls animate
     * only when the position changed.
     */
    public void driver_ontrip(POJORiderModel model){

        try{

            if(ontripPosition){

                startPosition = new LatLng(model.eventReturnModel.Driver.Loc.Lat,model.eventReturnModel.Driver.Loc.Lng);
                driverLocationMarker = googleMap.addMarker(new MarkerOptions().position(startPosition).flat(true).icon(BitmapDescriptorFactory.fromResource(R.mipmap.driver_on_trip)));
                driverLocationMarker.setAnchor(0.5f, 0.5f);

                CameraPosition cameraPosition =
                        new CameraPosition.Builder()
                                .target(startPosition)
                                .zoom(14)
                                .build(); // Creates a CameraPosition from the builder

                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                ontripPosition = false;

            } else {

                endPosition = new LatLng(model.eventReturnModel.Driver.Loc.Lat,model.eventReturnModel.Driver.Loc.Lng);

                if (startPosition.latitude != endPosition.latitude || startPosition.longitude != endPosition.longitude) {
                    startAnimatingCar(startPosition, endPosition, model);
                }
            }

        }catch(NullPointerException npe){
            npe.printStackTrace();
        }
    }

    /**
     * Removes the manual pin view
     */
    public void hide_manual_pin() {
        // Removes the manual pin, for example once a route is drawn or an event begins.
        relativeCurrentPointLocation.removeAllViews();
    }


    @Override
    public void details() {
    }

    @Override
    public void eventError(String errorString) {

    }

    @Override
    public void changePasswordSuccessful(POJORiderModel results) {

    }

    @Override
    public void changeAvatarSuccesful(POJORiderModel model) {

    }


    /**
     * Makes a new toast helper bound to the current activity before showing the driver's cancel
     * notice.
     */
    public void driverCancelBook(){

        toast = new CustomToast(getActivity());
        toast.bookCancellationError("","Your Driver has cancelled the request");
    }


    /**
     * Only a timed-out fare check is sent again. Other timeouts are ignored here.
     */
    @Override
    public void connectionTimeOut(POJORiderModel model) {

        if(model.Module.equals("get_check_place")){

            passengerPresenter.riderCheckRoute(model);

        }
    }


    @Override
    public void connectionTimeOutError() {
    }
    
    /**
     * Unless the message is the failed string, it hides loading, dismisses the first rating
     * dialog, shows the message and refreshes the activity. A null message only hides loading and
     * passes null to the toast.
     */
    @Override
    public void errorMessage(String errorString) {

        try {
            if (errorString != null) {

                if (!errorString.equals(getActivity().getString(R.string.failed))) {

                    SnappyCabApplication.dismissLoading();
                    dialog_rating_one.dismiss();
                    toast.showToast(errorString,true);
                    ((SnappyHomeActivity)getActivity()).callRefresh();

                }

            } else {
                SnappyCabApplication.dismissLoading();
                toast.showToast(errorString,true);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the session snapshots, creates the helpers and both presenters, binds the board views,
     * then redraws the boards, restores a waiting board and starts the event thread. Every lookup
     * uses the static view, so this must run after onCreateView has inflated it.
     */
    public void init() {
        // Initialize the Analytics instance
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        riderModel = new POJORiderModel();
        locationReturn = new POJOPIdReturn();
        relativeCurrentPointLocation = (RelativeLayout) view.findViewById(R.id.relativeCurrentPointLocation);
        configInfo = SnappyCabApplication.snappySessionManager.getConfigInfo();
        customMessage = new CustomMessage();
        originInfo = SnappyCabApplication.snappySessionManager.getOrigin();
        deliveryInfoHash = SnappyCabApplication.snappySessionManager.getDeliveryInfo();
        destinationInfo = SnappyCabApplication.snappySessionManager.getDestination();
        location = SnappyCabApplication.snappySessionManager.getCurrentLocation();
        lastPosition = SnappyCabApplication.snappySessionManager.getLastKnownLocation();
        utilityFunction = new UtilityFunction(getActivity());
        aesUtility = new AESUtility();
        dialogGenericUtility = new DialogGenericUtility(getActivity(),getActivity());
        dialogPromoSuccess = new DialogGenericUtility(getActivity(), getActivity());
        typeface = Typeface.createFromAsset(getContext().getAssets(),
                "helvetica.ttf");
        typefaceBold = Typeface.createFromAsset(getContext().getAssets(),
                "helvetica_bold.ttf");

        toast = new CustomToast(getActivity());

        decodePolyline = new DecodePolyline();
        vehicleInfo = SnappyCabApplication.snappySessionManager.getVehicleInformation();
        cardDao = new PaymentCardDao();

        // Both presenters get this fragment as both view arguments, so their results come back to
        // the callbacks below.
        passengerPresenter = new PassengerImplementation(this.getContext(), getActivity(),
                this, this);
        loginPresenter = new LoginImplementation(this.getContext(), getActivity(),
                this, this);

        relativeLocationOff = (RelativeLayout) view.findViewById(R.id.relativeLocationOff);
        relativeNetworkConnection = (RelativeLayout) view.findViewById(R.id.relativeNetworkConnection);

        imgViewMyCurrentLocation = (ImageView) view.findViewById(R.id.imgViewMyCurrentLocation);
        imgViewMyCurrentLocation.setOnClickListener(this);
        relativeLocation = (RelativeLayout) view.findViewById(R.id.relativeLocation);
        relativeCheckInfo = (RelativeLayout) view.findViewById(R.id.relativeCheckInfo);
        relativeDriverStatus = (RelativeLayout) view.findViewById(R.id.relativeDriverStatus);
        relativeBoardWaitingDriver = (RelativeLayout) view.findViewById(R.id.relativeBoardWaitingDriver);

        linearRidePrice = (LinearLayout) view.findViewById(R.id.linearRidePrice);
        linearDefault = (LinearLayout) view.findViewById(R.id.linearDefault);

        relativeBoardOnTripDriver = (RelativeLayout) view.findViewById(R.id.relativeBoardOnTripDriver);
        relativeBoardRequestRide = (RelativeLayout) view.findViewById(R.id.relativeBoardRequestRide);
        relativeBoardSelectedRide = (RelativeLayout) view.findViewById(R.id.relativeBoardSelectedRide);
        relativeViewRequestBoard = (RelativeLayout) view.findViewById(R.id.relativeViewRequestBoard);
        relativeViewSelectedBoard = (RelativeLayout) view.findViewById(R.id.relativeViewSelectedBoard);
        relativeServiceType = (RelativeLayout) view.findViewById(R.id.relativeServiceType);

        relativePaymentNotification = (LinearLayout) view.findViewById(R.id.relativePaymentNotification);

        surge = (TextView) view.findViewById(R.id.surge);
        amount = (TextView) view.findViewById(R.id.amount);
        distance = (TextView) view.findViewById(R.id.distance);
        duration = (TextView) view.findViewById(R.id.duration);

        customSharedApp = (CustomPanelContainer) view.findViewById(R.id.customSharedApp);
        initializeSharedApp();

        // New empty lists for each init, dropping what a previous instance collected.
        polylinePaths = new ArrayList<>();
        paymentCardList = new ArrayList<>();

        // refreshLayout needs the boards bound just above, and viewTripLoad needs the inflater
        // onCreateView stored.
        refreshLayout();
        viewTripLoad();
        startEventThread();

    }

    /**
     * Fixes every 5 seconds, no faster, at high accuracy. startLocationUpdate and setupLocation
     * both build it before requesting updates.
     */
    public void initLocationRequest() {

        locationRequest = new LocationRequest();
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }

    /**
     * Fills the payment labels from the default card and masks the number: 1234567812345678 shows
     * as ************5678. A number shorter than four characters throws
     * StringIndexOutOfBoundsException, which is caught. An empty list leaves the labels as they
     * were, and a null list shows the add-card prompt.
     */
    public void initializePaymentOptions(){

        textViewCardName = (TextView) view.findViewById(R.id.textViewCardName);
        textViewCardNumber = (TextView) view.findViewById(R.id.textViewCardNumber);

        try{

            if(cardDao.getAllCardList() != null){

                if(cardDao.getAllCardList().size() != 0){

                    textViewCardName.setText(cardDao.getDefaultCard().CardName);
                    // show only the last four digits of the card number
                    try{ textViewCardNumber.setText("************" + ( cardDao.getDefaultCard().CardNumber).substring( cardDao.getDefaultCard().CardNumber.length()-4));
                    } catch (StringIndexOutOfBoundsException ex){
                        ex.printStackTrace();
                    }
                }


            } else {

                textViewCardName.setText("Add Debit/Credit Card");
                textViewCardNumber.setText("");

            }

        } catch (NullPointerException ex){
            ex.printStackTrace();
        }

    }

    /**
     * Hands the model to the login presenter.
     */
    @Override
    public void loginResult(POJORiderModel riderModel) {
        loginPresenter.login(riderModel);
    }

    @Override
    public void loginTokenResult(POJOTokenModel pojoTokenModel) {
    }

    /**
     * Inflates the layout into the static view, runs init, requests the map asynchronously, builds
     * the location card and registers the provider and connectivity receivers. With a null parent
     * and attach false, the layout root itself is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.fragment_home, null, false);
        l_inf = inflater;
        // initialize the variables
        init();

        // Getting reference to SupportMapFragment
        supportMapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);

        // onMapReady follows later, after init has loaded the session snapshots it parses.
        supportMapFragment.getMapAsync(this);
        centerMarker = (ImageView) view.findViewById(R.id.imgDestination);
        centerMarker.setOnClickListener(this);

        createView_booking(inflater);

        // The filter takes both provider actions, and onReceive acts only on
        // PROVIDERS_CHANGED_ACTION.
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_PROVIDER_CHANGED);

        getActivity().registerReceiver(locationSwitchStateReceiver, filter);

        mNetworkReceiver = new NetworkChangeReceiver();
        registerNetworkBroadcastForNougat();

        return view;

    }

    /**
     * Clears the location card again when the fragment is destroyed. onDestroyView has normally
     * cleared it already.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        relativeLocation.removeAllViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        relativeLocation.removeAllViews();
        // The receivers registered in onCreateView go with the view, so they still work after a
        // pause. unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The field is nulled only after a successful unregister, so a later call
        // does not try it again.
        if (locationSwitchStateReceiver != null) {
            try {
                getActivity().unregisterReceiver(locationSwitchStateReceiver);
                locationSwitchStateReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (mNetworkReceiver != null) {
            try {
                getActivity().unregisterReceiver(mNetworkReceiver);
                mNetworkReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles only the recenter button. It refreshes the last location, shows the pin unless the
     * trip is ready to book, and centres on startPosition at zoom 15.5. A null map or start point
     * throws NullPointerException, which is caught.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgViewMyCurrentLocation) {
            try {
                displayLocation();
                if (!SnappyCabApplication.snappySessionManager.getHasReadyToBook()) {
                    show_manual_pin();
                }
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder().target(startPosition).zoom(15.5f).build()
                ));
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads the location and starts updates only while no manual place is chosen, so a hand-picked
     * pick-up point is not overwritten.
     */
    @Override
    public void onConnected(Bundle bundle) {

        if(!SnappyCabApplication.snappySessionManager.getHasChoosenManualPlace()){
            displayLocation();
            startLocationUpdate();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Connects the client again after any failure.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        mGoogleApiClient.connect();
    }

    /**
     * With no active event (type 0), the session last position is refreshed and, unless the trip
     * is ready to book or a manual place is chosen, becomes the recenter target. During an event
     * the raw fix is used instead. In every case locationReturn is stored as the current location
     * that the event thread sends.
     */
    @Override
    public void onLocationChanged(Location location) {

        if(location != null){
            try {

                // m/s to km/h
                speed = (int) (location.getSpeed() * 3600 / 1000);
                POJORiderModel locationPost = new POJORiderModel();
                final POJOEventPostModel eventPostModel = new POJOEventPostModel();
                eventPostModel.Speed = speed;

                locationReturn = new POJOPIdReturn();
                lastPosition = SnappyCabApplication.snappySessionManager.getLastKnownLocation();
                // These are read before displayLocation refreshes the store, so the idle branch
                // uses the position saved by an earlier call.
                latitude = Double.parseDouble((String) lastPosition.get("last_lat"));
                longitude = Double.parseDouble((String) lastPosition.get("last_lng"));

                if(SnappyCabApplication.snappySessionManager.getEventType() == 0 ) {

                    displayLocation();

                    if(!SnappyCabApplication.snappySessionManager.getHasReadyToBook() &&
                            !SnappyCabApplication.snappySessionManager.getHasChoosenManualPlace()){
                        eventPostModel.Lat = latitude;
                        eventPostModel.Lng = longitude;
                        locationReturn.Lat = latitude;
                        locationReturn.Lng = longitude;
                        location_update(latitude, longitude);
                    }
                } else {
                    eventPostModel.Lat = location.getLatitude();
                    eventPostModel.Lng = location.getLongitude();
                    locationReturn.Lat = location.getLatitude();
                    locationReturn.Lng = location.getLongitude();
                }

                locationPost.eventModel = eventPostModel;
                SnappyCabApplication.snappySessionManager.setCurrentLocation(locationReturn);

            } catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    /**
     * Info-window taps open the pin screen by marker title: Pick-Up opens pickup mode, Drop off
     * dropoff mode, and anything else default mode. The titles must match those set in onMapReady
     * and rider_check_place_result.
     */
    public void markerOnClick(){
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                POJORiderModel riderModel = new POJORiderModel();
                Intent intent;
                if(marker.getTitle().equals("Pick-Up")){
                    riderModel.Module = "pickup";
                    bundleLocation = new Bundle();
                    intent = new Intent(getActivity(), ManualPlacePinActivity.class);
                } else if(marker.getTitle().equals("Drop off")){
                    riderModel.Module = "dropoff";
                    bundleLocation = new Bundle();
                    intent = new Intent(getActivity(), ManualPlacePinActivity.class);
                } else {
                    riderModel.Module = "default";
                    bundleLocation = new Bundle();
                    intent = new Intent(getActivity(), ManualPlacePinActivity.class);
                }
                bundleLocation.putString("mode", riderModel.Module);
                intent.putExtras(bundleLocation);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Calls the driver directly when CALL_PHONE is granted. Otherwise it keeps the number and asks
     * for the permission, and onRequestPermissionsResult places the call after the grant.
     */
    public void onCallDriver(long mobilePhone){

        try{

            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED) {

                // When the permission is missing, the number is kept and dialled once it is
                // granted. The code 123 identifies this request in the permission result callback.
                callDriverMobile = mobilePhone;
                requestPermissions(
                        new String[]{Manifest.permission.CALL_PHONE},
                        123);

            } else {
                Intent callIntent = new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel: +" + mobilePhone));
                getContext().startActivity(callIntent);
            }


        }catch (NullPointerException ex){
            ex.printStackTrace();
        }

    }

    /**
     * Styles the map and turns off the zoom buttons, rotation and tilt. With internet it centres
     * on the last position. Without a manual place it shows the pin. With one it draws the pick-up
     * and drop-off markers, asks for a fare and wires info-window taps, unless a booking is
     * running, in which case it only centres. Offline, nothing beyond the styling happens.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Writes the static map, so the static helpers use the latest map.
        this.googleMap = googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(false);

    // Customise the styling of the base map using materials defined in raw/mapstyle.json
        this.googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.mapstyle));
        this.googleMap.getUiSettings().setRotateGesturesEnabled(false);
        this.googleMap.getUiSettings().setTiltGesturesEnabled(false);
        this.googleMap.setMyLocationEnabled(true);
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        CustomWindowInfo customInfoWindow = new CustomWindowInfo(getContext());
        // The custom info window is set only in the manual-place branch; otherwise the map's
        // default window is used.
        this.googleMap.setInfoWindowAdapter(null);

    // Initialise the Maps SDK
        if(SnappyCabApplication.checkInternet()){
            MapsInitializer.initialize(this.getContext());
            // lastPosition must already hold parseable strings here. A null value throws
            // NullPointerException, which nothing here catches.
            latitude = Double.parseDouble((String) lastPosition.get("last_lat"));
            longitude = Double.parseDouble((String) lastPosition.get("last_lng"));
            startPosition = new LatLng(latitude, longitude);

            if(!SnappyCabApplication.snappySessionManager.getHasChoosenManualPlace()){

                show_manual_pin();

                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder().target(startPosition).zoom(15.5f).build()
                ));


            } else {
                googleMap.setInfoWindowAdapter(customInfoWindow);

                hide_manual_pin();

                if(!SnappyCabApplication.snappySessionManager.getHasCurrentBooking()){

                    // A stored origin address puts a Pick-Up marker at the chosen point. An empty
                    // one puts a Default marker at the last position.
                    if(!"".equals(SnappyCabApplication.snappySessionManager.getOriginAddress())){
                        if(((String) originInfo.get("pickup_lat")) != null && ((String) originInfo.get("pickup_long")) != null){
                            Double org_lat, org_lng;
                            org_lat = Double.valueOf((String) originInfo.get("pickup_lat"));
                            org_lng = Double.valueOf((String) originInfo.get("pickup_long"));
                            if(org_lat != 0.0 && org_lng != 0.0){
                                myCurrentMarker = googleMap.addMarker(new MarkerOptions()
                                        .position(
                                                new LatLng(Double.valueOf((String) originInfo.get("pickup_lat")), Double.valueOf((String) originInfo.get("pickup_long")))
                                        ).icon(
                                                BitmapDescriptorFactory.fromResource(R.mipmap.current_location))
                                        .title("Pick-Up")
                                );

                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                        new LatLng(Double.valueOf((String) originInfo.get("pickup_lat")), Double.valueOf((String) originInfo.get("pickup_long"))),
                                        15
                                ));

                                textViewCurrentLocation.setText(SnappyCabApplication.snappySessionManager.getOriginAddress());
                                myCurrentMarker.showInfoWindow();

                            }
                        }
                    } else {
                        // Default marker at the last known position, skipped when either
                        // coordinate is 0.
                        Double lst_lat, lst_lng;
                        lst_lat = Double.valueOf((String) lastPosition.get("last_lat"));
                        lst_lng = Double.valueOf((String) lastPosition.get("last_lng"));

                        if(lst_lat != 0.0 && lst_lng != 0.0){
                            myCurrentMarker = googleMap.addMarker(new MarkerOptions()
                                    .position(
                                            new LatLng(Double.valueOf((String) lastPosition.get("last_lat")), Double.valueOf((String) lastPosition.get("last_lng")))
                                    ).icon(
                                            BitmapDescriptorFactory.fromResource(R.mipmap.current_location))
                                    .title("Default")
                            );

                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(Double.valueOf((String) lastPosition.get("last_lat")), Double.valueOf((String) lastPosition.get("last_lng"))),
                                    15
                            ));

                            textViewCurrentLocation.setText(SnappyCabApplication.snappySessionManager.getCurrentStringAddress());

                            myCurrentMarker.showInfoWindow();
                        }
                    }

                    // The drop-off marker is added only for a stored, non-zero destination. Its
                    // camera move is the last one, so the view ends on the drop-off point.
                    if(((String) destinationInfo.get("dest_lat") != null  && ((String) destinationInfo.get("dest_long") != null))){
                        Double lat = Double.valueOf((String) destinationInfo.get("dest_lat")), lng = Double.valueOf((String) destinationInfo.get("dest_long"));
                        if(lat != 0.0 && lng != 0.0){
                            destinationMarker = googleMap.addMarker(new MarkerOptions()
                                    .position(
                                            new LatLng(Double.valueOf((String) destinationInfo.get("dest_lat")), Double.valueOf((String) destinationInfo.get("dest_long")))
                                    ).icon(
                                            BitmapDescriptorFactory.fromResource(R.mipmap.drop_off))
                                    .title("Drop off")
                            );

                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(Double.valueOf((String) destinationInfo.get("dest_lat")), Double.valueOf((String) destinationInfo.get("dest_long"))),
                                    15
                            ));
                            textViewDropOffLocation.setText(SnappyCabApplication.snappySessionManager.getDestinationAddress());

                            destinationMarker.showInfoWindow();
                        }

                    }

                    // Asks for the fare, whose reply redraws the route and fits the camera to it.
                    check_price_of_trip(false);

                    markerOnClick();

                } else {
                    if(SnappyCabApplication.snappySessionManager.getHasCurrentBooking()){
                        hide_manual_pin();
                    }

                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                            new CameraPosition.Builder().target(startPosition).zoom(15.5f).build()
                    ));
                }
            }
        }

    }

    /**
     * Resets both first-position flags, so returning to the screen places new driver markers
     * instead of animating from stale points.
     */
    @Override
    public void onPause() {
        super.onPause();
        isFirstPosition = true;
        ontripPosition = true;

        // This does nothing when neither location permission is granted.
        removeLocationUpdates();
    }

    /**
     * Only the first grant result is checked, since only one permission is asked for.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 123: CALL_PHONE request made by onSOSCall, or by onCallDriver when callDriverMobile is set
        if (requestCode == 123) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After the grant, the call that asked is placed: the driver, or the fixed
                // emergency number with type 0 and a blank model.
                if (callDriverMobile != 0) onCallDriver(callDriverMobile);
                else onSOSCall(new POJORiderModel(), 0);
            }
        }
    }

    /**
     * Lets the event thread send again, resets both marker flags, requests the current address and
     * removes any old driver marker. In high-accuracy mode it sets the driver-screen flags by
     * event type, then sets up location, or opens location settings when location is off. In other
     * modes it prompts the user to change the location mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        leftInFragment = false;
        isFirstPosition = true;
        ontripPosition = true;

        get_current_address();

        // The removed marker keeps its reference, and the next event's first-position branch
        // replaces it.
        if (driverLocationMarker != null) {
            driverLocationMarker.remove();
        } else {
            driverLocationMarker = null;
        }

        if (utilityFunction.getLocationMode(getActivity()) == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {

            // Type 1 clears the flag, so the next type 1 event reloads the photo and route.
            if (SnappyCabApplication.snappySessionManager.getEventType() == 1) {
                SnappyCabApplication.snappySessionManager.setShowDriverScreen(false);
            } else if (SnappyCabApplication.snappySessionManager.getEventType() == 2) {
                SnappyCabApplication.snappySessionManager.setShowDriverScreen(true);
                SnappyCabApplication.snappySessionManager.setShowSharedApp(false);
                // With a discount the flag becomes false, which makes the discount branch of
                // riderEventResult redraw the on-trip board. Without a discount it stays true,
                // which the other branch needs for its redraw.
                if (SnappyCabApplication.snappySessionManager.getDiscount()) {
                    SnappyCabApplication.snappySessionManager.setShowDriverScreen(false);
                }
            } else if (SnappyCabApplication.snappySessionManager.getEventType() == 3) {
                SnappyCabApplication.snappySessionManager.setShowDriverScreen(false);
            }

            if (utilityFunction.checkLocationIsEnabled(getActivity())) {

                setupLocation();

            } else {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }

        } else {
            utilityFunction.showLocationMode(getActivity());
        }

    }

    /**
     * Type 0 dials the fixed number; any other type dials the driver's Min value with a plus
     * prefix. Without CALL_PHONE it asks with code 123 and sets callDriverMobile to 0, so the
     * result callback places the fixed-number call.
     */
    public void onSOSCall(final POJORiderModel data, final int type) {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                callDriverMobile = 0;
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 123);

            } else {
                if (type == 0) {
                    getContext().startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel: 911")));
                } else {
                    getContext().startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel: +" + data.eventReturnModel.Driver.Min)));
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Resets both first-position flags, as onPause does.
     */
    @Override
    public void onStop() {
        super.onStop();
        isFirstPosition = true;
        ontripPosition = true;
    }

    /**
     * Replaces the waiting board with the on-trip board: driver photo, name, rating stars, ETA,
     * status, discount tag and fare, shown with a slide-up animation. The selected-ride board is
     * hidden first if visible.
     */
    public void onTripBoardTripView(final POJORiderModel data) {
        if (relativeBoardSelectedRide.getVisibility() == View.VISIBLE) {
            relativeBoardSelectedRide.setVisibility(View.GONE);
        }
        relativeBoardWaitingDriver.removeAllViews();
        relativeBoardWaitingDriver.setVisibility(View.INVISIBLE);
        relativeBoardOnTripDriver.removeAllViews();
        relativeBoardOnTripDriver.setVisibility(View.VISIBLE);

        View rowOnTripViewDriver = l_inf.inflate(R.layout.view_onscreen_ontrip_driver, null);

        profileOnTripPic = (ImageView) rowOnTripViewDriver.findViewById(R.id.avatar);

        textViewOnTripNameofDriver = (TextView) rowOnTripViewDriver.findViewById(R.id.textViewOntripNameofDriver1);
        textViewOnTripStatus = (TextView) rowOnTripViewDriver.findViewById(R.id.textViewOnTripStatus);
        textViewOnTripDuration = (TextView) rowOnTripViewDriver.findViewById(R.id.textViewOnTripDuration);
        textViewOnTripAmount = (TextView) rowOnTripViewDriver.findViewById(R.id.textViewOnTripAmount);
        textViewOnTripIsDiscounted = (TextView) rowOnTripViewDriver.findViewById(R.id.textViewOnTripIsDiscounted);

        imageRatingTotal = (ImageView) rowOnTripViewDriver.findViewById(R.id.imageRatingTotal);

        onTripVehicleSize = (TextView) rowOnTripViewDriver.findViewById(R.id.onTripVehicleSize);

        // The event rating is rounded up, so 4.1 loads the five-star image.
        int ratingTotal = (int) (Math.ceil(data.eventReturnModel.Driver.Rating));
        Picasso.get()
                .load(getStar_Rating(ratingTotal))
                .into(imageRatingTotal);
        ImageView imageRatingDriver = (ImageView) rowOnTripViewDriver.findViewById(R.id.imageRatingTotal);
        // For example, a Duration of 12 shows "ETA 12 mins".
        textViewOnTripDuration.setText("ETA " + data.eventReturnModel.Trip.Duration + " mins");

        ImageView imageTripFullInfo = (ImageView) rowOnTripViewDriver.findViewById(R.id.imageTripFullInfo);
        imageTripFullInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                show_driver_info_dialog();

            }
        });

        textViewOnTripStatus.setText("");
        String tripStatus = getActivity().getString(R.string.status_ontrip);

        // imageRatingDriver is the same view as imageRatingTotal, so this second load replaces the
        // event rating with the session total.
        Picasso.get()
                .load(getStar_Rating(SnappyCabApplication.snappySessionManager.getDriverTotalRating()))
                .into(imageRatingDriver);
        if (data.eventReturnModel.Trip.IsDiscount || data.eventReturnModel.Trip.IsPromo) {
            textViewOnTripIsDiscounted.setVisibility(View.VISIBLE);
        } else {
            textViewOnTripIsDiscounted.setVisibility(View.GONE);
        }

        textViewOnTripStatus.setText(tripStatus);

        try {
            // names arrive as UTF-8 bytes read as ISO-8859-1
            String firstName = new String(data.eventReturnModel.Driver.FirstName.getBytes("ISO-8859-1"), "UTF-8");
            String lastName = new String(data.eventReturnModel.Driver.LastName.getBytes("ISO-8859-1"), "UTF-8");
            textViewOnTripNameofDriver.setText(Html.fromHtml(firstName) + " " + Html.fromHtml(lastName));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Photo side is a third of the screen width, with center crop and the square transform.
        int photoWidth = displaymetrics.widthPixels / 3;
        try {
            RequestCreator imageRequest = Picasso.get().load(AESUtility.decrypt("52EC69880099C8E19847BE49BDBBEEC1182B17AC22C67DBF4D6D6DAC26E4E60A") + data.eventReturnModel.Driver.Photo);
            imageRequest.placeholder(R.drawable.user);
            imageRequest.resize(photoWidth, photoWidth);
            imageRequest.centerCrop();
            imageRequest.transform(utilityFunction.new CropSquareTransformation());
            imageRequest.into(profileOnTripPic);
        } catch (Exception e) {
            e.printStackTrace();
        }

        double fare = data.eventReturnModel.Trip.Financial.Net;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("en_US"));
        DecimalFormat format = new DecimalFormat("#,##0.00", symbols);
        BigDecimal bdFareEstimate = new BigDecimal(fare);

        // Fare in the same grouped two-decimal format, so 250 shows as 250.00.
        textViewOnTripAmount.setText("₱ " + format.format(bdFareEstimate.floatValue()));
        textViewOnTripNameofDriver.setTypeface(typefaceBold);
        textViewOnTripAmount.setTypeface(typefaceBold);
        Animation slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.animate_slide_up);
        relativeBoardOnTripDriver.startAnimation(slideUpAnimation);
        relativeBoardOnTripDriver.addView(rowOnTripViewDriver);

    }

    /**
     * Builds the waiting-for-pickup board from the session driver fare info: the trip duration in
     * minutes as status, plus name, plate, vehicle, rating and photo. The chat, call and cancel
     * buttons get actions only when the stored event type is 1.
     */
    public void pickUpBoardView() {

        if (relativeBoardSelectedRide.getVisibility() == View.VISIBLE)
            relativeBoardSelectedRide.setVisibility(View.GONE);

        relativeBoardWaitingDriver.removeAllViews();

        if (relativeBoardWaitingDriver.getVisibility() == View.GONE) {
            relativeBoardWaitingDriver.setVisibility(View.VISIBLE);
        }
        utilityFunction = new UtilityFunction(getActivity());
        final HashMap<String, Object> data = SnappyCabApplication.snappySessionManager.getDriverFareInfo();
        rowViewPendingTrip = l_inf.inflate(R.layout.view_onscreen_waiting_driver, null);
        textViewStatus = (TextView) rowViewPendingTrip.findViewById(R.id.textViewStatus);
        textViewNameofDriver = (TextView) rowViewPendingTrip.findViewById(R.id.textViewNameofDriver);
        profilePic = (ImageView) rowViewPendingTrip.findViewById(R.id.avatar);
        imageRatingTotal = (ImageView) rowViewPendingTrip.findViewById(R.id.imageRatingTotal);
        textViewPlate = (TextView) rowViewPendingTrip.findViewById(R.id.textViewPlate);
        textViewMaker = (TextView) rowViewPendingTrip.findViewById(R.id.textViewMaker);
        btnPendingCancel = (Button) rowViewPendingTrip.findViewById(R.id.btnPendingCancel);
        imageViewPendingChat = (ImageView) rowViewPendingTrip.findViewById(R.id.imageViewPendingChat);
        imageViewPendingCall = (ImageView) rowViewPendingTrip.findViewById(R.id.imageViewPendingCall);

        ImageView imageTripFullInfo = (ImageView) rowViewPendingTrip.findViewById(R.id.imageTripFullInfo);
        imageTripFullInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_driver_info_dialog();
            }
        });

        // The stored Float rating is rounded up before picking the star image.
        int ratingTotal = (int) (Math.ceil((float) data.get("rating_driver")));
        Picasso.get()
                .load(getStar_Rating(ratingTotal))
                .into(imageRatingTotal);
        textViewStatus.setText("");
        textViewMaker.setText((String) data.get("Color") + " " + utilityFunction.makerVehicle((int) data.get("Make")) + " " + (String) data.get("Model"));
        // Status shows the stored duration, so 7 gives "7 mins". The cast expects an Integer.
        textViewStatus.setText((int) data.get("TripDuration") + " mins");
        textViewNameofDriver.setText(Html.fromHtml((String) data.get("driver_name")));

        textViewPlate.setText((String) data.get("C4596BB2B2EA57DAC6BC80A8DAF67911"));
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int photoWidth = displaymetrics.widthPixels / 3;
        try {
            RequestCreator imageRequest = Picasso.get().load(AESUtility.decrypt("52EC69880099C8E19847BE49BDBBEEC1182B17AC22C67DBF4D6D6DAC26E4E60A") + (String) data.get("18350AD9A8C83F76C11C56D474B9CBB7"));
            imageRequest.placeholder(R.drawable.user);
            imageRequest.resize(photoWidth, photoWidth);
            imageRequest.centerCrop();
            imageRequest.transform(utilityFunction.new CropSquareTransformation());
            imageRequest.into(profilePic);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (SnappyCabApplication.snappySessionManager.getEventType() == 1) {
            imageViewPendingChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    show_note_to_driver_window();
                }
            });

            imageViewPendingCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // DriverMobile is stored as a Long and unboxed for the call.
                    onCallDriver((Long) data.get("DriverMobile"));
                }
            });
            btnPendingCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelWindow();
                }
            });

        }
        Animation slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.animate_slide_up);
        relativeBoardWaitingDriver.startAnimation(slideUpAnimation);
        relativeBoardWaitingDriver.addView(rowViewPendingTrip);
    }

    @Override
    public void placeResult(POJORiderModel data) {

    }

    /**
     * Dismisses loading. Messages equal to the expired or reconnect strings are not shown, and a
     * null message shows the timeout text. Both request branches show the same toast.
     */
    @Override
    public void promoCodeError(String msg, String promoCode) {
        SnappyCabApplication.dismissLoading();
        try {
            if (msg != null) {
                if (!msg.equals(getString(R.string.expired)) && !msg.equals(getString(R.string.reconnect))) {
                    if (SnappyCabApplication.snappySessionManager.getRequest().equals("set_promo_code")) {
                        toast.showToast(msg, true);
                    } else {
                        toast.showToast(msg, true);
                    }


                }
            } else {
                toast.showToast(getActivity().getString(R.string.error_timeout), true);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles the promo check reply. get_promo_code sends the check again. Any other module closes
     * the form and shows the success dialog, which later asks for a new fare.
     */
    @Override
    public void promoCodeSuccessful(POJORiderModel data) {

        if (data.Module.equals("get_promo_code")) {

            passengerPresenter.riderCheckPromoCode(data);
        } else {
            SnappyCabApplication.dismissLoading();
            dialogPromoRider.dismiss();
            show_sucess_dialog_promo(data);
        }
    }

    /**
     * Clears the map and draws the event route, with a Current location marker on the first point
     * and a Drop off marker on the last. One growing PolylineOptions is added once per point, so a
     * route of n points adds n polylines, the last of them holding all n points.
     */
    public void printGpoints(POJORiderModel data) {

        List<Polyline> polylines = new ArrayList<>();
        PolylineOptions options = new PolylineOptions().geodesic(true).color(Color.BLUE).width(12);
        // Starts at 0,0 and is replaced on the first and last points.
        LatLng latLng = new LatLng(0, 0);

        if (googleMap != null) googleMap.clear();


        if (current_marker_book != null) {
            current_marker_book.remove();
            current_marker_book = null;
        }


        if (destinationMarker != null) {
            destinationMarker.remove();
            destinationMarker = null;
        }


        for (int i = 0; i < decodePolyline.decodePolyLine(data.eventReturnModel.Trip.Gpoints).size(); i++) {

            // From API 23 the colour comes from the activity; older versions read it through
            // Resources. Each point also resets the line colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                options.add(decodePolyline.decodePolyLine(data.eventReturnModel.Trip.Gpoints).get(i)).color(getActivity().getColor(R.color.snappy_color));
            } else {
                options.add(decodePolyline.decodePolyLine(data.eventReturnModel.Trip.Gpoints).get(i)).color(getActivity().getResources().getColor(R.color.snappy_color));
            }
            polylines.add(googleMap.addPolyline(options));
            // The first and last points get markers. For a one-point route both markers land on
            // the same point.
            if (i == 0) {
                latLng = new LatLng(decodePolyline.decodePolyLine(data.eventReturnModel.Trip.Gpoints).get(i).latitude,
                        decodePolyline.decodePolyLine(data.eventReturnModel.Trip.Gpoints).get(i).longitude);
                current_marker_book = googleMap.addMarker(new MarkerOptions().position(latLng)
                        .title("Current location").flat(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.current_location)));
            }

            if (i == decodePolyline.decodePolyLine(data.eventReturnModel.Trip.Gpoints).size() - 1) {
                latLng = new LatLng(decodePolyline.decodePolyLine(data.eventReturnModel.Trip.Gpoints).get(i).latitude,
                        decodePolyline.decodePolyLine(data.eventReturnModel.Trip.Gpoints).get(i).longitude);
                destinationMarker = googleMap.addMarker(new MarkerOptions().position(latLng)
                        .flat(true)
                        .title("Drop off").icon(BitmapDescriptorFactory.fromResource(R.mipmap.drop_off)));
            }

        }
    }

    /**
     * With a booking, if the selected-ride board is visible, it is hidden and emptied and the
     * waiting board is hidden. Without a booking, both driver boards are hidden and emptied if
     * either is visible.
     */
    public void refreshLayout() {
        if (SnappyCabApplication.snappySessionManager.getHasCurrentBooking()) {
            if (relativeBoardSelectedRide.getVisibility() == View.VISIBLE) {
                relativeBoardSelectedRide.setVisibility(View.GONE);
                relativeBoardSelectedRide.removeAllViews();
                relativeBoardWaitingDriver.setVisibility(View.GONE);
            }
        } else if (relativeBoardWaitingDriver.getVisibility() == View.VISIBLE || relativeBoardOnTripDriver.getVisibility() == View.VISIBLE) {
            relativeBoardWaitingDriver.setVisibility(View.GONE);
            relativeBoardWaitingDriver.removeAllViews();
            relativeBoardOnTripDriver.setVisibility(View.GONE);
            relativeBoardOnTripDriver.removeAllViews();
        }
    }


    /**
     * Stops the fused updates when a location permission is held. Any failure, such as a client
     * not yet built, is silently ignored.
     */
    @SuppressLint("MissingPermission")
    public void removeLocationUpdates() {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

        } catch (Exception e) {

        }
    }

    /**
     * Hides and empties both the origin and destination card and the check-info area while a
     * driver event is shown.
     */
    public void remove_enter_pick_up_where_to_view() {

        relativeLocation.removeAllViews();
        relativeLocation.setVisibility(View.GONE);
        relativeCheckInfo.removeAllViews();
        relativeCheckInfo.setVisibility(View.GONE);

    }

    /**
     * Clears the map and rebuilds the origin and destination card with the stored inflater,
     * returning the screen to the booking state.
     */
    public void remove_onScreenDriverView() {
        relativeLocation.removeAllViews();
        if (googleMap != null) googleMap.clear();
        createView_booking(l_inf);
    }


    /**
     * Each area is hidden and emptied only when it is visible, so a call on a cleared screen
     * changes nothing.
     */
    public void remove_resultPlace() {

        if (linearDefault.getVisibility() == View.VISIBLE) {
            linearDefault.setVisibility(View.GONE);
            linearDefault.removeAllViews();
        }
        if (linearRidePrice.getVisibility() == View.VISIBLE) {
            linearRidePrice.setVisibility(View.GONE);
            linearRidePrice.removeAllViews();
        }
        if (relativeBoardRequestRide.getVisibility() == View.VISIBLE) {
            relativeBoardRequestRide.setVisibility(View.GONE);
            relativeBoardRequestRide.removeAllViews();
        }

        if (relativeViewRequestBoard.getVisibility() == View.VISIBLE) {
            relativeViewRequestBoard.setVisibility(View.GONE);
            relativeViewRequestBoard.removeAllViews();
        }

    }

    @Override
    public void riderDetailsResult(POJORiderModel riderModel) {
    }

    @Override
    public void riderHistoryResult(POJORiderModel riderModel) {
    }

    @Override
    public void riderGeoResult(POJORiderModel riderModel) {
    }

    /**
     * Handles the fare reply. get_check_place sends the request again. Any other module closes the
     * service picker and, after a promo removal, the confirmation dialog; then it logs the check,
     * clears the running flag, hides the pin and draws the result.
     */
    @Override
    public void riderCheckResult(POJORiderModel riderModel)
    {
        if(riderModel.Module.equals("get_check_place"))
        {

            passengerPresenter.riderCheckRoute(riderModel);

        }else
        {


            if(dialog_service_type != null)
            {
                dialog_service_type.dismiss();
            }

            // Closes the removal dialog only when its confirm button started this fare check.
            if(isClickRemoveConfirmation)
            {
                if(dialogRemovePromoCode != null) {
                    dialogRemovePromoCode.close_dialog();
                    isClickRemoveConfirmation = false;
                }

            }


            Bundle params = new Bundle();
            params.putString("type","check_fare_android");
            firebaseAnalytics.logEvent("Customer_checking_fare",params);

            has_current_process = false;

            hide_manual_pin();

            rider_check_place_result(riderModel);
        }
    }

    /**
     * Handles the event poll reply. get_event sends the poll again. Otherwise the type is stored
     * and acted on: 1 driver assigned, 2 on trip, 3 trip ended with success, 4 cancelled by the
     * driver, 0 idle with a possible receipt. Type 5 does nothing. Any NullPointerException inside
     * is swallowed.
     */
    @Override
    public void riderEventResult(POJORiderModel riderModel) {

        try
        {
            if(riderModel.Module.equals("get_event"))
            {
                passengerPresenter.riderEvent(riderModel);
            }else
            {
                SnappyCabApplication.snappySessionManager.setEventType(riderModel.eventReturnModel.Type);

                HashMap user = SnappyCabApplication.snappySessionManager.getNativeInformation();

                if (riderModel.eventReturnModel.Type == 1)
                {
                    remove_enter_pick_up_where_to_view();

                    hide_manual_pin();

                    // The notification flag limits the sound, the found-driver message and the
                    // stored driver and vehicle info to one time per assignment.
                    if (!SnappyCabApplication.snappySessionManager.getShowNotification()) {
                        SnappyCabApplication.snappySessionManager.setShowNotification(true);
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                            // Android 8.0 Installed
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Android 8.1 and above

                        }

                        MediaPlayer.create(getActivity(), R.raw.snappy_customer_notif).start();

                        show_DriverView(riderModel);

                        SnappyCabApplication.snappySessionManager.setVehicleInformation(riderModel);

                        SnappyCabApplication.snappySessionManager.setDriverInfo(riderModel);

                    }

                    displaymetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                    // a third of the screen width
                    int photoWidth = displaymetrics.widthPixels / 3;

                    // The photo and route are drawn once, and the flag set afterwards keeps later
                    // type 1 events from redrawing them.
                    if (!SnappyCabApplication.snappySessionManager.getShowDriverScreen()) {
                        RequestCreator imageRequest = null;


                        //and finally load the image through
                        try {
                            imageRequest = Picasso.get().load(AESUtility.decrypt("52EC69880099C8E19847BE49BDBBEEC1182B17AC22C67DBF4D6D6DAC26E4E60A") + riderModel.eventReturnModel.Driver.Photo);
                            imageRequest.placeholder(R.drawable.user);
                            imageRequest.resize(photoWidth, photoWidth);
                            imageRequest.transform(utilityFunction.new CropSquareTransformation());
                            imageRequest.into(profilePic);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        printGpoints(riderModel);
                        SnappyCabApplication.snappySessionManager.setShowDriverScreen(true);
                    }

                    try {
                        // On 8.0 and 8.1 a notification is posted through the helper. On 5.1 and
                        // lower a compat notification is posted. On 6.0 to 7.1 and on 9 and above
                        // only a sound plays. The notice dialog opens in every case.
                        if (riderModel.eventReturnModel.Notice != null) {


                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                                // Android 8.0 and 8.1

                                showNotificationOreo("You have a message", "found_driver", riderModel.eventReturnModel.Notice.get(0).Message);

                            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                showNotificationLessOreo("You have a message", "found_driver", riderModel.eventReturnModel.Notice.get(0).Message);
                            } else {
                                utilityFunction = new UtilityFunction(getActivity());

                                utilityFunction.playNotificationSound();
                            }


                            show_im_here(riderModel);


                        }

                        // Runs after any notice, but a NullPointerException earlier in this block
                        // skips it.
                        driver_location(riderModel);
                    }catch (NullPointerException e)
                    {
                    }

                } else if (riderModel.eventReturnModel.Type == 2) {

                    remove_enter_pick_up_where_to_view();

                    hide_manual_pin();

                    SnappyCabApplication.snappySessionManager.setDiscount(riderModel.eventReturnModel.Trip.IsDiscount);

                    SnappyCabApplication.snappySessionManager.setShowSharedApp(false);

                    // The first type 2 event sets the arrival flag. Later ones clear the driver
                    // status area.
                    if (SnappyCabApplication.snappySessionManager.getArrivalDriver() == false) {
                        SnappyCabApplication.snappySessionManager.setArrivalDriver(true);
                    } else {
                        relativeDriverStatus.removeAllViews();
                        relativeDriverStatus.setVisibility(View.GONE);
                    }

                    // Both branches redraw the board and route once, then flip the flag so that
                    // later type 2 events only move the marker.
                    if (!SnappyCabApplication.snappySessionManager.getDiscount()) {
                        if (SnappyCabApplication.snappySessionManager.getShowDriverScreen()) {

                            change_value_ontrip();

                            onTripBoardTripView(riderModel);
                            printGpoints(riderModel);

                            SnappyCabApplication.snappySessionManager.setShowDriverScreen(false);
                        }
                    } else {
                        if (!SnappyCabApplication.snappySessionManager.getShowDriverScreen()) {
                            change_value_ontrip();
                            onTripBoardTripView(riderModel);
                            printGpoints(riderModel);

                            SnappyCabApplication.snappySessionManager.setShowDriverScreen(true);
                        }
                    }

                    // The share and SOS panel is wired once per trip; the type 3 and type 4 events
                    // clear the flag.
                    if (!SnappyCabApplication.snappySessionManager.getShowSharedApp()) {
                        show_shared_app(riderModel);
                        SnappyCabApplication.snappySessionManager.setShowSharedApp(true);
                    }
                    driver_ontrip(riderModel);
                } else if (riderModel.eventReturnModel.Type == 3) {
                    remove_enter_pick_up_where_to_view();

                    utilityFunction = new UtilityFunction(getActivity());


                    MediaPlayer.create(getActivity(), R.raw.notification_chat).start();

                    SnappyCabApplication.snappySessionManager.setShowSharedApp(false);

                    // Status true marks a finished trip. The next type 0 event shows the receipt
                    // and clears it.
                    SnappyCabApplication.snappySessionManager.setStatus(true);

                    remove_onScreenDriverView();

                    relativeBoardOnTripDriver.removeAllViews();
                    relativeBoardOnTripDriver.setVisibility(View.GONE);

                    Bundle params = new Bundle();
                    params.putString("type","android_success_booking");

                    firebaseAnalytics.logEvent("CUSTOMER_SUCCESS_IN_BOOKING_APP",params);

                } else if (riderModel.eventReturnModel.Type == 4)
                {
                    remove_enter_pick_up_where_to_view();

                    SnappyCabApplication.snappySessionManager.setShowSharedApp(false);
                    SnappyCabApplication.snappySessionManager.setShowDriverScreen(false);
                    SnappyCabApplication.snappySessionManager.setStatus(false);
                    SnappyCabApplication.snappySessionManager.setRatingSetup(false);

                    SnappyCabApplication.snappySessionManager.setRatingTwo(true);

                    utilityFunction = new UtilityFunction(getActivity());

                    MediaPlayer.create(getActivity(), R.raw.notification_chat).start();

                    Bundle params = new Bundle();
                    params.putString("type","partner_cancel");
                    firebaseAnalytics.logEvent("PARTNER_CANCEL_IN_DRIVER_APP",params);

                    // Skipped when the rider cancelled, so only driver cancellations show the
                    // notice.
                    if (!SnappyCabApplication.snappySessionManager.getRiderCancel())
                    {
                        driverCancelBook();
                    }


                } else if (riderModel.eventReturnModel.Type == 5)
                {


                } else if (riderModel.eventReturnModel.Type == 0)
                {
                    HashMap eventStatus = SnappyCabApplication.snappySessionManager.getEventStatus();

                    // t_ispromo must be a Boolean. A missing key unboxes null and throws, and the
                    // outer catch swallows it.
                    if((Boolean) eventStatus.get("t_ispromo"))
                        trip_is_promo = 1;
                    else
                        trip_is_promo = 0;

                    // The receipt shows only after a type 3 event set the status. The call
                    // receives the parsed fare parts, rider and driver details and the success
                    // label.
                    if(SnappyCabApplication.snappySessionManager.getStatus()) {

                        ((SnappyHomeActivity)getActivity()).show_receipt_trip( getActivity(),
                                Double.parseDouble((String) eventStatus.get("f_base")),
                                Double.parseDouble((String) eventStatus.get("f_dist")),
                                Double.parseDouble((String) eventStatus.get("f_dur")),
                                Double.parseDouble((String) eventStatus.get("f_am")),
                                Double.parseDouble((String) eventStatus.get("f_net")),
                                Double.parseDouble((String) eventStatus.get("f_surge")),
                                (Long) eventStatus.get("t_pay"),
                                Double.parseDouble((String) eventStatus.get("t_surge")),
                                String.valueOf(((Float) eventStatus.get("rating_driver")).floatValue()),
                                (Integer) eventStatus.get("t_ser"),
                                (String) eventStatus.get("or_name"),
                                (String) eventStatus.get("dest_name"),
                                (String) eventStatus.get("dr_name"),
                                (String) eventStatus.get("t_code"),
                                (String) user.get("5801788679D9E1590D2619FB4FB92FA6") + " " + (String) user.get("418EB071A177954634ED97D5FB8D7D30"),
                                (String) eventStatus.get("r_name"),
                                (String) eventStatus.get("dr_photo"),
                                (String) eventStatus.get("Plate"),
                                (Integer) eventStatus.get("Make"),
                                (String) eventStatus.get("Model"),
                                (String) eventStatus.get("Color"),
                                trip_is_promo,
                                (String) eventStatus.get("t_promocode"),
                                0,
                                Double.parseDouble((String) eventStatus.get("f_disc")),
                                Double.parseDouble((String) eventStatus.get("f_promo")),
                                "success");

                        SnappyCabApplication.snappySessionManager.setStatus(false);

                    }

                    if (riderModel.eventReturnModel.Type == 1)
                    {
                        ((SnappyHomeActivity)getActivity()).show_finding_driver(0);
                    }
                }
            }

        }catch(NullPointerException e)
        {

        }
    }


    /**
     * Handles the cancel reply. get_cancel_book sends the cancel again. Any other module clears
     * the running flag and the booking, hides loading, closes the cancel window and confirms the
     * cancel.
     */
    @Override
    public void riderCancelResult(POJORiderModel riderModel)
    {
        if(riderModel.Module.equals("get_cancel_book"))
        {
            passengerPresenter.cancelBook(riderModel);
        }else
        {

            has_current_process = false;

            SnappyCabApplication.snappySessionManager.setHasCurrentBooking(false);

            SnappyCabApplication.snappySessionManager.setRequest("");

            SnappyCabApplication.dismissLoading();

            dialogCustomCancelWindow.close_dialog();

            toast.bookCancellationError("","Request has been successfully cancelled");
        }
    }

    /**
     * Handles the message reply. get_send_message sends the message again. Any other module clears
     * the running flag, closes the message window, hides loading and confirms the send.
     */
    @Override
    public void riderSendMessageResult(POJORiderModel riderModel)
    {
        if(riderModel.Module.equals("get_send_message"))
        {
            passengerPresenter.riderSendMessageToDriver(riderModel);
        }else
        {
            has_current_process = false;

            dialogDriverSendMessage.close_dialog();

            SnappyCabApplication.dismissLoading();

            toast.showToast("Message sent",false);
        }
    }

    /**
     * Handles the rating reply. get_rate sends the rating again. Any other module closes the first
     * rating dialog, thanks the user and sets the event type back to 0 before refreshing, so the
     * screen returns to idle.
     */
    @Override
    public void riderRateResult(POJORiderModel riderModel) {
        if(riderModel.Module.equals("get_rate"))
        {
            passengerPresenter.rateYourDriver(riderModel);
        }else
        {
            SnappyCabApplication.dismissLoading();

            try {
                dialog_rating_one.dismiss();
                toast.showToast(getActivity().getString(R.string.feedback), false);
                SnappyCabApplication.snappySessionManager.setEventType(0);
                call_home();

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as riderRateResult, but closes the second rating dialog.
     */
    @Override
    public void riderDisconnectedAppRateResult(POJORiderModel riderModel) {
        if(riderModel.Module.equals("get_rate"))
        {
            passengerPresenter.rateYourDriver(riderModel);
        }else
        {
            SnappyCabApplication.dismissLoading();

            try {
                dialog_rating_two.dismiss();
                toast.showToast(getActivity().getString(R.string.feedback), false);
                SnappyCabApplication.snappySessionManager.setEventType(0);
                call_home();

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the checked route, puts a Pick-Up or Default marker on the first point and a Drop off
     * marker on the last, and fits the camera to the route bounds. Without a booking it builds the
     * fare card; with one it clears the request board.
     */
    public void rider_check_place_result(POJORiderModel riderModel)
    {
        if(googleMap != null)
            googleMap.clear();

        PolylineOptions rectOptions = new PolylineOptions().geodesic(true).color(Color.BLUE).width(7);

        // The old start marker is removed only when a drop-off marker also exists, though
        // googleMap.clear above already removed it from the map.
        if(current_marker_book != null && destinationMarker != null)
            current_marker_book.remove();

        if(destinationMarker != null)
            destinationMarker.remove();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        CameraUpdate cu = null;
        // Each point adds one polyline from the growing options and appends it to polylinePaths,
        // so n points add n entries.
        for (int i = 0; i < decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).size(); i++)
        {
            rectOptions.add(decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i));
            polylinePaths.add(googleMap.addPolyline(rectOptions));

            // cu ends at the last point, and the camera jumps there before the bounds animation.
            cu = CameraUpdateFactory.newLatLng(new LatLng(decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i).latitude, decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i).longitude));
            builder.include(new LatLng(decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i).latitude, decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i).longitude));


            if (i == 0)
            {

                if(!"".equals(SnappyCabApplication.snappySessionManager.getOriginAddress()) && SnappyCabApplication.snappySessionManager.getOriginAddress() != null) {

                    current_marker_book = googleMap.addMarker(new MarkerOptions().position(new LatLng(decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i).latitude,
                            decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i).longitude)).title("Pick-Up").flat(true).icon(BitmapDescriptorFactory.fromResource(R.mipmap.current_location)));
                    current_marker_book.showInfoWindow();
                }
                else {
                    current_marker_book = googleMap.addMarker(new MarkerOptions().position(new LatLng(decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i).latitude, decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i).longitude)).title("Default").flat(true).icon(BitmapDescriptorFactory.fromResource(R.mipmap.current_location)));
                    current_marker_book.showInfoWindow();
                }
            }

            if (i == decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).size() - 1)
            {
                destinationMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i).latitude, decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i).longitude)).flat(true).title("Drop off").icon(BitmapDescriptorFactory.fromResource(R.mipmap.drop_off)));
                destinationMarker.showInfoWindow();
            }

        }

        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;


        LatLngBounds bounds = builder.build();

        // Distance bands shrink the fit area: 1 to 3 by 200 px, 4 to 7 by 380, 8 to 10 by 500, 11
        // to 25 by 520, otherwise by 550. For example, a distance of 5 on a 1080 by 2000 screen
        // gives 700 by 1620. Values outside every band, such as 0 or 30, take the last case.
        if (riderModel.checkPlaceModel.Trip.Distance >= 1 && riderModel.checkPlaceModel.Trip.Distance <= 3) {
            width -= 200;
            height -= 200;
        } else if (riderModel.checkPlaceModel.Trip.Distance >= 4 && riderModel.checkPlaceModel.Trip.Distance <= 7) {
            width -= 380;
            height -= 380;
        } else if (riderModel.checkPlaceModel.Trip.Distance >= 8 && riderModel.checkPlaceModel.Trip.Distance <= 10) {
            width -= 500;
            height -= 500;
        } else if (riderModel.checkPlaceModel.Trip.Distance >= 11 && riderModel.checkPlaceModel.Trip.Distance <= 25) {
            width -= 520;
            height -= 520;
        } else {
            width -= 550;
            height -= 550;
        }

        // A smaller fit area zooms out more, keeping a long route clear of the cards; 5 px padding
        // is added on top.
        CameraUpdate cu2 = CameraUpdateFactory.newLatLngBounds(bounds, width, height, 5);


        // Jumps to the last point first, then animates to the bounds.
        googleMap.moveCamera(cu);
        googleMap.animateCamera(cu2);

        markerOnClick();


        // The fare card is built only when no booking is running.
        if(!SnappyCabApplication.snappySessionManager.getHasCurrentBooking())
        check_trip_summary(riderModel);
        else
        {
            relativeViewRequestBoard.removeAllViews();
            relativeViewRequestBoard.setVisibility(View.GONE);
        }

    }

    /**
     * Stores the delivery dialog's fields in the session, shows a toast, hides the keyboard, and
     * dismisses the dialog 2500 ms later from a timer thread. Long.parseLong throws on an empty
     * number, which is why the save button checks for exactly 10 digits first.
     */
    public void save_input_delivery()
    {
        POJODeliveryModel inputDeliveryModel = new POJODeliveryModel();

        inputDeliveryModel.NoteToRider = editTextNoteToDriver.getText().toString();
        inputDeliveryModel.ContactName = editTextContactName.getText().toString();
        inputDeliveryModel.ContactNumber = Long.parseLong(editTextContactNumber.getText().toString());
        inputDeliveryModel.RecieverCharge = tick;
        SnappyCabApplication.snappySessionManager.setDeliveryInfo(inputDeliveryModel);

        view_check_info = l_inf.inflate(R.layout.view_check_trip_interface, null);
        toast.showToast(getActivity().getString(R.string.del_success),false);

        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTextContactNumber.getWindowToken(), 0);

        Timer t = new Timer();
        t.schedule(new TimerTask() {
                       @Override
                       public void run() {
                           SnappyCabApplication.snappySessionManager.getDeliveryInfo();

                           dialogShowDeliveryInfo.dismiss();
                       }
                   },

                2500);
    }

    //Method Location Setup


    public void setupLocation(){
        // Without location permission it asks the activity. Otherwise, when Play services are
        // available, it builds and connects the client and the request. last_location still holds
        // what displayLocation stored earlier, because the new client connects asynchronously.
        try{
            if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
            }else{
                if(checkPlayServices()){
                    buildGoogleClient();
                    initLocationRequest();
                    if(last_location != null){
                        double lat = last_location.getLatitude();
                        double lon = last_location.getLongitude();
                        SnappyCabApplication.snappySessionManager.setLastKnownLocation(lat, lon);
                    }
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //Method Cancel Window

    public void showCancelWindow() {
        // Cancel dialog: a reason from 4 to 7 must be picked before cancelling, and the message is
        // optional. The reply arrives in riderCancelResult.
        final POJORiderModel pojoRiderModel = new POJORiderModel();
        final POJOCancelModel pojoCancelModel = new POJOCancelModel();
        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        dialogCustomCancelWindow = new DialogGenericUtility(getActivity(), getActivity());
        dialogCustomCancelWindow.set_height(displaymetrics.heightPixels / 2 + displaymetrics.heightPixels / 3);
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
                // The reason is copied into the model on every change, so the last pick is the one
                // sent.
                pojoCancelModel.Reason = reason_type;
            }
        });


        //Cancel Button
        Button btnCancel = view.findViewById(R.id.btnCancelOnDialog);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 means no radio is checked, so the cancel is refused with a toast.
                if (radioGroupReasonType.getCheckedRadioButtonId() == -1) {
                    toast.showToast("Please select a reason for cancellation", true);
                } else {
                    // Marks a running process and shows loading until riderCancelResult clears
                    // both.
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

    public void showNotificationLessOreo(String message, String event, String type) {
        // Posts notification id 0, which reopens the home activity. It also resets the stored
        // origin and destination to 0,0, plays the sound and wakes the screen for 5 seconds.
        Intent intent = new Intent(getActivity(), SnappyHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // setFlags replaces the two flags added above, leaving only NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        POJOPIdReturn pointModel = new POJOPIdReturn();
        pointModel.Lat = 0.00;
        pointModel.Lng = 0.00;
        // The zeroed points make later fare checks and bookings stop at their zero-coordinate
        // checks until new points are chosen.
        SnappyCabApplication.snappySessionManager.setOrigin(pointModel);
        SnappyCabApplication.snappySessionManager.setDestination(pointModel);
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        MediaPlayer.create(getActivity(), R.raw.snappy_customer_notif).start();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getContext());
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle("Snappy");
        mBuilder.setContentText(message);
        mBuilder.setAutoCancel(true);
        mBuilder.setLights(173, 500, 2000);
        mBuilder.setContentIntent(pendingIntent);
        // Every notification needs a small icon, or the manager refuses it. This call throws if
        // event is null.
        mBuilder.setSmallIcon(R.drawable.notification_arrived);
        if (event.equals("found_driver")) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                mBuilder.setSmallIcon(R.drawable.notification_arrived);

            } else {
                mBuilder.setSmallIcon(R.drawable.notification_arrived);
            }


        }
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, mBuilder.build());
        PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock;
        // The wake lock turns the screen on and releases itself after 5000 ms.
        wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
        wakeLock.acquire(5000);
    }


    //Method Display Notification Oreo

    public void showNotificationOreo(String message, String road, String type) {
        // Plays the sound and builds the notification through NotificationHelper, then posts it
        // with id 1. If getNotification throws NoSuchMethodError, builder stays null, the post
        // throws NullPointerException and the catch below logs it.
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
                MediaPlayer sound = MediaPlayer.create(getActivity(), R.raw.snappy_customer_notif);
                sound.start();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    builder = notificationHelper.getNotification(getContext(), message, "Snappy", pendingIntent, null, R.drawable.notification_arrived);
                } else {
                    builder = notificationHelper.getNotification(getContext(), message, "Snappy", pendingIntent, null, R.drawable.notification_arrived);

                }
            } catch (NoSuchMethodError noSuchMethodError) {
                noSuchMethodError.getMessage();
            }
            notificationHelper.getManager().notify(1, builder.build());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    //Method Delivery Option

    public void show_Delivery_type() {
        // Opens the service picker 150 ms later on the UI thread, with the stored service
        // preselected. Picking a radio sets 4, 5 or 6 and requests a new fare at once.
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
                        if (SnappyCabApplication.snappySessionManager.getCurrentServiceType() == 4) {
                            radioGroup.check(R.id.radioEco);

                        } else if (SnappyCabApplication.snappySessionManager.getCurrentServiceType() == 5) {
                            radioGroup.check(R.id.radioXtra);
                        } else if (SnappyCabApplication.snappySessionManager.getCurrentServiceType() == 6) {
                            radioGroup.check(R.id.radioMoto);
                        }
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
                                // The listener is attached after the preselection, so preselecting
                                // does not request a fare.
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
        // Delivery details dialog: note, contact name, 10-digit number and a receiver-pays toggle,
        // prefilled from the session. Saving needs a valid first digit, both fields and exactly 10
        // digits; it then stores the details and refreshes the activity 2500 ms later.
        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        dialogShowDeliveryInfo = new Dialog(getActivity());
        dialogShowDeliveryInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogShowDeliveryInfo.setContentView(R.layout.view_delivery_info);
        dialogShowDeliveryInfo.getWindow().setLayout(displaymetrics.widthPixels - 50, displaymetrics.heightPixels / 2);
        dialogShowDeliveryInfo.getWindow().getAttributes().windowAnimations = R.style.Dialog;
        dialogShowDeliveryInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editTextNoteToDriver = dialogShowDeliveryInfo.findViewById(R.id.editTextNoteToDriver);
        editTextContactName = dialogShowDeliveryInfo.findViewById(R.id.editTextContactName);
        editTextContactNumber = dialogShowDeliveryInfo.findViewById(R.id.editTextContactNumber);
        imgPaymentUnticked = dialogShowDeliveryInfo.findViewById(R.id.imgPaymentUnticked);
        imgPaymentTicked = dialogShowDeliveryInfo.findViewById(R.id.imgPaymentTicked);
        deliveryInfoHash = SnappyCabApplication.snappySessionManager.getDeliveryInfo();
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
                // A lone 0 typed as the first digit is removed right away. A longer pasted number
                // that starts with 0 is left to validateFirstCharacter.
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
                // Inserted text containing surrogate halves (for example emoji), combining marks
                // or other symbols is dropped entirely.
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE ||
                            type == Character.NON_SPACING_MARK ||
                            type == Character.OTHER_SYMBOL) {
                        return "";
                    }
                }
                // Inserted text made only of the listed symbols, or one whole listed emoticon, is
                // rejected; single characters such as "D", "O", ":", "-" or ")" are kept.
                if (source != null && ("" + source).matches("[©®™✓£¢€¥°∆¶√€£¥₩`¤♡♥《》¡¿°•○●□■◇◆♧♣▲▼▶◀↑↓←→☆★▪]+|:-\\)|;-\\)|:-D|:-\\(|:'\\(|:O")) {
                    return "";
                }
                // Returning null accepts the input as typed.
                return null;
            }
        }, new InputFilter.LengthFilter(150) {
        }});

        // receive_payment 1 shows the ticked image and sets tick to 1. Anything else shows the
        // unticked image and sets tick to 0.
        if (((int) deliveryInfoHash.get("receive_payment") == 1)) {
            imgPaymentTicked.setVisibility(View.VISIBLE);
            imgPaymentUnticked.setVisibility(View.GONE);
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

        // A stored number of 0 means unset, so the field is left empty.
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
                // The first-digit check runs before the empty and length checks.
                if (utilityFunction.validateFirstCharacter(editTextContactNumber.getText().toString())) {
                    if (editTextContactNumber.getText().length() == 0 || editTextContactName.getText().length() == 0) {
                        toast.showToast(getActivity().getString(R.string.missing_fields), true);
                    } else if (editTextContactNumber.getText().length() == 10) {
                        save_input_delivery();
                        // The refresh waits 2500 ms after the save. TimerTask runs off the UI
                        // thread, so callRefresh is posted back to it, unless the fragment has
                        // left its activity by then.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                final Activity activity = getActivity();
                                if (activity != null) activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        ((SnappyHomeActivity) activity).callRefresh();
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

    /**
     * Shows the driver's first notice, with its text and time, in a centred dialog. The reply
     * button closes it and opens the message window.
     */
    public void show_im_here(POJORiderModel riderModel) {
        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        dialogImHere = new DialogGenericUtility(getActivity(), getActivity());
        int px_height = displaymetrics.heightPixels;
        int px_width = displaymetrics.widthPixels - 15;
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
                dialogImHere.close_dialog();
                show_note_to_driver_window();
            }
        });


        // Size the note view to the number of lines in the message
        Pattern regex = Pattern.compile("\r\n|\r|\n");
        // "\r\n" is tried first in the regex, so it counts as one break: "a\r\nb\nc" gives 3
        // lines.
        Matcher lineBreaks = regex.matcher(riderModel.eventReturnModel.Notice.get(0).Message);
        int lines = 1;
        while (lineBreaks.find())
            lines++;
        System.out.println("New separator " + lines);
        textViewDriverNote.setLines(lines);
        textViewDriverNote.setMaxLines(lines);
        String message = "";
        try {
            // Re-decode the message text as UTF-8
            message = new String(riderModel.eventReturnModel.Notice.get(0).Message.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        textViewDriverNote.setText(message);
        SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_RECEIVE_TEXT_TIME);
        Date date = null;
        try {
            // The notice date must match "yyyy-MM-dd HH:mm"; on a parse failure date stays null
            // and no time is shown.
            date = formatter.parse(riderModel.eventReturnModel.Notice.get(0).Date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_TEXT_TIME);
        String sdate = date == null ? "" : sdf.format(date);
        // For example, a notice time of 14:05 is formatted as 02:05 PM and shown as 02:05 pm. An
        // unparsed date shows nothing.
        sdate = sdate.toLowerCase();
        textViewTime.setText(sdate);

    }

    /**
     * Inflates a new pin view and replaces the old one, so repeated calls never stack pins.
     */
    public void show_manual_pin() {
        currentLocation = l_inf.inflate(R.layout.view_current_location, null);
        relativeCurrentPointLocation.removeAllViews();
        relativeCurrentPointLocation.addView(currentLocation);
    }

    /**
     * Message window to the driver, limited to 64 characters. Empty text shows a toast and no
     * internet shows an error. Otherwise loading shows and the presenter sends the message, and
     * riderSendMessageResult closes the window.
     */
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
                if (!editText_NoteToRider.getText().toString().equals("")) {
                    boolean network = SnappyCabApplication.checkInternet();
                    if (network) {
                        POJORiderModel riderModel = new POJORiderModel();
                        POJOSendMessageModel pojoSendMessageModel = new POJOSendMessageModel();
                        pojoSendMessageModel.Message = editText_NoteToRider.getText().toString();
                        riderModel.sendMessageModel = pojoSendMessageModel;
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

    /**
     * Promo dialog, 100 px narrower than the screen and a third of its height. Submitting a
     * non-empty code shows loading and asks the presenter; promoCodeSuccessful or promoCodeError
     * handles the reply.
     */
    @SuppressLint("ResourceType")
    public void show_promo_code_form(String description, String code) {
        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        dialogPromoRider = new Dialog(getActivity());
        dialogPromoRider.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPromoRider.setContentView(R.layout.view_promo_code);
        dialogPromoRider.getWindow().setLayout(displaymetrics.widthPixels - 100, displaymetrics.heightPixels / 3);
        dialogPromoRider.getWindow().getAttributes().windowAnimations = R.style.Dialog;
        dialogPromoRider.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editTextPromoCode = (EditText) dialogPromoRider.findViewById(R.id.editTextPromoCode);
        textViewPromoTitle = (TextView) dialogPromoRider.findViewById(R.id.textViewPromoTitle);
        Button buttonPromoCode = (Button) dialogPromoRider.findViewById(R.id.btnSubmitPromoCode);
        try {
            if (!SnappyCabApplication.snappySessionManager.getPromoCode().equals("") || !SnappyCabApplication.snappySessionManager.getPromoCode().equals(null)) {
                editTextPromoCode.setText(SnappyCabApplication.snappySessionManager.getPromoCode());
            }
            // Either a description or a code is enough to trigger the highlight. Both the title
            // and the field turn red, and the promo form dialog, if there is one, is closed.
            if (!description.equals("") || !code.equals("")) {
                // From API 23 the color is read through ContextCompat with the context; older versions use
                // Resources.getColor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    editTextPromoCode.setTextColor(ContextCompat.getColor(getContext(), R.color.red_button));
                    textViewPromoTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.red_button));

                } else {
                    editTextPromoCode.setTextColor(getContext().getResources().getColor(R.color.red_button));
                    textViewPromoTitle.setTextColor(getContext().getResources().getColor(R.color.red_button));

                }
                textViewPromoTitle.setText(description);
                editTextPromoCode.setText(code);
                if (dialogPromoForm != null) dialogPromoForm.close_dialog();

            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }


        buttonPromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * Shows the SOS and share panels and wires their taps, with this trip's code in the shared
     * text. When a share target's app is missing, the store page opens instead.
     */
    public void show_shared_app(final POJORiderModel riderModel) {
        if (linearSharedApp.getVisibility() == View.GONE && relativeSOS.getVisibility() == View.GONE) {
            linearSharedApp.setVisibility(View.VISIBLE);
            relativeSOS.setVisibility(View.VISIBLE);
        }
        pm = getContext().getPackageManager();

        relativeSOS.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("MissingPermission")
            public void onClick(View v) {
                // Type 0 always dials the fixed number, never the driver.
                onSOSCall(riderModel, 0);
            }
        });

        relativeSharedApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                    // Opens the messaging app with the share text as the body. If no app handles
                    // it, the error is logged and the panel still closes.
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.setType("vnd.android-dir/mms-sms");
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
                // Either of the two mail packages counts as installed. With neither, their store
                // page opens.
                boolean isAppInstalled = utilityFunction.isPackageInstalled("com.google.android.gm", pm);
                boolean isAppLiteInstalled = utilityFunction.isPackageInstalled("com.google.android.gm.lite", pm);

                if (!isAppInstalled && !isAppLiteInstalled) {
                    Uri uri = Uri.parse("market://details?id=com.google.android.gm");
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));

                } else {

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
     * Date picker for the card expiry. It opens at today when the field is empty, or else at the
     * stored month and year, on day 1 because MM/yyyy has no day. The picked date goes to
     * showDate, which keeps only the month and year.
     */
    @SuppressLint("ValidFragment")
    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year = 0;
            int month = 0;
            int day = 0;
            SimpleDateFormat formatter = new SimpleDateFormat("MM/yyyy");
            try {
                if (textViewCardExpiration.getText().toString().equals("")) {
                    // Time months are 0-based, as DatePickerDialog expects.
                    Time myTime = new Time(Time.getCurrentTimezone());
                    myTime.setToNow();
                    day = myTime.monthDay;
                    month = myTime.month;
                    year = myTime.year;
                } else {
                    // A stored value such as 07/Y parses to the first of July of year Y.
                    Date date = formatter.parse(textViewCardExpiration.getText().toString());
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    day = c.get(Calendar.DAY_OF_MONTH);
                    month = c.get(Calendar.MONTH);
                    year = c.get(Calendar.YEAR);
                }
            } catch (Exception e) {
                // On a parse failure the year, month and day stay 0 and the picker opens with
                // those values.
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
            // Picker months are 0-based: July arrives as 6 and is passed as "07".
            HomeFragment.showDate(year, addZero(month + 1), addZero(day));

        }

        /**
         * Commits while allowing state loss, so showing the picker after the activity saved its
         * state does not throw. The back stack entry lets Back remove it.
         */
        @Override
        public void show(FragmentManager fragmentManager, String tag) {
            try {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(this, tag).addToBackStack(null);
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                Log.e("IllegalStateException", "Exception", e);
            }
        }
    }

    /**
     * Builds the request and asks the fused provider for updates to this listener. Any failure is
     * silently ignored, so updates simply do not start.
     */
    public void startLocationUpdate() {
        initLocationRequest();
        try {
            // Without any location permission no updates are requested
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // Updates arrive in onLocationChanged every 5 seconds until removeLocationUpdates runs
            // on pause.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
        } catch (Exception ex) {

        }
    }
}
