/*
 * Turns the trips in a POJORiderModel's historyModel list into clickable rows showing code,
 * payment method, distance, duration, fare, date, origin and destination. getView reuses rows
 * through a ViewHolder kept in the view's tag and binds the row's fields. It then attaches a click
 * listener that copies the whole trip, driver and vehicle record into a bundle and opens
 * SnappyPassengerReceipt with it. The receipt screen therefore gets everything it shows from these
 * extras. The keys written here must match the ones it reads.
 */
package com.lanvoria.snappycab.passenger.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvoria.snappycab.passenger.Activity.SnappyPassengerReceipt;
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

public class JobHistoryListAdapter extends BaseAdapter{

    public POJORiderModel listHistory;
    public int resource;
    public LayoutInflater inflater;
    public Context context;
    public Activity activity;
    public ViewHolder holder;
    public UtilityFunction function;
    public int status;
    public String _transact;
    public static final String DATABASE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_NEW_FORMAT = "MM/dd/yyyy";
    public int _trans_drawable;

    /**
     * The context is used for the layout inflater, while the activity is used for UtilityFunction
     * and for starting the receipt screen.
     */
    public JobHistoryListAdapter(Context c, Activity a, int r, POJORiderModel lh, int _status)
    {
        context = c;
        activity = a;

        resource = r;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        listHistory = lh;

        function = new UtilityFunction(activity);

        status = _status;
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
        return 0;
    }

    /**
     * position is final because the click listener below captures it to look up the trip when
     * tapped.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View v = convertView;
        // Inflate and cache child views only when there is no recycled row; otherwise take the
        // holder from the tag.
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

        // Payment code 0 shows the cash label and icon, and 1 shows the card label and icon.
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

        // Comma grouping with two decimals, prefixed with "P ", so an amount of 1234.5 shows "P
        // 1,234.50".
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("en_US")));
        double dcmlFare = listHistory.historyModel.get(position).Trip.Amount;

        // The fare is converted through BigDecimal to a float before formatting.
        BigDecimal toFixed = new BigDecimal(dcmlFare);
        holder.txtHistoryAmount.setText("P " + decimalFormat.format(toFixed.floatValue()));

        SimpleDateFormat dbFormatter = new SimpleDateFormat(DATABASE_DATE_FORMAT);
        SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_NEW_FORMAT);
        // A Trip.Date that does not fit the stored pattern is only logged, and the date view keeps
        // its earlier text.
        try {
            Date orderDate = dbFormatter.parse(listHistory.historyModel.get(position).Trip.Date);
            String tripDate = dateFormatter.format(orderDate);
            holder.txtHistoryDate.setText(tripDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.txtHistoryOrigin.setText(listHistory.historyModel.get(position).Trip.Orig.Name);
        holder.txtHistoryDestination.setText(listHistory.historyModel.get(position).Trip.Dest.Name);

        // A new listener is set on every bind, so a recycled row opens the receipt for the trip
        // now at its position, not the one it showed before.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setSelected(true);

                // Every detail the receipt shows is passed as extras in this one bundle. Some keys
                // are readable and some are hex-named, and the receiver must read them with the
                // same strings.
                Bundle bundle   = new Bundle();
                Intent intent   = new Intent(activity, SnappyPassengerReceipt.class);

                bundle.putString("request_receipt", "history");
                bundle.putDouble("Base", listHistory.historyModel.get(position).Trip.Base);
                bundle.putBoolean("51AF6DAD7E7D12A4A544EE95D1AA4752", listHistory.historyModel.get(position).Trip.Discount);
                bundle.putDouble("39BA611EFA01B7F7BCE221CA57779074", listHistory.historyModel.get(position).Trip.Distance);
                bundle.putDouble("B13CEAA8806C2CB65D2024AD23C95129", listHistory.historyModel.get(position).Trip.Duration);
                // The amount is sent as a String, while Base and Surge go as doubles, so the
                // receiver must read each with the matching getter.
                bundle.putString("BA6FE8AF141DDA9811C83FEA7D4C3322", String.valueOf(listHistory.historyModel.get(position).Trip.Amount));
                bundle.putDouble("DFB4E77B3EEA177A63B31C9BE31708AA", listHistory.historyModel.get(position).Trip.Surge);
                // A NullPointerException while reading promo or discount fields is logged and the
                // rest of the bundle is still built, without whichever of these keys had not yet
                // been put.
                try {
                    // Promo trips send the promo code, flag and discount amount; other trips send
                    // the discount flag and type instead. So only one of the two key sets is ever
                    // present.
                    if (listHistory.historyModel.get(position).Trip.IsPromo == 1) {
                        bundle.putString("promo_code", listHistory.historyModel.get(position).Trip.PromoCode);
                        bundle.putInt("is_promo_history", listHistory.historyModel.get(position).Trip.IsPromo);
                        bundle.putString("promo_discount", String.valueOf(listHistory.historyModel.get(position).Trip.PromoDiscount));
                    }else{
                        bundle.putInt("IsDiscount", listHistory.historyModel.get(position).Trip.IsDiscount);
                        bundle.putInt("0B74A464C43BE23BF0E6DEEEB6A3ABE5", listHistory.historyModel.get(position).Trip.DiscountType);
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                // The driver rating is sent as text.
                bundle.putString("rating_driver", String.valueOf(listHistory.historyModel.get(position).Driver.Rating));
                bundle.putInt("Service_Type", listHistory.historyModel.get(position).Trip.Service);
                bundle.putString("origin_name", listHistory.historyModel.get(position).Trip.Orig.Name);
                bundle.putString("destination_name",listHistory.historyModel.get(position).Trip.Dest.Name);
                bundle.putString("driver", listHistory.historyModel.get(position).Driver.Name);
                bundle.putString("18350AD9A8C83F76C11C56D474B9CBB7", listHistory.historyModel.get(position).Vehicle.Photo);
                bundle.putString("C4596BB2B2EA57DAC6BC80A8DAF67911", listHistory.historyModel.get(position).Vehicle.Plate);
                bundle.putString("2E0D60E4BD75E15102D21F9B6D6D2953", listHistory.historyModel.get(position).Trip.Code);
                bundle.putString("pickup_time", listHistory.historyModel.get(position).Trip.Start);
                bundle.putString("dropoff_time", listHistory.historyModel.get(position).Trip.End);
                // The plate is sent twice, under a hex-named key and under "Plate", so either key
                // yields the same value.
                bundle.putString("Plate", listHistory.historyModel.get(position).Vehicle.Plate);
                bundle.putInt("Make", listHistory.historyModel.get(position).Vehicle.Make);
                bundle.putString("Model", listHistory.historyModel.get(position).Vehicle.Model);
                bundle.putString("Color", listHistory.historyModel.get(position).Vehicle.Color);

                intent.putExtras(bundle);
                // The receipt is started from the activity passed to the constructor, not from the
                // context.
                activity.startActivity(intent);
            }
        });

        return v;
    }

    /**
     * Holds one row's child views so getView can rebind a recycled row without searching its
     * layout again.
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
