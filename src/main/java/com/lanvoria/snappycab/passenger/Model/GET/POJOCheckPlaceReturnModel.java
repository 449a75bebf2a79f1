/*
 * Bundles an amount, nested trip and financial objects, distance, duration and surge values, and a
 * Gpoints string.
 */
package com.lanvoria.snappycab.passenger.Model.GET;

import com.lanvoria.snappycab.passenger.Model.POJOFinancialModel;
import com.lanvoria.snappycab.passenger.Model.POJOTripInfoModel;

public class POJOCheckPlaceReturnModel {
    public double Amount;
    public POJOTripInfoModel Trip;
    public POJOFinancialModel Financial;
    public double Distance,Duration,Surge;
    /**
     * Unlike the LatLng list in FairMatrixModel, points arrive here as one String.
     */
    public String Gpoints;
}
