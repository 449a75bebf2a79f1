/*
 * Wraps a single Token string with no other members.
 */
package com.lanvoria.snappycab.passenger.Model;

public class POJOTokenModel {
    public String Token;
}
