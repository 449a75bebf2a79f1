/*
 * Shows the fare receipt for a finished ride, filled from the extras of the Intent that opened it,
 * plus the driver rating and user information held by the session manager. onCreate sets the
 * layout, calls init to look up the views, then writes driver, vehicle, fare, surge, distance,
 * duration, payment and location extras into them, formatting numbers to two decimals. The
 * "request_receipt" extra decides whether the discount, total and subtotal rows are filled
 * ("trip") and where back navigation leads. For "history", both the back key and the confirm
 * button return home with the trip-history code. For other values, back opens the driver-rating
 * screen and confirm opens home with no extras.
 */
package com.lanvoria.snappycab.passenger.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class SnappyPassengerReceipt extends Activity {

    // Defining the Receipt Information
    public String snappy_service = "";
    public TextView receiptDiscount;
    public TextView receiptDistance;
    /**
     * Built with new BigDecimal(double), which keeps the double's exact binary value. They are
     * only shown through floatValue and the two-decimal format, so 0.1 still prints as "0.10".
     */
    public BigDecimal value_TotalRide,value_promo_total,distance_total,discount_peso_value,base_Fare_Total,duration_total;
    public BigDecimal surge_total,value_subtotal;
    /**
     * Drawable resource id chosen in onCreate from the session's driver total rating, then loaded
     * into imgViewTotalDriverRating by Picasso.
     */
    public int int_drawable_rating;

    // Defining Page Property Transition Function
    public ImageView btnBackToHome;
    public TextView receiptBaseFare;
    public TextView receiptDuration;
    public TextView receiptSurge;
    public TextView receiptSubTotal;
    public TextView receiptDriver;
    public Button btnConfirm;

    // Defining Bundle Properties
    public Bundle bundle,homeBundle;
    public ImageView imgReceiptPhoto;
    public TextView textViewReceiptVehiclePlateNo;
    public TextView textViewReceiptPromoCode;
    public TextView receiptBookingCode;
    public TextView textPickupLocation;
    public TextView textDropOffLocation;
    public TextView receiptTotalRide;
    /**
     * Copy of the "request_receipt" extra, read later by the btnBackToHome listener. Stays "" when
     * the activity starts with no extras.
     */
    public String request = "";

    public ImageView imgViewTotalDriverRating;
    public TextView textViewReceiptVehicleColor;
    public TextView textViewReceiptMake;
    public TextView textViewReceiptServiceType;
    public TextView receiptPickUpTime;
    public TextView receiptDropOffTime;
    public TextView receiptTypeOfPayment;

    // Receive Date
    public static final String FORMAT_RECEIVE_TEXT_TIME = "yyyy-MM-dd HH:mm";
    /**
     * As a java.text date pattern this is a 12-hour clock with an AM/PM marker, so 14:05 prints as
     * "02:05 PM".
     */
    public static final String FORMAT_TEXT_TIME = "hh:mm a";

    /**
     * Two UtilityFunction instances are kept. This one builds the CropSquareTransformation for the
     * driver photo, and utilityFunction maps the Make code to text.
     */
    public UtilityFunction function;

    // Defining Application Properties
    public HashMap<String,Object> vehicleInfo,userInfo;
    public AESUtility aesUtility;
    public UtilityFunction utilityFunction;

    /**
     * Must run after setContentView in onCreate, because findViewById returns null until a layout
     * is set. Every setText in onCreate depends on the fields bound here.
     */
    public void init(){

        // Initialize Application Properties
        vehicleInfo = SnappyCabApplication.snappySessionManager.getVehicleInformation();
        userInfo = SnappyCabApplication.snappySessionManager.getNativeInformation();
        aesUtility = new AESUtility();
        utilityFunction = new UtilityFunction(this);

        // Initialize Declaration
        receiptDiscount = (TextView)findViewById(R.id.receiptDiscount);
        receiptDistance = (TextView)findViewById(R.id.receiptDistance);
        receiptBaseFare = (TextView)findViewById(R.id.receiptBaseFare);
        receiptDuration = (TextView)findViewById(R.id.receiptDuration);

        receiptSurge = (TextView)findViewById(R.id.receiptSurge);
        receiptSubTotal = (TextView)findViewById(R.id.receiptSubTotal);
        receiptDriver = (TextView)findViewById(R.id.textViewReceiptFullName);

        // Passenger Receipt
        textViewReceiptVehiclePlateNo = (TextView)findViewById(R.id.textViewReceiptVehiclePlateNo);
        textViewReceiptPromoCode = (TextView)findViewById(R.id.textViewReceiptPromoCode);
        imgReceiptPhoto = (ImageView)findViewById(R.id.imgReceiptPhoto);
        textPickupLocation = (TextView)findViewById(R.id.textPickupLocation);
        textDropOffLocation = (TextView)findViewById(R.id.textDropOffLocation);
        receiptTotalRide = (TextView)findViewById(R.id.totalRide);
        receiptBookingCode = (TextView)findViewById(R.id.receiptBookingCode);
        btnConfirm = (Button)findViewById(R.id.btnConfirm);
        btnBackToHome = (ImageView)findViewById(R.id.btnBackToHome);
        // The back-to-home icon starts hidden, so the hardware back key and btnConfirm are the
        // visible ways to leave the receipt.
        btnBackToHome.setVisibility(View.INVISIBLE);

        imgViewTotalDriverRating = (ImageView)findViewById(R.id.imgViewTotalDriverRating);
        textViewReceiptVehicleColor = (TextView)findViewById(R.id.textViewReceiptVehicleColor);
        textViewReceiptMake = (TextView)findViewById(R.id.textViewReceiptMake);
        textViewReceiptServiceType = (TextView)findViewById(R.id.textViewReceiptServiceType);
        receiptPickUpTime = (TextView)findViewById(R.id.receiptPickUpTime);
        receiptDropOffTime = (TextView)findViewById(R.id.receiptDropOffTime);
        receiptTypeOfPayment = (TextView)findViewById(R.id.receiptTypeOfPayment);

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first, so the activity started below replaces
        // the receipt instead of stacking over it.
        super.onBackPressed();

        Intent intent = null;
        // Only "history" goes back to the home screen, with SUCCESS_TRIP_HISTORY in its extras.
        // Any other value, "trip" included, opens the rating screen without passing any extras on.
        if(bundle.getString("request_receipt").equals("history")){

            homeBundle = new Bundle();
            intent = new Intent(SnappyPassengerReceipt.this, SnappyHomeActivity.class);
            homeBundle.putInt("DE767711AB6BA17E676E1407884D0746",SnappyHomeActivity.SUCCESS_TRIP_HISTORY);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(homeBundle);

        }
        else{
            intent = new Intent(SnappyPassengerReceipt.this, SnappyRateDriverActivity.class);
        }

        startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before init so that its findViewById calls resolve.
        setContentView(R.layout.activity_passenger_receipt);
        function = new UtilityFunction(this);
        bundle = getIntent().getExtras();
        init();


        // Get Device Dimension
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The driver photo is a square one third of the screen width; a 1080 px wide display gives
        // 360 px.
        int photoSize = metrics.widthPixels/3;

        // With no extras, no view is filled and neither button gets a click listener, since both
        // setOnClickListener calls sit inside this block.
        if(bundle != null)
        {
            // getString returns null for a missing key, and the following toString then throws.
            // This catch stops filling at the first such field, skips every later field in the
            // block, and still lets the listeners be set.
            try {

                // Define Number Format
                DecimalFormat decimalFormat = new DecimalFormat("#,##0.00", new DecimalFormatSymbols ( new Locale("en_US") ));

                // Set Driver Profile
                receiptDriver.setText(bundle.getString("driver").toString());
                textViewReceiptVehiclePlateNo.setText(bundle.getString("Plate").toString());
                // Joins the vehicle make text looked up from the int "Make" code with the "Model"
                // string, separated by one space.
                textViewReceiptMake.setText(utilityFunction.makerVehicle(bundle.getInt("Make")) + " " + bundle.getString("Model"));
                textViewReceiptVehicleColor.setText(bundle.getString("Color"));

                // Set Fare Receipt
                double netAmount = bundle.getDouble("Net");

                // Base Fare
                double data_base = bundle.getDouble("Base");
                base_Fare_Total = new BigDecimal(data_base);

                // Request
                request = bundle.getString("request_receipt");

                // Rating
                if(SnappyCabApplication.snappySessionManager.getDriverTotalRating() == 0) {
                     int_drawable_rating = R.drawable.star_0;
                }
                else if(SnappyCabApplication.snappySessionManager.getDriverTotalRating() == 1){

                    int_drawable_rating = R.drawable.star_1;
                }
                else if(SnappyCabApplication.snappySessionManager.getDriverTotalRating() == 2){
                    int_drawable_rating = R.drawable.star_2;
                }
                else if(SnappyCabApplication.snappySessionManager.getDriverTotalRating() == 3){
                    int_drawable_rating = R.drawable.star_3;
                }
                else if(SnappyCabApplication.snappySessionManager.getDriverTotalRating() == 4){
                    int_drawable_rating = R.drawable.star_4;
                }
                else{
                    int_drawable_rating = R.drawable.star_5;
                }

                // Service Identifier
                if(bundle.getInt("Service_Type") == 0) {
                    snappy_service = getString(R.string.lite);

                }
                else if(bundle.getInt("Service_Type") == 1){
                    snappy_service = getString(R.string.snappy);
                }
                else if(bundle.getInt("Service_Type") == 2){
                    snappy_service = getString(R.string.xl);
                }

            // Only "trip" receipts write the discount, total and subtotal rows. Other request
            // values leave those rows with whatever text the layout holds.
            if(bundle.getString("request_receipt").equals("trip")) {

                // Device has Promo Data
                if (bundle.getBoolean("is_promo") == true) {
                    // The promo discount is shown with a leading minus, so a promo_discount of 50
                    // prints "-50.00".
                    double promo_data = bundle.getDouble("promo_discount");
                    BigDecimal promo_peso_value = new BigDecimal(promo_data);
                    receiptDiscount.setText("-" + decimalFormat.format(promo_peso_value.floatValue()));
                    // A missing promo_code makes toString throw, and the outer catch then skips
                    // every field after this one.
                    textViewReceiptPromoCode.setText(bundle.getString("promo_code").toString().toUpperCase());

                    // Convert to Big Decimal Value
                    value_promo_total = new BigDecimal(netAmount);
                    double subtotal = bundle.getDouble("BA6FE8AF141DDA9811C83FEA7D4C3322");
                    value_subtotal = new BigDecimal(subtotal);

                    receiptTotalRide.setText("\u20b1 " + decimalFormat.format(value_promo_total.floatValue()));

                    receiptSubTotal.setText(decimalFormat.format(value_subtotal.floatValue()));

                } else {

                    // Without a promo, this boolean extra chooses between showing the
                    // "discount_percent" value as a negative amount and clearing the discount row.
                    if(bundle.getBoolean("51AF6DAD7E7D12A4A544EE95D1AA4752") == true) {

                        double discount = bundle.getDouble("discount_percent");
                        discount_peso_value = new BigDecimal(discount);

                        BigDecimal total_ride = new BigDecimal(netAmount);
                        receiptTotalRide.setText("\u20b1 " + decimalFormat.format(total_ride.floatValue()));

                        // The discount value is printed like an amount, so 10 prints as "-10.00".
                        receiptDiscount.setText("-" + decimalFormat.format(discount_peso_value.floatValue()));

                    }
                    else{

                        // No discount of any kind: the discount row is emptied and only the net
                        // total is shown.
                        receiptDiscount.setText("");
                        value_promo_total = new BigDecimal(netAmount);
                        receiptTotalRide.setText("\u20b1 " + decimalFormat.format(value_promo_total.floatValue()));

                    }
                    // Promo not Redeemed or Applied
                    double sub = bundle.getDouble("BA6FE8AF141DDA9811C83FEA7D4C3322");
                    // Both non-promo branches end by filling the subtotal from the same extra the
                    // promo branch uses.
                    value_subtotal = new BigDecimal(sub);
                    receiptSubTotal.setText(decimalFormat.format(value_subtotal.floatValue()));
                }
            }

            // Runs for every request type, using the star drawable picked above.
            Picasso.get().load(int_drawable_rating).into(imgViewTotalDriverRating);

            // Bundle.getInt returns 0 for a missing key, so an absent payment extra also reads
            // "Cash". Any non-zero value reads "Card".
            if(bundle.getInt("90B38331E85AB05154B443E795BD0322") == 0){
                receiptTypeOfPayment.setText("Cash");
            }
            else{
                receiptTypeOfPayment.setText("Card");
            }

            // Empty when Service_Type matched none of the three known codes.
            textViewReceiptServiceType.setText(snappy_service);

            double value_distance = bundle.getDouble("39BA611EFA01B7F7BCE221CA57779074");
            // A missing distance or duration extra reads as 0.0 and prints "0.00".
            distance_total = new BigDecimal(value_distance);

            double value_duration = bundle.getDouble("B13CEAA8806C2CB65D2024AD23C95129");
            duration_total = new BigDecimal(value_duration);

            double has_surge = bundle.getDouble("surge_type");

            // A surge_type of zero, below zero, or missing (getDouble gives 0.0) shows "0.00"
            // without reading the surge amount extra.
            if(has_surge > 0){

                double value_surge_total = bundle.getDouble("DFB4E77B3EEA177A63B31C9BE31708AA");
                surge_total = new BigDecimal(value_surge_total);
                receiptSurge.setText(decimalFormat.format(surge_total.floatValue()));
            }
            else{
                receiptSurge.setText("0.00");
            }

            receiptDistance.setText(decimalFormat.format(distance_total.floatValue()));
            receiptDuration.setText(decimalFormat.format(duration_total.floatValue()));


            // Separate try, so a failure in the photo, locations, base fare, booking code or time
            // fields is printed and skips only the rest of this block.
            try {
                // The photo URL is the string returned by AESUtility.decrypt followed by the photo
                // name from the extras.
                RequestCreator photoRequest = Picasso.get().load(AESUtility.decrypt("52EC69880099C8E19847BE49BDBBEEC1182B17AC22C67DBF4D6D6DAC26E4E60A") + bundle.getString("18350AD9A8C83F76C11C56D474B9CBB7").toString());
                // Picasso resizes to the photoSize square, center-crops, then applies the
                // square-crop transformation before display.
                photoRequest.resize(photoSize, photoSize);
                photoRequest.centerCrop();
                photoRequest.transform(function.new CropSquareTransformation());
                photoRequest.into(imgReceiptPhoto);
                textPickupLocation.setText(bundle.getString("origin_name").toString());
                textDropOffLocation.setText(bundle.getString("destination_name").toString());
                receiptBaseFare.setText(decimalFormat.format(base_Fare_Total.floatValue()));
                receiptBookingCode.setText(bundle.getString("2E0D60E4BD75E15102D21F9B6D6D2953").toString());

                // Joins two values from the session's native information with a space. A value
                // that is not a String throws ClassCastException, which the catch below prints.
                receiptPickUpTime.setText((String)userInfo.get("5801788679D9E1590D2619FB4FB92FA6") + " " + (String)userInfo.get("418EB071A177954634ED97D5FB8D7D30"));
                receiptDropOffTime.setText(bundle.getString("contact_name").toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        catch (NullPointerException ex){
            ex.printStackTrace();
        }

        // The listener reads bundle at click time. "history" opens home with SUCCESS_TRIP_HISTORY,
        // and any other value opens home with no extras. The receipt is not finished here.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle_history = new Bundle();
                if(bundle.getString("request_receipt").equals("history")) {
                    Intent intent = new Intent(SnappyPassengerReceipt.this, SnappyHomeActivity.class);
                    bundle_history.putInt("DE767711AB6BA17E676E1407884D0746",SnappyHomeActivity.SUCCESS_TRIP_HISTORY);
                    intent.putExtras(bundle_history);
                    startActivity(intent);
                }
                else{
                    Intent intent = new Intent(SnappyPassengerReceipt.this, SnappyHomeActivity.class);
                    startActivity(intent);
                }
            }
        });

        btnBackToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;

                // "trip" opens home in a new task. Any other value of request, "" included, opens
                // home with SUCCESS_TRIP_HISTORY in its extras.
                if(request.equals("trip")) {
                    intent = new Intent(SnappyPassengerReceipt.this, SnappyHomeActivity.class);
                    bundle.putInt("DE767711AB6BA17E676E1407884D0746",0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                else {
                    intent = new Intent(SnappyPassengerReceipt.this, SnappyHomeActivity.class);
                    Bundle bundle_home = new Bundle();
                    bundle_home.putInt("DE767711AB6BA17E676E1407884D0746",SnappyHomeActivity.SUCCESS_TRIP_HISTORY);
                    intent.putExtras(bundle_home);
                }
                startActivity(intent);

            }
        });
        }

    }

    /**
     * Only calls through to Activity.onPause; the receipt holds no state to save.
     */
    @Override
    public void onPause() {
        super.onPause();

    }
}
