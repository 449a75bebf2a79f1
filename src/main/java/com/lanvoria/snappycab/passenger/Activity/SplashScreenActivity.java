/*
 * Runs the passenger app's splash screen. It records device details and resets several session
 * flags in SnappyCabApplication.snappySessionManager, which is the state every step here reads or
 * writes. It then checks network, location permission, location mode and whether location is
 * switched on. It connects a GoogleApiClient so fused-location fixes are saved into the session,
 * and after a timer delay it opens SnappyHomeActivity when the session says logged in, otherwise
 * SnappyLoginActivity. The order is onCreate then init, then onStart (Branch session from the
 * intent's data URI), then onResume, which registers the connectivity and location-switch
 * receivers and decides where to go. The receivers, the permission callback and the location
 * dialog re-run parts of these checks when conditions change.
 */
package com.lanvoria.snappycab.passenger.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvoria.snappycab.passenger.Implementation.LoginImplementation;
import com.lanvoria.snappycab.passenger.Implementation.PassengerImplementation;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.PID.POJOPIdReturn;
import com.lanvoria.snappycab.passenger.Model.POJODetailsModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POJOTokenModel;
import com.lanvoria.snappycab.passenger.Presenter.LoginPresenter;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.BranchError;
import io.branch.referral.Branch;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import io.branch.referral.util.ContentMetadata;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Serves as the view for both presenters, receives GoogleApiClient connection callbacks, and is
 * the fused-location listener passed to requestLocationUpdates and removeLocationUpdates.
 */
public class SplashScreenActivity extends AppCompatActivity implements LoginView,PassengerView,
        GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,
        LocationListener{

    /* Class Variables */
    public Intent nextIntent;
    public AESUtility aesUtility;
    /**
     * Rebuilt by initLocationRequest whenever a client is built or updates start, so every request
     * uses the same interval and priority settings.
     */
    public LocationRequest locationRequest;
    public DisplayMetrics displaymetrics;
    /**
     * Created near the end of init; checkPlayServices uses it to report a device whose Play
     * services problem the user cannot resolve.
     */
    public CustomToast customToast;
    /**
     * A new instance is registered on each onResume after the previous one is unregistered;
     * onDestroy unregisters it and sets it back to null.
     */
    public NetworkChangeReceiver networkBroadcastReceiver;
    public POJORiderModel riderModel;

    public PassengerPresenter passengerPresenter;
    public LoginPresenter loginPresenter;
    /**
     * Builder kept in a field so the positive-button handler can create dialogs from it again.
     */
    public AlertDialog.Builder dialogLocation;
    /**
     * Set from dialogLocation each time showLocationDialog runs and again inside its click
     * handler.
     */
    public AlertDialog OptionDialog;
    /**
     * Created in init and created again on every onResume; the receivers, the permission callback
     * and the location dialog all call through it.
     */
    public UtilityFunction utilityFunction;

    /**
     * Loaded from the session in init.
     */
    public HashMap<String, Object> lastPosition;

    /**
     * Replaced on each buildGoogleClient call; displayLocation, startLocationUpdate and
     * removeLocationUpdates all pass this current instance to the fused-location API.
     */
    public GoogleApiClient mGoogleApiClient;
    /**
     * Written by onLocationChanged and then overwritten by displayLocation with the fused
     * provider's last cached fix, which may be null.
     */
    public Location last_location;
    /**
     * Used by both permission requests and matched in onRequestPermissionsResult, so both prompts
     * lead to the same handling.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Reflects only the first entry of the most recent grant results for PERMISSION_REQUEST_CODE.
     */
    public boolean locationAccepted = false;

    /**
     * Init Location Request
     */
    private void initLocationRequest() {
        locationRequest = new LocationRequest();
        // Asks for a fix about every 5000 ms, but accepts fixes as often as every 2000 ms when
        // they are available sooner.
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(2000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Requests fine location first and coarse second. In onRequestPermissionsResult,
     * grantResults[0] therefore belongs to fine location for this request.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(SplashScreenActivity.this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                },
                PERMISSION_REQUEST_CODE);
    }

    /**
     * Setup Location
     */
    private void setupLocation() {
        try {
            // The prompt appears only when neither permission is held. Holding either one moves
            // straight on to the Play services check and building the client.
            if (ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PERMISSION_GRANTED) {
                // The order here is coarse then fine, so for this request grantResults[0] in
                // onRequestPermissionsResult is the coarse result.
                ActivityCompat.requestPermissions(SplashScreenActivity.this, new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        },
                        PERMISSION_REQUEST_CODE);
            } else if (checkPlayServices()) {
                buildGoogleClient();
                initLocationRequest();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Check for google play service
     */
    private boolean checkPlayServices() {
        // Any result other than SUCCESS makes this return false, so no client is built.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            // A problem the user can fix, such as an outdated Play services install, gets the
            // platform's error dialog with request code 7001. Other problems fall through to a
            // toast.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 7001).show();
            else {
                customToast.showToast(R.string.feature_not_supported + "", true);
            }
            return false;
        }
        return true;
    }

    /**
     * Build google client
     */
    private void buildGoogleClient() {
        try{
            // Each call disconnects and replaces this activity's previous client. This activity is
            // registered for its connection callbacks.
            if (mGoogleApiClient != null) {
                mGoogleApiClient.disconnect();
            }
            // The client offers the location and Places geo-data APIs. connect() is asynchronous
            // and reports back to onConnected or onConnectionFailed on this activity.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .addApi(Places.GEO_DATA_API)
                    .build();
            mGoogleApiClient.connect();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On Connect display location
     * Sets last know location
     */
    private void displayLocation() {
        try {
            // Returns without reading a fix when neither fine nor coarse location is granted, so
            // the session keeps its previous location.
            if (ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PERMISSION_GRANTED) {
                return;
            }
            // Returns the fused provider's cached fix. When no fix is cached yet it returns null,
            // and nothing is saved.
            last_location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (last_location != null) {
                // The same coordinates go into the session twice: once as the last-known latitude
                // and longitude pair, and once as a current-location object.
                POJOPIdReturn currentLocation = new POJOPIdReturn();
                currentLocation.Lat = last_location.getLatitude();
                currentLocation.Lng = last_location.getLongitude();
                //Save last location
                SnappyCabApplication.snappySessionManager.setLastKnownLocation(currentLocation.Lat, currentLocation.Lng);
                //Save current location
                SnappyCabApplication.snappySessionManager.setCurrentLocation(currentLocation);

                System.out.println("Current location " + currentLocation.Lat);
                System.out.println("Current location " + currentLocation.Lng);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Check permission did by user
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored, apart from the superclass handling above.
        if(requestCode == PERMISSION_REQUEST_CODE){
            // An empty result array, which the platform gives when the request is interrupted,
            // leaves every flag unchanged.
            if(grantResults.length > 0){
                // Only the first result decides. Depending on which method asked, that is the fine
                // or the coarse permission.
                locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if(locationAccepted){
                    locationAccepted = true;
                    SnappyCabApplication.snappySessionManager.setIsPermissionAccept(true);

                    // Location work goes ahead only in high-accuracy mode. Any other mode hands
                    // the user to utilityFunction.showLocationMode instead.
                    if (utilityFunction.getLocationMode(SplashScreenActivity.this) == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                        if (checkPlayServices()) {
                            buildGoogleClient();
                            initLocationRequest();

                            // With location switched on, the cached fix is read at once. With it
                            // off, the dialog asks the user to turn it on, and that dialog can
                            // lead on to goto_Activity.
                            if (utilityFunction.checkLocationIsEnabled(SplashScreenActivity.this)) {
                                displayLocation();
                            } else {
                                showLocationDialog();
                            }
                        }
                    }else{
                        utilityFunction.showLocationMode(SplashScreenActivity.this);
                    }

                }else {
                    // Runtime permissions exist only from M onward, so the rationale check is
                    // guarded by the SDK level.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The rationale dialog appears only when both permissions still allow
                        // asking again. If the user chose not to be asked again, nothing is shown
                        // and the screen waits.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) &&
                                shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage("You still deny the permission");
                            // Pressing "Open" runs the same fine-then-coarse request again, which
                            // comes back into this method.
                            builder.setPositiveButton("Open", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermission();
                                    }
                                }
                            });
                            builder.show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Override On creation
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before init runs, so the splash screen is visible while init works.
        setContentView(R.layout.activity_splashscreen);
        try {
            // Any exception thrown from init is discarded and the activity carries on with
            // whatever fields were set before it was thrown.
            init();
        }catch (Exception e){}
    }

    /**
     * Implementing Init Values
     */
    private void init() {

        aesUtility = new AESUtility();

        //Receive device Details
        String deviceManufacturer = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        int osIntVersion = Build.VERSION.SDK_INT;
        String osVersion = "";
        // Turns the API level into a release name. For example, SDK_INT 28 gives "Pie" and 26 or
        // 27 gives "Oreo". Any level not listed, older or newer, gives "NEW OS".
        switch (osIntVersion){
            case Build.VERSION_CODES.KITKAT:
            case Build.VERSION_CODES.KITKAT_WATCH:
                osVersion = "KitKat";
                break;

            case Build.VERSION_CODES.LOLLIPOP:
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                osVersion = "Lollipop";
                break;

            case Build.VERSION_CODES.M:
                osVersion = "Marshmallow";
                break;

            case Build.VERSION_CODES.N:
            case Build.VERSION_CODES.N_MR1:
                osVersion = "Nougat";
                break;

            case Build.VERSION_CODES.O:
            case Build.VERSION_CODES.O_MR1:
                osVersion = "Oreo";
                break;

            case Build.VERSION_CODES.P:
                osVersion =  "Pie";
                break;

            case Build.VERSION_CODES.Q:
                osVersion =  "Q";
                break;

            default:
                osVersion =  "NEW OS";
                break;
        }

        /**
         * Start Share
         */
        BranchUniversalObject metadata = new BranchUniversalObject();
        // Builds fixed content metadata for the Branch share sheet opened below.
        metadata.setCanonicalIdentifier("item/12345");
        metadata.setTitle("My Content Title");
        metadata.setContentDescription("My Content Description");
        metadata.setContentImageUrl("https://example.com/mycontent-12345.png");

        ContentMetadata customMetadata = new ContentMetadata();
        customMetadata.addCustomMetadata("property1", "blue");
        customMetadata.addCustomMetadata("property2", "red");
        metadata.setContentMetadata(customMetadata);

        // Runs every time init runs, which means on every creation of this activity.
        Branch.showShareSheet(this,
                1234,
                metadata);

        //Save Details
        String deviceInfo = deviceManufacturer + " | " + deviceModel + " | " + osVersion;
        SnappyCabApplication.snappySessionManager.setDeviceInfo(deviceInfo);

        displaymetrics = new DisplayMetrics();
        // Fills the metrics from the default display of this activity's window.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        lastPosition = SnappyCabApplication.snappySessionManager.getLastKnownLocation();

        // Resets on every creation: address loading is off, the current address is empty and
        // notifications are hidden.
        SnappyCabApplication.snappySessionManager.setLoadingAddressLocation(false);
        SnappyCabApplication.snappySessionManager.setCurrentStringAddress("");
        SnappyCabApplication.snappySessionManager.setShowNotification(false);

        // Both presenters receive this activity in all four constructor arguments.
        passengerPresenter = new PassengerImplementation(this,this, this,this);
        loginPresenter = new LoginImplementation(this,this, this,this);

        // Clearing the first-run flag first makes this block run once for as long as the stored
        // session survives. On that run the user is logged out and empty native details are
        // stored.
        if(SnappyCabApplication.snappySessionManager.getAppIsRunFirstTime()){
            SnappyCabApplication.snappySessionManager.setAppIsRunFirstTime(false);
            SnappyCabApplication.snappySessionManager.setIsLoggedIn(false);

            POJODetailsModel localModel = new POJODetailsModel();

            SnappyCabApplication.snappySessionManager.setNativeInformation(localModel);
        }

        // A stored event type of 5 turns rating setup on and the second rating flag off. Any other
        // value sets the opposite pair.
        if(SnappyCabApplication.snappySessionManager.getEventType() == 5) {
            SnappyCabApplication.snappySessionManager.setRatingSetup(true);
            SnappyCabApplication.snappySessionManager.setRatingTwo(false);
        }else{
            SnappyCabApplication.snappySessionManager.setRatingSetup(false);
            SnappyCabApplication.snappySessionManager.setRatingTwo(true);
        }

        // Map calibration is cleared and the current service type is set to 6 on every launch.
        SnappyCabApplication.snappySessionManager.setIsCalibrateMap(false);
        SnappyCabApplication.snappySessionManager.setCurrentServiceType(6);

        // These two helpers are created last, so nothing earlier in init can use them.
        customToast = new CustomToast(this);
        utilityFunction = new UtilityFunction(this);

        POJOPIdReturn currentLocation = new POJOPIdReturn();
        currentLocation.Lat = 0.0;
        currentLocation.Lng = 0.0;
    }

    /**
     * When Location is change
     */
    @Override
    public void onLocationChanged(Location location) {
        // The new fix is stored, but displayLocation then replaces it with the provider's last
        // cached fix before saving to the session.
        last_location = location;
        displayLocation();
    }

    /**
     * Override Connect Google Services
     */
    @Override
    public void onConnected(Bundle bundle) {
        // Saves any cached fix as soon as the client connects, then starts periodic updates, which
        // arrive in onLocationChanged.
        displayLocation();
        startLocationUpdate();
    }

    private void startLocationUpdate() {
        // Makes sure locationRequest is built before it is passed to requestLocationUpdates.
        initLocationRequest();
        try {
            // Without either permission no updates are requested. onRequestPermissionsResult
            // builds a new client once access is granted.
            if (ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PERMISSION_GRANTED) {
                return;
            }
            // Delivers fixes to this activity's onLocationChanged at the intervals set in
            // initLocationRequest. removeLocationUpdates stops them in onStop.
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient,
                    locationRequest,
                    this
            );
        } catch (IllegalStateException ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Connection Suspended
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Override on failure of google connection
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Retries connecting the same client straight away after any failure. The result again
        // goes to onConnected or back here.
        mGoogleApiClient.connect();
    }

    /**
     * Network receiver call
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Runs on each connectivity change, including the first delivery after onResume registers
         * this receiver.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try{
                // With network present, the missing piece is handled in order: permission first,
                // then the location switch, then building the client. When the mode is not high
                // accuracy, nothing is done here.
                if(utilityFunction.isNetworkAvailable(SplashScreenActivity.this)){
                    if(!utilityFunction.checkPermission()){
                        requestPermission();
                    }else if(utilityFunction.getLocationMode(SplashScreenActivity.this) == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY){
                        if(!utilityFunction.checkLocationIsEnabled(SplashScreenActivity.this)){
                            showLocationDialog();
                        } else if(checkPlayServices()){
                            buildGoogleClient();
                            initLocationRequest();
                        }
                    }
                }else{
                    // With no network, a dialog offers the wireless settings screen. This receiver
                    // never starts navigation itself.
                    showNetworkDialog();
                }
            }catch (NullPointerException e){}
        }
    }

    private void showNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.no_internet));
        // The only button opens the system wireless settings. Coming back resumes this activity,
        // and onResume checks the network again.
        builder.setPositiveButton("Open", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * Displays Alert Dialog
     * Check if user switch on Gps
     */
    private void showLocationDialog(){
        dialogLocation = new AlertDialog.Builder(this);
        dialogLocation.setMessage(getString(R.string.location)) ;
        // Pressing the positive button closes the shown dialog. The handler then checks the
        // location switch again when it runs.
        dialogLocation.setPositiveButton("Open", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                // If location is still off, the system location-source settings open, and
                // returning from them runs onResume again.
                if(!utilityFunction.checkLocationIsEnabled(SplashScreenActivity.this)){
                    OptionDialog = dialogLocation.create();
                    OptionDialog.dismiss();
                    Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }else{
                    if (OptionDialog != null) {
                        OptionDialog = dialogLocation.create();
                        OptionDialog.dismiss();

                        // If location is on and the network is up, the delayed navigation starts.
                        // Without network the dialog just closes.
                        if(utilityFunction.isNetworkAvailable(SplashScreenActivity.this)){
                            goto_Activity();
                        }
                    }
                }
            }
        });
        OptionDialog = dialogLocation.create();
        OptionDialog.show();
    }

    /**
     * Switch to activity screen
     */
    private void goto_Activity(){
        // A new Timer thread runs the task once after 3000 ms, so displayLocation and
        // startActivity run off the main thread.
        Timer RunSplash = new Timer();
        TimerTask ShowSplash = new TimerTask() {
            @Override
            public void run() {
                displayLocation();
                // Reads the logged-in flag when the timer fires, not when it is scheduled, so a
                // change in between decides the target screen.
                if(SnappyCabApplication.snappySessionManager.getIsLoggedIn()){
                    nextIntent = new Intent(SplashScreenActivity.this, SnappyHomeActivity.class);
                }else {
                    nextIntent = new Intent(SplashScreenActivity.this, SnappyLoginActivity.class);
                }
                startActivity(nextIntent);

            }
        };
        RunSplash.schedule(ShowSplash, 3000);
    }

    /**
     * Override on Resume
     */
    @Override
    public void onResume() {
        // Everything below runs again on every resume, including the return from the permission
        // prompt, the settings screens and the dialogs.
        super.onResume();

        // Both receivers are registered on every resume. The location-switch receiver is
        // unregistered in onPause, the network receiver here (the one of the previous resume) and
        // in onDestroy.
        IntentFilter intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        intentFilter.addAction(Intent.ACTION_PROVIDER_CHANGED);
        registerReceiver(locationSwitchStateReceiver,intentFilter);

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (networkBroadcastReceiver != null) {
            unregisterReceiver(networkBroadcastReceiver);
        }
        networkBroadcastReceiver = new NetworkChangeReceiver();
        registerReceiver(networkBroadcastReceiver, filter);

        // setupLocation either asks for permission, which pauses this activity and leads to
        // onRequestPermissionsResult, or builds and connects a new client.
        utilityFunction = new UtilityFunction(SplashScreenActivity.this);
        setupLocation();

        // Navigation from here happens only when the network is available. Otherwise the network
        // receiver shows its dialog and the next resume tries again.
        if(utilityFunction.isNetworkAvailable(this)) {
            // Below M there are no runtime permissions, so only the location mode and the location
            // switch are checked.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (utilityFunction.getLocationMode(SplashScreenActivity.this) != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                    utilityFunction.showLocationMode(SplashScreenActivity.this);
                } else {
                    if (utilityFunction.checkLocationIsEnabled(SplashScreenActivity.this)) {
                        // A logged-in user reaches home after 2500 ms. Anyone else reaches login
                        // after 3500 ms. On M and later the same delays are used.
                        if (SnappyCabApplication.snappySessionManager.getIsLoggedIn()) {
                            Timer RunSplash = new Timer();
                            TimerTask ShowSplash = new TimerTask() {
                                @Override
                                public void run() {
                                    Intent mainIntent = new Intent(SplashScreenActivity.this, SnappyHomeActivity.class);
                                    startActivity(mainIntent);
                                }
                            };
                            RunSplash.schedule(ShowSplash, 2500);
                        } else {
                            Timer RunSplash = new Timer();
                            TimerTask ShowSplash = new TimerTask() {
                                @Override
                                public void run() {
                                    Intent mainIntent = new Intent(SplashScreenActivity.this, SnappyLoginActivity.class);
                                    startActivity(mainIntent);
                                }
                            };
                            RunSplash.schedule(ShowSplash, 3500);
                        }
                    } else {
                        showLocationDialog();
                    }
                }
            } else {
                // From M onward, navigation waits for the permission. Without it nothing is
                // scheduled here, and the prompt from setupLocation brings the activity back
                // through onResume. Unlike the branch below M, this one does not require
                // high-accuracy mode.
                if (utilityFunction.checkPermission()) {
                    // A permission granted outside this screen's dialog counts as accepted too.
                    SnappyCabApplication.snappySessionManager.setIsPermissionAccept(true);
                    if (SnappyCabApplication.snappySessionManager.getIsPermissionAccept()) {
                        // Location switched off leads to the dialog, whose button can start
                        // goto_Activity. Location switched on schedules navigation straight away.
                        if (utilityFunction.checkLocationIsEnabled(this)) {
                            if (SnappyCabApplication.snappySessionManager.getIsLoggedIn()) {
                                riderModel = new POJORiderModel();

                                Timer RunSplash = new Timer();
                                TimerTask ShowSplash = new TimerTask() {
                                    @Override
                                    public void run() {
                                        Intent mainIntent = new Intent(SplashScreenActivity.this, SnappyHomeActivity.class);
                                        startActivity(mainIntent);
                                    }
                                };
                                RunSplash.schedule(ShowSplash, 2500);
                            } else {
                                Timer RunSplash = new Timer();
                                TimerTask ShowSplash = new TimerTask() {
                                    @Override
                                    public void run() {
                                        Intent mainIntent = new Intent(SplashScreenActivity.this, SnappyLoginActivity.class);
                                        startActivity(mainIntent);
                                    }
                                };
                                RunSplash.schedule(ShowSplash, 3500);
                            }
                        } else {
                            showLocationDialog();
                        }
                    }
                }
            }
        }
    }

    /**
     * Held in a field so that onResume and onPause register and unregister the same instance.
     */
    public BroadcastReceiver locationSwitchStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only PROVIDERS_CHANGED_ACTION is acted on; the other action in the filter passes the
            // filter but is ignored here.
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                // Both the GPS and the network providers must be on. Turning off either one brings
                // up the location dialog again.
                if (!isGpsEnabled || !isNetworkEnabled) {
                    showLocationDialog();
                }
            }
        }
    };

    /**
     * On Stop Location Update
     */
    private void removeLocationUpdates() {
        // Uses the same permission guard as the request side, because the fused API call requires
        // location permission.
        try{
            if (ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PERMISSION_GRANTED) {
                return;
            }
            // Stops the updates that startLocationUpdate began for this listener. The client
            // itself stays connected until onDestroy or the next buildGoogleClient.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On Stop clearing location from google client
     */
    @Override
    public void onStop() {
        super.onStop();
        // Updates are not restarted in onStart; they begin again only when a client connects and
        // onConnected runs.
        removeLocationUpdates();
    }

    @Override
    public void loginResult(POJORiderModel result) {
        // Passes the rider model straight to the login presenter's login.
        loginPresenter.login(result);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects only the client currently in the field. Earlier clients were disconnected
        // when buildGoogleClient replaced them.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }

        if(networkBroadcastReceiver != null){
            try{
                // Setting the field to null afterwards lets a later onResume register a fresh
                // receiver without unregistering this one again.
                unregisterReceiver(networkBroadcastReceiver);
                networkBroadcastReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(locationSwitchStateReceiver != null){
            try{
                // Registered again in every onResume. An IllegalArgumentException, thrown when the
                // receiver is not registered, is printed and ignored.
                unregisterReceiver(locationSwitchStateReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Storing the new intent lets onStart pass its data URI to Branch initSession.
        this.setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Branch init
        Branch.getAutoInstance(getApplicationContext()).initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject linkProperties, BranchError error) {
                if (error == null) {
                    System.out.println("Testing Branch " + linkProperties.toString());
                } else {
                    System.out.println("Error Branch");
                }
            }
        }, this.getIntent().getData(), this);

    }

    /**
     * Overrides view
     */
    @Override
    public void connectionTimeOut(POJORiderModel result) {
    }

    /**
     * From here to the end, every view callback except coordsResult has an empty body, so those
     * presenter results have no effect on this screen.
     */
    @Override
    public void connectionTimeOutError() {

    }

    @Override
    public void errorMessage(String errorMessage) {

    }

    @Override
    public void configResult(POJORiderModel result) {

    }

    @Override
    public void loginTokenResult(POJOTokenModel result) {

    }

    @Override
    public void placeResult(POJORiderModel result) {

    }

    @Override
    public void coordsResult(POJORiderModel result) {
        // A result for the "get_latlng_address" module goes back to the passenger presenter's
        // riderGetCoords. Any other module is treated as an address result.
        if(result.Module.equals("get_latlng_address")){
            passengerPresenter.riderGetCoords(result);
        }else {
            // Stores the returned address text in the session before opening home, so the home
            // screen can read the current address from the session.
            SnappyCabApplication.snappySessionManager.setCurrentStringAddress(result.coordPlaceReturn.Result);
            startActivity(new Intent(SplashScreenActivity.this, SnappyHomeActivity.class));
        }
    }

    @Override
    public void bookPlaceResult(POJORiderModel result) {

    }

    @Override
    public void riderEventResult(POJORiderModel result) {

    }

    @Override
    public void riderCancelResult(POJORiderModel result) {

    }

    @Override
    public void riderDisconnectedAppRateResult(POJORiderModel result) {

    }

    @Override
    public void bookingErrorCode(POJOErrorModel result) {

    }

    @Override
    public void bookingErrorString(String errorString) {

    }

    @Override
    public void riderSendMessageResult(POJORiderModel result) {

    }

    @Override
    public void promoCodeSuccessful(POJORiderModel result) {

    }

    @Override
    public void promoCodeError(String method, String message) {

    }

    @Override
    public void changeAvatarSuccesful(POJORiderModel result) {

    }

    @Override
    public void details() {

    }

    @Override
    public void changePasswordSuccessful(POJORiderModel result) {

    }

    @Override
    public void riderDetailsResult(POJORiderModel result) {

    }

    @Override
    public void riderGeoResult(POJORiderModel result) {

    }

    @Override
    public void eventError(String method) {

    }

    @Override
    public void riderCheckResult(POJORiderModel result) {

    }

    @Override
    public void riderRateResult(POJORiderModel result) {

    }

    @Override
    public void riderHistoryResult(POJORiderModel result) {

    }

    @Override
    public void checkAmountError(String error) {

    }

}
