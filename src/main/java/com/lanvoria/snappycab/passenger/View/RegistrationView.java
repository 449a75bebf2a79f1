package com.lanvoria.snappycab.passenger.View;

import com.lanvoria.snappycab.passenger.Model.POJORiderModel;

public interface RegistrationView {
    void registrationSuccess(POJORiderModel rider);
    void registrationFailed(String errr);
    void emailSuccess();
    void registrationConnectionTimeOut(String loginError);
    /**
     * The boxed Boolean parameter allows null as well as true and false.
     */
    void registrationStatus(Boolean isRegistered);
}
