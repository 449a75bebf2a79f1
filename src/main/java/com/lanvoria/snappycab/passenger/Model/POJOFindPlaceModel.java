/*
 * Wraps a single String field, Q, with no other members.
 */
package com.lanvoria.snappycab.passenger.Model;

public class POJOFindPlaceModel {
    public String Q;
}
