package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' Polyline (the maps renderer cannot run here): a line kept by the
 * stand-in GoogleMap, holding the points its options had when it was added.
 */
public final class Polyline {
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final boolean geodesic;

    /** Made by GoogleMap.addPolyline. */
    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
        geodesic = options.geodesic;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}
