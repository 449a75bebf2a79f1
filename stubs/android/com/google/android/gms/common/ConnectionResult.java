package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (Play services cannot run here). The
 * stand-in services are always available, so only the SUCCESS code is needed.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
