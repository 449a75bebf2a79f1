/*
 * Holds a Pid string and a Place string, nothing more.
 */
package com.lanvoria.snappycab.passenger.Model.GET;

public class POJOSearchPlaceReturnModel {
    public String Pid, Place;
}
