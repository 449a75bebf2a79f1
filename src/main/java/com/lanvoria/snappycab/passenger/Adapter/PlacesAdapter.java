/*
 * Shows place search results from the rider model in a list, with each row holding the place text
 * and a fixed image resource. Tapping a row stops the place search, records in the session that a
 * place was chosen by hand, sets HomeFragment.has_current_process and shows a loading dialog. The
 * place is then written as the origin or destination address, depending on the event mode, and
 * handed to the passenger presenter for conversion. The adapter is itself the login and passenger
 * view for both presenters. Their replies come back to riderGeoResult, which repeats the
 * conversion or opens the home activity, and to errorMessage, which shows failures as toasts.
 */
package com.lanvoria.snappycab.passenger.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.Fragment.HomeFragment;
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

import com.squareup.picasso.Picasso;

public class PlacesAdapter   extends BaseAdapter implements LoginView, PassengerView
{

    // variable declaration
    public Context                  context;
    public Activity                 activity;
    /**
     * layout is the row layout inflated for new rows; image_set is a drawable resource id loaded
     * into every row's image.
     */
    public int                      layout,image_set;
    public POJORiderModel           riderModel;
    public LayoutInflater           inflater;       // get layout contents from XML
    public ViewHolder               holder;
    public LoginPresenter loginPresenter;
    public PassengerPresenter passengerPresenter;
    public CustomToast              toast;

    /**
     * Holds the item from the most recent getView call, not the clicked row.
     */
    public POJOSearchPlaceReturnModel      model;

    public PlacesAdapter(Context context, Activity activity, int resource, POJORiderModel riderModel, int image_set)
    {

        this.inflater           = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context            = context;
        this.activity           = activity;
        this.layout             = resource;
        this.riderModel         = riderModel;
        this.image_set          = image_set;
        // The adapter is passed twice so that both presenters send their login and passenger
        // callbacks back to this object.
        passengerPresenter      = new PassengerImplementation( context, activity, this, this );
        loginPresenter       = new LoginImplementation( this.context, this.activity, this, this );
        toast                   = new CustomToast( this.activity );

        model                   = new POJOSearchPlaceReturnModel();
    }

    @Override
    public int getCount()
    {
        // A null result list counts as empty; getItem has no such guard and relies on positions
        // staying below this count.
        if (riderModel.searchPlaceListModel == null)
            return 0;
        else
        return riderModel.searchPlaceListModel.size();
    }

    @Override
    public Object getItem(int position) {
        return riderModel.searchPlaceListModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        this.model      = (POJOSearchPlaceReturnModel)this.getItem(position);

        if (convertView == null)
        {
            this.holder                             = new ViewHolder();
            convertView                             = inflater.inflate(this.layout, null);  // init View//

            holder.textViewPlace                    = (TextView)convertView.findViewById(R.id.textViewPlacesView);
            holder.imageLocationStatus               = (ImageView)convertView.findViewById(R.id.imageLocationStatus);
            convertView.setTag(holder);

        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }


        holder.textViewPlace.setText(this.model.Place);

        Picasso.get()
                .load( image_set )
                .into(holder.imageLocationStatus);

        // A new listener is attached on every bind and captures the final position. A click
        // therefore converts the item at that position in the list, not the model field, which
        // only holds the last bound item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passengerPresenter.stopSearchPlace();

                SnappyCabApplication.snappySessionManager.setHasChoosenManualPlace(true);
                HomeFragment.has_current_process = true;

                SnappyCabApplication.showLoading("Processing", activity );
                get_latLong_Process( riderModel.searchPlaceListModel.get( position ) );

            }
        });

        return convertView;
    }


    private void get_latLong_Process(POJOSearchPlaceReturnModel pojoPIDModel ){

        // Mode must be non-null, since equals is called on it. "origin" and "pickup" update the
        // origin address; any other mode updates the destination.
        if( riderModel.eventModel.Mode.equals("origin") || riderModel.eventModel.Mode.equals("pickup") ) {
            SnappyCabApplication.snappySessionManager.setOriginAddress( "" );
            SnappyCabApplication.snappySessionManager.setOriginAddress( pojoPIDModel.Place );

        }
        else{
            SnappyCabApplication.snappySessionManager.setDestinationAddress( "" );
            SnappyCabApplication.snappySessionManager.setDestinationAddress( pojoPIDModel.Place );
        }

        // A fresh model carries only the chosen place and the current event model to
        // riderConvertPID.
        POJORiderModel passModel  = new POJORiderModel();
        passModel.pojoPIDModel    = pojoPIDModel;
        passModel.eventModel      = riderModel.eventModel;
        passengerPresenter.riderConvertPID( passModel );
    }


    public static class ViewHolder{
        public TextView                 textViewPlace;
        public ImageView                imageLocationStatus;

    }

    //// login view implementation
    @Override
    public void loginResult(POJORiderModel riderModel) {
        // Forwards the received rider model straight to loginPresenter.login.
        loginPresenter.login(riderModel);
    }

    @Override
    public void loginTokenResult(POJOTokenModel pojoTokenModel) {

    }

    @Override
    public void errorMessage(String error) {
        // A null error throws here because equals is called on it. "expired_auth" leaves the
        // loading dialog showing and shows no toast.
        if( !error.equals("expired_auth")){
            SnappyCabApplication.dismissLoading();
            toast.showToast( error, true  );
        }



    }

    //// login view implementation

    //// passenger view implementation
    @Override
    public void configResult(POJORiderModel riderModel) {

    }

    /**
     * This and every other passenger callback apart from riderGeoResult has an empty body, so
     * those results are dropped here.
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
       // "get_geoPoints" (after the renewed login) runs the conversion again for the tapped place.
       // Any other Module clears has_current_process, hides the loading dialog and opens
       // SnappyHomeActivity.
       if( riderModel.Module.equals("get_geoPoints") ){

            // Runs the conversion again with the place carried back in the result model, not with
            // the row that was tapped.
            get_latLong_Process( riderModel.pojoPIDModel );


        }
        else{
           // remove the has_current_process status and stop
           HomeFragment.has_current_process = false;
           SnappyCabApplication.dismissLoading();

           // The intent is built from the hosting activity, which also starts it.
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
