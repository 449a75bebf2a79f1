/*
 * Carries a result string, numeric amounts, distance, duration, a list of LatLng map points and
 * discount settings.
 */
package com.lanvoria.snappycab.passenger.Model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class FairMatrixModel {
    public String result;
    public double amount, surge, payment;
    public long distance, duration;

    /**
     * Null until assigned, because no list is created here.
     */
    public List<LatLng> gpoints;
    public boolean discount;
    public int discountType;
}
