/*
 * Runs as a started and bound service that connects a Google API client, receives high-accuracy
 * location fixes, and turns each fix into map updates and a rider event sent through the passenger
 * presenter. onCreate builds the login and passenger presenters with this service as their view,
 * then connects the client; onConnected starts location updates, and each onLocationChanged may
 * call riderEvent. The reply comes back through riderEventResult, which either re-issues the event
 * for the get_event module or records the event type and booking flags in the shared session
 * manager. onLocationChanged reads those flags back, so the type stored there decides whether
 * later fixes move the home map. Most other view callbacks have empty bodies.
 */
package com.lanvoria.snappycab.passenger.Services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.lanvoria.snappycab.passenger.Fragment.HomeFragment;
import com.lanvoria.snappycab.passenger.Implementation.LoginImplementation;
import com.lanvoria.snappycab.passenger.Implementation.PassengerImplementation;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.PID.POJOPIdReturn;
import com.lanvoria.snappycab.passenger.Model.POJOEventReturnModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POJOTokenModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOEventPostModel;
import com.lanvoria.snappycab.passenger.Presenter.LoginPresenter;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;

import java.io.IOException;

import org.json.JSONException;

import androidx.core.content.ContextCompat;

public class LocationService extends Service implements PassengerView, LoginView, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Binder returned by every onBind call; clients in the same process call getService on it to
     * reach this instance directly.
     */
    public final IBinder mBinder = new ServiceBinder();
    /**
     * Cached fix read once when updates start; onLocationChanged does not refresh it.
     */
    public Location last_location;
    /**
     * Rebuilt by initLocationRequest each time startLocationUpdate runs.
     */
    public LocationRequest mLocationRequest;
	public GoogleApiClient mGoogleApiClient;
    public LoginPresenter loginPresenter;
    public PassengerPresenter passengerPresenter;
    public class ServiceBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    @Override
    public void changeAvatarSuccesful(POJORiderModel model) {

    }

    @Override
    public void loginResult(POJORiderModel riderModel) {
            // Passes the returned model back into the login presenter; that presenter was built
            // with this service as its LoginView, so its results come back to these callbacks.
            loginPresenter.login(riderModel);
    }

    @Override
    public void promoCodeSuccessful(POJORiderModel model) {

    }

    @Override
    public void promoCodeError(String error, String promoCode) {

    }

    @Override
    public void loginTokenResult(POJOTokenModel pojoTokenModel) {

    }

    @Override
    public void errorMessage(String message) {

    }

    @Override
    public void configResult(POJORiderModel model) {

    }

    @Override
    public void changePasswordSuccessful(POJORiderModel model) {

    }

    @Override
    public void connectionTimeOut(POJORiderModel pojoriderModel) {

    }

    @Override
    public void connectionTimeOutError() {

    }

    @Override
    public void bookingErrorCode(POJOErrorModel model) {

    }

    @Override
    public void bookingErrorString(String error) {

    }

    @Override
    public void details() {

    }

    @Override
    public void checkAmountError(String error) {

    }

    @Override
    public void eventError(String error) {

    }

    /**
     * Handles the reply to riderEvent. For module get_event it sends the same model back through
     * riderEvent; for any other module it first stores eventReturnModel.Type in the session and
     * then applies that type's flag changes, so the next onLocationChanged sees the new type. A
     * type outside 0 to 5 changes only the stored type. model.Module must be non-null, since
     * equals is called on it.
     */
    @Override
    public void riderEventResult(POJORiderModel model) {
        if (model.Module.equals("get_event")) {
            passengerPresenter.riderEvent(model);
        } else {
            SnappyCabApplication.snappySessionManager.setEventType(model.eventReturnModel.Type);
            if (!SnappyCabApplication.snappySessionManager.getHasCurrentBooking()) {
                SnappyCabApplication.snappySessionManager.getHasReadyToBook();
            }

            // Type 1 clears the current-booking flag. Vehicle and driver info are stored only
            // while show-notification is still false, so repeated type 1 events keep the first
            // data until that flag is cleared elsewhere.
            if (model.eventReturnModel.Type == 1) {
                SnappyCabApplication.snappySessionManager.setHasCurrentBooking(false);
                if (!SnappyCabApplication.snappySessionManager.getShowNotification()) {
                    SnappyCabApplication.snappySessionManager.setShowNotification(true);
                    SnappyCabApplication.snappySessionManager.setVehicleInformation(model);
                    SnappyCabApplication.snappySessionManager.setDriverInfo(model);
                }

                if (!SnappyCabApplication.snappySessionManager.getShowDriverScreen()) {
                    SnappyCabApplication.snappySessionManager.setShowDriverScreen(true);
                }

                if (model.eventReturnModel.Notice != null) {
                    int sdk = Build.VERSION.SDK_INT;
                }
            } else if (model.eventReturnModel.Type == 2) {
                // Type 2 stores the trip's discount and clears show-shared-app; Trip must be
                // non-null here.
                SnappyCabApplication.snappySessionManager.setDiscount(model.eventReturnModel.Trip.Discount);
                SnappyCabApplication.snappySessionManager.setShowSharedApp(false);

                SnappyCabApplication.snappySessionManager.getDiscount();
                SnappyCabApplication.snappySessionManager.getShowDriverScreen();
                SnappyCabApplication.snappySessionManager.getShowSharedApp();
            } else if (model.eventReturnModel.Type == 3) {
            // Type 3 flips the driver-screen flag rather than setting it: true becomes false and
            // false becomes true, so two type 3 events in a row restore the original value. It
            // also clears show-shared-app and sets status to true.
            if (!SnappyCabApplication.snappySessionManager.getShowDriverScreen())
                SnappyCabApplication.snappySessionManager.setShowDriverScreen(true);
            else
                SnappyCabApplication.snappySessionManager.setShowDriverScreen(false);
            SnappyCabApplication.snappySessionManager.setShowSharedApp(false);
            SnappyCabApplication.snappySessionManager.setStatus(true);

        } else if (model.eventReturnModel.Type == 4) {
            // Type 4 matches type 3 except that the driver screen is forced off instead of
            // toggled.
            SnappyCabApplication.snappySessionManager.setShowSharedApp(false);
            SnappyCabApplication.snappySessionManager.setShowDriverScreen(false);
            SnappyCabApplication.snappySessionManager.setStatus(true);
            SnappyCabApplication.snappySessionManager.getRiderCancel();
        } else if (model.eventReturnModel.Type == 5) {
            // Type 5 overwrites vehicle and driver info every time, unlike type 1, which stores
            // them only once.
            SnappyCabApplication.snappySessionManager.setVehicleInformation(model);
            SnappyCabApplication.snappySessionManager.setDriverInfo(model);
        } else if (model.eventReturnModel.Type == 0) {
            // Type 0 resets rider-cancel, driver-screen, ready-to-book and current-booking. With
            // type 0 stored and ready-to-book false, onLocationChanged moves the home map again
            // unless the map is being calibrated.
            SnappyCabApplication.snappySessionManager.setRiderCancel(false);
            SnappyCabApplication.snappySessionManager.setShowDriverScreen(false);
            SnappyCabApplication.snappySessionManager.setHasReadyToBook(false);
            SnappyCabApplication.snappySessionManager.setHasCurrentBooking(false);
            SnappyCabApplication.snappySessionManager.getStatus();
        }
    }
    }

    @Override
    public void riderSendMessageResult(POJORiderModel model) {

    }

    @Override
    public void riderHistoryResult(POJORiderModel pojoriderModel) {

    }

    @Override
    public void placeResult(POJORiderModel pojoriderModel) {

    }

    @Override
    public void coordsResult(POJORiderModel pojoriderModel) {

    }

    @Override
    public void bookPlaceResult(POJORiderModel pojoriderModel) {

    }

    @Override
    public void riderDetailsResult(POJORiderModel pojoriderModel) {

    }

    @Override
    public void riderCheckResult(POJORiderModel pojoriderModel) {

    }

    @Override
    public void riderCancelResult(POJORiderModel pojoriderModel) {

    }

    @Override
    public void riderRateResult(POJORiderModel pojoriderModel) {

    }

    @Override
    public void riderDisconnectedAppRateResult(POJORiderModel pojoriderModel) {

    }

    @Override
    public void riderGeoResult(POJORiderModel pojoriderModel) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The presenters must exist before the client connects, because onConnected leads to
        // onLocationChanged, which calls passengerPresenter; this service is passed for both view
        // arguments.
        loginPresenter = new LoginImplementation(this, SnappyCabApplication.getActivity(), this, this);
        passengerPresenter = new PassengerImplementation(this, SnappyCabApplication.getActivity(), this, this);
       buildGoogleClient();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects only a connected client; one that is still connecting reports false here and
        // is left alone.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }
    /**
     * Registers this service for connection callbacks and adds the location and Places geo-data
     * APIs. connect is asynchronous, so the outcome arrives in onConnected or onConnectionFailed.
     * A thrown exception is only logged.
     */
    private void buildGoogleClient(){
        try {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .addApi(Places.GEO_DATA_API)
                    .build();
            mGoogleApiClient.connect();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initLocationRequest(){
        mLocationRequest = new LocationRequest();
        // Requests a fix about every 5 s, accepts fixes as often as every 2 s when they are
        // available sooner, and uses high-accuracy priority.
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(2000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Starts fused updates with this service as the listener, then seeds the session's last known
     * location from the cached fix if there is one. If neither fine nor coarse location permission
     * is granted, it returns without requesting anything; nothing here retries, so updates begin
     * only when onConnected runs again. All exceptions are caught here, so the declared
     * JSONException and IOException never reach onConnected.
     */
    private void startLocationUpdate() throws JSONException, IOException {
        try {
            initLocationRequest();
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            // getLastLocation can return null when no fix is cached, which the null check below
            // handles.
            last_location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            System.out.println("onConnected to service");

            if(last_location!=null) {
                double latitude = last_location.getLatitude();
                double longitude = last_location.getLongitude();
                SnappyCabApplication.snappySessionManager.setLastKnownLocation(latitude, longitude);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unregisters this service from fused updates, behind the same fine-or-coarse permission guard
     * as startLocationUpdate.
     */
    private void removeLocationUpdates(){
        try {
            if ((ContextCompat.checkSelfPermission(SnappyCabApplication.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                return;
            }
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, LocationService.this);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            try {
                // Converts m/s to km/h and truncates: 4.2 m/s gives 15.12, stored as 15.
                int speed = (int) (location.getSpeed() * 3600 / 1000);
                POJORiderModel pojoRiderModel = new POJORiderModel();
                POJOEventPostModel riderEventRequestModel = new POJOEventPostModel();
                riderEventRequestModel.Lat = location.getLatitude();
                riderEventRequestModel.Lng = location.getLongitude();
                riderEventRequestModel.Speed = speed;
                pojoRiderModel.eventModel = riderEventRequestModel;
                POJOPIdReturn pidReturn = new POJOPIdReturn();
                pidReturn.Lat = location.getLatitude();
                pidReturn.Lng = location.getLongitude();
                // Moves the home map only while idle: event type 0, not ready to book and not
                // calibrating the map. The session's current location follows the fix only if the
                // rider has not chosen a manual place, but HomeFragment.location_update is called
                // either way.
                if(SnappyCabApplication.snappySessionManager.getEventType() == 0 && !SnappyCabApplication.snappySessionManager.getHasReadyToBook() &&
                        !SnappyCabApplication.snappySessionManager.getIsCalibrateMap()
                ) {
                    if(!SnappyCabApplication.snappySessionManager.getHasChoosenManualPlace())
                        SnappyCabApplication.snappySessionManager.setCurrentLocation(pidReturn);
                    HomeFragment.location_update(pidReturn.Lat, pidReturn.Lng);

                }

                // The event is posted only when logged in, online, not ready to book and not
                // calibrating. Unlike the map update, this check ignores the event type, so fixes
                // are still sent while the type is non-zero; the reply returns through
                // riderEventResult.
                if(SnappyCabApplication.snappySessionManager.getIsLoggedIn()) {
                    if(SnappyCabApplication.checkInternet()) {
                        if(!SnappyCabApplication.snappySessionManager.getHasReadyToBook() &&
                                !SnappyCabApplication.snappySessionManager.getIsCalibrateMap()) {
                            passengerPresenter.riderEvent(pojoRiderModel);
                         }
                    }
                }
            } catch (Exception e) {
                // An exception from one fix is logged and dropped, and later fixes are still
                // handled.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
       // Updates start whether or not a cached fix exists yet.
            try {
                startLocationUpdate();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once; on success onConnected starts updates again.
        mGoogleApiClient.connect();
    }

    /**
     * Nothing recovers here; the next onStartCommand reconnects because the client is not
     * connected.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Each start request reconnects the client if needed. START_STICKY asks the system to recreate
     * the service after it is killed and call this again, possibly with a null intent, which this
     * method does not read.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
       return START_STICKY;
    }
}
