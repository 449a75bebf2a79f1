/*
 * Defines a fixed set of error constants, each given an explicit integer code instead of relying
 * on its ordinal.
 */
package com.lanvoria.snappycab.passenger.Enum;

public enum ErrorCodes {
    InvalidRequest(0),
    MissingAuth(1),
    AuthError(2),
    MissingFields(3),
    CheckMinMaxLength(4),
    MinTaken(5),
    EmailTaken(6),
    EmergencyTaken(7),
    NoResults(8),
    InvalidOperator(9),
    InvalidDriver(10),
    InvalidRider(11),
    InvalidVehicle(12),
    DriverOnTrip(13),
    DriverOnDuty(14),
    VehicleHasDriver(15),
    RiderOnTrip(16),
    DuplicateEntry(17),
    NoDriverAvailable(18),
    DriverOffDuty(19),
    InvalidService(20),
    RiderNotOnTrip(21),
    DriverNotOnTrip(22),
    RiderPendingRate(23),
    DriverTripStarted(24),
    DuplicatePromoRandomCode(25),
    DuplicatePromoCode(26),
    InvalidPromoCode(27),
    PromoCodeUsed(28),
    PromoCodeEmpty(29),
    InvalidAddress(30),
    /**
     * Numbering jumps from 30 to 95 here, so from this constant on value differs from ordinal():
     * BookingDisabled has ordinal 31 but value 95.
     */
    BookingDisabled(95),
    GoogleAPIError(96),
    Disabled(97),
    BannedSystem(98),
    SystemError(99);



    /**
     * Public and final, so callers can read it directly; getValue returns the same number.
     */
    public final int value;

    ErrorCodes(int value) {
        this.value = value;
    }

    public int getValue() {return value;}
}
