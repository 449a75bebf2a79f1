/*
 * Holds an int RecieverCharge, a long ContactNumber, and contact name and note strings.
 */
package com.lanvoria.snappycab.passenger.Model.POST;

public class POJODeliveryModel {

    public int RecieverCharge;
    public long ContactNumber;
    public String ContactName,NoteToRider;

}
