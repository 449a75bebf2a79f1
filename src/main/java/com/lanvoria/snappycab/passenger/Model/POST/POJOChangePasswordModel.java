/*
 * Wraps a single Password string with no other members.
 */
package com.lanvoria.snappycab.passenger.Model.POST;

public class POJOChangePasswordModel {
    public String Password;
}
