package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play services' fused-location LocationListener: receives the fixes that
 * LocationServices.FusedLocationApi hands on from Android's own LocationManager.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
