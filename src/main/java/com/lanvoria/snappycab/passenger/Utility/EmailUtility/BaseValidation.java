/*
 * Abstract base for Validation implementations that stores the Android Context given at
 * construction.
 */
package com.lanvoria.snappycab.passenger.Utility.EmailUtility;

import android.content.Context;

public abstract class BaseValidation implements Validation {
    public Context mContext;

    public BaseValidation(Context context) {
        this.mContext = context;
    }
}
