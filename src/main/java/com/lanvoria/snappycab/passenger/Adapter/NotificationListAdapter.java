/*
 * Binds the rider model's notification list to list rows, filling each row's title and description
 * and loading the bundled logo drawable into its image. The image is sized to a square one third
 * of the screen width, center-cropped, passed through a square-crop transform, and loaded with
 * Picasso's memory and network caches turned off. Rows are recycled through a ViewHolder stored in
 * the row's tag. The shared holder field is overwritten on every getView call, so it only ever
 * points at the most recently bound row.
 */
package com.lanvoria.snappycab.passenger.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;

public class NotificationListAdapter extends BaseAdapter {

    public Context                  context;
    public Activity                 activity;
    public int                      resource;
    public LayoutInflater           inflater;
    /**
     * getCount and getItem read notificationList without a null check, so the list must be set
     * before the adapter is attached to a view.
     */
    public POJORiderModel listNotification;
    public UtilityFunction function;
    public ViewHolder holder;

    public NotificationListAdapter(Context context, Activity activity, int resource, POJORiderModel list) {

        this.context                    = context;
        this.activity                   = activity;
        this.resource                   = resource;
        this.inflater                   = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listNotification           = list;
        this.function                   = new UtilityFunction(this.activity);
    }

    @Override
    public int getCount() {
        return listNotification.notificationList.size();
    }

    @Override
    public Object getItem(int position) {
        return listNotification.notificationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            this.holder = new ViewHolder();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, null);

            holder.textViewNotifTitle        = (TextView)convertView.findViewById(R.id.textViewNotifTitle);
            holder.textViewNotifDescription  = (TextView)convertView.findViewById(R.id.textViewNotifDescription);
            holder.imageNotification         = (ImageView)convertView.findViewById(R.id.notificationPic);

            // Storing the holder in the tag lets a recycled row reuse its looked-up views and skip
            // findViewById.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.textViewNotifTitle.setText(listNotification.notificationList.get(position).Title);
        holder.textViewNotifDescription.setText(listNotification.notificationList.get(position).Description);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth     = displayMetrics.widthPixels;

        // For example, a screen 1080 pixels wide gives a 360 by 360 target; the integer division
        // drops any remainder.
        int imgWidth        = (screenWidth / 3);
        RequestCreator picassoCreator = Picasso.get().load(R.drawable.logo);
        picassoCreator.resize(  imgWidth, imgWidth  );
        picassoCreator.centerCrop();
        // With caching off, the logo is decoded and transformed again on every bind rather than
        // reused.
        picassoCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
        picassoCreator.networkPolicy(NetworkPolicy.NO_CACHE);
        // CropSquareTransformation is an inner class of UtilityFunction, so it must be created
        // through an existing UtilityFunction instance.
        picassoCreator.transform(function.new CropSquareTransformation());
        picassoCreator.into(holder.imageNotification);

        return convertView;
    }

    public static class ViewHolder {
        public TextView textViewNotifTitle;
        public TextView textViewNotifDescription;
        public ImageView imageNotification;
    }

}
