package com.lanvoria.snappycab.passenger.Utility.EmailUtility;

import android.content.Context;
import android.util.Patterns;

import com.lanvoria.snappycab.passenger.R;

/**
 * Checks that a text has the form of an email address (Android's Patterns.EMAIL_ADDRESS).
 */
public class Email extends BaseValidation {

    public Email(Context context) {
        super(context);
    }

    @Override
    public String getErrorMessage() {
        return mContext.getString(R.string.email_invalid);
    }

    @Override
    public boolean isValid(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
