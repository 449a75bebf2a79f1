/*
 * Mirrors POJOTripInfoModel for history entries, holding trip figures, int codes, text fields and
 * nested origin, destination, financial and delivery objects.
 */
package com.lanvoria.snappycab.passenger.Model.POST;

import com.lanvoria.snappycab.passenger.Model.POJODeliveryDetailsModel;
import com.lanvoria.snappycab.passenger.Model.POJODestinationModel;
import com.lanvoria.snappycab.passenger.Model.POJOFinancialModel;
import com.lanvoria.snappycab.passenger.Model.POJOTripOriginModel;

public class POJOTripInfoHistoryModel {
    public double Base;
    public double Amount,Surge,PromoDiscount;
    public long Distance;
    /**
     * IsPromo and IsDiscount are ints here, while POJOTripInfoModel keeps them as booleans.
     */
    public int Duration,Payment,IsPromo,IsDiscount,Status,Service,DiscountType;
    public int id;
    public String Start,Code,PromoCode,Date,Notes,Gpoints;

    public POJOTripOriginModel Orig;
    public POJODestinationModel Dest;
    public POJOFinancialModel Financial;
    /**
     * Uses POJODeliveryDetailsModel, which has only the name and note strings and not the charge
     * and number fields of POJODeliveryModel.
     */
    public POJODeliveryDetailsModel DeliveryDtls;
    public String End;
    public boolean Discount;
}
