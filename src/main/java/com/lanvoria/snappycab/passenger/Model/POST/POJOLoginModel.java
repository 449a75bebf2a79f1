/*
 * Holds Firebase, Device, Email and Password strings plus an int Level.
 */
package com.lanvoria.snappycab.passenger.Model.POST;

public class POJOLoginModel {
    public String Firebase,Device,Email,Password;
    public int Level;
}
