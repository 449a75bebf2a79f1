package com.lanvoria.snappycab.passenger.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvoria.snappycab.passenger.Activity.ManualPlacePinActivity;
import com.lanvoria.snappycab.passenger.Dao.PaymentCardDao;
import com.lanvoria.snappycab.passenger.Implementation.LoginImplementation;
import com.lanvoria.snappycab.passenger.Implementation.PassengerImplementation;
import com.lanvoria.snappycab.passenger.Model.PID.POJOPIdReturn;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POJOTokenModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOEventPostModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOPaymentCardModel;
import com.lanvoria.snappycab.passenger.Presenter.LoginPresenter;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.CustomMessage;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.Utility.CustomWindowInfo;
import com.lanvoria.snappycab.passenger.Utility.DecodePolyline;
import com.lanvoria.snappycab.passenger.Utility.DialogGenericUtility;
import com.lanvoria.snappycab.passenger.Utility.NetworkChangeReceiver;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;
import com.lanvoria.snappycab.passenger.Utility.customcurve.CustomPanelContainer;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Most views, presenters and the map live in static fields, so each new instance's onCreateView
 * and onMapReady overwrite what a previous instance stored. Booking state is read from
 * SnappyCabApplication.snappySessionManager rather than kept here.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment implements OnMapReadyCallback, PassengerView, LoginView, View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener{

    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout relativeNetworkConnection;
    public ImageView imgViewMyCurrentLocation, centerMarker;
    public RelativeLayout relativeLocationOff;
    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout relativeBoardOnTripDriver, relativeServiceType, relativeBoardWaitingDriver;
    public RelativeLayout relativeLocation, relativeCheckInfo, relativeDriverStatus, relativeBoardRequestRide
            , relativeCurrentPointLocation, relativeViewRequestBoard, relativeViewSelectedBoard;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout relativePaymentNotification;
    public LinearLayout linearRidePrice, linearDefault;
    public static LayoutInflater l_inf;
    public RelativeLayout relativeBoardSelectedRide;
    public double latitude, longitude;
    public static Marker myCurrentMarker, destinationMarker;
    public static HashMap<String, Object> location,
            originInfo, deliveryInfoHash,
            destinationInfo, vehicleInfo, lastPosition;
    public HashMap<String, Object> configInfo;
    public static Bundle bundleLocation;
    public static CustomMessage customMessage;
    public static CustomToast toast;
    public POJORiderModel riderModel;
    public POJOPIdReturn locationReturn;
    public static DialogGenericUtility dialogGenericUtility, dialogPromoSuccess;

    public static View view;
    public static UtilityFunction utilityFunction;

    // google map
    public static GoogleMap googleMap;
    public static LatLng startPosition;
    // google api client
    public static GoogleApiClient mGoogleApiClient;
    public static PassengerPresenter passengerPresenter;
    public static LoginPresenter loginPresenter;
    // map support fragment
    public SupportMapFragment supportMapFragment;
    // location request
    public LocationRequest locationRequest;
    public BroadcastReceiver mNetworkReceiver;
    public static Typeface typeface, typefaceBold;
    public static CustomPanelContainer customSharedApp;
    public static AESUtility aesUtility;
    public static List<POJOPaymentCardModel> paymentCardList;
    public static List<Polyline> polylinePaths = new ArrayList<>();
    public static DecodePolyline decodePolyline;
    public static TextView distance, duration, textViewCurrentLocation, textViewDropOffLocation,
            surge, amount, textViewCardName, textViewCardNumber;
    /**
     * Speed in km/h from the latest fix, truncated to an int. It stays 0 until the first location
     * callback.
     */
    public static int speed = 0;
    public static PaymentCardDao cardDao;

    //Google Analytics instance
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Expects the static view to be inflated already. The fields are filled first, and
     * refreshLayout, viewTripLoad and startEventThread run last so they see them.
     * initializeSharedApp must follow the customSharedApp lookup.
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

        // This replaces the list created at class load, dropping references to any earlier route
        // polylines.
        polylinePaths = new ArrayList<>();
        paymentCardList = new ArrayList<>();

        refreshLayout();
        viewTripLoad();
        startEventThread();

    }

    /**
     * Builds the request only. Nothing here starts the updates.
     */
    public void initLocationRequest() {

        locationRequest = new LocationRequest();
        // Both intervals are 5000 ms, so fixes arrive no more often than every five seconds.
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }

    public void initializePaymentOptions(){

        textViewCardName = (TextView) view.findViewById(R.id.textViewCardName);
        textViewCardNumber = (TextView) view.findViewById(R.id.textViewCardNumber);

        try{

            // A null list shows the add-card prompt, but an empty list matches neither branch and
            // leaves both views unchanged. A NullPointerException anywhere in this block is
            // printed and swallowed.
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

    @Override
    public void loginResult(POJORiderModel riderModel) {
        loginPresenter.login(riderModel);
    }

    @Override
    public void loginTokenResult(POJOTokenModel pojoTokenModel) {
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // The static view must be assigned before init(), which looks up every child through it.
        // With a null parent, the root's layout_* attributes are not applied.
        view = inflater.inflate(R.layout.fragment_home, null, false);
        l_inf = inflater;
        // initialize the variables
        init();

        // Getting reference to SupportMapFragment
        supportMapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);

        // onMapReady runs later and relies on lastPosition, originInfo and destinationInfo already
        // being loaded by init().
        supportMapFragment.getMapAsync(this);
        centerMarker = (ImageView) view.findViewById(R.id.imgDestination);
        centerMarker.setOnClickListener(this);

        createView_booking(inflater);

        // This listens for location providers being switched on or off.
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_PROVIDER_CHANGED);

        getActivity().registerReceiver(locationSwitchStateReceiver, filter);

        mNetworkReceiver = new NetworkChangeReceiver();
        registerNetworkBroadcastForNougat();

        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroyView already clears this layout. Clearing it again here finds no children and
        // has no effect.
        relativeLocation.removeAllViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        relativeLocation.removeAllViews();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgViewMyCurrentLocation) {
            // googleMap and startPosition are set only in onMapReady. A tap before then ends in a
            // NullPointerException that is printed and ignored.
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

    @Override
    public void onConnected(Bundle bundle) {

        // Once a place has been picked manually, the device location neither moves the pin nor
        // starts updates.
        if(!SnappyCabApplication.snappySessionManager.getHasChoosenManualPlace()){
            displayLocation();
            startLocationUpdate();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // Each failure triggers another connect attempt straight away, with no delay or limit.
        mGoogleApiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {

        if(location != null){
            try {

                // m/s to km/h
                speed = (int) (location.getSpeed() * 3600 / 1000);
                // The speed above is truncated by the int cast: 10 m/s gives 36 km/h, and 4.9 m/s
                // gives 17.64, stored as 17.
                POJORiderModel locationPost = new POJORiderModel();
                final POJOEventPostModel eventPostModel = new POJOEventPostModel();
                eventPostModel.Speed = speed;

                locationReturn = new POJOPIdReturn();
                lastPosition = SnappyCabApplication.snappySessionManager.getLastKnownLocation();
                // The coordinates come from the stored last known location, not from the fix
                // passed in. A missing key parses null and throws, and the catch below absorbs it,
                // so nothing is saved for this callback.
                latitude = Double.parseDouble((String) lastPosition.get("last_lat"));
                longitude = Double.parseDouble((String) lastPosition.get("last_lng"));

                // With event type 0 the stored position is used, and it is copied into the
                // outgoing models only when neither booking-ready nor a manual place is set.
                // Otherwise locationReturn keeps the values of a freshly constructed
                // POJOPIdReturn, and that is what gets saved below.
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
                // This runs on every successful callback, whichever branch was taken above.
                SnappyCabApplication.snappySessionManager.setCurrentLocation(locationReturn);

            } catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    public void markerOnClick(){
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                POJORiderModel riderModel = new POJORiderModel();
                Intent intent;
                // The titles must match the ones given to the markers in onMapReady. Any other
                // title, including "Default", opens the pin screen in "default" mode.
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

    public void onCallDriver(long mobilePhone){

        try{

            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED) {

                // When the permission is missing, no call is placed. The caller must invoke this
                // again once it is granted. The code 123 identifies this request in the permission
                // result callback.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CALL_PHONE},
                        123);

            } else {
                // A long cannot carry a leading zero or '+', so the prefix supplies the '+':
                // 15550100 becomes "tel: +15550100".
                Intent callIntent = new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel: +" + mobilePhone));
                getContext().startActivity(callIntent);
            }


        }catch (NullPointerException ex){
            ex.printStackTrace();
        }

    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {

        // This assigns the static field. The parameter shadows it, so the bare googleMap below is
        // the same object.
        this.googleMap = googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(false);

    // Customise the styling of the base map using materials defined in raw/mapstyle.json
        this.googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.mapstyle));
        this.googleMap.getUiSettings().setRotateGesturesEnabled(false);
        this.googleMap.getUiSettings().setTiltGesturesEnabled(false);
        this.googleMap.setMyLocationEnabled(true);
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        CustomWindowInfo customInfoWindow = new CustomWindowInfo(getContext());
        // The default info window is used unless a manual place was chosen, in which case the
        // custom adapter is set below.
        this.googleMap.setInfoWindowAdapter(null);

    // Initialise the Maps SDK
        if(SnappyCabApplication.checkInternet()){
            MapsInitializer.initialize(this.getContext());
            // last_lat and last_lng must be numeric strings. Unlike onLocationChanged, nothing
            // here catches a null or malformed value.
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

                    if(SnappyCabApplication.snappySessionManager.getOriginAddress() != ""){
                        if(((String) originInfo.get("pickup_lat")) != null && ((String) originInfo.get("pickup_long")) != null){
                            Double org_lat, org_lng;
                            org_lat = Double.valueOf((String) originInfo.get("pickup_lat"));
                            org_lng = Double.valueOf((String) originInfo.get("pickup_long"));
                            // An exact 0.0 in either coordinate counts as unset and no pickup
                            // marker is drawn. The same rule applies to the fallback and drop-off
                            // markers below.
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
                        Double lst_lat, lst_lng;
                        lst_lat = Double.valueOf((String) lastPosition.get("last_lat"));
                        lst_lng = Double.valueOf((String) lastPosition.get("last_lng"));

                        if(lst_lat != 0.0 && lst_lng != 0.0){
                            // The "Default" title makes a tap on this marker open the pin screen
                            // in "default" mode.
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

                            // This starts while the pickup animation may still be running and
                            // replaces it, so when both markers exist the camera settles on the
                            // drop-off point at zoom 15.
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(Double.valueOf((String) destinationInfo.get("dest_lat")), Double.valueOf((String) destinationInfo.get("dest_long"))),
                                    15
                            ));
                            textViewDropOffLocation.setText(SnappyCabApplication.snappySessionManager.getDestinationAddress());

                            destinationMarker.showInfoWindow();
                        }

                    }

                    check_price_of_trip(false);

                    // Marker info windows become clickable only when there is no current booking.
                    markerOnClick();

                } else {
                    if(SnappyCabApplication.snappySessionManager.getHasCurrentBooking()){
                        hide_manual_pin();
                    }

                    // With a current booking the camera centres on the last known position, and no
                    // markers are drawn here.
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                            new CameraPosition.Builder().target(startPosition).zoom(15.5f).build()
                    ));
                }
            }
        }

    }

}
