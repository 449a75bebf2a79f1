package com.lanvoria.snappycab.passenger.Fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lanvoria.snappycab.passenger.Dao.PaymentCardDao;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOEventPostModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOPaymentCardModel;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.ConnectionUtility;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.Utility.DialogGenericUtility;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import unnamed.CardHelper;
import unnamed.BaseFragment;

@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment  implements OnMapReadyCallback, PassengerView, LoginView ,View.OnClickListener,  GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public static GoogleMap googleMap;

    //Custome Toast
    public static CustomToast toast;


    // Number
    public double latitude,longitude;
    public static int speed=0;


    //Booleans
    public static boolean isClickRemoveConfirmation = false;
    public static boolean has_current_process = false;
    public static boolean leftInFragment=false;

    // Marker
    public static Marker driverLocationMarker;

    //Payment Card
    public static List<POJOPaymentCardModel> paymentCardList;
    public static TextView textViewCardExpiration;

    //Model
    public static PaymentCardDao cardDao;

    //Latlng
    public static LatLng startPosition,newPos;

    public static Thread thread;

    public static HashMap<String,Object> location;

    public static DialogGenericUtility dialog_payment_list,dialog_add_card, dialogRemovePromoCode;

    public static UtilityFunction utilityFunction;


    //Presenter
    public static PassengerPresenter passengerPresenter;
    //Fonts
    public static Typeface typeface;





    //Display Payment Cards

    public static DisplayMetrics displaymetrics;


    private void show_payment_card_list() {

        //SET SIZE OF LAYOUT
        displaymetrics =  new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        dialog_payment_list = new DialogGenericUtility(getActivity(), getActivity());

        dialog_payment_list.set_height(displaymetrics.heightPixels/2  + displaymetrics.heightPixels/3);
        dialog_payment_list.set_width(displaymetrics.widthPixels - 100);


        dialog_payment_list.set_title("");
        dialog_payment_list.set_content(R.layout.custom_dialog);
        dialog_payment_list.set_dialog_content(R.layout.view_list_of_cards);
        dialog_payment_list.showDialog(0);

        Window window = dialog_payment_list.dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);


        View view = dialog_payment_list.getDialogView();


        final TextView textViewPlus = (TextView) view.findViewById(R.id.textViewAddCard);
        final LinearLayout linearCardList = (LinearLayout) view.findViewById(R.id.linearCardList);
        textViewPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_payment_list.close_dialog();
                POJOPaymentCardModel cardModel = new POJOPaymentCardModel();
                addCardInfo(null,0);

            }
        });
        //GET CARD PAYMENT LIST FROM DATABASE
        paymentCardList = cardDao.getAllCardList();

        ImageView closeCardPayment = (ImageView) view.findViewById(R.id.imgCloseCardPayment);
        closeCardPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_payment_list.close_dialog();
            }
        });


        if(paymentCardList !=null  && !paymentCardList.isEmpty()){
            LayoutInflater  inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for(int i=0;i<paymentCardList.size();i++){
                final View addView = inflater.inflate(R.layout.view_card_container_layout, null);

                TextView textTitle = (TextView)  addView.findViewById(R.id.textViewCardLayoutName);
                ImageView setDefaultCard = (ImageView)  addView.findViewById(R.id.imgViewDefault);
                ImageView selectCard = (ImageView)  addView.findViewById(R.id.imgViewSelect);
                textTitle.setText(paymentCardList.get(i).CardName);

                if(paymentCardList.get(i).isDefaultUse==1){
                    setDefaultCard.setVisibility(View.VISIBLE);
                    selectCard.setVisibility(View.GONE);
                }else{
                    setDefaultCard.setVisibility(View.GONE);
                    selectCard.setVisibility(View.VISIBLE);
                }

                final int loopVariable = i;
                ImageView btnDelete = (ImageView) addView.findViewById(R.id.imgViewDelete);
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cardDao.deleteListCard(paymentCardList.get(loopVariable).CardName);
                        dialog_payment_list.close_dialog();
                        linearCardList.invalidate();

                        //DELETE CARD
                        show_payment_card_list();
                        initializePaymentOptions();
                    }
                });
                selectCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cardDao.updateDefaultCard(paymentCardList.get(loopVariable).CardName);
                        dialog_payment_list.close_dialog();

                        //SET DEFAULT CARD
                        show_payment_card_list();
                        initializePaymentOptions();
                    }
                });
                textTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final POJOPaymentCardModel cardModel = new POJOPaymentCardModel();

                        cardModel.CardName = paymentCardList.get(loopVariable).CardName;
                        cardModel.CardNumber = paymentCardList.get(loopVariable).CardNumber;
                        cardModel.ExpirationDate = paymentCardList.get(loopVariable).ExpirationDate;
                        cardModel.CVV= paymentCardList.get(loopVariable).CVV;
                        CardHelper cardHelper = new CardHelper();
                        addCardInfo(cardModel,loopVariable);
                        dialog_payment_list.close_dialog();
                    }
                });
                linearCardList.addView(addView, linearCardList.getChildCount() -1);
            }
        }
    }


    public static Dialog dialogPromoRiderSuccess;

    private void show_sucess_dialog_promo(POJORiderModel pojoRiderModel){
        dialogPromoRiderSuccess = new Dialog(getActivity());
        dialogPromoRiderSuccess.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPromoRiderSuccess.setContentView(R.layout.view_promo_code_success);
        dialogPromoRiderSuccess.getWindow().setLayout(displaymetrics.widthPixels-80,(displaymetrics.heightPixels/2));
        dialogPromoRiderSuccess.getWindow().getAttributes().windowAnimations =  R.style.Dialog;
        dialogPromoRiderSuccess.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        TextView textPromoCodePrice = (TextView) dialogPromoRiderSuccess.findViewById(R.id.textPromoCodePrice);
        TextView textPromoCodeInput = (TextView) dialogPromoRiderSuccess.findViewById(R.id.textPromoCodeInput);


        double value = pojoRiderModel.pojoPromoCodeModel.Discount;
        DecimalFormat formatter = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("en_US")));
        String moneyString = "₱ "+formatter.format(new BigDecimal(value).floatValue());
        textPromoCodePrice.setText(moneyString);
        textPromoCodeInput.setText(pojoRiderModel.pojoPromoCodeModel.Code);


        dialogPromoRiderSuccess.show();



        //FADE OUT  THE SCREEN
        new Timer().schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        dialogPromoRiderSuccess.dismiss();

                        //Start the process
                        call_home();
                        check_price_of_trip(false);
                    }
                });
            }
        },3000);
    }








    //Animate change head twards and car movement
    public static double lat,lng;
    public static float zoomlevel;
    public static float v;



    public static void startAnimatingCar(final LatLng startPosition, final LatLng endPosition, POJORiderModel pojoRiderModel) {
        try
        {
            LatLng pickUpTimeLatLng = null;
            if (pojoRiderModel.eventReturnModel.Type == 1)
            {
                pickUpTimeLatLng = new LatLng(pojoRiderModel.eventReturnModel.Trip.Orig.Lat, pojoRiderModel.eventReturnModel.Trip.Orig.Lng);
            }
            else if (pojoRiderModel.eventReturnModel.Type == 2)
            {
                pickUpTimeLatLng = new LatLng(pojoRiderModel.eventReturnModel.Trip.Dest.Lat, pojoRiderModel.eventReturnModel.Trip.Dest.Lng);
            }


            //SET ZOOMLEVEL
            double distanceFromDriver = UtilityFunction.distanceToLocation(pickUpTimeLatLng, new LatLng(pojoRiderModel.eventReturnModel.Driver.Loc.Lat,pojoRiderModel.eventReturnModel.Driver.Loc.Lng));
            if(distanceFromDriver >= 3000.0){
                zoomlevel = 13f;
            }else if( distanceFromDriver >= 1000.0 ){
                zoomlevel = 13.5f;
            }else if( distanceFromDriver >= 500.0 ){
                zoomlevel = 14.5f;
            }else if( distanceFromDriver < 500.0 ){
                zoomlevel = 16.9f;
            }

            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(3000);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    v = animation.getAnimatedFraction();
                    lng = v * endPosition.longitude + (1 - v) * startPosition.longitude;
                    lat = v * endPosition.latitude + (1 - v) * startPosition.latitude;
                    newPos = new LatLng(lat, lng);

                    if( driverLocationMarker != null){
                        driverLocationMarker.setPosition(newPos);
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition
                                (new CameraPosition.Builder()
                                        .target(newPos)
                                        .zoom(zoomlevel).build()));


                        driverLocationMarker.setAnchor(0.5f,0.5f);
                        driverLocationMarker.setRotation(UtilityFunction.getBearing(startPosition, endPosition));
                        HomeFragment.startPosition = driverLocationMarker.getPosition();
                    }
                }
            });
            valueAnimator.start();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }


    //Passenger Event to trigger the dispatcher
    public static void startEventThread(){
        thread = new Thread(){
            @Override
            public void run(){
                if(ConnectionUtility.isConnectingToInternet()){
                    Looper.prepare();
                    while (!has_current_process){ // Condition for while loop to stop when success
                        if(SnappyCabApplication.snappySessionManager.getIsLoggedIn()){

                            location =   SnappyCabApplication.snappySessionManager.getCurrentLocation();

                            if(!has_current_process && !leftInFragment){

                                POJOEventPostModel pojoEventPostModel = new POJOEventPostModel();
                                POJORiderModel pojoRiderModel = new POJORiderModel();

                                pojoEventPostModel.Lat =  Double.parseDouble((String) location.get("642190584A279B5052F225617E22CBD4"));
                                pojoEventPostModel.Lng = Double.parseDouble((String) location.get("A9F6D32891B50F9BB29DA40255689514"));
                                pojoEventPostModel.Speed = speed;

                                pojoRiderModel.eventModel = pojoEventPostModel;
                                passengerPresenter.riderEvent(pojoRiderModel);
                            }
                        }
                        try {
                            Thread.sleep(8000);
                        }catch (Exception e){}
                    }
                }
            }
        };
        thread.start();
    }

    private void viewTripLoad(){
        if( SnappyCabApplication.snappySessionManager.getEventType() == 1){
            pickUpBoardView();
        }
    }

    //Remove selected Promo Code
    public static void view_remove_promo_code_dialog(final Activity mActivity,Context context){
        dialogRemovePromoCode = new DialogGenericUtility(context,mActivity);

        dialogRemovePromoCode.set_height(displaymetrics.heightPixels/2  + displaymetrics.heightPixels/3);
        dialogRemovePromoCode.set_width(displaymetrics.widthPixels - 15);


        dialogRemovePromoCode.set_title("");
        dialogRemovePromoCode.set_content(R.layout.custom_dialog);
        dialogRemovePromoCode.set_dialog_content(R.layout.view_confirmation_remove_promocode_dialog);
        dialogRemovePromoCode.showDialog(0);

        Window window = dialogRemovePromoCode.dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        View v = dialogRemovePromoCode.getDialogView();

        //INITIALIZE VIEW COMPONENTS
        Button btnSubmitEndTrip=(Button)v.findViewById(R.id.btnSubmitEndTrip);
        Button btnBackEndTrip=(Button)v.findViewById(R.id.btnBackEndTrip);
        btnSubmitEndTrip.setTypeface(typeface);
        btnBackEndTrip.setTypeface(typeface);

        btnSubmitEndTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SnappyCabApplication.snappySessionManager.setPromoCode("");
                check_price_of_trip(true);
                isClickRemoveConfirmation = true;
            }
        });


        btnBackEndTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogRemovePromoCode.close_dialog();
            }
        });

    }

    public void addCardInfo(final POJOPaymentCardModel path_card_data_selected, final int loop) {
        //SET SIZE OF LAYOUT
        displaymetrics =  new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        dialog_add_card = new DialogGenericUtility(getContext(), getActivity());

        dialog_add_card.set_height(displaymetrics.heightPixels/2  + displaymetrics.heightPixels/3);
        dialog_add_card.set_width(displaymetrics.widthPixels - 15);


        dialog_add_card.set_title("");
        dialog_add_card.set_content(R.layout.custom_dialog);
        dialog_add_card.set_dialog_content(R.layout.view_form_card_payment);
        dialog_add_card.showDialog(0);

        Window window = dialog_add_card.dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        View view = dialog_add_card.getDialogView();

        //INITIALIZE
        final Button btnCardConfirm = (Button) view.findViewById(R.id.btnCardConfirm);
        final EditText editTextCardName = (EditText) view.findViewById(R.id.editTextCardName);
        final EditText editTextCardNumber = (EditText) view.findViewById(R.id.editTextCardNumber);
        textViewCardExpiration = (TextView) view.findViewById(R.id.textViewCardExpiration);
        final EditText editTextCardCVV = (EditText) view.findViewById(R.id.editTextCardCVV);

        ImageView closeCardPayment = (ImageView) view.findViewById(R.id.imgCloseCardPayment);
        closeCardPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_add_card.close_dialog();

            }
        });

        textViewCardExpiration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new SelectDateFragment();
                newFragment.show(getActivity().getFragmentManager(), "DatePicker");
            }
        });

        if(path_card_data_selected !=null){
            editTextCardName.setText(path_card_data_selected.CardName);
            editTextCardName.setEnabled(false);
            editTextCardNumber.setText(path_card_data_selected.CardNumber);
            textViewCardExpiration.setText(path_card_data_selected.ExpirationDate);
            editTextCardCVV.setText(""+path_card_data_selected.CVV);
        }



        btnCardConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(editTextCardName.getText().length()!=0 && editTextCardNumber.getText().length()!=0 && textViewCardExpiration.getText().length()!=0 && editTextCardCVV.getText().length()!=0){
                    PaymentCardDao cardDao = new PaymentCardDao();
                    POJORiderModel pojoRiderModel = new POJORiderModel();
                    POJOPaymentCardModel cardModel = new POJOPaymentCardModel();
                    if(path_card_data_selected!=null){
                        cardModel.CardName = editTextCardName.getText().toString();
                        cardModel.CardNumber = editTextCardNumber.getText().toString();
                        cardModel.ExpirationDate = textViewCardExpiration.getText().toString();
                        cardModel.CVV= Integer.valueOf(editTextCardCVV.getText().toString());
                        cardDao.updateCardInfo(cardModel,loop);
                    }else{
                        cardModel.CardName = editTextCardName.getText().toString();
                        cardModel.CardNumber = editTextCardNumber.getText().toString();
                        cardModel.ExpirationDate = textViewCardExpiration.getText().toString();
                        cardModel.CVV= Integer.valueOf(editTextCardCVV.getText().toString());
                        pojoRiderModel.paymentCardModel = cardModel;


                        if( cardDao.getAllCardList()!=null && !cardDao.getAllCardList().isEmpty() ){
                            cardModel.isDefaultUse = 0;
                        }else{
                            cardModel.isDefaultUse = 1;
                        }
                        cardDao.createVehicle(pojoRiderModel);
                    }


                    dialog_add_card.close_dialog();

                    show_payment_card_list();
                    editTextCardName.setText("");
                    editTextCardNumber.setText("");
                    textViewCardExpiration.setText("");
                    editTextCardCVV.setText("");

                    initializePaymentOptions();

                    toast.showToast("Successful",false);
                }else{
                    toast.showToast("Fields are required",true);
                }
            }
        });

        //TYPEFACE
        btnCardConfirm.setTypeface(typeface);
        editTextCardName.setTypeface(typeface);
        editTextCardNumber.setTypeface(typeface);
        textViewCardExpiration.setTypeface(typeface);
        editTextCardCVV.setTypeface(typeface);


        //FILTER EDITTEXT
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                if (charSequence.equals("")) { // for backspace
                    return charSequence;
                }
                if (charSequence.toString().matches("[a-zA-Z ]+")) { // for character
                    return charSequence;
                }
                return "";
            }
        };

        InputFilter filterNumber = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                if (charSequence.equals("")) { // for backspace
                    return charSequence;
                }
                if (charSequence.toString().matches("[0-9]+")) { // for digits
                    return charSequence;
                }
                return "";
            }
        };

        editTextCardName.setFilters(new InputFilter[]{filter,new InputFilter.LengthFilter(40)});
        editTextCardNumber.setFilters(new InputFilter[]{filterNumber,new InputFilter.LengthFilter(16)});
        editTextCardCVV.setFilters(new InputFilter[]{filterNumber,new InputFilter.LengthFilter(4)});
    }

}
