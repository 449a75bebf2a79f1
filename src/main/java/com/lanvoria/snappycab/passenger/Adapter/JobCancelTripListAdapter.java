/*
 * Turns the trips held in a POJORiderModel's historyModel list into list rows, one row per trip,
 * showing code, payment method, distance, duration, fare, date, origin and destination. getView
 * reuses rows through a ViewHolder stored as the view's tag, so findViewById runs only when a row
 * is first inflated. The holder, payment label and drawable are fields overwritten on each getView
 * call rather than locals. Rows get no click handler.
 */
package com.lanvoria.snappycab.passenger.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.squareup.picasso.Picasso;

public class JobCancelTripListAdapter extends BaseAdapter{

    /**
     * Backing model; getCount and getItem read its historyModel list directly, so the adapter
     * keeps no copy of its own.
     */
    public POJORiderModel listHistory;
    public int resource;
    public LayoutInflater inflater;
    public Context context;
    public Activity activity;
    public ViewHolder holder;
    public UtilityFunction function;
    public String _transact;
    /**
     * Pattern that Trip.Date is parsed with: year-month-day followed by 24-hour time.
     */
    public static final String DATABASE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Display pattern: month/day/year with the time dropped.
     */
    public static final String DATE_NEW_FORMAT = "MM/dd/yyyy";
    public int _trans_drawable;

    public JobCancelTripListAdapter(Context c, Activity a, int r, POJORiderModel lh)
    {
        context = c;
        activity = a;

        resource = r;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        listHistory = lh;

        function = new UtilityFunction(activity);
    }

    @Override
    public int getCount() {
        return listHistory.historyModel.size();
    }

    @Override
    public Object getItem(int i) {
        return listHistory.historyModel.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell trips apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View v = convertView;

        // A null convertView means no recycled row is available: inflate one and cache its child
        // views in a new holder. Otherwise reuse the holder saved in the tag.
        if (v == null) {
            holder = new ViewHolder();

            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = inflater.inflate(resource, null);

            holder.textCode = (TextView)v.findViewById(R.id.txtHistoryCode);
            holder.txtHistoryOrigin = (TextView)v.findViewById(R.id.txtHistoryOrigin);
            holder.txtHistoryDestination = (TextView)v.findViewById(R.id.txtHistoryDestination);
            holder.txtHistoryAmount = (TextView)v.findViewById(R.id.txtHistoryAmount);
            holder.txtHistoryDistance = (TextView)v.findViewById(R.id.txtHistoryDistance);
            holder.txtHistoryDuration = (TextView)v.findViewById(R.id.txtHistoryDuration);
            holder.txtHistoryDate = (TextView)v.findViewById(R.id.txtHistoryDate);
            holder.txtTransaction = (TextView)v.findViewById(R.id.txtTransaction);
            holder.imgTransaction = (ImageView) v.findViewById(R.id.imageTransaction);

            v.setTag(holder);
        }
        else {
            holder = (ViewHolder)v.getTag();
        }

        // Payment code 0 maps to the cash label and icon, and 1 maps to the card label and icon.
        if(listHistory.historyModel.get(position).Trip.Payment == 0) {
            _transact = "Cash";
            _trans_drawable = R.drawable.paycash;
        }
        else if(listHistory.historyModel.get(position).Trip.Payment == 1) {
            _transact = "Card";
            _trans_drawable = R.drawable.add_card;
        }

        holder.txtTransaction.setText(_transact);
        Picasso.get().load(_trans_drawable).into(holder.imgTransaction);
        holder.textCode.setText(listHistory.historyModel.get(position).Trip.Code);
        holder.txtHistoryDistance.setText(String.valueOf(listHistory.historyModel.get(position).Trip.Distance) + " Kms");
        holder.txtHistoryDuration.setText(String.valueOf(listHistory.historyModel.get(position).Trip.Duration) + " mins");

        // Two decimals with comma grouping; the result is prefixed with "P ".
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("en_US")));
        double dcmlFare = listHistory.historyModel.get(position).Trip.Amount;

        // The fare goes through BigDecimal to a float before formatting, so an amount of 1234.5 is
        // shown as "P 1,234.50".
        BigDecimal toFixed = new BigDecimal(dcmlFare);
        holder.txtHistoryAmount.setText("P " + decimalFormat.format(toFixed.floatValue()));

        SimpleDateFormat dbFormatter = new SimpleDateFormat(DATABASE_DATE_FORMAT);
        SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_NEW_FORMAT);
        // If Trip.Date does not match the stored pattern, the exception is only logged and the
        // date view keeps its previous text.
        try {
            Date orderDate = dbFormatter.parse(listHistory.historyModel.get(position).Trip.Date);
            String tripDate = dateFormatter.format(orderDate);
            holder.txtHistoryDate.setText(tripDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.txtHistoryOrigin.setText(listHistory.historyModel.get(position).Trip.Orig.Name);
        holder.txtHistoryDestination.setText(listHistory.historyModel.get(position).Trip.Dest.Name);

        return v;
    }

    /**
     * Holds one row's child views so a recycled row can be rebound without searching the layout
     * again.
     */
    public static class ViewHolder {
        public TextView textCode;
        public TextView txtHistoryOrigin;
        public TextView txtHistoryDestination;
        public TextView txtHistoryAmount;
        public TextView txtHistoryDistance;
        public TextView txtHistoryDuration;
        public TextView txtHistoryDate;
        public TextView txtTransaction;
        public ImageView imgTransaction;
    }
}
