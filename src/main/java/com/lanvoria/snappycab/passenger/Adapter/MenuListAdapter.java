/*
 * Builds the side menu from the constants of the Menu enum, one row per constant in declaration
 * order, each showing the constant's title and an icon loaded by drawable name. Taps go to the
 * hosting SnappyHomeActivity. The rate entry opens the store, falling back to an in-app WebView
 * page. The support entry opens the customer page, and every other entry is handed to eventMenu
 * with its constant. Both the stored context and the stored activity are cast to
 * SnappyHomeActivity in the listeners, so the adapter must be created with that activity.
 */
package com.lanvoria.snappycab.passenger.Adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.Activity.WebViewAppStoreActivity;
import com.lanvoria.snappycab.passenger.Dao.Menu;
import com.lanvoria.snappycab.passenger.R;

import com.squareup.picasso.Picasso;

public class MenuListAdapter extends BaseAdapter {
    public Context context;
    public Activity activity;
    public Typeface typeface;

    public MenuListAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The row count always equals the number of Menu constants, so adding a constant adds a
        // row.
        return Menu.values().length;
    }

    @Override
    public Object getItem(int position) {
        return Menu.values()[position];
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each constant's own getId rather than its position.
        return Menu.values()[position].getId();
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        View view = contentView;

        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with the parent but without attaching lets the item's layout parameters
            // apply while the list view adds the row itself.
            view = layoutInflater.inflate(R.layout.view_list_menu_item, parent, false);
        }

        // The font asset is loaded again on every bind rather than kept between rows.
        typeface = Typeface.createFromAsset(activity.getAssets(), "helvetica.ttf");

        // Final so the click listener can hand this constant to eventMenu.
        final Menu model = (Menu) getItem(position);

        TextView textMenu=(TextView) view.findViewById(R.id.textMenu);
        ImageView imgIcons=(ImageView) view.findViewById(R.id.imgIcons);

        textMenu.setText(Menu.values()[position].getTitle(this.context));
        textMenu.setTypeface(typeface);

        Picasso.get().load(
                Uri.parse("android.resource://" + R.class.getPackage().getName() + "/drawable/" + Menu.values()[position].getImage(this.context)).
                        toString()).
                into(imgIcons);

        // The listener is replaced on each bind, so a recycled row always acts for the constant it
        // currently shows.
        if(Menu.values()[position].equals(Menu.RATETHEAPP)){
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // If the store cannot be opened and ActivityNotFoundException is thrown, the
                    // same listing is shown in WebViewAppStoreActivity instead.
                    try{
                        ((SnappyHomeActivity) activity).gotoAppstore();
                    }catch (ActivityNotFoundException e){
                        e.printStackTrace();
                        Intent goWebViewAppStore=new Intent(activity, WebViewAppStoreActivity.class);
                        activity.startActivity(goWebViewAppStore);
                    }

                }
            });
        }else if (Menu.values()[position].equals(Menu.SUPPORT)){
            // The support entry uses the context field for its cast, so the context passed in must
            // also be the home activity.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SnappyHomeActivity)context).show_customer_page();
                }
            });
        }else{
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ((SnappyHomeActivity)context).eventMenu(model);
                }
            });
        }

        return view;
    }
}
