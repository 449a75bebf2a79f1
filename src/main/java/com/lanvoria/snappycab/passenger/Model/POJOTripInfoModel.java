/*
 * Holds one trip's pricing, distance, duration, int codes, text fields, discount flags and nested
 * origin, destination, financial and delivery objects.
 */
package com.lanvoria.snappycab.passenger.Model;

import com.lanvoria.snappycab.passenger.Model.POST.POJODeliveryModel;

public class POJOTripInfoModel {
    public double Base;
    public double Amount,Surge,PromoDiscount;
    public long Distance;
    public int Duration,Payment,id,Status,Service,DiscountType;
    public String Start,End,Gpoints,Notes,Code,PromoCode,Date;
    /**
     * Discount flags are booleans here, while POJOTripInfoHistoryModel stores IsPromo and
     * IsDiscount as ints.
     */
    public boolean IsDiscount,IsPromo,Discount;

    public POJOTripOriginModel Orig;
    public POJODestinationModel Dest;
    public POJOFinancialModel Financial;
    public POJODeliveryModel DeliveryDtls;
}
