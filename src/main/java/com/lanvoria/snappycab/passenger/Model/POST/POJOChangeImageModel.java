/*
 * Wraps a single Image string with no other members.
 */
package com.lanvoria.snappycab.passenger.Model.POST;

public class POJOChangeImageModel {
    public String Image;
}
