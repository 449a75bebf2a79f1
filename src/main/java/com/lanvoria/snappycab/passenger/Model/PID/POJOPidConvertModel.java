/*
 * Wraps a single Pid string in its own object.
 */
package com.lanvoria.snappycab.passenger.Model.PID;

public class POJOPidConvertModel {
    public String Pid;
}
