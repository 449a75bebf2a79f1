/*
 * Holds an int Type plus Start and End kept as plain strings.
 */
package com.lanvoria.snappycab.passenger.Model;

public class POJODateSearchModel {
    public int Type;
    public String Start, End;
}
