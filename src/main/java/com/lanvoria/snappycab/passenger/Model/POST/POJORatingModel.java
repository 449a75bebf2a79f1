/*
 * Holds a Message string plus int status and Rate values.
 */
package com.lanvoria.snappycab.passenger.Model.POST;

public class POJORatingModel {
    public String Message;
    public int status;
    public int Rate;
}
