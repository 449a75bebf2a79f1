/*
 * Lets the rider type a place query and lists matching places, for a pickup or a destination
 * according to the "mode" extra. init wires the views; its TextWatcher turns each edit of the
 * search field into a POJOEventPostModel holding the query and mode, then posts a delayed search
 * to the passenger presenter through searchHandler. placeResult receives a search result: it
 * either sends the model back to searchPlace or builds a PlacesResultAdapter over it, and
 * errorMessage hides the list and reports failures. Back navigation, by the button or the system
 * back key, opens ManualPlacePinActivity with the same mode.
 */
package com.lanvoria.snappycab.passenger.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvoria.snappycab.passenger.Adapter.PlacesAdapter;
import com.lanvoria.snappycab.passenger.Adapter.PlacesResultAdapter;
import com.lanvoria.snappycab.passenger.Implementation.LoginImplementation;
import com.lanvoria.snappycab.passenger.Implementation.PassengerImplementation;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.GET.POJOSearchPlaceReturnModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POJOTokenModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOEventPostModel;
import com.lanvoria.snappycab.passenger.Presenter.LoginPresenter;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.recyclerview.widget.DividerItemDecoration;

public class SearchPlaceActivity extends Activity implements PassengerView, LoginView {

    /**
     * Set to this activity in init. Because it is static, it keeps pointing at the last instance
     * created until another init replaces it.
     */
    public static Context context;
    public PassengerPresenter passengerPresenter;
    public LoginPresenter loginPresenter;
    public HashMap<String, Object> currentLocation;
    public static EditText editTextSearchPlace;
    public RecyclerView recyclerView;
    public List<POJOSearchPlaceReturnModel> searchModelList;
    public ArrayList<POJOSearchPlaceReturnModel> searchResultList;
    public PlacesAdapter adapter;
    public PlacesResultAdapter placesResultAdapter;
    public ImageView btnBack, imageViewClearText;
    /**
     * "origin" selects the pickup icon and any other value selects the destination icon. The value
     * goes into every search request and back to ManualPlacePinActivity.
     */
    public String mode;
    public Typeface typeface;
    public ProgressBar loadingBar;
    public RelativeLayout relativePlaceContainer;
    /**
     * A new model replaces this one on every text change, so errorMessage quotes the latest typed
     * text, which can differ from the query of the search that failed.
     */
    public POJOEventPostModel postModel;
    public CustomToast toast;
    public TextView noresultfound;
    /**
     * Drawable resource id given to PlacesResultAdapter for the rows it builds.
     */
    public int image_set;
    /** Holds the one search waiting out its delay; each change of the query drops it. */
    public Handler searchHandler = new Handler();

    public void init() {
        postModel = new POJOEventPostModel();
        toast = new CustomToast(this);
        context = this;
        searchModelList = new ArrayList<>();
        currentLocation = SnappyCabApplication.snappySessionManager.getCurrentLocation();
        searchResultList = new ArrayList<>();
        Bundle b = getIntent().getExtras();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (b != null){
            // Without extras, mode stays null and the equals call below throws
            // NullPointerException. onCreate catches it, so the rest of init does not run.
            mode = b.getString("mode");
        }
        image_set = R.drawable.pick_up_black;
        if (!mode.equals("origin")){
            image_set = R.drawable.set_destination_black;
        }
        btnBack = (ImageView)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SearchPlaceActivity.this, ManualPlacePinActivity.class);
                Bundle b = new Bundle();
                b.putString("mode", mode);
                // With CLEAR_TOP, a ManualPlacePinActivity already in the task is brought forward
                // and the activities above it, this one included, are finished.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtras(b);
                startActivity(i);
            }
        });
        loadingBar = (ProgressBar)findViewById(R.id.loadingBar);
        // SRC_IN keeps the spinner's shape and paints it black.
        loadingBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        relativePlaceContainer = (RelativeLayout)findViewById(R.id.relativePlaceContainer);
        // This activity is passed for every constructor argument, which is why it implements both
        // view interfaces below.
        passengerPresenter = new PassengerImplementation(this, this, this, this);
        loginPresenter = new LoginImplementation(this, this ,this, this);
        editTextSearchPlace = (EditText)findViewById(R.id.editTextSearchPlace);
        typeface = Typeface.createFromAsset(getAssets(), "helvetica.ttf");
        editTextSearchPlace.requestFocus();
        // This second call overrides the hidden state set earlier, so the keyboard opens on the
        // focused search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        editTextSearchPlace.setTypeface(typeface);
        recyclerViewInitialize();
        noresultfound = (TextView)findViewById(R.id.noresultfound);
        imageViewClearText = (ImageView)findViewById(R.id.imageViewClearText);
        // Clears the query and the list. stopSearchPlace halts the presenter's current search, and
        // the emptied text drops the search still waiting in the Handler delay.
        imageViewClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextSearchPlace.setText("");
                recyclerView.setVisibility(View.VISIBLE);
                // Only the last setVisibility takes effect, so the list ends up hidden.
                recyclerView.setVisibility(View.GONE);
                recyclerView.setAdapter(null);
                passengerPresenter.stopSearchPlace();
                loadingBar.setVisibility(View.INVISIBLE);
                // The adapter exists only after a search has returned results, hence the null
                // check.
                if (placesResultAdapter != null) {
                    placesResultAdapter.notifyDataSetChanged();
                }
            }
        });
        editTextSearchPlace.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                postModel = new POJOEventPostModel();
                postModel.Q = s.toString();
                postModel.Mode = mode;
                final POJORiderModel riderModel = new POJORiderModel();
                riderModel.eventModel = postModel;
                // This runs before any branch, so deleting back to 1 or 2 characters cancels a
                // pending search without starting a new one.
                searchHandler.removeCallbacksAndMessages(null);
                if (s.toString().length() == 0){
                    loadingBar.setVisibility(View.INVISIBLE);
                    imageViewClearText.setVisibility(View.INVISIBLE);
                    passengerPresenter.stopSearchPlace();
                    searchResultList.clear();
                    recyclerView.setVisibility(View.GONE);
                    recyclerView.setAdapter(null);
                    // If no search has returned yet, placesResultAdapter is null; the
                    // NullPointerException is caught below after the steps above have already run.
                    placesResultAdapter.notifyDataSetChanged();
                }
                else if (s.toString().length() >= 3){
                    // Each change of 3 or more characters posts its own search, using the text
                    // captured at that change, and drops the one posted before. Typing "abc" then
                    // "abcd" runs one search, for "abcd", 3000 ms after its keystroke.
                    imageViewClearText.setVisibility(View.VISIBLE);
                    // search with this query after a delay of 3 seconds
                    searchHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The Handler was created on the main thread with the activity, so
                            // this runs there and can touch views. The spinner appears only when a
                            // search actually fires.
                            loadingBar.setVisibility(View.VISIBLE);
                            passengerPresenter.searchPlace(riderModel);
                        }
                    },3000);
                }
                else
                    imageViewClearText.setVisibility(View.VISIBLE);

                }  catch (NullPointerException e){
                    e.printStackTrace();
                }

            }
        });




    }

    /**
     * One vertical list, with DividerItemDecoration applied to every row.
     */
    private void recyclerViewInitialize(){
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_places);
        // A NullPointerException in init, for example from a missing mode, is logged and the
        // activity stays open with whatever setup finished.
        try {
            init();
        } catch (NullPointerException e){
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
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard whenever the activity leaves the foreground.
        imm.hideSoftInputFromWindow(editTextSearchPlace.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void riderDetailsResult(POJORiderModel riderModel) {

    }

    @Override
    public void placeResult(POJORiderModel riderModel) {
        // == compares references, so this branch is taken only when Module is the same String
        // object as this literal. In that case the model is sent to searchPlace again.
        if (riderModel.Module=="get_searchplace") {
            passengerPresenter.searchPlace(riderModel);
        }
        else {
            try {
                // A null list hides the whole place container. Otherwise the list is shown and the
                // adapter is built from the whole rider model, not only its list.
                if (riderModel.searchPlaceListModel == null) {
                    searchModelList = riderModel.searchPlaceListModel;
                    relativePlaceContainer.setVisibility(View.INVISIBLE);
                } else {
                    noresultfound.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.INVISIBLE);
                    placesResultAdapter = new PlacesResultAdapter(this, this, riderModel, image_set);
                    recyclerView.setAdapter(placesResultAdapter);
                }
            } catch (NullPointerException e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void configResult(POJORiderModel registrationRiderModel) {

    }

    @Override
    public void coordsResult(POJORiderModel registrationRiderModel) {

    }

    @Override
    public void bookingErrorCode(POJOErrorModel errorCode) {

    }

    @Override
    public void bookingErrorString(String errorString) {

    }

    @Override
    public void errorMessage(String message) {

        try {

            // Every message, or null, first stops the running search and hides the list.
            passengerPresenter.stopSearchPlace();
            recyclerView.setVisibility(View.GONE);
            if (message != null) {
                // error_2 produces no visible change beyond the steps above.
                if (message.equals(getString(R.string.error_2))) {
                } else if (message.equals(getString(R.string.error_8))){
                    noresultfound.setVisibility(View.VISIBLE);
                    // The entities give curly quotes. For the text "mall" the view shows the
                    // no_search_result text, a space, then the quoted query; concatenation keeps
                    // only the plain text of Html.fromHtml.
                    String quotedQuery = "&ldquo;" + postModel.Q + "&rdquo;";
                    noresultfound.setText(getResources().getString(R.string.no_search_result) + " " + Html.fromHtml(quotedQuery));

                }
            } else {

                // A null message is shown as the timeout error.
                toast.showToast(getResources().getString(R.string.error_timeout), true);

            }

        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void promoCodeError(String mode, String error) {

    }

    @Override
    public void promoCodeSuccessful(POJORiderModel riderModel) {

    }

    @Override
    public void checkAmountError(String errorMessage) {

    }

    @Override
    public void riderEventResult(POJORiderModel registrationRiderModel) {

    }

    @Override
    public void eventError(String message) {

    }

    @Override
    public void connectionTimeOut(POJORiderModel riderModel) {

    }

    @Override
    public void loginTokenResult(POJOTokenModel pojoTokenModel) {

    }

    @Override
    public void loginResult(POJORiderModel registrationRiderModel) {
        // Hands the model straight back to the login presenter.
        loginPresenter.login(registrationRiderModel);
    }

    @Override
    public void riderSendMessageResult(POJORiderModel registrationRiderModel) {

    }

    @Override
    public void riderCheckResult(POJORiderModel registrationRiderModel) {

    }

    @Override
    public void riderCancelResult(POJORiderModel registrationRiderModel) {

    }

    @Override
    public void bookPlaceResult(POJORiderModel registrationRiderModel) {

    }

    @Override
    public void connectionTimeOutError() {

    }

    @Override
    public void details() {

    }

    @Override
    public void riderHistoryResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderRateResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderDisconnectedAppRateResult(POJORiderModel riderModel) {

    }

    @Override
    public void changePasswordSuccessful(POJORiderModel riderModel) {

    }
    @Override
    public void changeAvatarSuccesful(POJORiderModel riderModel) {

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity and then the pin screen is started with the
        // current mode.
        super.onBackPressed();
        Intent i = new Intent(SearchPlaceActivity.this, ManualPlacePinActivity.class);
        Bundle b = new Bundle();
        b.putString("mode", mode);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtras(b);
        startActivity(i);
    }

    @Override
    public void riderGeoResult(POJORiderModel riderModel) {

    }


}
