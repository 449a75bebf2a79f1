/*
 * Holds one latitude and longitude pair as doubles, like POJOLocationModel.
 */
package com.lanvoria.snappycab.passenger.Model;

public class POJOStationModel {
    public double Lat,Lng;
}
