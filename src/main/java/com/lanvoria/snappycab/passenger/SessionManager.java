/*
 * Keeps the passenger app's session and trip state in one private SharedPreferences file through
 * pairs of setters and getters. Each setter puts its values into the single editor opened in the
 * constructor and commits before it returns. Each getter reads with a fixed default when the key
 * is absent. Grouped getters return a HashMap keyed by the same preference key strings, with
 * numbers boxed to the type they were stored as. Several groups share keys ("Make", "Model",
 * "Color", "driver_name", "rating_driver"), so the setter that ran last decides what the other
 * groups read back.
 */
package com.lanvoria.snappycab.passenger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;

import com.lanvoria.snappycab.passenger.Model.PID.POJOPIdReturn;
import com.lanvoria.snappycab.passenger.Model.POJOConfigModel;
import com.lanvoria.snappycab.passenger.Model.POJODetailsModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJODeliveryModel;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Instances hold no state of their own beyond the preference handle. Every instance opens the same
 * named file, so a value committed through one instance is read by any other.
 */
public class SessionManager {

    /**
     * Assigned once in the constructor. The grouped getters check it for null and return an empty
     * map in that case; the single-value getters do not check it.
     */
    public SharedPreferences pref;
    /**
     * One editor serves every setter, and puts wait in it until a commit. If a setter throws after
     * some puts but before its commit, those puts stay pending and are written by the next setter
     * that commits.
     */
    public SharedPreferences.Editor editor;
    public Context context;
    /**
     * Holds the same value as Context.MODE_PRIVATE, so the file is opened private to this app.
     */
    public int MODE_PRIVATE = Context.MODE_PRIVATE;
    /**
     * SNAPPYPREFERENCE is the file name passed to getSharedPreferences. The other constants are
     * keys inside that file.
     */
    public static final String SNAPPYPREFERENCE = "SnappySharedPrefs", DEVICE_INFO = "device_info";
    public static final String CHOSEN_PLACE = "chosen", CURRENT_STRING_ADDRESS = "current_address";
    public static final String DESTINATION_LAT = "dest_lat", DESTINATION_LONG = "dest_long";
    public static final String PAYMENT_TYPE = "payment_type", IS_APP_RUN_FIRST_TIME = "run_first_time";
    public static final String SELECT_DATE_FROM = "select_date_from", SELECT_DATE_TO = "select_date_to";
    public static final String ORIGIN_NAME = "or_name", NOTIFICATION = "notifications", HAS_CALIBRATE_MAP = "has_calibrate_map";
    public static final String DEST_NAME = "dest_name", DRIVER_NAME = "dr_name", PROMO_CODE = "promo_code",
            TRIP_CODE = "t_code", TRIP_SERVICE = "t_ser", TRIP_PAYMENT = "t_pay", TRIP_IS_PROMO = "t_ispromo", TRIP_PROMOCODE = "t_promocode";
    public static final String TRIP_SURGE = "t_surge", TOTAL_RATING = "total_rating";
    public static final String FIN_PROMO = "f_promo", FIN_DISCOUNT = "f_disc", FIN_AMOUNT = "f_am", FIN_NET = "f_net";
    /**
     * V_COLOR, V_MODEL and V_MAKE use the same strings as FIN_COLOR, FIN_MODEL and FIN_MAKE. The
     * vehicle, fare and trip-status groups therefore read and overwrite one shared entry for each
     * of these fields.
     */
    public static final String SERVICE_TYPE = "service_type", V_STYPE = "SerType", ARRIVAL = "arrival",
            V_COLOR = "Color", DISCOUNT = "Discount", FIN_SURGE = "f_surge", LAST_LAT = "last_lat", LAST_LNG = "last_lng",
            FIN_BASE = "f_base", FIN_DISTANCE = "f_dist", FIN_DURATION = "f_dur", ISRIDERCANCEL = "isridercancel";
    public static final String V_MODEL = "Model", V_MAKE = "Make", V_PLATE = "Plate", V_PHOTO = "Photo", V_CASE = "Case", ACCEPT_PERMISSION = "accept_permission";
    public static final String DEST_ADDRESS = "dest_address", PICKUP_ADDRESS = "pick_address";
    public static final String HAS_BOOKING = "booking", REQUEST = "request";
    public static final String READY_TO_BOOK = "ready_to_book", NO_OF_BOOK_ATTEMPT = "no_of_book_attempt", NOTE_TO_DRIVER = "note_to_driver";
    public static final String REC_NAME = "r_name", DRIVER_PHOTO = "dr_photo";
    /**
     * These keys are private, so they are reached only through this class's methods. Callers
     * reading the returned maps must still use the same strings as keys.
     */
    private static final String INTERVAL = "Interval", ATTEMPT = "Attempt";
    private static final String HAS_APPEAR = "has_appear", HAS_DRIVER_SCREEN = "driver_screen", RATING_DISMISS = "rating_dismiss";
    private static final String FIN_SERVICE_TYPE = "Service_Type", FIN_TRIP_DURATION = "TripDuration", FIN_NET_DRIVER = "Net";
    private static final String FIN_ORIGIN = "Pickup", FIN_DESTINATION = "Dropoff", FIN_AVATAR = "Avatar_Driver", START_TRIP = "start_trip", SHARED_APP = "shared_app";
    private static final String FIN_MOBILE = "DriverMobile", FIN_PLATE = "C4596BB2B2EA57DAC6BC80A8DAF67911", FIN_MAKE = "Make", FIN_MODEL = "Model";
    private static final String FIN_COLOR = "Color", FIN_TRIP_CODE = "TripCode";
    private static final String RATING_DRIVER = "rating_driver", PHOTO = "photo";
    private static final String ADDRESS_API = "address_api", FIN_DRIVER = "driver_name", LAT_SERVER_PICKUP = "pickup_lat", LNG_SERVER_PICKUP = "pickup_long";
    private static final String FIN_ISDISCOUNT = "isDiscounted", FIN_ISPROMO = "isPromo", FIN_GPOINTS = "gpoints",FIN_BASEFARE = "Base";
    private static final String FIN_USERPASSWORD = "953415DD9420F8B5A8750AD14DE5EC73", DELIVERY_NOTE = "note_partner", DELIVERY_NAME = "contact_name";
    private static final String FIN_RESPONSE = "success", FIN_FIRSTNAME = "5801788679D9E1590D2619FB4FB92FA6", FIN_LASTNAME = "418EB071A177954634ED97D5FB8D7D30";
    private static final String FIN_MOBILE2 = "741A30476A63C7E6DBF540848285D2AD", FIN_EMAIL = "C9015C111899169A14E38E8392ECF3D0";
    private static final String FIN_BDATE = "5ADB31B25303122DB4334ECF5C8EDF8C", FIN_STATUS = "Status", FIN_PHOTO = "18350AD9A8C83F76C11C56D474B9CBB7";
    private static final String FIN_AMOUNTKM = "BA6FE8AF141DDA9811C83FEA7D4C3322", FIN_DISTANCEKM = "39BA611EFA01B7F7BCE221CA57779074", FIN_CODEID = "2E0D60E4BD75E15102D21F9B6D6D2953";
    private static final String CURRENT_LAT = "642190584A279B5052F225617E22CBD4", CURRENT_LNG = "A9F6D32891B50F9BB29DA40255689514", CURRENT_DESCRIPTION = "2D3949DD6706CFEE24B38BE4358888F4";
    private static final String DELIVERY_NUMBER = "contact_no", DELIVERY_LB = "receive_payment";

    /**
     * The editor is created here but committed only inside the setters, and that split triggers
     * the lint check suppressed above.
     */
    @SuppressLint("CommitPrefEdits")
    public SessionManager(Context context) {
        this.context = context;
        pref = this.context.getSharedPreferences(SNAPPYPREFERENCE, MODE_PRIVATE);
        editor = pref.edit();
    }

    /*Checking first time app*/
    public boolean getAppIsRunFirstTime() {
        // The default is true, so this returns true on a fresh install until
        // setAppIsRunFirstTime(false) is committed.
        return pref.getBoolean(IS_APP_RUN_FIRST_TIME, true);
    }

    public void setAppIsRunFirstTime(boolean value) {
        editor.putBoolean(IS_APP_RUN_FIRST_TIME, value);
        // commit() writes to disk synchronously before returning. Its boolean result is ignored
        // here and in every other setter.
        editor.commit();
    }

    /*Store Server Config Parameters*/
    public void setConfigInfo(POJOConfigModel value) {
        // If value is null, the first field access throws, the exception is caught and nothing is
        // put. Attempt and Interval are stored with putLong and read back with getLong.
        try {
            editor.putLong(ATTEMPT, value.Attempt);
            editor.putLong(INTERVAL, value.Interval);
            editor.commit();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null only when pref is null or an exception is caught. Otherwise it returns both
     * entries, each 0 if never stored.
     */
    public HashMap<String, Object> getConfigInfo() {
        try {
            HashMap<String, Object> profile = new HashMap<>();
            if (pref != null) {
                profile.put(ATTEMPT, pref.getLong(ATTEMPT, 0));
                profile.put(INTERVAL, pref.getLong(INTERVAL, 0));
                return profile;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*Checking hasChosenManualPlace*/
    public boolean getHasChoosenManualPlace() {
        return pref.getBoolean(CHOSEN_PLACE, false);
    }

    public void setHasChoosenManualPlace(boolean value) {
        editor.putBoolean(CHOSEN_PLACE, value);
        editor.commit();
    }

    /*Checking hasCurrentBooking*/
    public boolean getHasCurrentBooking() {
        return pref.getBoolean(HAS_BOOKING, false);
    }

    public void setHasCurrentBooking(boolean value) {
        editor.putBoolean(HAS_BOOKING, value);
        editor.commit();
    }

    /*Show Driver Screen*/
    public boolean getShowDriverScreen() {
        return pref.getBoolean(HAS_DRIVER_SCREEN, false);
    }

    public void setShowDriverScreen(boolean value) {
        editor.putBoolean(HAS_DRIVER_SCREEN, value);
        editor.commit();
    }

    public void setDriverTotalRating(int value) {
        editor.putInt(TOTAL_RATING, value);
        editor.commit();
    }

    public int getDriverTotalRating() {
        return pref.getInt(TOTAL_RATING, 0);
    }

    /*ArrivalDriver*/
    public boolean getArrivalDriver() {
        return pref.getBoolean(ARRIVAL, false);
    }

    public void setArrivalDriver(boolean value) {
        editor.putBoolean(ARRIVAL, value);
        editor.commit();
    }

    /*Show shared app*/
    public boolean getShowSharedApp() {
        return pref.getBoolean(SHARED_APP, false);
    }

    public void setShowSharedApp(boolean value) {
        editor.putBoolean(SHARED_APP, value);
        editor.commit();
    }

    /*Permission accepted*/
    public boolean getIsPermissionAccept() {
        return pref.getBoolean(ACCEPT_PERMISSION, false);
    }

    public void setIsPermissionAccept(boolean value) {
        editor.putBoolean(ACCEPT_PERMISSION, value);
        editor.commit();
    }

    /*Checking Current POJOLocation*/
    public HashMap<String, Object> getCurrentLocation() {
        HashMap<String, Object> user = new HashMap<String, Object>();
        if (pref != null) {

            // The map always has these three keys while pref exists. A value is null when its key
            // was never stored.
            user.put(CURRENT_LAT, pref.getString(CURRENT_LAT, null));
            user.put(CURRENT_LNG, pref.getString(CURRENT_LNG, null));
            user.put(CURRENT_DESCRIPTION, pref.getString(CURRENT_DESCRIPTION, null));
        }
        return user;
    }

    public void setCurrentLocation(POJOPIdReturn value) {
        // Coordinates are stored as text from String.valueOf, for example 14.5995 becomes
        // "14.5995", and readers must parse them back. A null Place passed to putString removes
        // the description key, so the getter then yields null.
        editor.putString(CURRENT_LAT, String.valueOf(value.Lat));
        editor.putString(CURRENT_LNG, String.valueOf(value.Lng));
        editor.putString(CURRENT_DESCRIPTION, value.Place);
        editor.commit();
    }

    /*Device Info*/
    public String getDeviceInfo() {
        return pref.getString(DEVICE_INFO, null);
    }

    public void setDeviceInfo(String value) {
        editor.putString(DEVICE_INFO, value);
        editor.commit();
    }

    /*Last known location*/
    public HashMap<String, Object> getLastKnownLocation() {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        if (pref != null) {
            // Both values are strings written by setLastKnownLocation, or null if that setter has
            // not run.
            profile.put(LAST_LAT, pref.getString(LAST_LAT, null));
            profile.put(LAST_LNG, pref.getString(LAST_LNG, null));
        }
        return profile;
    }

    public void setLastKnownLocation(double lat, double lng) {
        // Stores the two doubles as decimal text, matching how the other location pairs are kept.
        editor.putString(LAST_LAT, String.valueOf(lat));
        editor.putString(LAST_LNG, String.valueOf(lng));
        editor.commit();
    }

    /*Calibrate map flag*/
    public boolean getIsCalibrateMap() {
        return pref.getBoolean(HAS_CALIBRATE_MAP, false);
    }

    public void setIsCalibrateMap(boolean flag) {
        editor.putBoolean(HAS_CALIBRATE_MAP, flag);
        editor.commit();
    }

    /*Getting your ride and destination address*/
    public String getOriginAddress() {
        return pref.getString(PICKUP_ADDRESS, null);
    }

    public void setOriginAddress(String value) {
        editor.putString(PICKUP_ADDRESS, value);
        editor.commit();
    }

    public String getDestinationAddress() {
        return pref.getString(DEST_ADDRESS, null);
    }

    public void setDestinationAddress(String value) {
        editor.putString(DEST_ADDRESS, value);
        editor.commit();
    }

    /*Promotional Code*/
    public void setPromoCode(String code) {
        editor.putString(PROMO_CODE, code);
        editor.commit();
    }

    public String getPromoCode() {
        // The default is an empty string, not null, so callers can test the result for emptiness
        // without a null check. getNoteToDriver uses the same default.
        return pref.getString(PROMO_CODE, "");
    }

    /*Checking hasAppear*/
    public void setRatingTwo(boolean flag) {
        editor.putBoolean(HAS_APPEAR, flag);
        editor.commit();
    }

    /*Checking app login*/
    public void setIsLoggedIn(boolean islogin) {
        // The key is a literal string rather than a constant, and getIsLoggedIn must use the same
        // spelling.
        editor.putBoolean("islogin", islogin);
        editor.commit();
    }

    public boolean getIsLoggedIn() {
        return pref.getBoolean("islogin", false);
    }

    /*getting tokenapp*/
    public String getTokenApp() {
        // Reads the token stored under the literal key "tokenApp", returning null until
        // setTokenApp has run.
        return pref.getString("tokenApp", null);
    }

    public void setTokenApp(String value) {
        editor.putString("tokenApp", value);
        editor.commit();
    }

    /*Current service type*/
    public int getCurrentServiceType() {
        return pref.getInt(SERVICE_TYPE, 0);
    }

    public void setCurrentServiceType(int value) {
        editor.putInt(SERVICE_TYPE, value);
        editor.commit();
    }

    public boolean getDiscount() {
        return pref.getBoolean(DISCOUNT, false);
    }

    public void setDiscount(boolean value) {
        editor.putBoolean(DISCOUNT, value);
        editor.commit();
    }

    public void setPassword(String value) {
        // The value is stored exactly as passed, under the key held in FIN_USERPASSWORD.
        editor.putString(FIN_USERPASSWORD, value);
        editor.commit();
    }

    public String getPassword() {
        return pref.getString(FIN_USERPASSWORD, null);
    }

    /*Current address*/
    public String getCurrentStringAddress() {
        return pref.getString(CURRENT_STRING_ADDRESS, null);
    }

    public void setCurrentStringAddress(String address) {
        editor.putString(CURRENT_STRING_ADDRESS, address);
        editor.commit();
    }

    /*Checking Destination*/
    public HashMap<String, Object> getDestination() {
        HashMap<String, Object> user = new HashMap<String, Object>();

        if (pref != null) {
            // Returns the coordinate text written by setDestination, or null entries if it has not
            // run.
            user.put(DESTINATION_LAT, pref.getString(DESTINATION_LAT, null));
            user.put(DESTINATION_LONG, pref.getString(DESTINATION_LONG, null));
        }
        return user;
    }

    public void setDestination(POJOPIdReturn value) {
        // Only the coordinates are stored here. The place text is not, unlike setCurrentLocation,
        // which also keeps value.Place.
        editor.putString(DESTINATION_LAT, String.valueOf(value.Lat));
        editor.putString(DESTINATION_LONG, String.valueOf(value.Lng));
        editor.commit();
    }

    /*Note to driver*/
    public void setNoteToDriver(String noteToDriver) {
        editor.putString(NOTE_TO_DRIVER, noteToDriver);
        editor.commit();
    }

    public String getNoteToDriver() {
        return pref.getString(NOTE_TO_DRIVER, "");
    }

    /*Origin*/
    public HashMap<String, Object> getOrigin() {
        HashMap<String, Object> user = new HashMap<String, Object>();

        if (pref != null) {
            // Pickup coordinates use their own keys, separate from the current-location keys, so
            // the pickup can differ from the device position.
            user.put(LAT_SERVER_PICKUP, pref.getString(LAT_SERVER_PICKUP, null));
            user.put(LNG_SERVER_PICKUP, pref.getString(LNG_SERVER_PICKUP, null));
        }
        return user;
    }

    public void setOrigin(POJOPIdReturn value) {
        editor.putString(LAT_SERVER_PICKUP, String.valueOf(value.Lat));
        editor.putString(LNG_SERVER_PICKUP, String.valueOf(value.Lng));
        editor.commit();
    }

    /*No of book attempt*/
    public void setNoOfBookAttempt(int attempt) {
        // Stores the count as given. Nothing here increments it or limits it to the configured
        // Attempt value.
        editor.putInt(NO_OF_BOOK_ATTEMPT, attempt);
        editor.commit();
    }

    public int getNoOfBookAttempt() {
        return pref.getInt(NO_OF_BOOK_ATTEMPT, 0);
    }

    /*has ready to book*/
    public void setHasReadyToBook(boolean isReady) {
        editor.putBoolean(READY_TO_BOOK, isReady);
        editor.commit();
    }

    public boolean getHasReadyToBook() {
        return pref.getBoolean(READY_TO_BOOK, false);
    }

    /*Show Notification*/
    public boolean getShowNotification() {
        return pref.getBoolean(NOTIFICATION, false);
    }

    public void setShowNotification(boolean value) {
        editor.putBoolean(NOTIFICATION, value);
        editor.commit();
    }

    /*Store booking requests*/
    public void setRequest(String info) {
        editor.putString(REQUEST, info);
        editor.commit();
    }

    public String getRequest() {
        return pref.getString(REQUEST, null);
    }

    public void setRequestLoc(String info) {
        // Uses the literal key "book_request", kept apart from the REQUEST entry that setRequest
        // writes.
        editor.putString("book_request", info);
        editor.commit();
    }

    public String getRequestLoc() {
        return pref.getString("book_request", null);
    }

    /*History*/
    public void setSelectHistoryDate(String dateFrom, String DateTo) {
        // Both dates are stored as the strings passed in, and getSelectHistoryDate returns them
        // under the same two keys.
        editor.putString(SELECT_DATE_FROM, dateFrom);
        editor.putString(SELECT_DATE_TO, DateTo);
        editor.commit();
    }

    public HashMap<String, Object> getSelectHistoryDate() {
        HashMap<String, Object> user = new HashMap<String, Object>();

        if (pref != null) {
            user.put(SELECT_DATE_FROM, pref.getString(SELECT_DATE_FROM, null));
            user.put(SELECT_DATE_TO, pref.getString(SELECT_DATE_TO, null));
        }
        return user;
    }

    /*Event Models*/
    public int getEventType() {
        // Returns 0 when no event type has been stored, under the literal key "type".
        return pref.getInt("type", 0);
    }

    public void setEventType(int type) {
        editor.putInt("type", type);
        editor.commit();
    }

    /*Vehicle Information*/
    public HashMap<String, Object> getVehicleInformation() {
        HashMap<String, Object> user = new HashMap<String, Object>();

        if (pref != null) {
            // SerType and Make are read with getInt and the rest with getString. Reading a key
            // with the wrong typed getter throws ClassCastException, so these types must match the
            // setters.
            user.put(V_STYPE, pref.getInt(V_STYPE, 0));
            user.put(V_MODEL, pref.getString(V_MODEL, null));
            user.put(V_MAKE, pref.getInt(V_MAKE, 0));
            user.put(V_PLATE, pref.getString(V_PLATE, null));
            user.put(V_PHOTO, pref.getString(V_PHOTO, null));
            user.put(V_COLOR, pref.getString(V_COLOR, null));
            user.put(V_CASE, pref.getString(V_CASE, null));
        }
        return user;
    }

    public void setVehicleInformation(POJORiderModel val) {
        // There is no catch here. A null eventReturnModel, Trip or Vehicle throws to the caller,
        // and any puts already made stay pending in the shared editor.
        editor.putInt(V_STYPE, val.eventReturnModel.Trip.Service);
        editor.putString(V_MODEL, val.eventReturnModel.Vehicle.Model);
        editor.putInt(V_MAKE, val.eventReturnModel.Vehicle.Make);
        editor.putString(V_PLATE, val.eventReturnModel.Vehicle.Plate);
        editor.putString(V_PHOTO, val.eventReturnModel.Vehicle.Photo);
        editor.putString(V_COLOR, val.eventReturnModel.Vehicle.Color);
        editor.putString(V_CASE, val.eventReturnModel.Vehicle.Case);
        editor.commit();
    }

    public void setStatus(boolean value) {
        // The flag is kept under the key "success" and defaults to false.
        editor.putBoolean(FIN_RESPONSE, value);
        editor.commit();
    }

    public boolean getStatus() {
        return pref.getBoolean(FIN_RESPONSE, false);
    }

    /*Logged in User Information*/
    public HashMap<String, Object> getNativeInformation() {
        HashMap<String, Object> user = new HashMap<String, Object>();

        if (pref != null) {
            // Mobile is read as a long, Status as an int, and the two amount fields as floats.
            // Each has a default that matches the type setNativeInformation wrote.
            user.put(FIN_CODEID, pref.getString(FIN_CODEID, null));
            user.put(FIN_FIRSTNAME, pref.getString(FIN_FIRSTNAME, null));
            user.put(FIN_LASTNAME, pref.getString(FIN_LASTNAME, null));
            user.put(FIN_EMAIL, pref.getString(FIN_EMAIL, null));
            user.put(FIN_MOBILE2, pref.getLong(FIN_MOBILE2, 0));
            user.put(FIN_BDATE, pref.getString(FIN_BDATE, null));
            user.put(FIN_STATUS, pref.getInt(FIN_STATUS, 0));
            user.put(FIN_PHOTO, pref.getString(FIN_PHOTO, null));
            user.put(FIN_AMOUNTKM, pref.getFloat(FIN_AMOUNTKM, 0));
            user.put(FIN_DISTANCEKM, pref.getFloat(FIN_DISTANCEKM, 0));
        }
        return user;
    }

    public void setNativeInformation(POJODetailsModel value) {
        try{
            // Re-reads a name whose UTF-8 bytes were taken as Latin-1. For example, "Ã©" becomes
            // the bytes C3 A9, which decode as UTF-8 to "é". Text that is already correct and pure
            // ASCII passes through unchanged.
            String myFname = new String(value.FirstName.getBytes("ISO-8859-1"), "UTF-8");
            String myLname = new String(value.LastName.getBytes("ISO-8859-1"), "UTF-8");

            // No puts happen before both names are converted. A null FirstName or LastName
            // therefore throws NullPointerException first, and nothing from this call is stored.
            editor.putString(FIN_CODEID, value.Code);
            // Html.fromHtml turns entities such as "&amp;" into "&". String.valueOf of the result
            // keeps only the plain text.
            editor.putString(FIN_LASTNAME, String.valueOf(Html.fromHtml(myLname)));
            editor.putString(FIN_FIRSTNAME, String.valueOf(Html.fromHtml(myFname)));
            editor.putString(FIN_EMAIL, value.Email);
            editor.putLong(FIN_MOBILE2, value.Min);
            editor.putString(FIN_BDATE, value.BirthDate);
            editor.putInt(FIN_STATUS, value.Status);
            editor.putString(FIN_PHOTO, value.Photo);
            editor.putFloat(FIN_AMOUNTKM, value.Amount);
            editor.putFloat(FIN_DISTANCEKM, value.Distance);
            editor.commit();
        }catch (NullPointerException e){
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /*Store Driver Information*/
    public HashMap<String, Object> getDriverInfo() {
        HashMap<String, Object> user = new HashMap<String, Object>();

        if (pref != null) {
            // The name key is shared with getDriverFareInfo. It holds whichever of setDriverInfo
            // or setDriverFareInfo wrote last.
            user.put(FIN_DRIVER, pref.getString(FIN_DRIVER, null));
            user.put(PHOTO, pref.getString(PHOTO, null));
        }
        return user;
    }

    public void setDriverInfo(POJORiderModel value) {
        // String concatenation turns a null name into the text "null", so FirstName "Ana" with a
        // null LastName is stored as "Ana null". No HTML or charset conversion is applied here.
        editor.putString(FIN_DRIVER, value.eventReturnModel.Driver.FirstName + " " + value.eventReturnModel.Driver.LastName);
        editor.putString(PHOTO, value.eventReturnModel.Driver.Photo);
        editor.commit();
    }

    /*Delivery Requirements*/
    public HashMap<String, Object> getDeliveryInfo() {
        HashMap<String, Object> user = new HashMap<>();

        if (pref != null) {
            user.put(DELIVERY_NOTE, pref.getString(DELIVERY_NOTE, null));
            user.put(DELIVERY_NAME, pref.getString(DELIVERY_NAME, null));
            // The contact number is read back as a long and the receive-payment value as an int,
            // matching setDeliveryInfo.
            user.put(DELIVERY_NUMBER, pref.getLong(DELIVERY_NUMBER, 0));
            user.put(DELIVERY_LB, pref.getInt(DELIVERY_LB, 0));
        }
        return user;
    }

    public void setDeliveryInfo(POJODeliveryModel value) {
        editor.putString(DELIVERY_NOTE, value.NoteToRider);
        editor.putString(DELIVERY_NAME, value.ContactName);
        System.out.println("test save "+value.ContactNumber);
        editor.putLong(DELIVERY_NUMBER, value.ContactNumber);
        editor.putInt(DELIVERY_LB, value.RecieverCharge);
        editor.commit();
    }

    /*Store Driver Fare Information*/
    public HashMap<String, Object> getDriverFareInfo() {
        // Returns null only when an exception is caught. Absent string keys map to null, and
        // absent numbers and flags map to 0 or false.
        try {
            HashMap<String, Object> user = new HashMap<>();
            if (pref != null) {
                user.put(FIN_DRIVER, pref.getString(FIN_DRIVER, null));
                user.put(FIN_SERVICE_TYPE, pref.getInt(FIN_SERVICE_TYPE, 0));
                user.put(FIN_TRIP_DURATION, pref.getInt(FIN_TRIP_DURATION, 0));
                user.put(FIN_NET_DRIVER, pref.getString(FIN_NET_DRIVER, null));
                user.put(FIN_ORIGIN, pref.getString(FIN_ORIGIN, null));
                user.put(FIN_DESTINATION, pref.getString(FIN_DESTINATION, null));
                user.put(FIN_AVATAR, pref.getString(FIN_AVATAR, null));
                // The driver mobile is stored as a long by setDriverFareInfo, so it defaults to 0
                // rather than null.
                user.put(FIN_MOBILE, pref.getLong(FIN_MOBILE, 0));
                user.put(FIN_PLATE, pref.getString(FIN_PLATE, null));
                user.put(FIN_MAKE, pref.getInt(FIN_MAKE, 0));
                user.put(FIN_MODEL, pref.getString(FIN_MODEL, null));
                user.put(FIN_COLOR, pref.getString(FIN_COLOR, null));
                user.put(RATING_DRIVER, pref.getFloat(RATING_DRIVER, 0));
                user.put(FIN_ISDISCOUNT, pref.getBoolean(FIN_ISDISCOUNT, false));
                user.put(FIN_ISPROMO, pref.getBoolean(FIN_ISPROMO, false));
                user.put(FIN_GPOINTS, pref.getString(FIN_GPOINTS, null));
                user.put(START_TRIP, pref.getString(START_TRIP, null));
                user.put(FIN_BASEFARE, pref.getString(FIN_BASEFARE, null));
            }
            return user;
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return null;
    }

    public void setDriverFareInfo(POJORiderModel value) {
        try {
            String firstname = null, lastname = null, originname = null, destname = null;

            // The driver name is only stored when all names could be converted
            try {
                firstname = new String(value.eventReturnModel.Driver.FirstName.getBytes("ISO-8859-1"), "UTF-8");
                lastname = new String(value.eventReturnModel.Driver.LastName.getBytes("ISO-8859-1"), "UTF-8");
                originname = new String(value.eventReturnModel.Trip.Orig.Name.getBytes("ISO-8859-1"), "UTF-8");
                destname = new String(value.eventReturnModel.Trip.Dest.Name.getBytes("ISO-8859-1"), "UTF-8");
                // The space-joined name is built from the two HTML-decoded parts, so "Jos&eacute;"
                // is stored as "José".
                editor.putString(FIN_DRIVER, Html.fromHtml(firstname) + " " + Html.fromHtml(lastname));
            }catch (UnsupportedEncodingException e){

            }catch (NullPointerException e1){
                e1.printStackTrace();
            }

            // A NullPointerException from a missing Trip, Financial, Driver or Vehicle is caught
            // by the outer handler. The puts made before it stay pending in the editor.
            editor.putInt(FIN_SERVICE_TYPE, value.eventReturnModel.Trip.Service);
            editor.putString(FIN_TRIP_CODE, value.eventReturnModel.Trip.Code);
            editor.putInt(FIN_TRIP_DURATION, value.eventReturnModel.Trip.Duration);
            // Net is stored as text from String.valueOf, and getDriverFareInfo reads it back with
            // getString.
            editor.putString(FIN_NET_DRIVER, String.valueOf(value.eventReturnModel.Trip.Financial.Net));
            // originname and destname stay null if the inner block failed before assigning them.
            // putString with null removes those keys, so the getter then returns null for Pickup
            // and Dropoff.
            editor.putString(FIN_ORIGIN, originname);
            editor.putString(FIN_DESTINATION, destname);
            editor.putString(FIN_AVATAR, value.eventReturnModel.Driver.Photo);
            // Driver.Min is stored with putLong under the DriverMobile key.
            editor.putLong(FIN_MOBILE, value.eventReturnModel.Driver.Min);
            editor.putString(START_TRIP, value.eventReturnModel.Trip.Start);
            editor.putString(FIN_PLATE, value.eventReturnModel.Vehicle.Plate);
            editor.putInt(FIN_MAKE, value.eventReturnModel.Vehicle.Make);
            editor.putString(FIN_MODEL, value.eventReturnModel.Vehicle.Model);
            editor.putString(FIN_COLOR, value.eventReturnModel.Vehicle.Color);
            // The rating key is shared with getEventStatus and setEventStatus, so whichever setter
            // ran last decides this value.
            editor.putFloat(RATING_DRIVER, value.eventReturnModel.Driver.Rating);
            editor.putBoolean(FIN_ISDISCOUNT, value.eventReturnModel.Trip.IsDiscount);
            editor.putBoolean(FIN_ISPROMO, value.eventReturnModel.Trip.IsPromo);
            editor.putString(FIN_GPOINTS, value.eventReturnModel.Trip.Gpoints);
            editor.commit();
        }catch (NullPointerException e1){
            e1.printStackTrace();
        }
    }

    /*Get and set trip status*/
    public HashMap<String, Object> getEventStatus() {
        try {
            HashMap<String, Object> user = new HashMap<>();

            if (pref != null) {
                // The values are read with the same types setEventStatus wrote: Payment as a long,
                // Service as an int, flags as booleans, and amounts as text.
                user.put(TRIP_CODE, pref.getString(TRIP_CODE, null));
                user.put(TRIP_SERVICE, pref.getInt(TRIP_SERVICE, 0));
                user.put(TRIP_PAYMENT, pref.getLong(TRIP_PAYMENT, 0));
                user.put(TRIP_SURGE, pref.getString(TRIP_SURGE, null));
                user.put(TRIP_IS_PROMO, pref.getBoolean(TRIP_IS_PROMO, false));
                user.put(TRIP_PROMOCODE, pref.getString(TRIP_PROMOCODE, null));
                user.put(FIN_BASE, pref.getString(FIN_BASE, null));
                user.put(FIN_DISTANCE, pref.getString(FIN_DISTANCE, null));
                user.put(FIN_DURATION, pref.getString(FIN_DURATION, null));
                user.put(FIN_SURGE, pref.getString(FIN_SURGE, null));
                user.put(FIN_PROMO, pref.getString(FIN_PROMO, null));
                user.put(FIN_DISCOUNT, pref.getString(FIN_DISCOUNT, null));
                user.put(FIN_AMOUNT, pref.getString(FIN_AMOUNT, null));
                user.put(FIN_NET, pref.getString(FIN_NET, null));
                user.put(REC_NAME, pref.getString(REC_NAME, null));
                user.put(ORIGIN_NAME, pref.getString(ORIGIN_NAME, null));
                user.put(DEST_NAME, pref.getString(DEST_NAME, null));
                user.put(DRIVER_NAME, pref.getString(DRIVER_NAME, null));
                user.put(DRIVER_PHOTO, pref.getString(DRIVER_PHOTO, null));
                user.put(RATING_DRIVER, pref.getFloat(RATING_DRIVER, 0));
                user.put(V_PLATE, pref.getString(V_PLATE, null));
                user.put(V_MAKE, pref.getInt(V_MAKE, 0));
                user.put(V_MODEL, pref.getString(V_MODEL, null));
                user.put(V_COLOR, pref.getString(V_COLOR, null));
            }
            return user;
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return null;
    }

    public void setEventStatus(POJORiderModel value){

        try {
            String recieversName, originName, destName, driverFirstname, driverLastname;

            // All five names are converted before any put. If any name or nested object is
            // missing, the call stops with nothing from it put.
            driverFirstname = new String(value.eventReturnModel.Driver.FirstName.getBytes("ISO-8859-1"), "UTF-8");
            driverLastname = new String(value.eventReturnModel.Driver.LastName.getBytes("ISO-8859-1"), "UTF-8");
            recieversName = new String(value.eventReturnModel.Trip.DeliveryDtls.ContactName.getBytes("ISO-8859-1"), "UTF-8");
            originName = new String(value.eventReturnModel.Trip.Orig.Name.getBytes("ISO-8859-1"), "UTF-8");
            destName = new String(value.eventReturnModel.Trip.Dest.Name.getBytes("ISO-8859-1"), "UTF-8");

            editor.putString(TRIP_CODE, value.eventReturnModel.Trip.Code);
            editor.putInt(TRIP_SERVICE, value.eventReturnModel.Trip.Service);
            editor.putLong(TRIP_PAYMENT, value.eventReturnModel.Trip.Payment);
            // Surge and every Financial amount are stored as String.valueOf text, for example a
            // Surge of 1.5 becomes "1.5". The matching getters therefore use getString.
            editor.putString(TRIP_SURGE, String.valueOf(value.eventReturnModel.Trip.Surge));
            editor.putBoolean(TRIP_IS_PROMO, value.eventReturnModel.Trip.IsPromo);
            editor.putString(TRIP_PROMOCODE, value.eventReturnModel.Trip.PromoCode);
            editor.putString(FIN_BASE, String.valueOf(value.eventReturnModel.Trip.Financial.Base));
            editor.putString(FIN_DISTANCE, String.valueOf(value.eventReturnModel.Trip.Financial.Distance));
            editor.putString(FIN_DURATION, String.valueOf(value.eventReturnModel.Trip.Financial.Duration));
            editor.putString(FIN_SURGE, String.valueOf(value.eventReturnModel.Trip.Financial.Surge));
            editor.putString(FIN_PROMO, String.valueOf(value.eventReturnModel.Trip.Financial.Promo));
            editor.putString(FIN_DISCOUNT, String.valueOf(value.eventReturnModel.Trip.Financial.Discount));
            editor.putString(FIN_AMOUNT, String.valueOf(value.eventReturnModel.Trip.Financial.Amount));
            editor.putString(FIN_NET, String.valueOf(value.eventReturnModel.Trip.Financial.Net));
            editor.putString(REC_NAME, recieversName);
            editor.putString(ORIGIN_NAME, originName);
            editor.putString(DEST_NAME, destName);
            // Both parts pass through Html.fromHtml before being joined with a space, the same way
            // setDriverFareInfo builds the driver name.
            editor.putString(DRIVER_NAME, Html.fromHtml(driverFirstname) + " " + Html.fromHtml(driverLastname));
            editor.putString(DRIVER_PHOTO, value.eventReturnModel.Driver.Photo);
            editor.putFloat(RATING_DRIVER, value.eventReturnModel.Driver.Rating);
            editor.putString(V_PLATE, value.eventReturnModel.Vehicle.Plate);
            editor.putInt(V_MAKE, value.eventReturnModel.Vehicle.Make);
            editor.putString(V_MODEL, value.eventReturnModel.Vehicle.Model);
            editor.putString(V_COLOR, value.eventReturnModel.Vehicle.Color);
            editor.commit();
        }catch (UnsupportedEncodingException e){

        }catch (NullPointerException e2){
            // Reached when a nested object such as Financial or Vehicle is null after some puts.
            // Those puts stay pending until the next commit.
            try {
                e2.printStackTrace();
            }catch (NullPointerException e1){
                e1.printStackTrace();
            }
        }
    }

    /*Rating for setup*/
    public void setRatingSetup(boolean value){
        editor.putBoolean(RATING_DISMISS, value);
        editor.commit();
    }

    /*Riders cancel*/
    public boolean getRiderCancel(){
        // Defaults to false until setRiderCancel(true) is stored.
        return pref.getBoolean(ISRIDERCANCEL, false);
    }

    public void setRiderCancel(boolean value){
        editor.putBoolean(ISRIDERCANCEL, value);
        editor.commit();
    }

    /*Loading of address lat lng*/
    public boolean getLoadingAddressLocation(){
        // Stored under the key "address_api" and defaults to false.
        return pref.getBoolean(ADDRESS_API, false);
    }

    public void setLoadingAddressLocation(boolean value){
        editor.putBoolean(ADDRESS_API, value);
        editor.commit();
    }

}
