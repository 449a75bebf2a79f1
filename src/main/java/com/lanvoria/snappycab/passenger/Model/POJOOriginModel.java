/*
 * Has the same fields as POJODestinationModel: a name, a Pid and coordinates.
 */
package com.lanvoria.snappycab.passenger.Model;

public class POJOOriginModel {
    public String Name,Pid;
    public double Lat,Lng;
}
