/*
 * Holds profile strings, including Password, plus a long Min value.
 */
package com.lanvoria.snappycab.passenger.Model.POST;

public class POJORegistrationModel {

    public String Photo, LastName, FirstName,BirthDate,Password, Email;
    public long Min;

}
