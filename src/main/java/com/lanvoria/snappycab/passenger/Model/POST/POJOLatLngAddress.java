/*
 * Wraps a single Result string with no other members.
 */
package com.lanvoria.snappycab.passenger.Model.POST;

public class POJOLatLngAddress {
    public String Result;
}
