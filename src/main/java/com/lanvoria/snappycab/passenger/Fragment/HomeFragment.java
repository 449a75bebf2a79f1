package com.lanvoria.snappycab.passenger.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lanvoria.snappycab.passenger.Dao.PaymentCardDao;
import com.lanvoria.snappycab.passenger.Model.PID.POJOPIdReturn;
import com.lanvoria.snappycab.passenger.Model.POJODestinationModel;
import com.lanvoria.snappycab.passenger.Model.POJOOriginModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOBookingModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOPaymentCardModel;
import com.lanvoria.snappycab.passenger.Presenter.LoginPresenter;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.CustomMessage;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.Utility.DecodePolyline;
import com.lanvoria.snappycab.passenger.Utility.DialogGenericUtility;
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
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import unnamed.BaseFragment;

/**
 * Most fields here are static, so every instance shares them and their values outlive any single
 * fragment instance in the process.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements OnMapReadyCallback, PassengerView, LoginView, GoogleApiClient.ConnectionCallbacks
        , GoogleApiClient.OnConnectionFailedListener, LocationListener, View.OnClickListener {

    @SuppressLint("NewApi")
    public HomeFragment() {
    }

    public static LoginPresenter loginPresenter;

    public static GoogleMap googleMap;
    public SupportMapFragment supportMapFragment;
    public View currentLocation;
    public ImageView imgViewMyCurrentLocation;
    public ImageView centerMarker;
    public FirebaseAnalytics firebaseAnalytics;

    public static PackageManager pm;

    public static CustomMessage customMessage;

    public static Typeface typeface, typefaceBold;
    public static CustomToast toast;
    public static DialogGenericUtility dialogGenericUtility;
    public static DialogGenericUtility dialogCustomCancelWindow;
    public static DialogGenericUtility dialogDriverSendMessage;
    public static DialogGenericUtility dialogImHere;

    /* ********** dialog info on trip *******************/
    public static Dialog dialogOntripInfo;
    public static UtilityFunction utilityFunction;
    public static GoogleApiClient mGoogleApiClient;

    public static PassengerPresenter passengerPresenter;

    public static DisplayMetrics displaymetrics;
    public static LayoutInflater l_inf;
    public static Bundle bundleLocation;
    public static Animation animationPayment;
    public static TextView textViewTime, textViewStatus, textViewCurrentLocation, textViewDropOffLocation, surge, distance, duration, textFare;
    public LinearLayout linearDefault;
    public static ImageView imgCoverXtra, imgCoverEco, imgCoverMoto;
    public static RelativeLayout relativeSOS;
    public RelativeLayout
            relativeCurrentPointLocation, relativeCheckInfo, relativeLocationOff,
            relativeBoardRequestRide, relativeBoardSelectedRide;
    public static RelativeLayout relativeBoardOnTripDriver, relativeBoardWaitingDriver;

    public static TextView amount;
    public LinearLayout linearRidePrice;

    public static long timer = 0L;
    public static float v;

    /* ********** this latitude,longitude and location listener for finding the position *******************/
    public double latitude;
    public double longitude;
    public static double lat;
    public static double lng;
    public LocationRequest locationRequest;
    /* ********** end *******************/

    public static boolean isFirstPosition = true;
    public static boolean ontripPosition = true;

    public String service_type;
    public static float zoomlevel;

    public static View view;
    public static HashMap<String, Object> location, originInfo, destinationInfo, vehicleInfo, lastPosition;
    public POJORiderModel riderModel;
    public int attempt;
    public RelativeLayout relativeViewRequestBoard, relativeViewSelectedBoard;
    public RelativeLayout relativeLocation, relativeDriverStatus;
    public static RelativeLayout relativeServiceType, relativeSharedApp;
    public static TextView btnServiceTypeOption, textDriverStatus, textViewNameofDriver, textViewPlate, textViewMaker;
    public static TextView onTripVehicleSize, textViewOnTripAmount, textViewOnTripDuration, textViewOnTripIsDiscounted,
            textViewIsDiscounted, textViewOnTripStatus, textViewOnTripNameofDriver;
    public static ImageView profilePic;
    public static ImageView profileOnTripPic;

    public static boolean has_current_process = false;
    public static boolean leftInFragment = false;
    public static TextView textViewServiceType;
    public static Button btnRequestRide, btnReply, btnSaveDeliveryInfo, btnPendingCancel;
    public static ImageView imgPaymentTicked, imgPaymentUnticked, imageViewPendingChat, imageViewPendingCall, imageRatingTotal;
    public static LinearLayout relativePaymentNotification, linearMsg, linearViber, linearGmail, linearFB, linearSharedApp;
    public static View rowViewShowServiceType, view_driver_status, view_check_info, rowViewPendingTrip, view_destination;

    public static Marker current_marker_book;
    public static LatLng startPosition, endPosition, newPos;
    public static Marker driverLocationMarker, myCurrentMarker, destinationMarker;

    public static String _message = "";
    public static CustomPanelContainer customSharedApp;

    public static DialogGenericUtility dialogRemovePromoCode, dialogPromoForm, dialogPromoSuccess;

    /* ********** polyline for show distance and duration from current location to destination *******************/
    public static DecodePolyline decodePolyline;
    /**
     * This list is created once for the class, so all instances add to and clear the same
     * polylines.
     */
    public static List<Polyline> polylinePaths = new ArrayList<>();
    /* ********** end *******************/

    public TextView textPrintNoteToDriver;

    public static EditText editTextContactName, editTextContactNumber, editTextNoteToDriver;

    public static boolean mIsBound = false;

    public static HashMap<String, Object> deliveryInfoHash;
    public static Dialog dialogShowDeliveryInfo, dialogShowMessageBox;
    public static ImageView imgCloseNoteToDriverDialog;
    public static TextView btnPaymentOption, btnNoteToDriverOption;

    public static int _delivery_type = -1;

    public int drawable_service_type, drawable_star;
    public Dialog dialog_service_type;
    public static Dialog dialog_rating_one, dialog_rating_two;

    public static DialogGenericUtility dialog_payment_list, dialog_add_card;
    public static List<POJOPaymentCardModel> paymentCardList;
    public static PaymentCardDao cardDao;
    public static TextView textViewCardNumber, textViewCardName, textViewCardExpiration;
    public static AESUtility aesUtility;
    public static TextView textViewPromoTitle;

    public static boolean isClickRemoveConfirmation = false;
    public static final int PERMISSION_REQUEST_CODE = 1;

    public static final String FORMAT_TEXT_TIME = "hh:mm a";
    public static final String FORMAT_RECEIVE_TEXT_TIME = "yyyy-MM-dd HH:mm";
    public static final long ANIMATION_TIME_PER_ROUTE = 3000L;

    public int tick;
    public int trip_is_promo;

    public CountDownTimer countDownTimer;

    public HashMap<String, Object> configInfo;
    public static int speed = 0;
    public POJOPIdReturn locationReturn;

    public BroadcastReceiver mNetworkReceiver;
    public static RelativeLayout relativeNetworkConnection;
    public Location last_location;
    public static TextView textViewDriverNote;

    public static int reason_type;

    public static Dialog dialogPromoRider;
    public static Dialog dialogPromoRiderSuccess;
    public TextView textViewInputPromocode;
    public static EditText editTextPromoCode;

    // Shows the "location off" banner unless both GPS and network providers are enabled.
    public BroadcastReceiver locationSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored.
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean isGpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // The banner hides only when both GPS and network providers are on. If either one
                // is off, it shows.
                if (isGpsEnabled && isNetworkEnabled) {
                    // The null check repeats in both branches, so a broadcast that arrives before
                    // the view is bound changes nothing.
                    if (relativeLocationOff == null) return;
                    relativeLocationOff.setVisibility(View.GONE);
                } else {
                    if (relativeLocationOff == null) return;
                    relativeLocationOff.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public static Thread thread;

    public static String addZero(int number) {
        // Pads numbers below 10 to two digits: 7 gives "07", 12 gives "12", 100 gives "100".
        return (number < 10 ? "0" : "") + number;
    }

    /**
     * Registers this fragment for connection success and failure callbacks, then starts an
     * asynchronous connect. Results arrive through the callbacks, not on return. If building
     * throws, the error is only printed and mGoogleApiClient keeps its previous value, possibly
     * null.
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
     * Returns true only when Play services reports SUCCESS. A recoverable error shows the
     * platform's error dialog with request code 7001. Any other error shows a toast, so toast must
     * already be set. Both failure paths return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS){
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), 7001).show();
            } else {
                toast.showToast("2131624111", true);
            }
            return false;
        }
        return true;
    }

    public static void change_value_ontrip() {
        ontripPosition = true;
    }

    /**
     * Builds a route-check request from the pick-up and drop-off coordinates and sends it to
     * passengerPresenter with module "set_check_place". Nothing is sent while a booking is
     * current, or when any coordinate is missing or exactly zero. When no booking is current,
     * originInfo, destinationInfo and lastPosition must be non-null, and their values must be
     * numeric strings, or Double.valueOf throws.
     */
    public static void check_price_of_trip(boolean isBound) {
        final POJOBookingModel _bookingModel = new POJOBookingModel();
        POJOOriginModel _pickLocation = new POJOOriginModel();
        POJODestinationModel _dropOffLocation = new POJODestinationModel();
        POJORiderModel _riderModel = new POJORiderModel();
        // This is set before any guard, so it stays true even when the method returns without
        // sending anything.
        has_current_process = true;


        if (!SnappyCabApplication.snappySessionManager.getHasCurrentBooking()) {
            // Pick-up point is the stored origin if one is set, otherwise the last known position.
            if (SnappyCabApplication.snappySessionManager.getOriginAddress() != "" && SnappyCabApplication.snappySessionManager.getOriginAddress() != null) {
                // The null checks come before parsing because Double.valueOf(null) throws a
                // NullPointerException. The (String) cast throws if a stored value is not a
                // String.
                if ((String) originInfo.get("pickup_lat") == null) return;
                if ((String) originInfo.get("pickup_long") == null) return;
                if ((String) destinationInfo.get("dest_lat") == null) return;
                if ((String) destinationInfo.get("dest_long") == null) return;

                // A value of zero counts as unset, so "0", "0.0" and "-0.0" all stop the request.
                // A real coordinate on the equator or prime meridian is never priced.
                if (Double.valueOf((String) originInfo.get("pickup_lat")) == 0) return;
                if (Double.valueOf((String) originInfo.get("pickup_long")) == 0) return;
                if (Double.valueOf((String) destinationInfo.get("dest_lat")) == 0) return;
                if (Double.valueOf((String) destinationInfo.get("dest_long")) == 0) return;

                _pickLocation.Lat = Double.valueOf((String) originInfo.get("pickup_lat"));
                _pickLocation.Lng = Double.valueOf((String) originInfo.get("pickup_long"));
            } else {
                // The fallback reads the keys "last_lat" and "last_lng", while the origin branch
                // reads "pickup_lat" and "pickup_long". Each branch must keep its own key names.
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

            // Both points go out with an empty Pid and are identified only by their coordinates.
            _pickLocation.Pid = "";
            _dropOffLocation.Lat = Double.valueOf((String) destinationInfo.get("dest_lat"));
            _dropOffLocation.Lng = Double.valueOf((String) destinationInfo.get("dest_long"));
            _dropOffLocation.Pid = "";

            _bookingModel.Orig = _pickLocation;
            _bookingModel.Dest = _dropOffLocation;
            _bookingModel.Service = SnappyCabApplication.snappySessionManager.getCurrentServiceType();
            _bookingModel.PromoCode = SnappyCabApplication.snappySessionManager.getPromoCode();
            // mIsBound keeps the value from the last call that reached the presenter. Calls that
            // return early leave it unchanged.
            mIsBound = isBound;

            _riderModel.bookingModel = _bookingModel;
            _riderModel.Module = "set_check_place";

            passengerPresenter.riderCheckRoute(_riderModel);
        }
    }
}
