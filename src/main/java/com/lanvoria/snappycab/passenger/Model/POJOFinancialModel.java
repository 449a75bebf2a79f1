/*
 * Holds ten double figures, among them Base, Gross, Net and Promo.
 */
package com.lanvoria.snappycab.passenger.Model;

public class POJOFinancialModel {
    public double Base, Distance, Duration, Amount, Discount, Gross, Surge,Promo,Net,TripPromoCodeAmount;
}
