package com.lanvoria.snappycab.passenger.Utility;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Marker info window: the default frame holding a TextView with the marker's title and, on a
 * second line, its snippet when it has one. Built in code, so it needs no layout.
 */
public class CustomWindowInfo implements GoogleMap.InfoWindowAdapter {
    public Context context;

    public CustomWindowInfo(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        TextView textView = new TextView(context);
        String snippet = marker.getSnippet();
        textView.setText(snippet == null || snippet.length() == 0 ? marker.getTitle() : marker.getTitle() + "\n" + snippet);
        return textView;
    }
}
