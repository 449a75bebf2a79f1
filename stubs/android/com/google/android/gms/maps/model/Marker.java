package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * Stand-in for Google Maps' Marker (the maps renderer cannot run here): a marker kept by the
 * stand-in GoogleMap. Showing its info window asks the map's InfoWindowAdapter, if one is set,
 * for the window's view, as the renderer would before drawing it.
 */
public final class Marker {
    private final GoogleMap map;
    private LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final boolean flat;
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private float rotation;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position in MarkerOptions");
        }
        this.map = map;
        position = options.position;
        title = options.title;
        icon = options.icon;
        flat = options.flat;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    /** MarkerOptions here takes no snippet, so a marker has none. */
    public String getSnippet() {
        return null;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /** Only one info window is shown at a time on a map. */
    public void showInfoWindow() {
        if (!map.getMarkers().contains(this)) {
            return;
        }
        for (Marker other : map.getMarkers()) {
            other.infoWindowShown = false;
        }
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null && adapter.getInfoWindow(this) == null) {
            adapter.getInfoContents(this);
        }
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Takes the marker off its map; removing it again does nothing. */
    public void remove() {
        infoWindowShown = false;
        map.getMarkers().remove(this);
    }
}
