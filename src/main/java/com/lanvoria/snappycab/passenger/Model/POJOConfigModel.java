/*
 * Holds two long settings, Attempt and Interval, which both default to zero.
 */
package com.lanvoria.snappycab.passenger.Model;

public class POJOConfigModel {
    public long Attempt,Interval;
}
