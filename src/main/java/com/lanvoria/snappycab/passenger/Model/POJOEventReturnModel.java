/*
 * Gathers vehicle, financial, driver and trip objects, a station array, two int codes and a notice
 * list.
 */
package com.lanvoria.snappycab.passenger.Model;

import com.lanvoria.snappycab.passenger.Model.GET.POJONoticeModel;

import java.util.List;

public class POJOEventReturnModel {
    public POJOVehicleModel Vehicle;
    public POJOFinancialModel Financial;
    public POJODriverInfoModel Driver;
    /**
     * Stations is an array here, while POJORiderModel keeps stations as a List.
     */
    public POJOStationModel[] Stations;
    public POJOTripInfoModel Trip;
    public int Type, RiderBookStatus;
    public List<POJONoticeModel> Notice;
}
