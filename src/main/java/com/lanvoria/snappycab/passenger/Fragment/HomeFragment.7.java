package com.lanvoria.snappycab.passenger.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJODeliveryModel;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.Utility.DecodePolyline;
import com.lanvoria.snappycab.passenger.Utility.DialogGenericUtility;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

import unnamed.BaseFragment;
import unnamed.ImageLoader;
import unnamed.ImageRequest;

/**
 * Map screen that handles the passenger's rider responses. Most state lives in static fields, so
 * it is shared by every instance and survives the fragment being recreated.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements OnMapReadyCallback, PassengerView, LoginView,
        View.OnClickListener,GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener
{
    public static CustomToast toast;
    public static UtilityFunction utilityFunction;
    public static GoogleMap googleMap;
    public static View view_check_info;
    public static DisplayMetrics displaymetrics;
    public static DialogGenericUtility dialogRemovePromoCode;
    public static Dialog dialog_rating_one;
    public static ImageView profilePic;
    public static PassengerPresenter passengerPresenter;
    public static DecodePolyline decodePolyline;
    public static DialogGenericUtility dialogCustomCancelWindow;

    public static Dialog dialog_rating_two;
    public static List<Polyline> polylinePaths = new ArrayList<>();
    public static boolean isClickRemoveConfirmation = false;
    public static DialogGenericUtility dialogDriverSendMessage;
    public Dialog dialog_service_type;
    public int trip_is_promo;

    public static boolean has_current_process = false;

    public static Marker current_marker_book, destinationMarker;

    public static EditText editTextContactName,editTextContactNumber;

    public static EditText editTextNoteToDriver;
    public static Dialog dialogShowDeliveryInfo;
    public static LayoutInflater l_inf;
    public static RelativeLayout relativeBoardOnTripDriver;
    public FirebaseAnalytics firebaseAnalytics;

    public double latitude;
    public double longitude;
    public RelativeLayout relativeDriverStatus;
    public RelativeLayout relativeViewRequestBoard;
    public int tick;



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
     * Two-phase callback. A Module of "get_check_place" is the outgoing request and is handed to
     * the presenter. Any other Module is the reply, which closes the open dialogs and draws the
     * route.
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

            // The flag is reset only when the promo dialog exists, so a pending removal
            // confirmation stays set until a dialog is there to close.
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

            // Cleared when the reply arrives, so the next action is not treated as still in
            // progress.
            has_current_process = false;

            hide_manual_pin();

            rider_check_place_result(riderModel);
        }
    }

    /**
     * Same request/reply split as riderCheckResult. The reply branches on the event type: 1 shows
     * the driver and his location, 2 the on-trip board, 3 closes the driver screens and logs a
     * successful booking, 4 handles a partner cancel, 5 does nothing, and 0 shows the receipt. A
     * NullPointerException anywhere in the reply is swallowed, so a model with missing parts
     * leaves the screen as it was.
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
                // Stored before branching, so readers of the session see the newest type even if
                // handling below stops early.
                SnappyCabApplication.snappySessionManager.setEventType(riderModel.eventReturnModel.Type);

                HashMap user = SnappyCabApplication.snappySessionManager.getNativeInformation();

                if (riderModel.eventReturnModel.Type == 1)
                {
                    remove_enter_pick_up_where_to_view();

                    hide_manual_pin();

                    // The sound, driver view and saved driver details run once, until the session
                    // flag is turned off again.
                    if (!SnappyCabApplication.snappySessionManager.getShowNotification()) {
                        SnappyCabApplication.snappySessionManager.setShowNotification(true);
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                            // Android 8.0 Installed
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Android 8.1 and above

                        }

                        MediaPlayer.create(getActivity(), R.raw.snappy_customer_notif).start();

                        show_DriverView(riderModel);

                        try {
                            SnappyCabApplication.snappySessionManager.setVehicleInformation(riderModel);

                            SnappyCabApplication.snappySessionManager.setDriverInfo(riderModel);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    displaymetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                    // a third of the screen width
                    int Height = displaymetrics.widthPixels / 3;

                    // Type 1 loads the photo and route only while this flag is false and then sets
                    // it, so repeated type 1 events do not reload them. Types 2 and 4 change the
                    // same flag.
                    if (!SnappyCabApplication.snappySessionManager.getShowDriverScreen()) {
                        ImageRequest imageRequest = null;


                        //and finally load the image through
                        try {
                            // A failure while building the URL or loading the image is only
                            // logged, and the route below is still drawn.
                            imageRequest = ImageLoader.get().load(AESUtility.decrypt("52EC69880099C8E19847BE49BDBBEEC1182B17AC22C67DBF4D6D6DAC26E4E60A") + riderModel.eventReturnModel.Driver.Photo);
                            imageRequest.placeholder(R.drawable.user);
                            imageRequest.resize(Height, Height);
                            imageRequest.fit();
                            imageRequest.transform(utilityFunction.new CropSquareTransformation());
                            imageRequest.into(profilePic);



                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        printGpoints(riderModel);
                        SnappyCabApplication.snappySessionManager.setShowDriverScreen(true);
                    }

                    // The NullPointerException catch also covers driver_location, so a failure in
                    // the notice handling skips the location update too.
                    try {
                        if (riderModel.eventReturnModel.Notice != null) {


                            // Only the first notice message is shown. Android 8.0 and 8.1 get the
                            // Oreo notification, 5.1 and below the older one, and every other
                            // version only plays a sound.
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

                        driver_location(riderModel);
                    }catch (NullPointerException e)
                    {
                    }

                } else if (riderModel.eventReturnModel.Type == 2) {

                    remove_enter_pick_up_where_to_view();

                    hide_manual_pin();

                    SnappyCabApplication.snappySessionManager.setDiscount(riderModel.eventReturnModel.Trip.IsDiscount);

                    SnappyCabApplication.snappySessionManager.setShowSharedApp(false);

                    // The first type 2 event only records the arrival. Later ones clear and hide
                    // the driver status panel.
                    if (SnappyCabApplication.snappySessionManager.getArrivalDriver() == false) {
                        SnappyCabApplication.snappySessionManager.setArrivalDriver(true);
                    } else {
                        relativeDriverStatus.removeAllViews();
                        relativeDriverStatus.setVisibility(View.GONE);
                    }

                    // The discount flag flips which value of ShowDriverScreen triggers the board.
                    // Without a discount the board is drawn when the flag is still true from type
                    // 1, and the flag is then cleared. With a discount it is drawn when the flag
                    // is false, and the flag is then set. Either way one redraw happens per change
                    // of the flag.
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

                    // The driver-cancel screen is shown only when the rider did not cancel the
                    // trip.
                    if (!SnappyCabApplication.snappySessionManager.getRiderCancel())
                    {
                        driverCancelBook();
                    }


                } else if (riderModel.eventReturnModel.Type == 5)
                {


                } else if (riderModel.eventReturnModel.Type == 0)
                {
                    // Builds the receipt from stored event status. A missing key unboxes or parses
                    // null and throws NullPointerException, which the outer catch swallows, so no
                    // receipt appears. A non-numeric fare string throws NumberFormatException
                    // instead.
                    HashMap user_return = SnappyCabApplication.snappySessionManager.getEventStatus();

                    if((Boolean) user_return.get("t_ispromo"))
                        trip_is_promo = 1;
                    else
                        trip_is_promo = 0;

                    // Status is set true by type 3 and cleared after the receipt, so each trip
                    // shows its receipt once.
                    if(SnappyCabApplication.snappySessionManager.getStatus()) {

                        ((SnappyHomeActivity)getActivity()).show_receipt_trip( getActivity(),
                                Double.parseDouble((String) user_return.get("f_base")),
                                Double.parseDouble((String) user_return.get("f_dist")),
                                Double.parseDouble((String) user_return.get("f_dur")),
                                Double.parseDouble((String) user_return.get("f_am")),
                                Double.parseDouble((String) user_return.get("f_net")),
                                Double.parseDouble((String) user_return.get("f_surge")),
                                (Long) user_return.get("t_pay"),
                                Double.parseDouble((String) user_return.get("t_surge")),
                                String.valueOf(((Float) user_return.get("rating_driver")).floatValue()),
                                (Integer) user_return.get("t_ser"),
                                (String) user_return.get("or_name"),
                                (String) user_return.get("dest_name"),
                                (String) user_return.get("dr_name"),
                                (String) user_return.get("t_code"),
                                (String) user.get("5801788679D9E1590D2619FB4FB92FA6") + " " + (String) user.get("418EB071A177954634ED97D5FB8D7D30"),
                                (String) user_return.get("r_name"),
                                (String) user_return.get("dr_photo"),
                                (String) user_return.get("Plate"),
                                (Integer) user_return.get("Make"),
                                (String) user_return.get("Model"),
                                (String) user_return.get("Color"),
                                trip_is_promo,
                                (String) user_return.get("t_promocode"),
                                0,
                                Double.parseDouble((String) user_return.get("f_disc")),
                                Double.parseDouble((String) user_return.get("f_promo")),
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



    @Override
    public void riderCancelResult(POJORiderModel riderModel)
    {
        // Same request/reply split. On reply the booking and stored request are cleared before the
        // cancel window closes.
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
     * Same request/reply split. After rating, the event type goes back to 0 and the home view is
     * restored.
     */
    @Override
    public void riderRateResult(POJORiderModel riderModel) {
        if(riderModel.Module.equals("get_rate"))
        {
            passengerPresenter.rateYourDriver(riderModel);
        }else
        {
            SnappyCabApplication.dismissLoading();

            // Catches a null rating dialog or a detached fragment, where getActivity() returns
            // null. Any step after the failure is skipped.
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
     * Clears the map, then draws the decoded route with pickup and drop-off markers and fits the
     * camera to it.
     */
    public void rider_check_place_result(POJORiderModel riderModel)
    {
        if(googleMap != null)
            googleMap.clear();

        PolylineOptions rectOptions = new PolylineOptions().geodesic(true).color(Color.BLUE).width(7);

        if(current_marker_book != null && destinationMarker != null)
            current_marker_book.remove();

        destinationMarker.remove();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        CameraUpdate cu = null;
        for (int i = 0; i < decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).size(); i++)
        {
            rectOptions.add((LatLng) decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i));
            polylinePaths.add(googleMap.addPolyline(rectOptions));

            cu = CameraUpdateFactory.newLatLng(new LatLng(((LatLng) decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i)).latitude, ((LatLng) decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i)).longitude));
            builder.include(new LatLng(((LatLng) decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i)).latitude, ((LatLng) decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i)).longitude));


            // The first point gets the pickup marker and the last point the drop-off marker. A
            // route with one point gets both at the same spot.
            if (i == 0)
            {

                if(SnappyCabApplication.snappySessionManager.getOriginAddress() != "" && SnappyCabApplication.snappySessionManager.getOriginAddress() != null) {

                    current_marker_book = googleMap.addMarker(new MarkerOptions().position(new LatLng(((LatLng) decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i)).latitude,
                            ((LatLng) decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i)).longitude)).title("Pick-Up").flat(true).icon(BitmapDescriptorFactory.fromResource(R.mipmap.current_location)));
                    current_marker_book.showInfoWindow();
                }
                else {
                    current_marker_book = googleMap.addMarker(new MarkerOptions().position(new LatLng(((LatLng) decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i)).latitude, ((LatLng) decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i)).longitude)).title("Default").flat(true).icon(BitmapDescriptorFactory.fromResource(R.mipmap.current_location)));
                    current_marker_book.showInfoWindow();
                }
            }

            if (i == decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).size() - 1)
            {
                destinationMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(((LatLng) decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i)).latitude, ((LatLng) decodePolyline.decodePolyLine(riderModel.checkPlaceModel.Trip.Gpoints).get(i)).longitude)).flat(true).title("Drop off").icon(BitmapDescriptorFactory.fromResource(R.mipmap.drop_off)));
                destinationMarker.showInfoWindow();
            }

        }

        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;



        // The route must have at least one point, because LatLngBounds.Builder.build() throws
        // IllegalStateException when nothing was included.
        LatLngBounds bounds = builder.build();

        // Shrinks the fitting box by distance band. For example, a 1080 x 1920 screen and a
        // distance of 5 gives 700 x 1540. Any value outside the listed ranges, including 0 and
        // anything above 25, takes away 550.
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

        // Fits the bounds into a box of this size centred in the map, with 5 px of padding.
        CameraUpdate cu2 = CameraUpdateFactory.newLatLngBounds(bounds, width, height, 5);


        // Jumps to the last route point first, then animates out to the whole route.
        googleMap.moveCamera(cu);
        googleMap.animateCamera(cu2);

        markerOnClick();


        // A trip summary is offered only when there is no booking. With an active booking the
        // request board is cleared instead.
        if(!SnappyCabApplication.snappySessionManager.getHasCurrentBooking())
        check_trip_summary(riderModel);
        else
        {
            relativeViewRequestBoard.removeAllViews();
            relativeViewRequestBoard.setVisibility(View.GONE);
        }

    }

    /**
     * Saves the delivery form to the session, shows a success toast, hides the keyboard and closes
     * the dialog 2500 ms later.
     */
    public void save_input_delivery()
    {
        POJODeliveryModel inputDeliveryModel = new POJODeliveryModel();

        inputDeliveryModel.NoteToRider = editTextNoteToDriver.getText().toString();
        inputDeliveryModel.ContactName = editTextContactName.getText().toString();
        // The contact number must be digits only, because an empty or non-numeric field throws
        // NumberFormatException here. Leading zeros are lost once it is stored as a long.
        inputDeliveryModel.ContactNumber = Long.parseLong(editTextContactNumber.getText().toString());
        // The receiver-charge choice comes from tick.
        inputDeliveryModel.RecieverCharge = tick;
        try {

            SnappyCabApplication.snappySessionManager.setDeliveryInfo(inputDeliveryModel);
        } catch (JSONException e) {
           e.printStackTrace();
        }

        // Inflated without a parent, so the layout's root layout parameters are not applied.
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
}
