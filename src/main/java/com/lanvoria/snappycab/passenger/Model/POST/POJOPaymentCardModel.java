/*
 * Holds card name, number and expiration as strings, with CVV and isDefaultUse as ints.
 */
package com.lanvoria.snappycab.passenger.Model.POST;

public class POJOPaymentCardModel {
    public String CardName,CardNumber,ExpirationDate;
    public int CVV,isDefaultUse;
}
