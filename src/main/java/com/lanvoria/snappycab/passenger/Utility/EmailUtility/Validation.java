/*
 * Contract pairing a boolean check on a string with an error message.
 */
package com.lanvoria.snappycab.passenger.Utility.EmailUtility;

public interface Validation {

    String getErrorMessage();

    boolean isValid(String text);
}
