package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Maps' CameraUpdateFactory (the maps renderer cannot run here): makes the
 * camera moves of the stand-in GoogleMap.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(current -> position);
    }

    /** Keeps the zoom level. */
    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(current -> new CameraPosition(target, current.zoom));
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(current -> new CameraPosition(target, zoom));
    }

    /**
     * Centres the bounds and takes the highest zoom at which they fit in a box of width x height
     * pixels less the padding on each side (Web Mercator, 256-pixel tiles).
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
                                               final int padding) {
        return new CameraUpdate(current -> {
            double boxWidth = Math.max(1, width - 2 * padding);
            double boxHeight = Math.max(1, height - 2 * padding);
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            double ySpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
            double zoom = GoogleMap.MAX_ZOOM;
            if (lngSpan > 0) {
                zoom = Math.min(zoom, log2(boxWidth * 360 / (256 * lngSpan)));
            }
            if (ySpan > 0) {
                zoom = Math.min(zoom, log2(boxHeight * 2 * Math.PI / (256 * ySpan)));
            }
            return new CameraPosition(bounds.getCenter(), (float) zoom);
        });
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
