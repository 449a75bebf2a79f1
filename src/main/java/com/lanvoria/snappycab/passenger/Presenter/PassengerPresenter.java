/*
 * Passenger-side operations, each taking a rider model except riderDetails, which takes a token
 * model, and stopSearchPlace, which takes nothing. LocationService builds one implementation with
 * itself as the view and calls riderEvent from two places. onLocationChanged calls it with a fresh
 * location event. riderEventResult calls it again with the returned model when the module is
 * get_event.
 */
package com.lanvoria.snappycab.passenger.Presenter;

import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POJOTokenModel;

public interface PassengerPresenter {
    void changeAvatar (POJORiderModel riderModel);
    void changePassword (POJORiderModel riderModel);
    void cancelBook (POJORiderModel riderModel);
    void riderCheckRoute (POJORiderModel riderModel);
    void riderConvertPID (POJORiderModel riderModel);
    void riderDetails (POJOTokenModel tokenModel);
    void riderCheckPromoCode (POJORiderModel riderModel);
    void riderGetCoords (POJORiderModel riderModel);
    void riderSendMessageToDriver (POJORiderModel riderModel);
    void riderHistoryList (POJORiderModel riderModel);
    void rateYourDriver (POJORiderModel riderModel);
    void riderStopManualPlace (POJORiderModel riderModel);
    void riderBookDelivery (POJORiderModel riderModel);
    void riderBookConfig (POJORiderModel riderModel);
    void riderEvent (POJORiderModel rider);
    void searchPlace (POJORiderModel riderModel);
    void stopSearchPlace();
}
