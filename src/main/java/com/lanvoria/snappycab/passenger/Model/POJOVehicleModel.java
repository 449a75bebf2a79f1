/*
 * Holds vehicle details as strings, with Make kept as an int.
 */
package com.lanvoria.snappycab.passenger.Model;

public class POJOVehicleModel {
    public String Plate, Model, Case,Color,Photo,CaseNo;
    public int Make;
}
