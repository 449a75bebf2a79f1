/*
 * Holds a named place with its Pid and latitude and longitude as doubles.
 */
package com.lanvoria.snappycab.passenger.Model;

public class POJODestinationModel {
    public String Name,Pid;
    public double Lat,Lng;
}
