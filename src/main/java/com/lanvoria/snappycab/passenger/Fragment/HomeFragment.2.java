package com.lanvoria.snappycab.passenger.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.Model.PID.POJOPIdReturn;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import unnamed.BaseFragment;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.ResourceHelper;

/**
 * Passenger home screen: map callback, presenter views, click handler, Google API client callbacks
 * and location listener. Many views and state fields are static so the static methods below can
 * reach them without an instance. Each static holds whatever was assigned last, and is null until
 * then.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements OnMapReadyCallback, PassengerView, LoginView, View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {


    @SuppressLint("StaticFieldLeak")
    public static PassengerPresenter passengerPresenter;
    public static GoogleMap googleMap;
    public static CustomToast toast;
    public static Dialog dialogOntripInfo;
    public static DisplayMetrics displaymetrics;
    public int drawable_service_type;
    @SuppressLint("StaticFieldLeak")
    public static TextView textViewDropOffLocation;
    public String service_type;
    @SuppressLint("StaticFieldLeak")
    public static TextView btnServiceTypeOption;
    @SuppressLint("StaticFieldLeak")
    public static TextView onTripVehicleSize;

    @SuppressLint("StaticFieldLeak")
    public static TextView textViewOnTripDuration;
    @SuppressLint("StaticFieldLeak")
    public static TextView textViewOnTripStatus;
    /**
     * isFirstPosition stays true until driver_location places the first driver marker.
     * has_current_process turns true when a booking is started from the request button.
     */
    public static boolean isFirstPosition = true, has_current_process = false;
    public static LatLng startPosition, endPosition;
    @SuppressLint("StaticFieldLeak")
    public static Marker driverLocationMarker;

    @SuppressLint("StaticFieldLeak")
    public static LinearLayout linearFB;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout linearGmail;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout linearMsg;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout linearViber;
    @SuppressLint("StaticFieldLeak")
    public static TextView textViewOnTripIsDiscounted;

    public static HashMap<String, Object> deliveryInfoHash;

    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout relativeSOS;
    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout relativeNetworkConnection;
    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout relativeSharedApp;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout linearSharedApp;
    @SuppressLint("StaticFieldLeak")
    public static UtilityFunction utilityFunction;
    @SuppressLint("StaticFieldLeak")
    public static LayoutInflater l_inf;

    public TextView textPrintNoteToDriver;
    @SuppressLint("StaticFieldLeak")
    public static TextView textViewCardExpiration;
    public LinearLayout linearRidePrice;
    public LinearLayout linearDefault;
    @SuppressLint("StaticFieldLeak")
    public static View view_check_info;

    public TextView textViewInputPromocode;

    public int drawable_star;

    @SuppressLint("StaticFieldLeak")
    public static Button btnRequestRide;

    /**
     * Location
     */
    public Location last_location;
    public POJOPIdReturn locationReturn;

    public POJORiderModel riderModel;

    public static GoogleApiClient mGoogleApiClient;
    public static double lng;

    /***
     * LayoutID
     */
    public static View view;
    public BroadcastReceiver mNetworkReceiver;

    /**
     * Rebuilds the trip summary card on every call, so views and listeners from an earlier call
     * are dropped. Price, note, promo, service type and the request button are wired only when Net
     * or Promo is non-zero. l_inf, utilityFunction and toast must already be assigned.
     */
    @SuppressLint("InflateParams")
    private void check_trip_summary(POJORiderModel returnmodel) {
        // Clearing first keeps a single summary card, since the new one is added at the end of
        // this method.
        linearRidePrice.removeAllViews();
        linearDefault.setVisibility(View.VISIBLE);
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
        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        System.out.println("First Promo " + returnmodel.checkPlaceModel.Financial.TripPromoCodeAmount);
        // The promo entry row shows only while no promo amount is applied; any non-zero amount
        // hides it.
        if (returnmodel.checkPlaceModel.Financial.TripPromoCodeAmount == 0) {
            linearShowPromoCodeDialog.setVisibility(View.VISIBLE);
        } else {

            linearShowPromoCodeDialog.setVisibility(View.GONE);
        }

        // A third of the screen width is used as the square size for images, e.g. 1080 px gives
        // 360.
        int width = displaymetrics.widthPixels / 3;


        // If both are zero, nothing below is set up, including the request button listener, but
        // the card is still added.
        if (returnmodel.checkPlaceModel.Financial.Net != 0 || returnmodel.checkPlaceModel.Financial.Promo != 0) {
            linearRidePrice.setVisibility(View.VISIBLE);
            // Net is shown with grouping and two decimals after the peso sign, e.g. 1234.5 gives
            // "Fare: ₱ 1,234.50".
            String price = "Fare: \u20B1 " + new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("en_US")))
                    .format(new BigDecimal(returnmodel.checkPlaceModel.Financial.Net).floatValue());
            textViewRidePrice.setText(price);

            // An empty stored note falls back to the del_info string.
            if (!SnappyCabApplication.snappySessionManager.getNoteToDriver().equals("")) {
                textPrintNoteToDriver.setText(SnappyCabApplication.snappySessionManager.getNoteToDriver());
            } else
                textPrintNoteToDriver.setText(getActivity().getString(R.string.del_info));

            ImageView imageCheckNoteToDriver = view_check_info.findViewById(R.id.imageCheckNoteToDriver);
            imageCheckNoteToDriver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    show_delivery_info();
                }
            });
            // A stored code is shown uppercased, e.g. "save10" becomes "Promo: SAVE10", and the
            // remove icon is shown. Without a code the remove icon keeps its layout visibility.
            if (!SnappyCabApplication.snappySessionManager.getPromoCode().equals("")) {
                // From M onward the colour goes through ResourceHelper; older versions use the
                // Resources lookup.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                    textViewInputPromocode.setTextColor(ResourceHelper.getColor(getContext(), R.color.black));
                }else {
                    textViewInputPromocode.setTextColor(getContext().getResources().getColor(R.color.black));
                }

                String promoLabelDisplay = "Promo: " + SnappyCabApplication.snappySessionManager.getPromoCode().toUpperCase();
                textViewInputPromocode.setText(promoLabelDisplay);
                // A failed image load is only printed, and the rest of the card still builds.
                try {
                    ImageRequest promoCodeImage = ImageLoader.get().load(R.drawable.promo_code);
                    promoCodeImage.resize(width, width);
                    promoCodeImage.into(imagePromoCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                imageRemovePromoCode.setVisibility(View.VISIBLE);
                imageRemovePromoCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        view_remove_promo_code_dialog(getActivity(), getContext());
                    }
                });
            } else {
                textViewInputPromocode.setText("Promo Code");
            }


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

            // Only 4, 5 and 6 set the icon and label. Any other value, including -1, keeps what an
            // earlier call left, which is initially 0 and null.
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

            try {
                ImageRequest allService = ImageLoader.get().load(drawable_service_type);
                allService.error(R.drawable.user);
                allService.resize(width, width);
                allService.crossFade();
                allService.transform(utilityFunction.new CropSquareTransformation());
                allService.into(imageCheckServiceType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            textViewServiceTypeOption.setText(service_type);


            imageCheckServiceType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    show_Delivery_type();
                }
            });

            // The button is disabled on the first tap so it cannot start a second booking. It is
            // not re-enabled in this method on either branch.
            btnRequestRide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        btnRequestRide.setEnabled(false);
                        deliveryInfoHash = SnappyCabApplication.snappySessionManager.getDeliveryInfo();
                        // contact_name must be non-null and contact_no non-zero. contact_no is
                        // unboxed as a long, so a missing entry throws NullPointerException, which
                        // the catch below only prints.
                        if ((String) deliveryInfoHash.get("contact_name") == null || (long) deliveryInfoHash.get("contact_no") == 0) {
                            toast.showToast(getActivity().getString(R.string.book_required_fields), true);
                            show_delivery_info();
                        } else {

                            // The attempt counter starts at 1 before book_config begins a new
                            // booking.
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

        // This runs even when the price block was skipped, so an unwired card is still shown.
        linearRidePrice.addView(view_check_info);

    }

    /**
     * textViewDropOffLocation must already be assigned. googleMap is null until the map is ready,
     * hence the check.
     */
    public static void clearText() {
        textViewDropOffLocation.setText("");
        if (googleMap != null) {
            googleMap.clear();
        }
    }

    /**
     * The session loading flag lets only one lookup start; it is set here and not cleared here.
     * Without stored last_lat/last_lng, the coordinates already in locationReturn go out as
     * pojoLocationPIDModel. Otherwise the stored strings are parsed into locationReturn and go out
     * as pojoLatLongReturn.
     */
    private void get_current_address() {
        try {
            HashMap driverFareInfo = SnappyCabApplication.snappySessionManager.getLastKnownLocation();
            if (!SnappyCabApplication.snappySessionManager.getLoadingAddressLocation()) {
                SnappyCabApplication.snappySessionManager.setLoadingAddressLocation(true);
                // Either value missing takes the fallback path.
                if ((String) driverFareInfo.get("last_lat") == null || (String) driverFareInfo.get("last_lng") == null) {

                    POJOPIdReturn pojoPIdReturn = new POJOPIdReturn();
                    pojoPIdReturn.Lat = locationReturn.Lat;
                    pojoPIdReturn.Lng = locationReturn.Lng;

                    riderModel.pojoLocationPIDModel = pojoPIdReturn;


                } else {
                    locationReturn.Lat = Double.parseDouble((String) driverFareInfo.get("last_lat"));
                    locationReturn.Lng = Double.parseDouble((String) driverFareInfo.get("last_lng"));
                    riderModel.pojoLatLongReturn = locationReturn;

                }

                passengerPresenter.riderGetCoords(riderModel);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * *@param a - Activity
     * Enum - Arg
     * Description - Parent activity
     **/
    public static void initializeImageFromHomeActivity(Activity a) {
        SnappyHomeActivity.initializeImage(a);
    }


    /**
     * The first fix places a flat driver marker and moves the camera to it at zoom 14. Later fixes
     * animate only when the position changed. This method sets startPosition only on the first
     * fix; location_update also sets it.
     */
    public static void driver_location(POJORiderModel returnModel) {
        try {
            if (isFirstPosition) {
                startPosition = new LatLng(returnModel.eventReturnModel.Driver.Loc.Lat, returnModel.eventReturnModel.Driver.Loc.Lng);
                driverLocationMarker = googleMap.addMarker(new MarkerOptions()
                        .position(startPosition)
                        .flat(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.driver_on_trip)));

                // Centring the anchor makes the flat icon sit on, and turn about, the driver's
                // coordinate.
                driverLocationMarker.setAnchor(0.5f, 0.5f);

                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder().target(startPosition)
                                .zoom(14)
                                .build()));
                isFirstPosition = false;

            } else {
                endPosition = new LatLng(returnModel.eventReturnModel.Driver.Loc.Lat, returnModel.eventReturnModel.Driver.Loc.Lng);

                // Compares exact doubles; an identical fix skips the animation.
                if (startPosition.latitude != endPosition.latitude || startPosition.longitude != endPosition.longitude) {
                    startAnimatingCar(startPosition, endPosition, returnModel);
                }

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the chosen type first so the re-price uses it.
     */
    private void serviceTypeOption(int serviceType) {
        SnappyCabApplication.snappySessionManager.setCurrentServiceType(serviceType);
        check_price_of_trip(true);
    }

    /**
     * Parses "year-month-day" and shows it as MM/yyyy, so month "7" comes out as "07" and the day
     * is dropped. SimpleDateFormat is lenient by default, so a month such as "13" rolls into the
     * next year instead of failing.
     */
    public static void showDate(int year, String month, String day) {

        try {
            String dateBirth = year + "-" + month + "-" + day;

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
     * Either fine or coarse permission is enough; with neither the method returns silently. A null
     * last location leaves the stored location unchanged.
     */
    private void displayLocation() {

        try {


            if (ResourceHelper.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ResourceHelper.checkPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return;
            }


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
     * Bottom dialog at full width and 5/8 of the screen height. Each term is integer-divided, e.g.
     * 1920 gives 960 + 240 = 1200.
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
        HashMap driverFareInfo = SnappyCabApplication.snappySessionManager.getDriverFareInfo();
        try {
            // The avatar and star rating share one try, so a failure skips both but the dialog is
            // still built.
            ImageRequest driverImage = ImageLoader.get().load(AESUtility.decrypt("52EC69880099C8E19847BE49BDBBEEC1182B17AC22C67DBF4D6D6DAC26E4E60A") + (String) driverFareInfo.get("Avatar_Driver"));
            driverImage.error(drawableImage);
            driverImage.resize(width, width);
            driverImage.crossFade();
            driverImage.transform(utilityFunction.new CropSquareTransformation());
            driverImage.into(profileDialogPic);

            // The rating must be stored as a Float and is rounded up, e.g. 3.2 shows four stars.
            int rating_driver = (int) Math.ceil((float) driverFareInfo.get("rating_driver"));
            ImageLoader.get().load(getStar_Rating(rating_driver)).into(imageRatingInfoTotal);

        } catch (Exception e) {
            e.printStackTrace();
        }


        TextView textViewInfoRider = dialogOntripInfo.findViewById(R.id.textViewInfoRider);
        TextView txtDialogOnTripProgress = dialogOntripInfo.findViewById(R.id.txtDialogOnTripServiceInfo);
        TextView txtOntripOrigin = dialogOntripInfo.findViewById(R.id.txtOntripOrigin);
        TextView txtOntripDestination = dialogOntripInfo.findViewById(R.id.txtOntripDestination);
        // These locals shadow the static fields of the same name, so only the dialog's own views
        // are written.
        TextView textViewOnTripDuration = dialogOntripInfo.findViewById(R.id.textViewOnTripDuration);
        TextView textViewOnTripStatus = dialogOntripInfo.findViewById(R.id.textViewOnTripStatus);
        TextView textViewDialogOnTripAmount = dialogOntripInfo.findViewById(R.id.textViewDialogOnTripAmount);
        onTripVehicleSize = dialogOntripInfo.findViewById(R.id.onTripVehicleSize);


        // Service types 4, 0 and 1 show lite; 5, 2 and 3 show snappy; every other value shows xl.
        // Service_Type must be a stored Integer.
        if ((int) driverFareInfo.get("Service_Type") == 4 || (int) driverFareInfo.get("Service_Type") == 0 || (int) driverFareInfo.get("Service_Type") == 1) {
            service_type = getActivity().getString(R.string.lite);
        } else if ((int) driverFareInfo.get("Service_Type") == 5 || (int) driverFareInfo.get("Service_Type") == 2 || (int) driverFareInfo.get("Service_Type") == 3) {
            service_type = getActivity().getString(R.string.snappy);
        } else {
            service_type = getActivity().getString(R.string.xl);
        }

        // Event types other than 1 and 2 leave the layout's status text.
        if (SnappyCabApplication.snappySessionManager.getEventType() == 1) {
            textViewOnTripStatus.setText("Waiting for pickup");
        } else if (SnappyCabApplication.snappySessionManager.getEventType() == 2) {
            textViewOnTripStatus.setText("On Trip");
        }


        String nameDriver1 = (String) driverFareInfo.get("driver_name");
        textViewInfoRider.setText(nameDriver1);
        TextView textViewOnTripIsDiscounted = dialogOntripInfo.findViewById(R.id.textViewOnTripIsDiscounted);

        TextView textViewOnTripTypeService = dialogOntripInfo.findViewById(R.id.textViewOnTripTypeService);
        textViewOnTripTypeService.setText(service_type);

        String txtDriverProgress = (String) driverFareInfo.get("C4596BB2B2EA57DAC6BC80A8DAF67911") + "  " + (String) driverFareInfo.get("Color") + "  " + utilityFunction.makerVehicle((int) driverFareInfo.get("Make")) + "  " + (String) driverFareInfo.get("Model");
        txtDialogOnTripProgress.setText(txtDriverProgress);

        txtOntripOrigin.setText((String) driverFareInfo.get("Pickup"));
        txtOntripDestination.setText((String) driverFareInfo.get("Dropoff"));

        // Either flag shows the discount label; both must be stored as Booleans.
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
        // Net is stored as a String here, e.g. "250" shows "₱ 250.00".
        double Amount = Double.parseDouble((String) driverFareInfo.get("Net"));
        String price = "\u20B1 " + new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("en_US")))
                .format(new BigDecimal(Amount).floatValue());
        textViewDialogOnTripAmount.setText(price);

        dialogOntripInfo.show();

    }

    /**
     * Going offline shows the banner at once; coming back hides it after 3000 ms. new Handler()
     * binds to the calling thread's Looper, so this must be called on a thread that has one.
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
     * Any value outside 1 to 5 maps to star_0. The result is also kept in drawable_star.
     */
    private int getStar_Rating(int i) {

        switch (i) {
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
     * The static view must be assigned before this is called.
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
     * Below M no receiver is registered.
     */
    private void registerNetworkBroadcastForNougat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getActivity().registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Only moves the start point used for the next animation; the marker and camera are not
     * touched.
     */
    public static void location_update(double Latitude, double Longtitude) {
        startPosition = new LatLng(Latitude, Longtitude);
    }
}
