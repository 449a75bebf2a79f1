/*
 * Callback interface for registration results; emailSuccess carries no data, and
 * registrationStatus takes a boxed Boolean that can be null.
 */
package com.lanvoria.snappycab.passenger.View;

import com.lanvoria.snappycab.passenger.Model.POJORiderModel;

public interface RegistrationView {
    void registrationSuccess(POJORiderModel rider);
    void registrationFailed(String error);
    void emailSuccess();
    void registrationConnectionTimeOut(String error);
    void registrationStatus(Boolean isRegistered);
}
