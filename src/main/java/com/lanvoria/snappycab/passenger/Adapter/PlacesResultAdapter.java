/*
 * Shows place search results from the rider model in a RecyclerView, with each row holding the
 * place text and a fixed image resource. The place text is rebuilt by taking its characters as
 * ISO-8859-1 bytes and reading them as UTF-8, then rendered as HTML. Tapping a row stops the place
 * search, records a manual choice in the session and shows a loading dialog. It then stores the
 * decoded place as the origin or destination address and asks the passenger presenter to convert
 * it. The adapter serves as the login and passenger view for both presenters, and their results
 * arrive in riderGeoResult and errorMessage. Unlike PlacesAdapter, nothing here sets
 * HomeFragment.has_current_process.
 */
package com.lanvoria.snappycab.passenger.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.Implementation.LoginImplementation;
import com.lanvoria.snappycab.passenger.Implementation.PassengerImplementation;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.GET.POJOSearchPlaceReturnModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POJOTokenModel;
import com.lanvoria.snappycab.passenger.Presenter.LoginPresenter;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import java.io.UnsupportedEncodingException;

import com.squareup.picasso.Picasso;

public class PlacesResultAdapter  extends RecyclerView.Adapter<PlacesResultAdapter.ViewHolder>  implements LoginView, PassengerView {


    public Context context;
    public Activity activity;
    public POJORiderModel riderModel;
    /**
     * Drawable resource id loaded into the image of every row.
     */
    public int image_set;
    public LoginPresenter loginPresenter;
    public PassengerPresenter passengerPresenter;
    public CustomToast toast;
    /**
     * Holds the item from the last onBindViewHolder call.
     */
    public POJOSearchPlaceReturnModel searchReturn;

    public PlacesResultAdapter(Context context, Activity activity, POJORiderModel riderModel, int image_set )
    {
        this.riderModel         = riderModel;
        this.context            = context;
        this.activity           = activity;
        this.image_set          = image_set;
        // The adapter is passed as both view arguments, so each presenter reports back to this
        // object.
        passengerPresenter      = new PassengerImplementation( context, activity, this, this );
        loginPresenter          = new LoginImplementation( this.context, this.activity, this, this );
        toast                   = new CustomToast( this.activity );

        searchReturn            = new POJOSearchPlaceReturnModel();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent but without attaching gives the row the RecyclerView's layout
        // params, and RecyclerView attaches it later.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.view_places, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {

            // Re-decoding turns text whose characters are UTF-8 bytes read as Latin-1 back into
            // proper characters. For example, "Ã©" becomes "é". Characters outside ISO-8859-1
            // become '?' bytes, and invalid UTF-8 sequences become replacement characters.
            byte[] bytes = riderModel.searchPlaceListModel.get(position).Place.getBytes("ISO-8859-1");
            String decodedPlace = new String(bytes,"UTF-8");

            // fromHtml interprets tags and entities in the place text, so "&amp;" is shown as "&".
            holder.textViewPlace.setText( Html.fromHtml( decodedPlace ) );
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support both charsets, so this branch is not
            // expected to run. If it did, a recycled row would keep its previous text.
            e.printStackTrace();
        }


        searchReturn = riderModel.searchPlaceListModel.get(position);

        Picasso.get()
                .load( image_set )
                .into(holder.imageLocationStatus);

        // A new listener is attached on each bind and captures the final position, so a click
        // converts the list item at that position rather than searchReturn.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passengerPresenter.stopSearchPlace();

                SnappyCabApplication.snappySessionManager.setHasChoosenManualPlace(true);

                SnappyCabApplication.showLoading("Processing", activity );
                get_latLong_Process( riderModel.searchPlaceListModel.get( position ) );
            }
        });

    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView                 textViewPlace;
        public ImageView                imageLocationStatus;

        public ViewHolder(View v) {
            super(v);
            this.textViewPlace          = (TextView)v.findViewById(R.id.textViewPlacesView);
            this.imageLocationStatus    = (ImageView)v.findViewById(R.id.imageLocationStatus);
        }


    }


    @Override
    public int getItemCount() {
        // A null result list counts as an empty list.
        if ( riderModel.searchPlaceListModel == null)
            return 0;
        else
        return  riderModel.searchPlaceListModel.size();
    }

    /**
     * Mode must be non-null. "origin" or "pickup" writes the origin, and any other mode writes the
     * destination. If decoding threw, the address would stay cleared to "", but riderConvertPID is
     * still called.
     */
    private void get_latLong_Process(POJOSearchPlaceReturnModel pojoPIDModel ){
        try {
            if( riderModel.eventModel.Mode.equals("origin") || riderModel.eventModel.Mode.equals("pickup") ) {
                SnappyCabApplication.snappySessionManager.setOriginAddress("");
                // Only the origin branch sets the request location; the destination branch leaves
                // the previously stored value in place.
                SnappyCabApplication.snappySessionManager.setRequestLoc("origin");
                String decodedPlace = new String(pojoPIDModel.Place.getBytes("ISO-8859-1"), "UTF-8");
                SnappyCabApplication.snappySessionManager.setOriginAddress(decodedPlace);
            }
            else{
                SnappyCabApplication.snappySessionManager.setDestinationAddress("");
                String decodedPlace = new String(pojoPIDModel.Place.getBytes("ISO-8859-1"), "UTF-8");
                SnappyCabApplication.snappySessionManager.setDestinationAddress(decodedPlace);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The presenter receives a new model holding only the chosen place and the current event
        // model.
        POJORiderModel passModel  = new POJORiderModel();

        passModel.pojoPIDModel    = pojoPIDModel;
        passModel.eventModel      = riderModel.eventModel;
        passengerPresenter.riderConvertPID( passModel );
    }




    //// login view implementation
    @Override
    public void loginResult(POJORiderModel riderModel) {
        // Passes the received rider model unchanged to loginPresenter.login.
        loginPresenter.login(riderModel);
    }

    @Override
    public void loginTokenResult(POJOTokenModel pojoTokenModel) {

    }

    @Override
    public void errorMessage(String error) {
        try {
            if( error != null ){

                // "expired_auth" (the token is being renewed) is ignored and the loading dialog
                // stays up. Any other message, including null, dismisses the dialog and goes to
                // the toast.
                if( error.equals("expired_auth") ){

                }
                else{
                    SnappyCabApplication.dismissLoading();
                    toast.showToast( error, true  );
                }

            }
            else {
                // A null error still goes to the toast; any NullPointerException it causes is
                // caught below and only printed.
                SnappyCabApplication.dismissLoading();
                toast.showToast( error, true  );
            }
        }
        catch (NullPointerException e){
            e.printStackTrace();
        }

    }

    //// login view implementation

    //// passenger view implementation
    @Override
    public void configResult(POJORiderModel riderModel) {

    }

    /**
     * This and every other passenger callback apart from riderGeoResult has an empty body, so
     * those results are ignored here.
     */
    @Override
    public void riderCheckResult(POJORiderModel riderModel) {

    }

    @Override
    public void coordsResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderDetailsResult(POJORiderModel riderModel) {

    }

    @Override
    public void eventError(String error) {

    }

    @Override
    public void details() {

    }

    @Override
    public void riderEventResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderCancelResult(POJORiderModel riderModel) {

    }

    @Override
    public void connectionTimeOutError() {

    }

    @Override
    public void bookingErrorString(String error) {

    }

    @Override
    public void bookingErrorCode(POJOErrorModel riderModel) {

    }

    @Override
    public void riderSendMessageResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderRateResult(POJORiderModel riderModel) {

    }

    @Override
    public void placeResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderHistoryResult(POJORiderModel riderModel) {

    }

    @Override
    public void bookPlaceResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderGeoResult(POJORiderModel riderModel) {
        // "get_geoPoints" (after the renewed login) repeats the conversion for the tapped place.
        // Any other Module hides the loading dialog and opens SnappyHomeActivity without clearing
        // has_current_process.
        if( riderModel.Module.equals("get_geoPoints") ){

            // Uses the place returned in the result model for the repeated conversion.
            get_latLong_Process( riderModel.pojoPIDModel );


        }
        else{

            // The loading dialog is hidden before the home activity is started from the hosting
            // activity.
            SnappyCabApplication.dismissLoading();
            Intent homeIntent = new Intent( activity, SnappyHomeActivity.class );
            activity.startActivity(homeIntent);
        }
    }

    @Override
    public void connectionTimeOut(POJORiderModel riderModel) {

    }

    @Override
    public void checkAmountError(String error) {

    }

    @Override
    public void promoCodeSuccessful(POJORiderModel riderModel) {

    }

    @Override
    public void promoCodeError(String Module, String error) {

    }

    @Override
    public void riderDisconnectedAppRateResult( POJORiderModel riderModel) {

    }

    @Override
    public void changePasswordSuccessful(POJORiderModel riderModel) {

    }

    @Override
    public void changeAvatarSuccesful(POJORiderModel riderModel) {

    }

    //// passenger view implementation
}
