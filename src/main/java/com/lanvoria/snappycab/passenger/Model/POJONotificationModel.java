/*
 * Holds a Title and Description string pair, both null until set.
 */
package com.lanvoria.snappycab.passenger.Model;

public class POJONotificationModel {
    public String Title,Description;
}
