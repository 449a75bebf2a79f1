/*
 * Callback interface for password requests: a rider model on success, and strings for failure and
 * timeout.
 */
package com.lanvoria.snappycab.passenger.View;

import com.lanvoria.snappycab.passenger.Model.POJORiderModel;

public interface PasswordView {
    void passwordSuccess(POJORiderModel rider);
    void passwordFailed(String Error);
    void passwordConnectionTimeOut(String error);
}
