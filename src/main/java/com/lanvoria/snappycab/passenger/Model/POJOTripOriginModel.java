/*
 * Holds a name and coordinates, and unlike POJOOriginModel it has no Pid.
 */
package com.lanvoria.snappycab.passenger.Model;

public class POJOTripOriginModel {
    public String Name;
    public double Lat,Lng;
}
