/*
 * Pairs an int Reason code with a free-text Message string.
 */
package com.lanvoria.snappycab.passenger.Model.POST;

public class POJOCancelModel {

    public int Reason;
    public String Message;

}
