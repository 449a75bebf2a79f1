/*
 * Holds profile strings, a long Min, float Distance and Amount, and an int Status.
 */
package com.lanvoria.snappycab.passenger.Model;

public class POJODetailsModel {

    public String LastName, FirstName,BirthDate, Email, Photo,Code;
    public long Min;
    public float Distance,Amount;
    public int Status;
}
