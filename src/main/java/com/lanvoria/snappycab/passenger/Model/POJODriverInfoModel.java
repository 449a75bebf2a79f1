/*
 * Holds driver name parts, a photo, Min, a nested location and a float rating.
 */
package com.lanvoria.snappycab.passenger.Model;

public class POJODriverInfoModel {

    public String FirstName,LastName,Name,Photo;
    public long Min;
    public POJOLocationModel Loc;
    public float Rating;
}
