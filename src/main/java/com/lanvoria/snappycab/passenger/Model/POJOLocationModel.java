/*
 * Holds one latitude and longitude pair as doubles, both zero until set.
 */
package com.lanvoria.snappycab.passenger.Model;

public class POJOLocationModel {
    public double Lat, Lng;
}
