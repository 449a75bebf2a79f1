package com.lanvoria.snappycab.passenger.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvoria.snappycab.passenger.Activity.ManualPlacePinActivity;
import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.POJODestinationModel;
import com.lanvoria.snappycab.passenger.Model.POJOOriginModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOBookingModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJODeliveryModel;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import unnamed.BaseFragment;

/**
 * Many fields are static, so their values are shared by every instance and outlive fragment
 * recreation; the activity and other callbacks read them directly.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements OnMapReadyCallback, PassengerView, LoginView, View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    public static Bundle bundleLocation;
    public static HashMap<String, Object> deliveryInfoHash;
    public static HashMap<String, Object> destinationInfo;
    public static Dialog dialog_rating_one;
    public static Marker driverLocationMarker;
    public static LatLng endPosition;
    public static GoogleMap googleMap;
    public static HashMap<String, Object> lastPosition;
    public static double lng;
    public static HashMap<String, Object> location;
    public static HashMap<String, Object> originInfo;
    public static PassengerPresenter passengerPresenter;
    public static LatLng startPosition;
    public static TextView textViewCurrentLocation;
    public static TextView textViewDropOffLocation;
    public static CustomToast toast;
    public static Typeface typeface;
    public static View view_destination;
    /**
     * Starts true so the first driver event places the marker and camera; driver_ontrip then
     * clears it and later events only animate.
     */
    public static boolean ontripPosition = true;
    /**
     * Cleared on every booking failure or success so a new request can be made.
     */
    public static boolean has_current_process = false;
    public int attempt;
    public HashMap<String, Object> configInfo;
    public FirebaseAnalytics firebaseAnalytics;
    public RelativeLayout relativeCurrentPointLocation;
    public RelativeLayout relativeLocation;
    public POJORiderModel riderModel;

    /**
     * Catches NullPointerException because getActivity() is null once the fragment is detached. A
     * null message means a timeout; the generic "failed" string is not shown.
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
     * Handles a failed booking by retrying on a timer until the configured attempt count is
     * reached. "Authentication Error" is ignored here and leaves has_current_process unchanged.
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

                        // Needs configResult to have stored the config first. "Attempt" and
                        // "Interval" must be boxed Longs or the casts throw ClassCastException.
                        configInfo = SnappyCabApplication.snappySessionManager.getConfigInfo();
                        long no_attempt = (long) configInfo.get("Attempt");
                        // Interval is in seconds; for example 5 becomes a 5000 ms delay.
                        long interval = (long) configInfo.get("Interval") * 1000;

                        System.out.println("No of Attempt " + no_attempt);
                        System.out.println("No of interval " + interval);

                        // Uses != rather than <, so the count must reach exactly no_attempt to
                        // stop retrying.
                        if (SnappyCabApplication.snappySessionManager.getNoOfBookAttempt() != no_attempt) {
                            Timer timerDestroyBookedView = new Timer();

                            timerDestroyBookedView.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // TimerTask runs on a background thread; the counter update
                                    // and rebooking are posted to the UI thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Increments the counter before rebooking so the next
                                            // failure sees the new count.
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
                            // After the last attempt the finding-driver overlay is emptied and
                            // hidden, and the retry prompt takes over.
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
     * Rebuilds the origin/destination panel; removeAllViews keeps repeated calls from stacking
     * panels.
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

            // With no chosen origin, the current address is shown and the request type is set to
            // "default", which makes book_location read from location instead of originInfo.
            if (SnappyCabApplication.snappySessionManager.getOriginAddress() != null && SnappyCabApplication.snappySessionManager.getOriginAddress() != "") {
                textViewCurrentLocation.setText(SnappyCabApplication.snappySessionManager.getOriginAddress());
            } else {
                textViewCurrentLocation.setText(SnappyCabApplication.snappySessionManager.getCurrentStringAddress());
                SnappyCabApplication.snappySessionManager.setRequestLoc("default");
            }

        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }



        // The container listeners are always set but check getHasCurrentBooking on each click, so
        // locations cannot be changed while a booking is active.
        relativeViewCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View view) {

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


        // The text listeners are attached only if there was no booking when the view was built,
        // and they check the flag again on click.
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
                        // Only these text-view clicks use FLAG_ACTIVITY_CLEAR_TOP; the container
                        // clicks start the picker without it.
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
     * Fetches the retry config first; configResult then stores it and calls book_location.
     */
    public void book_config() {
        passengerPresenter.riderBookConfig(riderModel);
    }

    /**
     * Builds and sends a delivery booking. It returns silently when a required coordinate is
     * missing, and in the non-default branch also when one is zero. Does nothing without an
     * internet connection.
     */
    public void book_location() {

        POJORiderModel riderModel = new POJORiderModel();
        POJOBookingModel bookingModel = new POJOBookingModel();
        POJOOriginModel originModel = new POJOOriginModel();
        POJODestinationModel destinationModel = new POJODestinationModel();
        POJODeliveryModel deliveryModel = new POJODeliveryModel();

        deliveryInfoHash = SnappyCabApplication.snappySessionManager.getDeliveryInfo();

        originInfo = SnappyCabApplication.snappySessionManager.getOrigin();

        boolean hasInternet = SnappyCabApplication.checkInternet();

        if (hasInternet) {

            System.out.println("Types of loc " + SnappyCabApplication.snappySessionManager.getRequestLoc());

            // "default" means the origin comes from the device location map; any other value uses
            // the origin the user picked.
            if (SnappyCabApplication.snappySessionManager.getRequestLoc().equals("default")) {

                if ((String) location.get("642190584A279B5052F225617E22CBD4") == null || (String) location.get("A9F6D32891B50F9BB29DA40255689514") == null) {
                    return;
                }

                if ((String) destinationInfo.get("dest_lat") == null || (String) destinationInfo.get("dest_long") == null) {
                    return;
                }

                // Falls back to the last known position when any coordinate is zero
                if (Double.valueOf((String) location.get("642190584A279B5052F225617E22CBD4")) == 0.0 || Double.valueOf((String) location.get("A9F6D32891B50F9BB29DA40255689514")) == 0.0
                        || Double.valueOf((String) destinationInfo.get("dest_lat")) == 0.0 || Double.valueOf((String) destinationInfo.get("dest_long")) == 0.0) {

                    // Only the origin falls back to lastPosition; the destination is still used
                    // even if it was the zero value.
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

                // Prepends "63" to the digits; for example contact_no 9171234567 gives
                // 639171234567. contact_no must be a boxed Long, and receive_payment must be an
                // Integer for the int cast.
                String contact = "63" + ((Long) deliveryInfoHash.get("contact_no")).longValue();

                deliveryModel.NoteToRider = (String) deliveryInfoHash.get("note_partner");
                deliveryModel.ContactName = (String) deliveryInfoHash.get("contact_name");
                deliveryModel.ContactNumber = Long.parseLong(contact);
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

                String contact = "63" + ((Long) deliveryInfoHash.get("contact_no")).longValue();

                deliveryModel.NoteToRider = (String) deliveryInfoHash.get("note_partner");
                deliveryModel.ContactName = (String) deliveryInfoHash.get("contact_name");
                deliveryModel.ContactNumber = Long.parseLong(contact);
                deliveryModel.RecieverCharge = (int) deliveryInfoHash.get("receive_payment");

                bookingModel.Dtls = deliveryModel;

            }

            bookingModel.Service = SnappyCabApplication.snappySessionManager.getCurrentServiceType();
            // Payment is always sent as 0.
            bookingModel.Payment = 0;
            bookingModel.Notes = SnappyCabApplication.snappySessionManager.getNoteToDriver();
            bookingModel.PromoCode = SnappyCabApplication.snappySessionManager.getPromoCode();

            riderModel.bookingModel = bookingModel;

            ((SnappyHomeActivity)getActivity()).show_finding_driver(0);
            passengerPresenter.riderBookDelivery(riderModel);

        }
    }


    /**
     * A "get_book_code" result is sent back through riderBookDelivery. Any other module is treated
     * as success, and the stored delivery details, note and promo code are cleared for the next
     * booking.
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

            try {

                // The delivery info is overwritten with empty values rather than removed.
                pojoDeliveryModel.NoteToRider = null;
                pojoDeliveryModel.ContactName = null;
                pojoDeliveryModel.ContactNumber = 0;
                pojoDeliveryModel.RecieverCharge = 0;

                SnappyCabApplication.snappySessionManager.setDeliveryInfo(pojoDeliveryModel);

            } catch (JSONException e) {
                e.printStackTrace();
            }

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
     * "get_rider_config" makes another riderBookConfig call. Otherwise the config is stored before
     * book_location, because the retry logic in bookingErrorString reads it.
     */
    @Override
    public void configResult(POJORiderModel model) {

        if (model.Module.equals("get_rider_config")) {

            passengerPresenter.riderBookConfig(model);

        } else {

            System.out.println("Config Setup " + model.configModel.Attempt);
            System.out.println("Config Setup " + model.configModel.Interval);

            try {

                SnappyCabApplication.snappySessionManager.setConfigInfo(model.configModel);

            } catch (JSONException e) {
                e.printStackTrace();
            }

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

            passengerPresenter.riderGetCoords(model);

        } else {

            try {

                String current_placename = model.coordPlaceReturn.Result;
                // Reads the text as ISO-8859-1 bytes and decodes them as UTF-8, turning text like
                // "Ã©" back into "é". Html.fromHtml then unescapes entities.
                String encode_current_placename = new String(current_placename.getBytes("ISO-8859-1"), "UTF-8");

                SnappyCabApplication.snappySessionManager.setCurrentStringAddress(String.valueOf(Html.fromHtml(encode_current_placename)));
                textViewCurrentLocation.setText(SnappyCabApplication.snappySessionManager.getCurrentStringAddress());

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    public void call_home(){
        ((SnappyHomeActivity)getActivity()).callRefresh();
    }


    /**
     * The first event after ontripPosition is set creates the driver marker. Later events animate
     * from startPosition only when the reported location has changed.
     */
    public void driver_ontrip(POJORiderModel model){

        try{

            if(ontripPosition){

                startPosition = new LatLng(model.eventReturnModel.Driver.Loc.Lat,model.eventReturnModel.Driver.Loc.Lng);
                driverLocationMarker = googleMap.addMarker(new MarkerOptions().position(startPosition).flat(true).icon(BitmapDescriptorFactory.fromResource(R.mipmap.driver_on_trip)));
                // Centers the icon on the coordinate so a flat marker turns around its middle.
                driverLocationMarker.setAnchor(0.5f, 0.5f);

                CameraPosition cameraPosition =
                        new CameraPosition.Builder()
                                .target(startPosition)
                                .zoom(14)
                                .build(); // Creates a CameraPosition from the builder

                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                ontripPosition = false;

            } else {

                LatLng endPositionTmp = new LatLng(model.eventReturnModel.Driver.Loc.Lat,model.eventReturnModel.Driver.Loc.Lng);
                endPosition = endPositionTmp;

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


    public void driverCancelBook(){

        toast = new CustomToast(getActivity());
        toast.bookCancellationError("","Your Driver has cancelled the request");
    }


    /**
     * Only a "get_check_place" timeout is retried; other modules are ignored.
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
     * A non-null message other than the generic "failed" string closes the loading spinner and the
     * rating dialog, shows the text and refreshes the home screen. A null message only closes the
     * loading spinner and shows a toast.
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

}
