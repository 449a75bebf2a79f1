/*
 * Holds address and place text, origin and destination coordinates, an int service type, and mode
 * and search strings.
 */
package com.lanvoria.snappycab.passenger.Model;

public class PlaceModel {
    public String address;
    public String place;
    public double destinationLatitude,destinationLongitude, originLatitude,originLongitude;
    public int serviceType;
    public String mode,searchPlace;
}
