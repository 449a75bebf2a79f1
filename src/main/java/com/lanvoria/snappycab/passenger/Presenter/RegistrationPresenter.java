/*
 * Single sign-up operation that takes a rider model.
 */
package com.lanvoria.snappycab.passenger.Presenter;

import com.lanvoria.snappycab.passenger.Model.POJORiderModel;

public interface RegistrationPresenter {
    void signup (POJORiderModel signupModel);
}
