/*
 * Defines the local SQLite schema of two tables, saved payment cards and trip records, plus the
 * column-name constants that PaymentCardDao and TripDao use to build their queries and
 * ContentValues. The database name and version come from ConfigAPI, and the application context
 * comes from SnappyCabApplication, so the helper can be built anywhere without a Context argument.
 * Both tables are created on first open. A version increase drops both tables and recreates them,
 * which discards every stored card and trip.
 */
package com.lanvoria.snappycab.passenger.Dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvoria.snappycab.passenger.ConfigAPI;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     *  Tables
     */
    public static final String TBL_CARD_PAYMENT = "payment";
    public static final String TBL_TRIP = "trip";


    // Table Column - Trip History
    public static final String TRIP_CODE = "code";
    public static final String TRIP_DISTANCE = "distance";
    public static final String TRIP_DURATION = "duration";
    public static final String TRIP_AMOUNT = "amount";
    public static final String TRIP_STATUS = "status";
    /**
     * The column has the same text as the card table's name; the two never clash because one is a
     * column inside the trip table and the other is a table name.
     */
    public static final String TRIP_PAYMENT_TYPE = "payment";
    public static final String TRIP_ORIGIN_LAT = "origin_lat";
    public static final String TRIP_ORIGIN_LNG = "origin_lng";
    public static final String TRIP_DESTINATION_LAT = "destination_lat";
    public static final String TRIP_DESTINATION_LNG = "destination_lng";
    public static final String TRIP_DRIVER = "driver";
    public static final String TRIP_MAKER = "maker";
    public static final String TRIP_MODEL = "model";
    public static final String TRIP_CASE_NO = "caseno";

    // Card Payment Column
    public static final String LOCAL_ID         = "id";
    public static final String CARD_NAME        = "card_name";
    public static final String CARD_NUMBER      = "card_number";
    public static final String CARD_EXPIRATION  = "card_expiration";
    public static final String CARD_CVV         = "card_cvv";
    public static final String CARD_ISDEFAULTUSE        = "isDefault";


    /*
     *  SQL CREATE STATEMENT
     */
    public static final String SQL_CREATE_PAYMENT_CARD = "CREATE TABLE " + TBL_CARD_PAYMENT +
            "  (" +
            LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            CARD_NAME + " TEXT NOT NULL," +
            CARD_NUMBER + " TEXT NOT NULL," +
            CARD_EXPIRATION + " TEXT NOT NULL," +
            CARD_CVV + " INTEGER NOT NULL," +
            CARD_ISDEFAULTUSE + " INTEGER NOT NULL" +
            " " +
            " )";

    /**
     * Every column is NOT NULL, so an insert whose ContentValues holds null for any column fails
     * and SQLiteDatabase.insert returns -1. Amount and coordinates are declared TEXT but are read
     * back with Cursor.getDouble, which converts numeric text.
     */
    public static final String SQL_CREATE_TRIP = "CREATE TABLE " + TBL_TRIP +
            "  (" +
            LOCAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            TRIP_CODE + " TEXT NOT NULL," +
            TRIP_DISTANCE + " INTEGER NOT NULL," +
            TRIP_DURATION + " INTEGER NOT NULL," +
            TRIP_AMOUNT + " TEXT NOT NULL," +
            TRIP_PAYMENT_TYPE + " INTEGER NOT NULL, " +
            TRIP_STATUS + " INTEGER NOT NULL, " +
            TRIP_ORIGIN_LAT + " TEXT NOT NULL," +
            TRIP_ORIGIN_LNG + " TEXT NOT NULL," +
            TRIP_DESTINATION_LAT + " TEXT NOT NULL," +
            TRIP_DESTINATION_LNG + " TEXT NOT NULL," +
            TRIP_DRIVER + " TEXT NOT NULL," +
            TRIP_MAKER + " INTEGER NOT NULL," +
            TRIP_MODEL + " TEXT NOT NULL," +
            TRIP_CASE_NO + " TEXT NOT NULL" +
            " " +
            " )";

    /**
     * Each DAO call builds a new helper, so SnappyCabApplication.getAppContext() must already
     * return a context before any DAO method runs.
     */
    public DatabaseHelper() {
        super(SnappyCabApplication.getAppContext(), ConfigAPI.DATABASE_NAME, null, ConfigAPI.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The framework calls this only when the database file has no schema yet; the two tables
        // do not reference each other, so their order is free.
        db.execSQL(SQL_CREATE_PAYMENT_CARD);
        db.execSQL(SQL_CREATE_TRIP);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the upgrade succeed even when a table is missing; both versions passed in
        // are ignored, so every upgrade path rebuilds from scratch.
        db.execSQL("DROP TABLE IF EXISTS '" + TBL_CARD_PAYMENT + "'");  //DROP STATEMENT
        db.execSQL("DROP TABLE IF EXISTS '" + TBL_TRIP + "'");

        onCreate(db);
    }

}
