package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' exception for missing services. The stand-in services are
 * always available, so nothing throws it; ProviderInstaller declares it like the real one.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
