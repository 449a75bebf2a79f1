/*
 * Groups one history entry's trip, driver, vehicle, origin and destination objects, and each field
 * stays null until set.
 */
package com.lanvoria.snappycab.passenger.Model.GET;

import com.lanvoria.snappycab.passenger.Model.POJODestinationModel;
import com.lanvoria.snappycab.passenger.Model.POJODriverInfoModel;
import com.lanvoria.snappycab.passenger.Model.POJOOriginModel;
import com.lanvoria.snappycab.passenger.Model.POJOVehicleModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOTripInfoHistoryModel;

public class POJOJobHistoryModel {

    /**
     * Uses the history trip type from the POST package, not POJOTripInfoModel.
     */
    public POJOTripInfoHistoryModel Trip;
    public POJODriverInfoModel Driver;
    public POJOVehicleModel Vehicle;
    public POJOOriginModel Orig;
    public POJODestinationModel Dest;

}
