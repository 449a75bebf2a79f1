/*
 * Pairs an int Type code with Message and Date kept as strings.
 */
package com.lanvoria.snappycab.passenger.Model.GET;

public class POJONoticeModel {

    public int Type;
    public String Message,Date;
}
