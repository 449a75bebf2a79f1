/*
 * Holds ContactName and NoteToRider strings, a subset of POJODeliveryModel's fields.
 */
package com.lanvoria.snappycab.passenger.Model;

public class POJODeliveryDetailsModel {

    public String ContactName,NoteToRider;
}
