/*
 * Single forgot-password operation that takes a rider model.
 */
package com.lanvoria.snappycab.passenger.Presenter;

import com.lanvoria.snappycab.passenger.Model.POJORiderModel;

public interface PasswordPresenter {
    void forgotPassword (POJORiderModel riderModel);
}
