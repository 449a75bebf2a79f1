/*
 * Wraps a single Message string with no other members.
 */
package com.lanvoria.snappycab.passenger.Model.POST;

public class POJOSendMessageModel {
    public String Message;
}
