/*
 * Holds Lat, Lng and Speed doubles together with Q and Mode strings.
 */
package com.lanvoria.snappycab.passenger.Model.POST;

public class POJOEventPostModel {

    public double Lat, Lng, Speed;
    public String Q,Mode;
}
