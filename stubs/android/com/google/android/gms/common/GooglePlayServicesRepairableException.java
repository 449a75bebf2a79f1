package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' exception for services the user could repair. The stand-in
 * services never need repair, so nothing throws it; ProviderInstaller declares it like the real
 * one.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
