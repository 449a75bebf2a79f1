/*
 * Lets the passenger give the driver of a finished ride a star rating and an optional comment,
 * then returns to the home screen. init reads driver and vehicle extras, loads the avatar, records
 * the rating bar value in rate_your_driver, and fills the name and service labels. A click on the
 * rate button wraps a POJORatingModel in a POJORiderModel and passes it to the passenger presenter
 * when online. Results come back through the PassengerView and LoginView callbacks. Of these,
 * riderRateResult, loginResult and errorMessage act, and the rest have empty bodies.
 */
package com.lanvoria.snappycab.passenger.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvoria.snappycab.passenger.Implementation.LoginImplementation;
import com.lanvoria.snappycab.passenger.Implementation.PassengerImplementation;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POJOTokenModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJORatingModel;
import com.lanvoria.snappycab.passenger.Presenter.LoginPresenter;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class SnappyRateDriverActivity extends Activity implements PassengerView,LoginView, View.OnClickListener{

    // Instructure: For Rating View
    public RatingBar ratingBar;
    public EditText addComment;
    public TextView receiptDriver;
    public TextView txtDialogOnTripServiceInfo;
    public TextView textViewOnTripTypeService;
    public UtilityFunction utilityFunction;
    public HashMap<String,Object> vehicleInfo;
    /**
     * Filled from the launching Intent's extras in init. They stay null, or 0 for the ints, when
     * the activity starts without extras.
     */
    public String fullname, avatar, plate, color, model;
    public String service_type;
    /**
     * rate_your_driver holds whole stars from the rating bar listener; service and make are the
     * raw codes from the extras.
     */
    public int service, make, rate_your_driver;
    public DisplayMetrics displaymetrics;
    public ImageView avatarDriver;
    public CustomToast toast;
    public AESUtility aesUtility;
    public Button buttonRate;
    public PassengerPresenter passengerPresenter;
    public LoginPresenter loginPresenter;
    public HashMap<String,Object> driverEvent;

    /**
     * Must run after setContentView in onCreate so that every findViewById call finds its view.
     */
    private void init() {

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            avatar = extra.getString("Avatar_Driver");
            fullname = extra.getString("driver_name");
            plate = extra.getString("C4596BB2B2EA57DAC6BC80A8DAF67911");
            color = extra.getString("Color");
            model = extra.getString("Model");
            make = extra.getInt("Make");
            service = extra.getInt("Service_Type");
        }

        utilityFunction = new UtilityFunction(this);
        aesUtility = new AESUtility();

        // Both presenters receive this activity for all four constructor arguments, so their
        // results arrive at the callbacks below.
        passengerPresenter = new PassengerImplementation(this,this,this,this);
        loginPresenter = new LoginImplementation(this,this,this,this);
        toast = new CustomToast(this);

        addComment = (EditText) findViewById(R.id.edit_message);
        avatarDriver = (ImageView) findViewById(R.id.avatar);

        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The avatar is a square one third of the screen width; a 720 px display gives 240 px.
        int width = displaymetrics.widthPixels/3;

        // Load Profile
        RequestCreator avatarRequest = Picasso.get().load(getString(R.string.avatar_url) + avatar);
        avatarRequest.placeholder(R.drawable.user);
        avatarRequest.resize(width, width);
        avatarRequest.centerCrop();
        avatarRequest.transform(utilityFunction.new CropSquareTransformation());
        avatarRequest.into(avatarDriver);

        // Rate Process
        ratingBar = (RatingBar) findViewById(R.id.ratingBars);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, final float value, boolean fromUser) {
                // The float rating is truncated to whole stars, so 4.5 stores 4 and 0.5 stores 0.
                rate_your_driver = (int) value;
            }
        });

        // Driver Name
        receiptDriver = (TextView)findViewById(R.id.receiptDriver);
        receiptDriver.setText(fullname);

        // Button Initialize
        buttonRate = (Button) findViewById(R.id.buttonRate);
        buttonRate.setOnClickListener(this);

        // Service ID
        txtDialogOnTripServiceInfo = (TextView) findViewById(R.id.txtDialogOnTripServiceInfo);
        textViewOnTripTypeService = (TextView)findViewById(R.id.textViewOnTripTypeService);


        // Service codes 4, 5 and 6 map to the three service names. Any other code leaves
        // service_type null, and setText then shows an empty label.
        if (service == 4) {
            service_type = getString(R.string.lite);
        } else if (service == 5) {
            service_type = getString(R.string.snappy);
        } else if (service == 6) {
            service_type = getString(R.string.xl);
        }

        textViewOnTripTypeService.setText(service_type);
        // String concatenation renders a missing extra as the text "null" in this line.
        txtDialogOnTripServiceInfo.setText(plate + " " + color + " " + utilityFunction.makerVehicle(make) + " " + model);



    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, then home opens in a new task.
        super.onBackPressed();

        Intent intent = new Intent(SnappyRateDriverActivity.this,SnappyHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_rating_star);
        // Any exception thrown by init is printed, and the screen stays up with only the views set
        // before the failure.
        try{
            init();
        }
        catch (NullPointerException ex){
            ex.printStackTrace();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.buttonRate) {

            // The check reads the bar's float value, while Rate sends the truncated
            // rate_your_driver; for example, 3.5 stars passes and sends 3.
            if(ratingBar.getRating() != 0) {

                // The loading dialog opens before the internet check. errorMessage and
                // riderRateResult are the shown callbacks that dismiss it.
                SnappyCabApplication.showLoading("Processing", this);

                POJORatingModel pojoRatingModel = new POJORatingModel();
                pojoRatingModel.Rate = rate_your_driver;
                // The comment text is sent as typed and may be empty.
                pojoRatingModel.Message = addComment.getText().toString();
                pojoRatingModel.status = 0;

                // Rider Rating
                POJORiderModel riderModel = new POJORiderModel();
                riderModel.ratingModel = pojoRatingModel;

                if(SnappyCabApplication.checkInternet()) {

                    // API Implementation
                    passengerPresenter.rateYourDriver(riderModel);
                }
                else{
                    // Offline, nothing is sent and an error dialog for the "no_net" key is shown.
                    toast.dialogError("no_net");
                }
            }
            else{
                toast.showToast("Please rate this trip",true);
            }

        }

    }

    @Override
    public void details() {

    }

    @Override
    public void bookingErrorCode(POJOErrorModel error) {

    }

    @Override
    public void eventError(String message) {


    }

    @Override
    public void changeAvatarSuccesful(POJORiderModel result) {

    }

    @Override
    public void loginTokenResult(POJOTokenModel result) {

    }

    @Override
    public void promoCodeSuccessful(POJORiderModel promoModel) {

    }

    @Override
    public void riderGeoResult(POJORiderModel result) {

    }

    @Override
    public void riderSendMessageResult(POJORiderModel result) {

    }

    @Override
    public void riderDetailsResult(POJORiderModel result) {

    }

    @Override
    public void promoCodeError(String title, String message) {

    }

    @Override
    public void checkAmountError(String message) {

    }

    /**
     * For the expired and reconnect messages nothing is done here and the loading dialog stays
     * open. A "failed" message or a null message shows the timeout toast. Any other message is
     * shown as the toast text.
     */
    @Override
    public void errorMessage(String message) {

        try{
            if(message != null) {
                if(message.equals(getString(R.string.expired)) || message.equals(getString(R.string.reconnect))){
                    // API Controller Error Thrown
                }
                else if(message.equals(getString(R.string.failed))) {
                    SnappyCabApplication.dismissLoading();
                    toast.showToast(getString(R.string.error_timeout), true);
                }
                else{
                    SnappyCabApplication.dismissLoading();
                    toast.showToast(message, true);

                }
            }
            else{
                SnappyCabApplication.dismissLoading();
                toast.showToast(getString(R.string.error_timeout), true);
            }
        }
        catch (NullPointerException ex){
            ex.printStackTrace();
        }

    }

    @Override
    public void configResult(POJORiderModel result) {

    }

    @Override
    public void changePasswordSuccessful(POJORiderModel result) {

    }

    @Override
    public void bookingErrorString(String message) {

    }

    @Override
    public void connectionTimeOut(POJORiderModel result) {

    }

    @Override
    public void coordsResult(POJORiderModel result) {

    }

    @Override
    public void riderCancelResult(POJORiderModel result) {

    }

    @Override
    public void riderCheckResult(POJORiderModel result) {

    }

    @Override
    public void riderDisconnectedAppRateResult(POJORiderModel result) {
        
    }

    @Override
    public void riderEventResult(POJORiderModel result) {

    }

    @Override
    public void riderHistoryResult(POJORiderModel result) {

    }

    /**
     * A result whose Module is "get_rate" is sent back through rateYourDriver for another round.
     * Any other result ends the flow: the loading dialog closes, the feedback toast shows, and
     * home opens after a delay.
     */
    @Override
    public void riderRateResult(POJORiderModel result) {

        if(result.Module.equals("get_rate")){
            passengerPresenter.rateYourDriver(result);
        }
        else {

            SnappyCabApplication.dismissLoading();

            try {
                toast.showToast(getString(R.string.feedback), false);

                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's own thread, so the activity start is
                        // posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent passengerIntent = new Intent(SnappyRateDriverActivity.this, SnappyHomeActivity.class);
                                passengerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(passengerIntent);
                            }
                        });
                    }
                };
                // Home opens 1500 ms after the feedback toast, in a new task.
                timer.schedule(timerTask, 1500);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }


    @Override
    public void loginResult(POJORiderModel result) {
        // Forwards the result unchanged to the login presenter.
        loginPresenter.login(result);
    }

    @Override
    public void placeResult(POJORiderModel result) {

    }

    @Override
    public void bookPlaceResult(POJORiderModel result) {

    }

    @Override
    public void connectionTimeOutError() {

    }
}
