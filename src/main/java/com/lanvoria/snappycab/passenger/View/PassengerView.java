/*
 * Callback interface a view implements to receive passenger request results, one method per
 * request kind such as geolocation, booking, rating, history, cancellation, messaging, promo
 * codes, password and avatar changes.
 */
package com.lanvoria.snappycab.passenger.View;

import com.lanvoria.snappycab.passenger.Model.POJORiderModel;

public interface PassengerView {
    void riderGeoResult(POJORiderModel rider);
    void coordsResult(POJORiderModel rider);
    void configResult(POJORiderModel rider);
    void bookPlaceResult(POJORiderModel rider);
    void placeResult(POJORiderModel rider);
    void riderCheckResult(POJORiderModel rider);
    void riderRateResult(POJORiderModel rider);
    void riderDetailsResult(POJORiderModel rider);
    void riderHistoryResult(POJORiderModel rider);
    void riderCancelResult(POJORiderModel rider);
    void riderEventResult(POJORiderModel rider);
    void riderDisconnectedAppRateResult(POJORiderModel rider);
    void riderSendMessageResult(POJORiderModel rider);
    /**
     * The only callback here that carries a plain string instead of a rider model.
     */
    void errorMessage(String message);
    /**
     * A timeout still hands back a rider model, unlike the parameterless timeout callback in
     * LoginView.
     */
    void connectionTimeOut(POJORiderModel rider);
    void promoCodeSuccessful(POJORiderModel rider);
    void changePasswordSuccessful(POJORiderModel rider);
    void changeAvatarSuccesful(POJORiderModel rider);
}
