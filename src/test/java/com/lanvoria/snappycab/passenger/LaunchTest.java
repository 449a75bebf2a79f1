package com.lanvoria.snappycab.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.lanvoria.snappycab.passenger.Activity.SnappyLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        AppHost.device();
    }

    @Test
    public void loggedOutLaunchAsksForLocationThenOpensLogin() throws Exception {
        ActivityController<? extends Activity> splash = AppHost.startLauncher();
        AppHost.settle(200);
        assertNotNull("asks for the location permission", shadowOf(splash.get()).getLastRequestedPermission());
        AppHost.allowAsked(splash);
        SnappyLoginActivity login = AppHost.follow(SnappyLoginActivity.class);
        assertEquals("", AppHost.text(login, R.id.editTextLoginEmailAddress));
    }
}
