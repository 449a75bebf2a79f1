/*
 * Login operations that take a rider model; LocationService forwards its loginResult callback to
 * login.
 */
package com.lanvoria.snappycab.passenger.Presenter;

import com.lanvoria.snappycab.passenger.Model.POJORiderModel;

public interface LoginPresenter {
    void loginUsingForm (POJORiderModel loginModel);
    void login (POJORiderModel rider);
}
