/*
 * Lists the passenger's cancelled trips for a date range, fetched through the passenger presenter
 * and shown in a RecyclerView. onCreateView inflates the layout and initialize wires the views and
 * presenters, and every onResume asks for today's history. riderHistoryResult keeps only status 4
 * trips and binds a CancelTripAdapter, while errorMessage shows an empty message, a Try Again
 * prompt or a toast. The search dialog built by search_window stores its two date TextViews in
 * static fields; the static picker fragments write into them through showDateFrom and showDateTo,
 * and the Search button reads them back to request a range.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvoria.snappycab.passenger.Adapter.JobCancelTripListAdapter;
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
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One screen object acts as the view for both presenters and as the click listener for the screen,
 * the search dialog and its date fields, so onClick tells them apart by view id.
 */
@SuppressLint("ValidFragment")
public class SnappyCancelTripFragment extends Fragment implements PassengerView, LoginView , View.OnClickListener{


    public RecyclerView recyclerView;
    public LoginPresenter loginPresenter;
    public PassengerPresenter passengerPresenter;
    /**
     * riderModel is the empty model made in initialize and reused by loginTokenResult; model holds
     * the request built on resume or on Try Again.
     */
    public POJORiderModel riderModel,model;
    public JobCancelTripListAdapter jobAdapter;
    public CancelTripAdapter cancelTripAdapter;
    public ListView listView;
    public TextView textViewNohistory,textViewResultCount,textViewTryAgain, search;

    /**
     * FORM_DATE_FORMAT is the text shown in the dialog's date fields and parsed back on search;
     * DATABASE_DATE_FORMAT is the form sent in requests, for example 2 digit month and day joined
     * by dashes.
     */
    public static final String FORM_DATE_FORMAT = "MMMM dd, yyyy";
    public static final String DATABASE_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Both are set to today's date in initialize and are the range used by onResume and by Try
     * Again.
     */
    public String date_from = "", date_to = "";
    public POJODateSearchModel search_date;

    public Button btnSearch;
    public CustomToast toast;
    public View view;
    public String errorMessage;
    /**
     * Static so the static picker fragments and the static showDateFrom and showDateTo can reach
     * them; they stay null until search_window has run.
     */
    public static TextView date_start_text, date_end_text;
    public DisplayMetrics displaymetrics;
    public Dialog dialogSearch;
    /**
     * Picks the empty-result wording. It becomes true on the first range search and nothing in
     * this class sets it back, so later empty replies use no_results.
     */
    public boolean via_range = false;




    /**
     * Must run after view has been inflated, since every lookup here goes through view.
     */
    private void initialize() {
        toast = new CustomToast(getActivity());
        riderModel = new POJORiderModel();

        // Both presenters get this fragment as both of their view arguments, so their replies come
        // back to the callbacks below.
        loginPresenter = new LoginImplementation(getContext(), getActivity(), this, this);
        passengerPresenter = new PassengerImplementation(getContext(), getActivity(), this, this);

        textViewResultCount = (TextView) view.findViewById(R.id.textViewResultCount);
        search = (TextView) view.findViewById(R.id.textViewSearch);
        textViewNohistory = (TextView) view.findViewById(R.id.textViewNohistory);
        textViewTryAgain = (TextView) view.findViewById(R.id.textViewTryAgain);
        textViewTryAgain.setOnClickListener(this);

        search.setOnClickListener(this);


        // Two separate formats of the same moment give identical strings, so the default range
        // starts and ends on the day the fragment's view was created.
        date_from = new SimpleDateFormat(DATABASE_DATE_FORMAT,
                Locale.getDefault()).format(new Date());

        date_to = new SimpleDateFormat(DATABASE_DATE_FORMAT,
                Locale.getDefault()).format(new Date());

        recyclerViewInitialize();

    }

    /**
     * Sets a vertical list with a divider between rows; the adapter is attached later, only when a
     * non-empty result arrives.
     */
    private void recyclerViewInitialize() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view field is assigned before initialize because initialize finds all child views
        // through it.
        view = inflater.inflate(R.layout.fragment_cancel_trips, container, false);
        initialize();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen reloads today's history with a fresh
        // request and shows the loading indicator until a reply dismisses it. No Type is set here,
        // unlike the range search, which sets Type to 2.
        search_date = new POJODateSearchModel();

        search_date.Start =  date_from;
        search_date.End =  date_to;
        model = new POJORiderModel();

        SnappyCabApplication.showLoading("Searching",getActivity());
        model.searchDateHistoryModel = search_date;
        passengerPresenter.riderHistoryList(model);
    }

    @Override
    public void loginResult(POJORiderModel model) {
        // Passes the returned model straight back into another login call.
        loginPresenter.login(model);
    }

    @Override
    public void loginTokenResult(POJOTokenModel model) {
        // Logs in with the model created in initialize rather than with the token model received.
        loginPresenter.login(riderModel);
    }

    /**
     * The callbacks with empty bodies are ignored by this screen; only history replies and error
     * messages change what it shows.
     */
    @Override
    public void placeResult(POJORiderModel model) {

    }

    @Override
    public void coordsResult(POJORiderModel model) {

    }

    @Override
    public void configResult(POJORiderModel model) {

    }

    @Override
    public void promoCodeSuccessful(POJORiderModel model) {

    }

    @Override
    public void changePasswordSuccessful(POJORiderModel model) {

    }

    @Override
    public void changeAvatarSuccesful(POJORiderModel model) {

    }

    @Override
    public void connectionTimeOut(POJORiderModel model) {

    }

    @Override
    public void connectionTimeOutError() {

    }

    @Override
    public void riderCheckResult(POJORiderModel model) {

    }

    @Override
    public void riderEventResult(POJORiderModel model) {

    }

    @Override
    public void riderGeoResult(POJORiderModel model) {

    }

    @Override
    public void riderDetailsResult(POJORiderModel model) {

    }

    @Override
    public void riderCancelResult(POJORiderModel model) {

    }

    @Override
    public void riderDisconnectedAppRateResult(POJORiderModel model) {

    }

    @Override
    public void riderRateResult(POJORiderModel model) {

    }

    @Override
    public void riderSendMessageResult(POJORiderModel model) {

    }

    @Override
    public void bookPlaceResult(POJORiderModel model) {

    }

    @Override
    public void riderHistoryResult(POJORiderModel model) {

        // A reply tagged get_history is handed back to the presenter instead of being shown, and
        // the loading indicator stays up; only a reply with another module reaches the filtering
        // below.
        if (model.Module.equals("get_history")) {

            passengerPresenter.riderHistoryList(model);

            return;
        }
        // From here the reply is final, so the loading indicator is dismissed before the list or
        // the empty message is shown.
        SnappyCabApplication.dismissLoading();

        List<POJOJobHistoryModel> histories = new ArrayList<>();

        // keep only cancelled trips (status 4)
        for (int i = 0; i < model.historyModel.size(); i++) {
            POJOJobHistoryModel historyModel = model.historyModel.get(i);

            if (model.historyModel.get(i).Trip.Status == 4) {
                histories.add(historyModel);
            }


        }

        // The reply's list is replaced by the filtered one, so the adapter counts and binds only
        // the kept trips; for example 5 trips with 2 of status 4 give "Result found: 2" and two
        // rows.
        model.historyModel = histories;

        if (histories.size() != 0) {
            textViewResultCount.setText("Result found: " + histories.size());
            textViewNohistory.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            textViewTryAgain.setVisibility(View.INVISIBLE);

            // A new adapter is built for each result rather than updating the old one, so the list
            // always shows exactly this reply.
            cancelTripAdapter = new CancelTripAdapter(getContext(), getActivity(), model);
            recyclerView.setAdapter(cancelTripAdapter);
        } else {
            // The view's context, as the reply may come after the fragment left its activity.
            if (via_range)
                errorMessage = view.getContext().getString(R.string.no_results);
            else
                errorMessage = view.getContext().getString(R.string.no_cancelled_history_today);
            // The count text is left as it was in this branch; only errorMessage clears it.
            textViewTryAgain.setVisibility(View.INVISIBLE);
            textViewNohistory.setText(errorMessage);
            recyclerView.setVisibility(View.GONE);
            textViewNohistory.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void promoCodeError(String message, String code) {

    }

    @Override
    public void bookingErrorCode(POJOErrorModel model) {

    }

    @Override
    public void bookingErrorString(String message) {

    }

    @Override
    public void checkAmountError(String message) {

    }


    @Override
    public void details() {

    }

    @Override
    public void eventError(String message) {

    }

    /**
     * Reacts to presenter errors by comparing the text with known string resources. A message
     * equal to the failed string only dismisses the loading indicator. A null message or a
     * fragment without an activity throws NullPointerException at the comparisons, which is caught
     * and printed, so that reply changes nothing.
     */
    @Override
    public void errorMessage(String message) {

        try {
            SnappyCabApplication.dismissLoading();

            if (!message.equals(getActivity().getString(R.string.failed))) {
                textViewResultCount.setText("");
                // The error_8 text is shown as an empty result, worded by via_range just as in
                // riderHistoryResult.
                if(message.equals(getActivity().getString(R.string.error_8))){
                    errorMessage = (via_range) ? getActivity().getString(R.string.no_results) : getActivity().getString(R.string.no_cancelled_history_today);
                    textViewNohistory.setText(errorMessage);
                    recyclerView.setVisibility(View.INVISIBLE);
                    textViewNohistory.setVisibility(View.VISIBLE);
                    textViewTryAgain.setVisibility(View.INVISIBLE);
                }else if (message.equals(getActivity().getString(R.string.error_99))) {
                    textViewNohistory.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                    textViewTryAgain.setVisibility(View.VISIBLE);
                    textViewTryAgain.setText("Try Again");
                } else {
                    toast.showToast(message, true);
                }


            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // This local shadows the field of the same name, which is why the Try Again case below
        // writes through this.search_date.
        POJODateSearchModel search_date;
        switch(view.getId()){
            case R.id.date_start:
                // The pickers are framework DialogFragments, so they are shown on the activity's
                // framework FragmentManager rather than the support one this fragment uses.
                new SnappyCancelTripFragment.SelectDateFromFragment().show(getActivity().getFragmentManager(), "DatePicker");
                break;

            case R.id.date_end:
                new SnappyCancelTripFragment.SelectDateToFragment().show(getActivity().getFragmentManager(), "DatePicker");
                break;

            case R.id.btnSearch:
                // Both fields must hold text; they are only ever filled by the pickers through
                // showDateFrom and showDateTo, so the text is expected in FORM_DATE_FORMAT.
                if(!date_start_text.getText().toString().equals("") && !date_end_text.getText().toString().equals("")){
                    dialogSearch.dismiss();
                    POJORiderModel model = new POJORiderModel();
                    Date date_start = null,date_end = null;
                    // The shown text is parsed back to a Date and reformatted to
                    // DATABASE_DATE_FORMAT, for example a field showing a full month name, day and
                    // year becomes year, month and day joined by dashes. If parsing fails, the
                    // Date stays null and the format call below receives null.
                    SimpleDateFormat formatter = new SimpleDateFormat(FORM_DATE_FORMAT);
                    try {
                        date_start = formatter.parse(date_start_text.getText().toString());
                        date_end = formatter.parse(date_end_text.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    SimpleDateFormat formatterFrom = new SimpleDateFormat(DATABASE_DATE_FORMAT);

                    search_date = new POJODateSearchModel();
                    search_date.Start = formatterFrom.format(date_start);
                    search_date.End = formatterFrom.format(date_end);
                    // Range searches send Type 2, and via_range switches later empty results to
                    // the no_results wording.
                    search_date.Type = 2;
                    via_range = true;

                    model.searchDateHistoryModel = search_date;
                    SnappyCabApplication.showLoading("Searching", getActivity());
                    passengerPresenter.riderHistoryList(model);
                }else{
                    toast.showToast(getActivity().getString(R.string.missing_fields), true);
                }

                break;
            case R.id.textViewSearch:
                search_window();
                break;
            case R.id.textViewTryAgain:
                // Repeats the default request with the date_from and date_to fields, using the
                // model field since the local model above belongs only to the Search branch.
                this.search_date = new POJODateSearchModel();

                this.search_date.Start = date_from;
                this.search_date.End = date_to;

                model = new POJORiderModel();

                SnappyCabApplication.showLoading("Searching",getActivity());

                model.searchDateHistoryModel = this.search_date;

                passengerPresenter.riderHistoryList(model);
                break;
        }
    }



    /**
     * Pads single digits to two, so 7 gives "07" and 12 gives "12"; negative values would also be
     * padded, as they are below 10. addZeroTo is the same rule for the end date.
     */
    public static String addZeroFrom (int value){
        return ((value < 10) ? "0" : "") + value;
    }

    public static String addZeroTo (int value){
        return ((value < 10) ? "0" : "") + value;
    }


    /**
     * Picker for the end of the range; it reads and writes the static date_end_text, so it relies
     * on search_window having set that field.
     */
    @SuppressLint("ValidFragment")
    public static class SelectDateToFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            SimpleDateFormat formLocalDateFormat = new SimpleDateFormat(FORM_DATE_FORMAT);

            //Show last date
            int year = 0, month = 0, day = 0;
            try {
                // An empty field opens the picker on today; otherwise the shown date is parsed
                // back so the picker opens where the user left it. If anything throws, year, month
                // and day stay 0 and the picker opens on those values.
                if (date_end_text.getText().toString().equals("")) {
                    /* if empty set to date now*/
                    Time time = new Time(Time.getCurrentTimezone());
                    time.setToNow();
                    month = time.month;
                    year = time.year;
                    day = time.monthDay;

                } else {
                    Date sDate = formLocalDateFormat.parse(date_end_text.getText().toString());
                    Calendar mCal = Calendar.getInstance();
                    mCal.setTime(sDate);

                    day = mCal.get(Calendar.DAY_OF_MONTH);
                    month = mCal.get(Calendar.MONTH);
                    year = mCal.get(Calendar.YEAR);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            DatePickerDialog picker = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_TRADITIONAL, this, year, month, day);

            /*Max date today*/

            Calendar c = Calendar.getInstance();
            // Tomorrow minus its remainder of a whole day in milliseconds gives the start of
            // tomorrow in UTC epoch time. For example 176,400,000 ms minus 176,400,000 mod
            // 86,400,000, which is 3,600,000, gives 172,800,000, an exact multiple of a day.
            c.add(Calendar.DATE, 1);

            Date dt = c.getTime();
            picker.getDatePicker().setMaxDate(dt.getTime() - (dt.getTime() % (24 * 60 * 60 * 1000)));
            return picker;

        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker's month is zero based, so month index 0 becomes "01" before being turned
            // into display text.
            showDateTo(year, addZeroTo(month + 1), addZeroTo(day));
        }

        /**
         * Shown with commitAllowingStateLoss so opening the picker does not throw when the
         * activity has already saved its state; it is added to the back stack so Back removes it.
         * An IllegalStateException from the transaction is only logged.
         */
        @Override
        public void show(FragmentManager fm, String tag) {
            try{
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(this, tag);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }catch(IllegalStateException e){
                 Log.e("IllegalStateException", "Exception", e);
            }
        }


    }

    /**
     * Picker for the start of the range, mirroring SelectDateToFragment but reading and writing
     * date_start_text.
     */
    @SuppressLint("ValidFragment")
    public static class SelectDateFromFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            SimpleDateFormat formLocalDateFormat = new SimpleDateFormat(FORM_DATE_FORMAT);

            //Show last date
            int year = 0, month = 0, day = 0;
            try {
                if (date_start_text.getText().toString().equals("")) {
                    /* if empty set to date now*/
                    Time time = new Time(Time.getCurrentTimezone());
                    time.setToNow();
                    month = time.month;
                    year = time.year;
                    day = time.monthDay;

                } else {
                    Date sDate = formLocalDateFormat.parse(date_start_text.getText().toString());
                    Calendar mCal = Calendar.getInstance();
                    mCal.setTime(sDate);

                    day = mCal.get(Calendar.DAY_OF_MONTH);
                    month = mCal.get(Calendar.MONTH);
                    year = mCal.get(Calendar.YEAR);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            DatePickerDialog picker = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_TRADITIONAL, this, year, month, day);

            /*Max date today*/

            Calendar c = Calendar.getInstance();
            // Same limit as the end picker: the latest selectable moment is the start of tomorrow
            // in UTC epoch time.
            c.add(Calendar.DATE,1);

            Date dt = c.getTime();
            picker.getDatePicker().setMaxDate(dt.getTime() - (dt.getTime() % (24*60*60*1000)));
            return picker;

        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            showDateFrom(year, addZeroFrom(month + 1), addZeroFrom(day));

        }

        @Override
        public void show(FragmentManager fm, String tag) {
            try{
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(this, tag);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }catch(IllegalStateException e){
                Log.e("IllegalStateException", "Exception", e);
            }
        }
    }

    /**
     * Builds a year-month-day string, parses it with DATABASE_DATE_FORMAT and reformats it with
     * FORM_DATE_FORMAT into the start field; for example year y, "03" and "05" show as the full
     * name of the third month, then 05 and y. A parse failure leaves the field unchanged.
     */
    public static void showDateFrom(int year, String month, String day) {
        String month_date = year + "-" + month + "-" + day;

        String local_date = null;
        try {
            SimpleDateFormat formDatabaseFormat = new SimpleDateFormat(DATABASE_DATE_FORMAT);
            Date database_date = formDatabaseFormat.parse(month_date);

            SimpleDateFormat formLocalDateFormat = new SimpleDateFormat(FORM_DATE_FORMAT);
            local_date = formLocalDateFormat.format(database_date);

            date_start_text.setText(local_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same conversion as showDateFrom, but writes into the end field.
     */
    public static void showDateTo(int year, String month, String day) {
        String month_date = year + "-" + month + "-" + day;

        String local_date = null;
        try {
            SimpleDateFormat formDatabaseFormat = new SimpleDateFormat(DATABASE_DATE_FORMAT);
            Date database_date = formDatabaseFormat.parse(month_date);

            SimpleDateFormat formLocalDateFormat = new SimpleDateFormat(FORM_DATE_FORMAT);
            local_date = formLocalDateFormat.format(database_date);

            date_end_text.setText(local_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }




    /**
     * An inner, non-static class so it can call the fragment's getResources for row colours; it
     * shows the already filtered list held in the model it was given.
     */
    public class CancelTripAdapter extends RecyclerView.Adapter<CancelTripAdapter.ViewHolder> {
        public Context context;
        public POJORiderModel pojoRiderModel;
        public Activity activity;
        public UtilityFunction utilityFunction;
        /**
         * Shared across binds and set just before each image load, so it only holds the last row's
         * drawable.
         */
        public int tran_drawable;


        public CancelTripAdapter(Context context, Activity activity, POJORiderModel pojoRiderModel) {
            this.context = context;
            this.pojoRiderModel = pojoRiderModel;
            this.activity = activity;
            this.utilityFunction = new UtilityFunction(activity);
        }


        @Override
        public int getItemCount() {
            return pojoRiderModel.historyModel.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Even positions get the alternate background and odd ones white; the colour is set on
            // every bind because recycled rows keep their previous colour.
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.alternate_bg));
            } else {
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
            }

            holder.txtTransaction.setText("");
            holder.txtHistoryCode.setText(pojoRiderModel.historyModel.get(position).Trip.Code);

            // Payment 0 is shown as cash; any other value is shown as card.
            if (pojoRiderModel.historyModel.get(position).Trip.Payment == 0) {
                tran_drawable = R.drawable.cash_black;
                holder.txtTransaction.setText("Cash");
            } else {
                tran_drawable = R.drawable.credit_card_black;
                holder.txtTransaction.setText("Card");
            }

            Picasso.get().load(tran_drawable).into(holder.imgTransaction);

            // The net amount is formatted with grouping and two decimals, for example 1234.5 shows
            // as "1,234.50", prefixed by a fixed symbol and a space. It passes through floatValue,
            // so large amounts lose precision before formatting.
            DecimalFormat df = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("en_US")));
            BigDecimal netAmount = new BigDecimal(pojoRiderModel.historyModel.get(position).Trip.Financial.Net);

            holder.txtHistoryAmount.setText("\u20B1 " + df.format(netAmount.floatValue()));
            holder.txtHistoryDistance.setText(pojoRiderModel.historyModel.get(position).Trip.Distance + " Kms");
            holder.txtHistoryDuration.setText(pojoRiderModel.historyModel.get(position).Trip.Duration + " mins.");
            try {
                String placeName = pojoRiderModel.historyModel.get(position).Trip.Orig.Name;
                // The name's characters are turned into ISO-8859-1 bytes and read again as UTF-8,
                // so text whose UTF-8 bytes were earlier read as Latin-1 is restored;
                // Html.fromHtml then renders any markup or entities in the name.
                String string_origin = new String(placeName.getBytes("ISO-8859-1"), "UTF-8");
                placeName = pojoRiderModel.historyModel.get(position).Trip.Dest.Name;
                String string_destination = new String(placeName.getBytes("ISO-8859-1"), "UTF-8");
                holder.txtHistoryOrigin.setText(Html.fromHtml(string_origin));
                holder.txtHistoryDestination.setText(Html.fromHtml(string_destination));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The shown date joins the converted date and time of the same Trip.Date value with a
            // space.
            String datetime = utilityFunction.changeDateFormat(pojoRiderModel.historyModel.get(position).Trip.Date);
            datetime += " " + utilityFunction.convert_date_to_time(pojoRiderModel.historyModel.get(position).Trip.Date);
            holder.txtHistoryDate.setText(datetime);
        }

        @Override
        public CancelTripAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows reuse the view_success_trips layout, inflated with the context passed to the
            // constructor.
            View view = LayoutInflater.from(context).inflate(R.layout.view_success_trips, parent, false);
            return new CancelTripAdapter.ViewHolder(view);
        }

        /**
         * Looks up each row's views once at creation so onBindViewHolder only fills them in.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView txtHistoryCode, txtHistoryOrigin, txtHistoryDestination, txtHistoryAmount, txtHistoryDistance, txtHistoryDuration, txtHistoryDate, txtTransaction;
            public ImageView imgTransaction;

            public ViewHolder(View itemView) {
                super(itemView);
                txtHistoryCode = itemView.findViewById(R.id.txtHistoryCode);
                txtHistoryOrigin = itemView.findViewById(R.id.txtHistoryOrigin);
                txtHistoryDestination = itemView.findViewById(R.id.txtHistoryDestination);
                txtHistoryAmount = itemView.findViewById(R.id.txtHistoryAmount);
                txtHistoryDistance = itemView.findViewById(R.id.txtHistoryDistance);
                txtHistoryDuration = itemView.findViewById(R.id.txtHistoryDuration);
                txtTransaction = itemView.findViewById(R.id.txtTransaction);
                imgTransaction = itemView.findViewById(R.id.imageTransaction);
                txtHistoryDate = itemView.findViewById(R.id.txtHistoryDate);

            }

        }
    }

    /**
     * Builds a new search dialog on each call, so earlier picks are not kept. Its size is the
     * screen width less 100 pixels by one third of the screen height, for example 980 by 640 on a
     * 1080 by 1920 screen. The transparent background lets the layout draw its own shape.
     */
    public void search_window (){
        //get device screen size
        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        dialogSearch = new Dialog(getActivity());
        dialogSearch.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSearch.setContentView(R.layout.view_search_trip_history);
        dialogSearch.getWindow().setLayout(displaymetrics.widthPixels - 100, displaymetrics.heightPixels / 3);
        dialogSearch.getWindow().getAttributes().windowAnimations = R.style.Dialog; //style id
        dialogSearch.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnSearch = (Button) dialogSearch.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);

        // These static fields are replaced on each call, so the pickers and the Search button
        // always work on the dialog shown last.
        date_start_text = (TextView) dialogSearch.findViewById(R.id.date_start);
        date_end_text = (TextView) dialogSearch.findViewById(R.id.date_end);

        date_start_text.setOnClickListener(this);
        date_end_text.setOnClickListener(this);

        dialogSearch.show();
    }

}
