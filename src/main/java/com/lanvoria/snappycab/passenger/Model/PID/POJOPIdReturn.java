/*
 * Holds latitude and longitude doubles plus Place and mode strings.
 */
package com.lanvoria.snappycab.passenger.Model.PID;

public class POJOPIdReturn {
    public double Lat, Lng;
    public String Place,mode;
}
