package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' BitmapDescriptor (the maps renderer cannot run here): names the
 * image a marker is drawn with, a drawable or mipmap resource id.
 */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
