/*
 * Carries int Insured, Service and Payment codes, promo and note text, and nested origin,
 * destination and delivery objects.
 */
package com.lanvoria.snappycab.passenger.Model.POST;

import com.lanvoria.snappycab.passenger.Model.POJODestinationModel;
import com.lanvoria.snappycab.passenger.Model.POJOOriginModel;

public class POJOBookingModel {

    public int Insured,Service,Payment;
    public String PromoCode,Notes;

    /**
     * Uses POJOOriginModel, which carries a Pid, rather than POJOTripOriginModel.
     */
    public POJOOriginModel Orig;
    public POJODestinationModel Dest;
    public POJODeliveryModel Dtls;

}
