/*
 * Holds one public int field, E, with no other members.
 */
package com.lanvoria.snappycab.passenger.Model.Error;

public class POJOErrorModel {
    public int E;
}
