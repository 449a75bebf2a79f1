/*
 * Pairs a Code string with a double Discount value.
 */
package com.lanvoria.snappycab.passenger.Model.POST;

public class POJOPromoCodeModel {
    public double Discount;
    public String Code;
}
