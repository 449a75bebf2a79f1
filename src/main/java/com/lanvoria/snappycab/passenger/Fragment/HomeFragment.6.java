package com.lanvoria.snappycab.passenger.Fragment;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.Utility.DecodePolyline;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Home map screen. It takes presenter callbacks as both PassengerView and LoginView, Google API
 * client callbacks and fused location updates. Most views and map objects are static fields, so
 * they are shared by every instance of this fragment.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment implements
        OnMapReadyCallback,
        PassengerView, LoginView ,
        View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    public static Marker driverLocationMarker, current_marker_book, destinationMarker;
    public static LayoutInflater l_inf;
    public static GoogleMap googleMap;
    public static GoogleApiClient mGoogleApiClient;
    public static TextView textViewNameofDriver, textViewPlate, textViewMaker, textViewOnTripNameofDriver, textViewOnTripStatus, textViewOnTripDuration, textViewOnTripAmount, onTripVehicleSize, textViewStatus, textViewOnTripIsDiscounted;
    public static CustomToast toast;
    public static Typeface typefaceBold;
    public static ImageView profilePic, profileOnTripPic, imageRatingTotal;
    public static UtilityFunction utilityFunction;
    public static ImageView imageViewPendingChat, imageViewPendingCall;
    public static RelativeLayout relativeBoardWaitingDriver, relativeBoardOnTripDriver;
    public static PassengerPresenter passengerPresenter;
    /**
     * Both flags are set back to true in onPause, onStop and onResume, so each return to the
     * screen starts with them true.
     */
    public static boolean isFirstPosition = true;
    public static boolean ontripPosition = true;
    public static boolean leftInFragment = false;

    public static double lng;
    public static Button btnPendingCancel;
    public static View rowViewPendingTrip;
    public RelativeLayout relativeLocation, relativeCheckInfo, relativeViewRequestBoard, relativeBoardRequestRide, relativeBoardSelectedRide;
    public LinearLayout linearDefault,linearRidePrice;
    public double longitude = 0.0;
    public double latitude = 0.0;
    public BroadcastReceiver mNetworkReceiver;

    public static DisplayMetrics displaymetrics;
    public static DecodePolyline decodePolyline;

    public static Dialog dialogPromoRider;

    @Override
    public void onPause() {
        super.onPause();
        isFirstPosition = true;
        ontripPosition = true;

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The field is nulled only after a successful unregister, so a later pause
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

        // Runs after the receivers are gone. It does nothing when neither location permission is
        // granted.
        removeLocationUpdates();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 123: CALL_PHONE request made by onSOSCall
        if (requestCode == 123) {
            // grantResults is empty when the permission request is cancelled, so the length check
            // comes before reading index 0.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After the grant, this always dials the fixed emergency number with type 0 and a
                // blank model, even if the original request was to call the driver.
                onSOSCall(new POJORiderModel(), 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        leftInFragment = false;
        isFirstPosition = true;
        ontripPosition = true;

        get_current_address();

        // Removes the old driver marker from the map. The field keeps its reference, so later code
        // must not assume it is null after a resume.
        if (driverLocationMarker != null) {
            driverLocationMarker.remove();
        } else {
            driverLocationMarker = null;
        }

        // The code below runs only in high-accuracy location mode. Any other mode goes to
        // showLocationMode instead.
        if (utilityFunction.getLocationMode(getActivity()) == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {

            // Event type 1 and 3 hide the driver screen. Type 2 shows it and turns off the
            // shared-app view, but a discount hides the driver screen again.
            if (SnappyCabApplication.snappySessionManager.getEventType() == 1) {
                SnappyCabApplication.snappySessionManager.setShowDriverScreen(false);
            } else if (SnappyCabApplication.snappySessionManager.getEventType() == 2) {
                SnappyCabApplication.snappySessionManager.setShowDriverScreen(true);
                SnappyCabApplication.snappySessionManager.setShowSharedApp(false);
                if (SnappyCabApplication.snappySessionManager.getDiscount()) {
                    SnappyCabApplication.snappySessionManager.setShowDriverScreen(false);
                }
            } else if (SnappyCabApplication.snappySessionManager.getEventType() == 3) {
                SnappyCabApplication.snappySessionManager.setShowDriverScreen(false);
            }

            if (utilityFunction.checkLocationIsEnabled(getActivity())) {

                setupLocation();

            } else {
                // When location is off, the settings screen opens. Returning from it fires
                // onResume again, so the check runs again.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }

        } else {
            utilityFunction.showLocationMode(getActivity());
        }

    }

    public void onSOSCall(final POJORiderModel data, final int type) {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 123 must match the check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 123);

            } else {
                // Type 0 dials the fixed emergency number. Any other type dials the driver's Min
                // with a "+" prefix, so data must carry eventReturnModel.Driver.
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

    @Override
    public void onStop() {
        super.onStop();
        isFirstPosition = true;
        ontripPosition = true;
    }

    public void onTripBoardTripView(final POJORiderModel data) {
        if (relativeBoardSelectedRide.getVisibility() == View.VISIBLE) {
            relativeBoardSelectedRide.setVisibility(View.GONE);
        }
        relativeBoardWaitingDriver.removeAllViews();
        // INVISIBLE keeps the waiting board's layout space, unlike the GONE used elsewhere.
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

        // Rounds up to a whole star count, e.g. a rating of 4.2 picks the 5-star image.
        int ratingTotal = (int) (Math.ceil(data.eventReturnModel.Driver.Rating));
        Picasso.get()
                .load(getStar_Rating(ratingTotal))
                .into(imageRatingTotal);
        // This looks up the same view id as imageRatingTotal, so both Picasso loads go to one
        // ImageView. Picasso cancels the earlier request for a target, so the session's total
        // driver rating is what usually shows.
        ImageView imageRatingDriver = (ImageView) rowOnTripViewDriver.findViewById(R.id.imageRatingTotal);
        textViewOnTripDuration.setText("ETA " + data.eventReturnModel.Trip.Duration + " mins");

        ImageView imageTripFullInfo = (ImageView) rowOnTripViewDriver.findViewById(R.id.imageTripFullInfo);
        imageTripFullInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                show_driver_info_dialog();

            }
        });

        textViewOnTripStatus.setText("");
        String payment_mode = getActivity().getString(R.string.status_ontrip);

        Picasso.get()
                .load(getStar_Rating(SnappyCabApplication.snappySessionManager.getDriverTotalRating()))
                .into(imageRatingDriver);
        if (data.eventReturnModel.Trip.IsDiscount || data.eventReturnModel.Trip.IsPromo) {
            textViewOnTripIsDiscounted.setVisibility(View.VISIBLE);
        } else {
            textViewOnTripIsDiscounted.setVisibility(View.GONE);
        }

        textViewOnTripStatus.setText(payment_mode);

        try {
            // names arrive as UTF-8 bytes read as ISO-8859-1
            String firstName = new String(data.eventReturnModel.Driver.FirstName.getBytes("ISO-8859-1"), "UTF-8");
            String lastName = new String(data.eventReturnModel.Driver.LastName.getBytes("ISO-8859-1"), "UTF-8");
            // Html.fromHtml turns entities into text. Joining the two results with + drops any
            // span styling.
            textViewOnTripNameofDriver.setText(Html.fromHtml(firstName) + " " + Html.fromHtml(lastName));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Square avatar one third of the screen width, e.g. 1080 px wide gives 360 x 360.
        int photoWidth = displaymetrics.widthPixels / 3;
        // Any failure here, from decrypt or from building the request, leaves the avatar unset
        // instead of crashing the board.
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

        // The fare is shown with grouping and two decimals, e.g. 1234.5 shows as "₱ 1,234.50". It
        // passes through floatValue first, so large fares lose precision, e.g. 1234567.89 shows as
        // "1,234,567.88".
        double fareEstimateMin = data.eventReturnModel.Trip.Financial.Net;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("en_US"));
        DecimalFormat format = new DecimalFormat("#,##0.00", symbols);
        BigDecimal bdFareEstimate = new BigDecimal(fareEstimateMin);

        textViewOnTripAmount.setText("₱ " + format.format(bdFareEstimate.floatValue()));
        textViewOnTripNameofDriver.setTypeface(typefaceBold);
        textViewOnTripAmount.setTypeface(typefaceBold);
        // The slide-up animation starts on the container before the new row is added.
        Animation slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.animate_slide_up);
        relativeBoardOnTripDriver.startAnimation(slideUpAnimation);
        relativeBoardOnTripDriver.addView(rowOnTripViewDriver);

    }

    public void pickUpBoardView() {

        if (relativeBoardSelectedRide.getVisibility() == View.VISIBLE)
            relativeBoardSelectedRide.setVisibility(View.GONE);

        relativeBoardWaitingDriver.removeAllViews();

        if (relativeBoardWaitingDriver.getVisibility() == View.GONE) {
            relativeBoardWaitingDriver.setVisibility(View.VISIBLE);
        }
        // Rebuilt with the current activity before use below.
        utilityFunction = new UtilityFunction(getActivity());
        // The casts below expect rating_driver as a float, Make and TripDuration as int, and
        // DriverMobile as Long. A missing key fails on unboxing, and a wrong type throws
        // ClassCastException.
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

        int ratingTotal = (int) (Math.ceil((float) data.get("rating_driver")));
        Picasso.get()
                .load(getStar_Rating(ratingTotal))
                .into(imageRatingTotal);
        textViewStatus.setText("");
        textViewMaker.setText((String) data.get("Color") + " " + utilityFunction.makerVehicle((int) data.get("Make")) + " " + (String) data.get("Model"));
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

        // Chat, call and cancel get listeners only for event type 1. For other types those buttons
        // do nothing.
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

    @Override
    public void promoCodeError(String msg, String promoCode) {
        // Dismissed before anything else, so the loading state ends even if showing the toast
        // throws.
        SnappyCabApplication.dismissLoading();
        try {
            if (msg != null) {
                // Messages equal to the expired or reconnect strings are not shown. Both branches
                // below show the same toast.
                if (!msg.equals(getString(R.string.expired)) && !msg.equals(getString(R.string.reconnect))) {
                    if (SnappyCabApplication.snappySessionManager.getRequest().equals("set_promo_code")) {
                        toast.showToast(msg, true);
                    } else {
                        toast.showToast(msg, true);
                    }


                }
            } else {
                // A null message is treated as a timeout.
                toast.showToast(getActivity().getString(R.string.error_timeout), true);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void promoCodeSuccessful(POJORiderModel data) {

        // get_promo_code chains into a check call and keeps the loading indicator up. Any other
        // module ends the flow, and that path needs dialogPromoRider to be non-null.
        if (data.Module.equals("get_promo_code")) {

            passengerPresenter.riderCheckPromoCode(data);
        } else {
            SnappyCabApplication.dismissLoading();
            dialogPromoRider.dismiss();
            show_sucess_dialog_promo(data);
        }
    }

    public void printGpoints(POJORiderModel data) {

        List<Polyline> polylines = new ArrayList<>();
        PolylineOptions options = new PolylineOptions().geodesic(true).color(Color.BLUE).width(12);
        LatLng latLng = new LatLng(0, 0);

        // clear removes every marker and polyline from the map. The marker fields are then removed
        // and nulled so nothing keeps pointing at cleared markers.
        if (googleMap != null) googleMap.clear();


        if (HomeFragment.current_marker_book != null) {
            HomeFragment.current_marker_book.remove();
            HomeFragment.current_marker_book = null;
        }


        if (HomeFragment.destinationMarker != null) {
            HomeFragment.destinationMarker.remove();
            HomeFragment.destinationMarker = null;
        }


        // The encoded route is decoded again on every access inside this loop. An empty route only
        // clears the map and adds no markers.
        for (int i = 0; i < HomeFragment.decodePolyline.decodePolyLine(data.eventReturnModel.Trip.Gpoints).size(); i++) {

            // Context.getColor exists from API 23. Older devices use Resources.getColor.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                options.add((LatLng) HomeFragment.decodePolyline.decodePolyLine(data.eventReturnModel.Trip.Gpoints).get(i)).color(getActivity().getColor(R.color.snappy_color));
            } else {
                options.add((LatLng) HomeFragment.decodePolyline.decodePolyLine(data.eventReturnModel.Trip.Gpoints).get(i)).color(getActivity().getResources().getColor(R.color.snappy_color));
            }
            // Each pass adds a new polyline holding all points so far. A route of n points leaves
            // n overlapping polylines, and the last one covers the whole route. googleMap must be
            // set before the loop, since only clear is null-checked.
            polylines.add(HomeFragment.googleMap.addPolyline(options));
            // The first point gets the pickup marker and the last gets the drop-off marker. A
            // one-point route puts both at the same position.
            if (i == 0) {
                latLng = new LatLng(((LatLng) HomeFragment.decodePolyline.decodePolyLine(data.eventReturnModel.Trip.Gpoints).get(i)).latitude,
                        ((LatLng) HomeFragment.decodePolyline.decodePolyLine(data.eventReturnModel.Trip.Gpoints).get(i)).longitude);
                HomeFragment.current_marker_book = HomeFragment.googleMap.addMarker(new MarkerOptions().position(latLng)
                        .title("Current location").flat(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.current_location)));
            }

            if (i == HomeFragment.decodePolyline.decodePolyLine(data.eventReturnModel.Trip.Gpoints).size() - 1) {
                latLng = new LatLng(((LatLng) HomeFragment.decodePolyline.decodePolyLine(data.eventReturnModel.Trip.Gpoints).get(i)).latitude,
                        ((LatLng) HomeFragment.decodePolyline.decodePolyLine(data.eventReturnModel.Trip.Gpoints).get(i)).longitude);
                destinationMarker = HomeFragment.googleMap.addMarker(new MarkerOptions().position(latLng)
                        .flat(true)
                        .title("Drop off").icon(BitmapDescriptorFactory.fromResource(R.mipmap.drop_off)));
            }

        }
    }

    public void refreshLayout() {
        // With a current booking, only the selected-ride board is hidden. Without one, the waiting
        // and on-trip boards are hidden and emptied.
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


    @SuppressLint("MissingPermission")
    public void removeLocationUpdates() {
        try {
            // Returns early when neither fine nor coarse location is granted.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

        } catch (Exception e) {

        }
    }

    public void remove_enter_pick_up_where_to_view() {

        relativeLocation.removeAllViews();
        relativeLocation.setVisibility(View.GONE);
        relativeCheckInfo.removeAllViews();
        relativeCheckInfo.setVisibility(View.GONE);

    }

    public void remove_onScreenDriverView() {
        relativeLocation.removeAllViews();
        if (googleMap != null) googleMap.clear();
        // Rebuilds the booking view after the map and location panel are cleared.
        createView_booking(l_inf);
    }


    public void remove_resultPlace() {

        // Each panel is hidden and emptied only if it is currently visible.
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



}
