/*
 * Shows a list of the rider's past trips whose Trip.Status is 3, for either today or a date range
 * the user picks. On each resume the fragment builds a date search and hands it to
 * passengerPresenter.riderHistoryList. The reply comes back through riderHistoryResult, which
 * filters it and feeds SuccessTripAdapter, or through errorMessage, which swaps in a message or a
 * retry link. A search dialog and two static date-picker dialogs share the static date_start_text
 * and date_end_text views, so the dialog must be built before either picker opens. The chosen
 * range is kept in the session manager and cleared again on pause and stop.
 */
package com.lanvoria.snappycab.passenger.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.Adapter.JobHistoryListAdapter;
import com.lanvoria.snappycab.passenger.Implementation.LoginImplementation;
import com.lanvoria.snappycab.passenger.Implementation.PassengerImplementation;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.GET.POJOJobHistoryModel;
import com.lanvoria.snappycab.passenger.Model.POJODateSearchModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POJOTokenModel;
import com.lanvoria.snappycab.passenger.Presenter.LoginPresenter;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import com.squareup.picasso.Picasso;

/**
 * The fragment acts as the view for both the login and passenger presenters, and as the click
 * handler for every clickable view it owns.
 */
@SuppressLint("ValidFragment")
public class SnappySuccessTripFragment extends Fragment implements PassengerView, LoginView, View.OnClickListener {

    /**
     * Root of the inflated layout; initialize looks up all list and message views through it, so
     * it must be set first.
     */
    public View view;
    public RecyclerView recyclerView;
    public SuccessTripAdapter adapter;
    public POJORiderModel pojoRiderModel;
    public POJODateSearchModel search_date;
    public CustomToast toast;
    public TextView textViewResultCount, textViewNohistory, textTryAgain, search;
    public LoginPresenter loginPresenter;
    public PassengerPresenter passengerPresenter;
    public POJORiderModel riderModel;
    /**
     * date_from and date_to hold today's date as yyyy-MM-dd, set in initialize; they are the
     * fallback range for onResume and the retry link.
     */
    public String date_from="",date_to="", errorMessage;
    public POJOJobHistoryModel history;
    public HashMap<String,Object> selected_date;
    /**
     * Set once a range search is sent; it picks the "no results" text over the "nothing today"
     * text when a reply is empty.
     */
    public boolean via_range = false;
    public String _Receiver = null;
    public static final String FORM_DATE_FORMAT = "MMMM dd, yyyy";
    public static final String DATABASE_DATE_FORMAT = "yyyy-MM-dd";
    public static final String DB_SEARCH_FORMAT= "yyyMMdd";
    public Dialog dialogSearch;
    /**
     * Static so the static nested picker dialogs can read and write them; search_window assigns
     * them, and the pickers need them to be non-null.
     */
    public static TextView date_start_text, date_end_text;
    public Date currentDateFrom, currentDateTo;
    public String _Origin=null, _Dest=null, _DriverName=null;
    public DisplayMetrics displaymetrics;
    public SimpleDateFormat form_api_date,format_word;
    public Button btnSearch;
    public  JobHistoryListAdapter jobAdapter;

    /**
     * Called from onCreateView after the layout is inflated, because every lookup here goes
     * through view. It also reads the saved history range once, into selected_date, for onResume
     * to use.
     */
    private void initialize(){
        toast = new CustomToast(getActivity());
        riderModel = new POJORiderModel();
        loginPresenter = new LoginImplementation(getContext(),getActivity(),this, this);
        passengerPresenter = new PassengerImplementation(getContext(),getActivity(),this,this);
        textViewResultCount = (TextView) view.findViewById(R.id.textViewResultCount);
        search = (TextView) view.findViewById(R.id.textViewSearch);
        textViewNohistory = (TextView) view.findViewById(R.id.textViewNohistory);
        selected_date = SnappyCabApplication.snappySessionManager.getSelectHistoryDate();

        search.setOnClickListener(this);
        // Both ends of the default range are today, so with no saved range onResume asks for a
        // single day.
        date_from = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        date_to = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        textTryAgain = (TextView) view.findViewById(R.id.textTryAgain);
        textTryAgain.setOnClickListener(this);
        recyclerViewInitialize();
        currentDateFrom = null;
        currentDateTo = null;
    }

    /**
     * Sets up a vertical list with a divider between rows; the adapter is attached only when a
     * non-empty reply arrives.
     */
    private void recyclerViewInitialize(){
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and no attach, then initialize runs before the view is returned,
        // so later callbacks can rely on the looked-up views.
        view = inflater.inflate(R.layout.fragment_success_trips, null,false);
        initialize();
        return view;
    }

    /**
     * Builds and shows the range-search dialog and points its button and two date fields at this
     * fragment's onClick. It also fills the static date text views that the picker dialogs read
     * from and write into.
     */
    public void search_window(){
        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        dialogSearch = new Dialog(getActivity());
        dialogSearch.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSearch.setContentView(R.layout.view_search_trip_history);
        // The dialog is 100 px narrower than the screen and a third of its height; a 1080×1920
        // display gives 980×640.
        dialogSearch.getWindow().setLayout(displaymetrics.widthPixels - 100,
                displaymetrics.heightPixels/3);
        dialogSearch.getWindow().getAttributes().windowAnimations = R.style.Dialog;
        // A transparent window background lets only the layout's own drawing show around the
        // content.
        dialogSearch.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btnSearch       = (Button) dialogSearch.findViewById(R.id.btnSearch);
        date_start_text = (TextView) dialogSearch.findViewById(R.id.date_start);
        date_end_text   = (TextView) dialogSearch.findViewById(R.id.date_end);

        btnSearch.setOnClickListener(this);
        date_start_text.setOnClickListener(this);
        date_end_text.setOnClickListener(this);
        dialogSearch.show();
    }


    @Override
    public void loginResult(POJORiderModel pojoRiderModel) {
        // Passes the rider model straight on to the login presenter.
        loginPresenter.login(pojoRiderModel);
    }

    /**
     * The empty callbacks below are required by PassengerView and LoginView; this screen acts only
     * on history results and errorMessage.
     */
    @Override
    public void loginTokenResult(POJOTokenModel pojoTokenModel) {

    }

    @Override
    public void placeResult(POJORiderModel model) {

    }

    @Override
    public void bookPlaceResult(POJORiderModel model) {

    }

    @Override
    public void riderEventResult(POJORiderModel model) {

    }

    @Override
    public void riderGeoResult(POJORiderModel model) {

    }

    @Override
    public void riderHistoryResult(POJORiderModel pojoRiderModel) {
        // A reply tagged "get_history" is handed back to riderHistoryList. Any other reply is
        // treated as the finished list and rendered below.
        if(pojoRiderModel.Module.equals("get_history")){
            passengerPresenter.riderHistoryList(pojoRiderModel);
        }else{
            SnappyCabApplication.dismissLoading();
            // Keep only the trips with status 3
            List<POJOJobHistoryModel> filtered_history_model = new ArrayList<POJOJobHistoryModel>();
            for(int x=0;x<pojoRiderModel.historyModel.size();x++){
                POJOJobHistoryModel history = pojoRiderModel.historyModel.get(x);
                if( pojoRiderModel.historyModel.get(x).Trip.Status == 3) {
                    filtered_history_model.add(history);
                }
            }
            // The filtered list replaces the reply's own list, so the adapter's positions and
            // counts refer only to the kept trips.
            pojoRiderModel.historyModel = filtered_history_model;
            if (filtered_history_model.size() != 0) {
                textViewResultCount.setText("Results found: "+filtered_history_model.size());
                textViewNohistory.setVisibility(View.INVISIBLE);
                textTryAgain.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);

                // A new adapter is made for each reply, which drops any rows from an earlier
                // search.
                adapter = new SuccessTripAdapter(getContext(), getActivity(), pojoRiderModel);
                recyclerView.setAdapter(adapter);
            }else{
                // The view's context, as the reply may come after the fragment left its activity.
                errorMessage = (via_range) ? view.getContext().getString(R.string.no_results) :
                        view.getContext().getString(R.string.no_success_history_today);
                textTryAgain.setVisibility(View.INVISIBLE);
                textViewNohistory.setVisibility(View.VISIBLE);
                textViewNohistory.setText(errorMessage);
                recyclerView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void riderRateResult(POJORiderModel model) {

    }

    @Override
    public void riderCancelResult(POJORiderModel model) {

    }

    @Override
    public void riderCheckResult(POJORiderModel model) {

    }

    @Override
    public void riderDetailsResult(POJORiderModel model) {

    }

    @Override
    public void riderDisconnectedAppRateResult(POJORiderModel model) {

    }

    @Override
    public void connectionTimeOut(POJORiderModel model) {

    }

    @Override
    public void details() {

    }

    @Override
    public void eventError(String message) {

    }

    @Override
    public void connectionTimeOutError() {

    }

    @Override
    public void bookingErrorString(String message) {

    }

    @Override
    public void errorMessage(String message) {
        // Every error path ends the loading spinner first, matching the showLoading calls made
        // before each request.
        SnappyCabApplication.dismissLoading();

        // getActivity() returns null once the fragment is detached, so a late error reply would
        // throw here; the catch keeps that from crashing the app.
        try{
           // A message equal to the "failed" string is ignored entirely, leaving the screen as it
           // was.
           if(!message.equals(getActivity().getString(R.string.failed))){
               textViewResultCount.setText("");
                // This literal message gets the same empty-state text as an empty filtered reply
                // in riderHistoryResult.
                if(message.equals("No results found")){
                    errorMessage = (via_range) ? getActivity().getString(R.string.no_results) :
                                    getActivity().getString(R.string.no_success_history_today);
                    textViewNohistory.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                    textViewNohistory.setText(errorMessage);
                    textTryAgain.setVisibility(View.INVISIBLE);
                }else if(message.equals(getActivity().getString(R.string.error_99))){
                    textViewNohistory.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                    textTryAgain.setVisibility(View.VISIBLE);
                    textTryAgain.setText(getActivity().getString(R.string.try_again_history));
                }else{
                    // Any other message is shown only as a toast, leaving the current list and
                    // labels as they are.
                    toast.showToast(message,true );
                }
           }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void checkAmountError(String message) {

    }

    @Override
    public void promoCodeSuccessful(POJORiderModel pojoRiderModel) {

    }

    @Override
    public void promoCodeError(String code, String stat) {

    }

    @Override
    public void bookingErrorCode(POJOErrorModel model) {

    }

    @Override
    public void configResult(POJORiderModel model) {

    }

    @Override
    public void coordsResult(POJORiderModel model) {

    }

    @Override
    public void onClick(View view) {
        POJORiderModel rider_model;
        // One handler serves the search link, the two date fields and the search button in the
        // dialog, and the retry link.
        switch (view.getId()) {
            case R.id.textViewSearch:
                search_window();
                break;
            case R.id.date_start:
                // The picker is shown through the activity's framework FragmentManager, because
                // the nested dialogs extend android.app.DialogFragment.
                DialogFragment date_start = new SelectDateFromFragment();
                date_start.show(getActivity().getFragmentManager(), "DatePicker");
                break;
            case R.id.date_end:
                DialogFragment date_end    = new SelectDateToFragment();
                date_end.show(getActivity().getFragmentManager(), "DatePicker");
                break;
            // Both date fields must hold text before a range search is sent; otherwise a
            // missing-fields toast is shown and the dialog stays open.
            case R.id.btnSearch:
                if (!date_start_text.getText().toString().equals("")
                        && !date_end_text.getText().toString().equals("")) {
                    dialogSearch.dismiss();
                    rider_model = new POJORiderModel();
                    // The fields hold text in FORM_DATE_FORMAT, written by showDateFrom and
                    // showDateTo, so they are parsed back with the same pattern.
                    format_word = new SimpleDateFormat(FORM_DATE_FORMAT);
                    try {
                        currentDateFrom = format_word.parse(date_start_text.getText().toString());
                        currentDateTo   = format_word.parse(date_end_text.getText().toString());
                        // The chosen range is saved in the session manager in its display form,
                        // which is the form onResume parses when it rebuilds the search.
                        SnappyCabApplication.snappySessionManager.setSelectHistoryDate(date_start_text.getText().toString(),
                                date_end_text.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    form_api_date    = new SimpleDateFormat(DATABASE_DATE_FORMAT);
                    POJODateSearchModel search_date = new POJODateSearchModel();
                    // The API range is sent as yyyy-MM-dd. This search_date is a local that hides
                    // the field of the same name, so the retry link still sends today's range.
                    search_date.Start         = form_api_date.format(currentDateFrom);
                    search_date.End           = form_api_date.format(currentDateTo);
                    // Only range searches set Type to 2; the onResume and retry searches leave it
                    // unset.
                    search_date.Type          = 2;
                    rider_model.searchDateHistoryModel = search_date;
                    // Marks the search as a range search, so an empty reply shows the range "no
                    // results" text.
                    via_range = true;
                    SnappyCabApplication.showLoading("Searching",getActivity());
                    passengerPresenter.riderHistoryList(rider_model);
                } else {
                    toast.showToast(getString(R.string.missing_fields), true);
                }
                break;
            case R.id.textTryAgain:
                // The retry search rebuilds today's range from date_from and date_to and stores it
                // in the shared fields that onResume also uses.
                search_date = new POJODateSearchModel();
                search_date.Start = date_from;
                search_date.End   = date_to;
                pojoRiderModel    = new POJORiderModel();
                SnappyCabApplication.showLoading("Searching", getActivity());
                pojoRiderModel.searchDateHistoryModel = search_date;
                passengerPresenter.riderHistoryList(pojoRiderModel);
                break;
        }
    }

    @Override
    public void riderSendMessageResult(POJORiderModel model) {
    }

    @Override
    public void changeAvatarSuccesful(POJORiderModel pojoRiderModel) {

    }

    @Override
    public void changePasswordSuccessful(POJORiderModel pojoRiderModel) {

    }

    /**
     * Start-date picker. It opens on the date already in date_start_text, or on today if that is
     * empty, and writes the choice back through showDateFrom.
     */
    @SuppressLint("ValidFragment")
    public static class SelectDateFromFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            SimpleDateFormat format = new SimpleDateFormat(FORM_DATE_FORMAT);
            int year  = 0;
            int month = 0;
            int day   = 0;

            try {
                // An empty field means nothing has been picked yet, so the current local date is
                // used as the starting point.
                if (date_start_text.getText().toString().equals("")) {
                    Time now = new Time(Time.getCurrentTimezone());
                    now.setToNow();
                    day = now.monthDay;
                    month = now.month;
                    year = now.year;
                } else {
                    Date convertedDate = format.parse(date_start_text.getText().toString());
                    Calendar c = Calendar.getInstance();
                    c.setTime(convertedDate);
                    day = c.get(Calendar.DAY_OF_MONTH);
                    month = c.get(Calendar.MONTH);
                    year = c.get(Calendar.YEAR);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // DatePickerDialog takes a zero-based month, which matches both Time.month and
            // Calendar.MONTH used above.
            DatePickerDialog picker = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_TRADITIONAL, this, year, month, day);

            // Latest selectable date: tomorrow, cut down to a whole day
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, 1);
            Date tomorrow = cal.getTime();
            // 1000*60*60*24 = 86,400,000 ms in a day; this is computed in int and fits well within
            // its range.
            long milisDay = 1000 * 60 * 60 * 24;
            // Subtracting the remainder rounds the time down to a whole multiple of a day since
            // the epoch, which is midnight UTC. For example, 1,000,000,000,000 ms leaves a
            // remainder of 6,400,000 and becomes 999,993,600,000.
            long millis = tomorrow.getTime() - (tomorrow.getTime() % milisDay);
            picker.getDatePicker().setMaxDate(millis);
            return picker;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker reports zero-based months, so 1 is added before padding; January arrives
            // as 0 and becomes "01".
            showDateFrom(year, addZeroFrom(month + 1), addZeroFrom(day));
        }

        @Override
        public void show(FragmentManager fragmentManager, String tag) {

            try {
                // The dialog is added through a transaction committed with
                // commitAllowingStateLoss, so showing it after the activity has saved its state
                // does not throw.
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(this, tag).addToBackStack(null);
                // The transaction is put on the back stack, so pressing back removes the dialog
                // through the fragment manager.
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                Log.e("IllegalStateException", "Exception", e);
            }
        }


    }

    @SuppressLint("ValidFragment")
    public static class SelectDateToFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year  = 0;
            int month = 0;
            int day   = 0;
            SimpleDateFormat format = new SimpleDateFormat(FORM_DATE_FORMAT);

            try {
                // Same seeding rule as the start picker: use today while the field is empty,
                // otherwise use the date already shown.
                if (date_end_text.getText().toString().equals("")) {
                    Time now = new Time(Time.getCurrentTimezone());
                    now.setToNow();
                    day = now.monthDay;
                    month = now.month;
                    year = now.year;
                } else {
                    Date convertedDate = format.parse(date_end_text.getText().toString());
                    Calendar c = Calendar.getInstance();
                    c.setTime(convertedDate);
                    day = c.get(Calendar.DAY_OF_MONTH);
                    month = c.get(Calendar.MONTH);
                    year = c.get(Calendar.YEAR);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            DatePickerDialog picker = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_TRADITIONAL, this, year, month, day);
            // Latest selectable date: tomorrow, cut down to a whole day
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, 1);
            Date tomorrow = cal.getTime();
            long milisDay = 1000 * 60 * 60 * 24;
            long millis = tomorrow.getTime() - (tomorrow.getTime() % milisDay);
            picker.getDatePicker().setMaxDate(millis);

            return picker;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            showDateTo(year, addZeroTo(month + 1), addZeroTo(day));
        }

        @Override
        public void show(FragmentManager fragmentManager, String tag) {

            try {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(this, tag).addToBackStack(null);
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                Log.e("IllegalStateException", "Exception", e);
            }
        }
    }

    /**
     * Rebuilds a yyyy-MM-dd string from the picker's parts, then reformats it as FORM_DATE_FORMAT
     * into the start field. With year Y, "07" and "05", it parses "Y-07-05" and shows the full
     * month name, "05," and Y.
     */
    public static void showDateFrom(int year, String month, String day) {
        try {
            // The month and day arrive padded to two digits, which makes the string match
            // DATABASE_DATE_FORMAT exactly.
            String datetime = year + "-" + month + "-" + day;
            Date date = new SimpleDateFormat(DATABASE_DATE_FORMAT).parse(datetime);
            SimpleDateFormat format = new SimpleDateFormat(FORM_DATE_FORMAT);
            String dateCurrent = format.format(date);
            date_start_text.setText(dateCurrent);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same conversion as showDateFrom, but it writes into the end-date field.
     */
    public static void showDateTo(int year, String month, String day) {
        try {
            String datetime = year + "-" + month + "-" + day;
            Date date = new SimpleDateFormat(DATABASE_DATE_FORMAT).parse(datetime);
            SimpleDateFormat format = new SimpleDateFormat(FORM_DATE_FORMAT);
            String dateCurrent = format.format(date);
            date_end_text.setText(dateCurrent);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pads single-digit values to two characters: 7 becomes "07" and 12 stays "12". addZeroTo
     * below does the same.
     */
    public static String addZeroFrom(int value) {
        return ((value < 10) ? "0" : "") + value;
    }

    public static String addZeroTo(int value) {
        return ((value < 10) ? "0" : "") + value;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume fires a fresh history request. It uses the saved range when both saved dates
        // are present, and otherwise uses today's date_from and date_to.
        search_date = new POJODateSearchModel();
        System.out.println("SElected data " + selected_date.get("select_date_from") );
        System.out.println("SElected data "+selected_date.get("select_date_to")) ;

        // Both saved entries must be non-null and non-empty; the empty strings written in onPause
        // and onStop count as no saved range.
        if (!"".equals(selected_date.get("select_date_from")) && selected_date.get("select_date_from") !=  null &&
                selected_date.get("select_date_to") != null  && !"".equals(selected_date.get("select_date_to"))) {
                format_word = new SimpleDateFormat(FORM_DATE_FORMAT);
                form_api_date    = new SimpleDateFormat(DATABASE_DATE_FORMAT);
                try {
                    // Saved dates are stored in FORM_DATE_FORMAT, as written by the search button,
                    // and are converted back to the API's yyyy-MM-dd form below.
                    currentDateFrom = format_word.parse((String)selected_date.get("select_date_from"));
                    currentDateTo   = format_word.parse((String)selected_date.get("select_date_to"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                search_date.Start = form_api_date.format(currentDateFrom);
                search_date.End = form_api_date.format(currentDateTo);
        }else{
            search_date.Start = date_from;
            search_date.End   = date_to;
        }
        // The loading dialog shown here is closed by riderHistoryResult or errorMessage once the
        // presenter replies.
        pojoRiderModel = new POJORiderModel();
        SnappyCabApplication.showLoading("Searching", getActivity());
        pojoRiderModel.searchDateHistoryModel = search_date;
        passengerPresenter.riderHistoryList(pojoRiderModel);
    }



    @Override
    public void onPause() {
        super.onPause();
        // Clears the saved range, so a later resume falls back to today's search unless the user
        // searches again.
        SnappyCabApplication.snappySessionManager.setSelectHistoryDate("","");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the saved range again on stop, with the same empty strings as onPause.
        SnappyCabApplication.snappySessionManager.setSelectHistoryDate("","");
    }

    /**
     * An inner class rather than a static one, so it can use the fragment's getResources() and
     * getActivity(). It renders the filtered trips held in pojoRiderModel.historyModel.
     */
    public class SuccessTripAdapter extends RecyclerView.Adapter<SuccessTripAdapter.ViewHolder> {

        public Context context;
        public Activity activity;
        public POJORiderModel pojoRiderModel;
        public int tran_drawable;
        public UtilityFunction utilityFunction;

        public SuccessTripAdapter(Context ctxt, Activity activity, POJORiderModel pojoRiderModel) {
            context = ctxt;
            this.pojoRiderModel = pojoRiderModel;
            this.activity = activity;
            utilityFunction = new UtilityFunction(activity);
        }

        @Override
        public SuccessTripAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(context).inflate(R.layout.view_success_trips, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            // Even positions get alternate_bg and odd positions get white, giving a striped list:
            // rows 0, 2, 4… are shaded.
            if (position % 2 == 0) {
                viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.alternate_bg));
            } else {
                viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // Text is cleared first, because recycled rows keep the values of the trip they last
            // showed.
            viewHolder.txtTransaction.setText("");
            viewHolder.txtHistoryCode.setText(pojoRiderModel.historyModel.get(position).Trip.Code);
            // A Payment of 0 shows the cash icon and label; any other value shows the card icon
            // and label.
            if(pojoRiderModel.historyModel.get(position).Trip.Payment == 0){
                tran_drawable = R.drawable.cash_black;
                viewHolder.txtTransaction.setText("Cash");
            }else{
                tran_drawable = R.drawable.credit_card_black;
                viewHolder.txtTransaction.setText("Card");
            }
            // Picasso loads the chosen drawable resource into the row's payment icon.
            Picasso.get().load(tran_drawable)
                    .into(viewHolder.imgTransaction);
            // The amount is grouped by thousands with two decimals, so a Net of 1234.5 shows as
            // "1,234.50".
            DecimalFormat format = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("en_US")));
            BigDecimal bigDec = new BigDecimal(pojoRiderModel.historyModel.get(position).Trip.Financial.Net);
            viewHolder.txtHistoryAmount.setText("₱ "+format.format(bigDec.floatValue()));
            viewHolder.txtHistoryDistance.setText(pojoRiderModel.historyModel.get(position).Trip.Distance+" Kms");
            viewHolder.txtHistoryDuration.setText(pojoRiderModel.historyModel.get(position).Trip.Duration+" mins.");
            // These locals are final so the click listener below can capture the re-encoded names
            // for this row.
            final String _Origin, _Dest, _DriverName, _Receiver;
            try {
                // Names arrive as ISO-8859-1 bytes and are re-read as UTF-8
                _Origin = new String(pojoRiderModel.historyModel.get(position).Trip.Orig.Name.getBytes("ISO-8859-1"), "UTF-8");
                _Dest = new String(pojoRiderModel.historyModel.get(position).Trip.Dest.Name.getBytes("ISO-8859-1"), "UTF-8");
                _Receiver = new String(pojoRiderModel.historyModel.get(position).Trip.DeliveryDtls.ContactName.getBytes("ISO-8859-1"), "UTF-8");
                _DriverName = new String(pojoRiderModel.historyModel.get(position).Driver.Name.getBytes("ISO-8859-1"), "UTF-8");

                viewHolder.txtHistoryOrigin.setText(Html.fromHtml(_Origin));
                viewHolder.txtHistoryDestination.setText(Html.fromHtml(_Dest));
                viewHolder.txtHistoryDate.setText(utilityFunction.changeDateFormat(pojoRiderModel.historyModel.get(position).Trip.Date) + " " +
                                                    utilityFunction.convert_date_to_time(pojoRiderModel.historyModel.get(position).Trip.Date));
                // Tapping a row marks it selected and passes this trip's fare breakdown, places,
                // driver and vehicle details to the home activity's receipt view, tagged
                // "history". The cast requires the host activity to be SnappyHomeActivity.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewHolder.itemView.setSelected(true);
                        ((SnappyHomeActivity)getActivity()).show_receipt_trip(getActivity(),
                                pojoRiderModel.historyModel.get(position).Trip.Financial.Base,
                                pojoRiderModel.historyModel.get(position).Trip.Financial.Distance,
                                pojoRiderModel.historyModel.get(position).Trip.Financial.Duration,
                                pojoRiderModel.historyModel.get(position).Trip.Financial.Amount,
                                pojoRiderModel.historyModel.get(position).Trip.Financial.Net,
                                pojoRiderModel.historyModel.get(position).Trip.Financial.Surge,
                                pojoRiderModel.historyModel.get(position).Trip.Payment,
                                pojoRiderModel.historyModel.get(position).Trip.Surge,
                                String.valueOf(pojoRiderModel.historyModel.get(position).Driver.Rating),
                                pojoRiderModel.historyModel.get(position).Trip.Service,
                                _Origin,
                                _Dest,
                                _DriverName,
                                pojoRiderModel.historyModel.get(position).Trip.Code,
                                pojoRiderModel.historyModel.get(position).Trip.Start,
                                _Receiver,
                                pojoRiderModel.historyModel.get(position).Driver.Photo,
                                pojoRiderModel.historyModel.get(position).Vehicle.Plate,
                                pojoRiderModel.historyModel.get(position).Vehicle.Make,
                                pojoRiderModel.historyModel.get(position).Vehicle.Model,
                                pojoRiderModel.historyModel.get(position).Vehicle.Color,
                                pojoRiderModel.historyModel.get(position).Trip.IsPromo,
                                pojoRiderModel.historyModel.get(position).Trip.PromoCode,
                                pojoRiderModel.historyModel.get(position).Trip.IsDiscount,
                                pojoRiderModel.historyModel.get(position).Trip.Financial.Discount,
                                pojoRiderModel.historyModel.get(position).Trip.Financial.Promo,
                                "history");
                    }
                });
            } catch (UnsupportedEncodingException e) {
                // ISO-8859-1 and UTF-8 are charsets every Java platform must support. If the
                // exception did occur, this row would keep no places, date or click listener.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from the list already filtered to status 3 in riderHistoryResult.
            return pojoRiderModel.historyModel.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView txtHistoryDate;
            public TextView txtHistoryCode;
            public TextView txtHistoryOrigin;
            public TextView txtHistoryDestination;
            public TextView txtHistoryAmount;
            public TextView txtHistoryDistance;
            public TextView txtHistoryDuration;
            public TextView txtTransaction;
            public ImageView imgTransaction;

            /**
             * Looks up every row view once per holder, so onBindViewHolder only sets values on
             * views it already has.
             */
            public ViewHolder(View view) {
                super(view);
                txtHistoryCode = (TextView) view.findViewById(R.id.txtHistoryCode);
                txtHistoryOrigin = (TextView) view.findViewById(R.id.txtHistoryOrigin);
                txtHistoryDestination = (TextView) view.findViewById(R.id.txtHistoryDestination);
                txtHistoryAmount = (TextView) view.findViewById(R.id.txtHistoryAmount);
                txtHistoryDistance = (TextView) view.findViewById(R.id.txtHistoryDistance);
                txtHistoryDuration = (TextView) view.findViewById(R.id.txtHistoryDuration);
                txtTransaction = (TextView) view.findViewById(R.id.txtTransaction);
                imgTransaction = (ImageView) view.findViewById(R.id.imageTransaction);
                txtHistoryDate = (TextView) view.findViewById(R.id.txtHistoryDate);
            }
        }
    }


}
