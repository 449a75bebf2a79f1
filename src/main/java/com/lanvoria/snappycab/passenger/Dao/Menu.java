/*
 * Lists three menu entries as enum constants. Each constant supplies an id, a title and an image
 * string read from string resources through the Context it is given, plus the Fragment to open.
 * The Activity parameter is not read by any constant.
 */
package com.lanvoria.snappycab.passenger.Dao;

import android.app.Activity;
import android.content.Context;

import com.lanvoria.snappycab.passenger.Fragment.SnappyHistoryHandlerFragment;
import com.lanvoria.snappycab.passenger.Fragment.SnappyWalletFragment;
import com.lanvoria.snappycab.passenger.R;

import androidx.fragment.app.Fragment;

public enum Menu {
    HISTORY{
        @Override
        public int getId() {
            // All three constants return 0, so this value does not tell entries apart; the
            // constant itself or its ordinal does.
            return 0;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.history);
        }

        @Override
        public Fragment getFragment(Context context, Activity activity) {
            // A new fragment instance is built on every call, so no state carries over between
            // selections.
            return new SnappyHistoryHandlerFragment();
        }

        @Override
        public String getImage(Context context) {
            // The image is returned as a resource string rather than a drawable id; the caller
            // decides how to load it.
            return context.getString(R.string.img_history);
        }
    },
    SUPPORT{
        @Override
        public int getId() {
            return 0;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.support);
        }

        @Override
        public Fragment getFragment(Context context, Activity activity) {
            return new SnappyWalletFragment();
        }

        @Override
        public String getImage(Context context) {
            return context.getString(R.string.img_support);
        }
    },
    RATETHEAPP{
        @Override
        public int getId() {
            return 0;
        }

        @Override
        public String getTitle(Context context) {
            // getResources().getString gives the same result as context.getString used by the
            // other entries.
            return context.getResources().getString(R.string.rate);
        }

        @Override
        public Fragment getFragment(Context context, Activity activity) {
            // This entry has no screen; a caller must check for null and handle it some other way.
            return null;
        }

        @Override
        public String getImage(Context context) {
            return context.getString(R.string.img_rate);
        }
    };

    public abstract int getId();
    public abstract String getTitle(Context context);
    public abstract Fragment getFragment(Context context, Activity activity);
    public abstract String getImage(Context context);
}
