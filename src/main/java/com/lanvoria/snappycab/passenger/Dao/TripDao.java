/*
 * Stores and queries trip records in the trip table. createTrip flattens a rider model's history
 * info into one row, taking coordinates, driver name and case number from one of two model layouts
 * chosen by driverCase. populateTrips rebuilds a history model from a row. The list methods filter
 * by status value alone, and updateRideStatus rewrites the status of rows matched by trip code.
 * getCodeHistory reports whether a code is already stored. delete_table_history empties the table
 * and restarts its ids.
 */
package com.lanvoria.snappycab.passenger.Dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvoria.snappycab.passenger.Model.GET.POJOJobHistoryModel;
import com.lanvoria.snappycab.passenger.Model.POJODestinationModel;
import com.lanvoria.snappycab.passenger.Model.POJODriverInfoModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POJOTripOriginModel;
import com.lanvoria.snappycab.passenger.Model.POJOVehicleModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOTripInfoHistoryModel;

import java.util.ArrayList;
import java.util.List;

public class TripDao {

    public TripDao(){}

    // populate model add trip, getting from Requesting trip
    private ContentValues populateTripModel(POJORiderModel pojoRiderModel, int driverCase){
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.TRIP_CODE,            pojoRiderModel.historyInfoModel.Trip.Code);
        values.put(DatabaseHelper.TRIP_DISTANCE,        pojoRiderModel.historyInfoModel.Trip.Distance);
        values.put(DatabaseHelper.TRIP_DURATION,        pojoRiderModel.historyInfoModel.Trip.Duration);
        values.put(DatabaseHelper.TRIP_AMOUNT,          pojoRiderModel.historyInfoModel.Trip.Amount);
        values.put(DatabaseHelper.TRIP_PAYMENT_TYPE,    pojoRiderModel.historyInfoModel.Trip.Payment);
        values.put(DatabaseHelper.TRIP_STATUS,          pojoRiderModel.historyInfoModel.Trip.Status);

        // driverCase 0 reads Trip.Orig and Trip.Dest, FirstName plus LastName, and Vehicle.Case;
        // any other value reads the top-level Orig and Dest, Driver.Name and Vehicle.CaseNo.
        if(driverCase == 0) {
            values.put(DatabaseHelper.TRIP_ORIGIN_LAT, pojoRiderModel.historyInfoModel.Trip.Orig.Lat);
            values.put(DatabaseHelper.TRIP_ORIGIN_LNG, pojoRiderModel.historyInfoModel.Trip.Orig.Lng);
            values.put(DatabaseHelper.TRIP_DESTINATION_LAT, pojoRiderModel.historyInfoModel.Trip.Dest.Lat);
            values.put(DatabaseHelper.TRIP_DESTINATION_LNG, pojoRiderModel.historyInfoModel.Trip.Dest.Lng);
            // Joined with one space, so first name "A" and last name "B" store "A B"; a null part
            // becomes the text "null" through Java string concatenation, so this column is never
            // null.
            values.put(DatabaseHelper.TRIP_DRIVER,          pojoRiderModel.historyInfoModel.Driver.FirstName + " " + pojoRiderModel.historyInfoModel.Driver.LastName);
            values.put(DatabaseHelper.TRIP_CASE_NO,         pojoRiderModel.historyInfoModel.Vehicle.Case);
        } else{
            values.put(DatabaseHelper.TRIP_ORIGIN_LAT, pojoRiderModel.historyInfoModel.Orig.Lat);
            values.put(DatabaseHelper.TRIP_ORIGIN_LNG, pojoRiderModel.historyInfoModel.Orig.Lng);
            values.put(DatabaseHelper.TRIP_DESTINATION_LAT, pojoRiderModel.historyInfoModel.Dest.Lat);
            values.put(DatabaseHelper.TRIP_DESTINATION_LNG, pojoRiderModel.historyInfoModel.Dest.Lng);
            values.put(DatabaseHelper.TRIP_DRIVER,          pojoRiderModel.historyInfoModel.Driver.Name);
            values.put(DatabaseHelper.TRIP_CASE_NO,         pojoRiderModel.historyInfoModel.Vehicle.CaseNo);
        }

        // Make and model come from Vehicle in both layouts.
        values.put(DatabaseHelper.TRIP_MAKER, pojoRiderModel.historyInfoModel.Vehicle.Make);
        values.put(DatabaseHelper.TRIP_MODEL, pojoRiderModel.historyInfoModel.Vehicle.Model);

        return values;
    }

    private POJOJobHistoryModel populateTrips(Cursor cursor){
        POJOJobHistoryModel model = new POJOJobHistoryModel();
        POJOTripInfoHistoryModel pojoTripHistoryInfoModel = new POJOTripInfoHistoryModel();
        POJODriverInfoModel pojoDriverHistoryInfoModel = new POJODriverInfoModel();
        POJOVehicleModel pojoVehicleHistoryInfoModel = new POJOVehicleModel();
        POJOTripOriginModel pojoOriginHistoryInfoModel = new POJOTripOriginModel();
        POJODestinationModel pojoDestinationHistoryInfoModel = new POJODestinationModel();

        // Every trip lookup is done by column name; amount and the four coordinates are TEXT
        // columns read through getDouble, which parses the stored numeric text.
        pojoTripHistoryInfoModel.id =                (cursor.getInt(cursor.getColumnIndex(DatabaseHelper.LOCAL_ID)));
        pojoTripHistoryInfoModel.Code =              (cursor.getString(cursor.getColumnIndex(DatabaseHelper.TRIP_CODE)));
        pojoTripHistoryInfoModel.Distance =          (cursor.getInt(cursor.getColumnIndex(DatabaseHelper.TRIP_DISTANCE)));
        pojoTripHistoryInfoModel.Duration =          (cursor.getInt(cursor.getColumnIndex(DatabaseHelper.TRIP_DURATION)));
        pojoTripHistoryInfoModel.Amount =            (cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.TRIP_AMOUNT)));
        pojoTripHistoryInfoModel.Payment =           (cursor.getInt(cursor.getColumnIndex(DatabaseHelper.TRIP_PAYMENT_TYPE)));
        pojoTripHistoryInfoModel.Status =            (cursor.getInt(cursor.getColumnIndex(DatabaseHelper.TRIP_STATUS)));
        pojoOriginHistoryInfoModel.Lat =             (cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.TRIP_ORIGIN_LAT)));
        pojoOriginHistoryInfoModel.Lng =             (cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.TRIP_ORIGIN_LNG)));
        pojoDestinationHistoryInfoModel.Lat =        (cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.TRIP_DESTINATION_LAT)));
        pojoDestinationHistoryInfoModel.Lng =        (cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.TRIP_DESTINATION_LNG)));

        // Origin and destination are attached under Trip, whichever layout they were written from.
        pojoTripHistoryInfoModel.Orig =              (pojoOriginHistoryInfoModel);
        pojoTripHistoryInfoModel.Dest =              (pojoDestinationHistoryInfoModel);

        // The driver comes back as the single combined string stored at insert, and the case
        // number always lands in CaseNo, even for rows written from Vehicle.Case.
        pojoDriverHistoryInfoModel.Name =            (cursor.getString(cursor.getColumnIndex(DatabaseHelper.TRIP_DRIVER)));
        pojoVehicleHistoryInfoModel.Make =           (cursor.getInt(cursor.getColumnIndex(DatabaseHelper.TRIP_MAKER)));
        pojoVehicleHistoryInfoModel.Model =          (cursor.getString(cursor.getColumnIndex(DatabaseHelper.TRIP_MODEL)));
        pojoVehicleHistoryInfoModel.CaseNo =         (cursor.getString(cursor.getColumnIndex(DatabaseHelper.TRIP_CASE_NO)));

        model.Trip  =                   pojoTripHistoryInfoModel;
        model.Driver  =                 pojoDriverHistoryInfoModel;
        model.Vehicle  =                pojoVehicleHistoryInfoModel;

        return model;
    }

    public long createTrip(POJORiderModel pojoRiderModel, int driverCase){
        long result;
        ContentValues values = populateTripModel(pojoRiderModel, driverCase);
        SQLiteDatabase db = new DatabaseHelper().getWritableDatabase();

        // Returns the new row id, or -1 when the insert fails, for example on a null value in a
        // NOT NULL column.
        result = db.insert(DatabaseHelper.TBL_TRIP, null, values);
        System.out.println("Return Trip " + result);
        return result;
    }

    public void delete_table_history() {
        // The table uses AUTOINCREMENT, so SQLite keeps its highest id in sqlite_sequence; without
        // deleting that entry after the rows, new ids would continue from the old maximum instead
        // of 1.
        SQLiteDatabase db = new DatabaseHelper().getWritableDatabase();
        // delete data of trip history table
        db.execSQL("DELETE FROM " + DatabaseHelper.TBL_TRIP);
        // reset primary key index at 1
        db.execSQL("DELETE FROM sqlite_sequence WHERE name='" + DatabaseHelper.TBL_TRIP + "'");
        db.close();
    }

    /**
     * Populate of trip name filter, success or cancelled
     * @return
     */
    public List<POJOJobHistoryModel> getAllCancelledTripWithinADayList() {
        SQLiteDatabase db = new DatabaseHelper().getWritableDatabase();
        // The query has no time condition, so every row with status 3 is returned regardless of
        // when it was stored.
        Cursor cursor = db.rawQuery("SELECT * FROM " + DatabaseHelper.TBL_TRIP + " WHERE " + DatabaseHelper.TRIP_STATUS + " = 3" , null);
        POJOJobHistoryModel model;

        List<POJOJobHistoryModel> pojoJobHistoryModels = new ArrayList<>();
        // The cursor's null check and count check leave the list empty when nothing matches.
        if(cursor != null && cursor.getCount()>0) {
            while (cursor.moveToNext()) {

                model = populateTrips(cursor);

                pojoJobHistoryModels.add(model);
            }
        }

        // No matching rows gives null rather than an empty list, so callers must null-check.
        if (!pojoJobHistoryModels.isEmpty())
            return pojoJobHistoryModels;

        db.close();

        return null;
    }

    public List<POJOJobHistoryModel> getAllSuccessTripWithinADayList() {
        SQLiteDatabase db = new DatabaseHelper().getWritableDatabase();
        // The same shape as the previous method, but it selects rows with status 2; no rows gives
        // null.
        Cursor cursor = db.rawQuery("SELECT * FROM " + DatabaseHelper.TBL_TRIP + " WHERE " + DatabaseHelper.TRIP_STATUS + " = 2" , null);

        List<POJOJobHistoryModel> pojoJobHistoryModels = new ArrayList<>();
        if(cursor != null && cursor.getCount()>0) {
            while (cursor.moveToNext()) {
                pojoJobHistoryModels.add(populateTrips(cursor));
            }
        }

        if (!pojoJobHistoryModels.isEmpty())
            return pojoJobHistoryModels;

        db.close();

        return null;
    }

    /**
     * Update trip status
     * @param pojoRiderModel
     * @return
     */
    public int updateRideStatus(POJORiderModel pojoRiderModel){
        int updatedRows = 0;

        ContentValues values = new ContentValues();
        // Only the status column changes, on every row whose code matches.
        values.put(DatabaseHelper.TRIP_STATUS, pojoRiderModel.historyInfoModel.Trip.Status);
        System.out.println(" update status " + pojoRiderModel.historyInfoModel.Trip.Status);

        SQLiteDatabase db = new DatabaseHelper().getWritableDatabase();

        // Returns the number of rows changed, 0 when the code is not stored; a null code becomes
        // the text "null" through String.valueOf.
        updatedRows = db.update(DatabaseHelper.TBL_TRIP, values, DatabaseHelper.TRIP_CODE + "=?", new String[]{String.valueOf(pojoRiderModel.historyInfoModel.Trip.Code)});
        System.out.println("result update... " + updatedRows);
        db.close();
        return updatedRows;
    }

    /**
     * Check history trip before added
     * Returns true as found else false
     * @param tripCode
     */
    public boolean getCodeHistory(String tripCode) {
        SQLiteDatabase db = new DatabaseHelper().getWritableDatabase();

        String selection = DatabaseHelper.TRIP_CODE + " = ?";
        String[] selectionArgs = { tripCode };

        // The code is bound as a selection argument rather than concatenated into the SQL; null
        // columns means all columns, though only the count is used.
        Cursor cursor = db.query(
                DatabaseHelper.TBL_TRIP, null, selection, selectionArgs, null, null, null);

        // Any count above zero gives true, so duplicate codes still report found.
        boolean isFound = cursor.getCount()>0?true:false;
        // The cursor is closed before the database so its resources are released first.
        cursor.close();
        db.close();

        if(!isFound) return false;
        else return true;
    }
}
