/*
 * Callback interface through which login outcomes reach a view: a rider model or token model on
 * success, and separate methods for error models, plain error strings, timeouts, amount checks and
 * promo code failures.
 */
package com.lanvoria.snappycab.passenger.View;

import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POJOTokenModel;

/**
 * Login callbacks, one per outcome. promoCodeError passes the promo code together with the message.
 */
public interface LoginView {
    void loginResult(POJORiderModel rider);
    void bookingErrorCode(POJOErrorModel e);
    void bookingErrorString(String error);
    void details();
    /**
     * Delivers a token model rather than a rider model.
     */
    void loginTokenResult(POJOTokenModel response);
    void eventError(String Error);
    void errorMessage(String errorMessage);
    void connectionTimeOutError();
    void checkAmountError(String Error);
    void promoCodeError(String Error,String promoCode);
}
