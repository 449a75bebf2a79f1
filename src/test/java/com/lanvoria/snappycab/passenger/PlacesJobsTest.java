/*
 * Drives Home and its place screens under Robolectric, with location granted and a device position
 * set, so Home's origin first shows the address nearest that position. A place field on Home opens
 * ManualPlacePinActivity, which looks up an address for each map camera move. Its search text
 * opens SearchPlaceActivity, which searches the typed query after a delay, and the place chosen
 * goes back to Home and is saved in the session. Several tests hold AppHost.serverLock() so that a
 * request stays unanswered while the screen moves on, wait with until(), and then check that stale
 * answers never reach the screen. The last tests check that an expired token and a gateway page
 * each reach the views once.
 */
package com.lanvoria.snappycab.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.app.Activity;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.lanvoria.snappycab.passenger.Activity.ManualPlacePinActivity;
import com.lanvoria.snappycab.passenger.Activity.SearchPlaceActivity;
import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.Implementation.PassengerImplementation;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Services.SnappyRiderGeoService;
import com.lanvoria.snappycab.passenger.Services.SnappyRiderGetAddressService;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import snappyserver.StandInServer;

/** Places from Home: the current address, pick-up and drop-off pinned on the map, place search. */
@RunWith(RobolectricTestRunner.class)
public class PlacesJobsTest {

    static final String AYALA = "Ayala Triangle Gardens, Makati"; // nearest place to AppHost.LAT/LNG
    static final String INTRAMUROS = "Intramuros, Manila", ORTIGAS = "Ortigas Center, Pasig";
    /**
     * The app-wide session, read after each screen change to check the saved origin, destination
     * and delivery details.
     */
    SessionManager session;

    @Before
    public void setUp() throws Exception {
        AppHost.device();
        AppHost.grantLocation();
        // The result of signUp is passed to signIn along with the same password.
        AppHost.signIn(AppHost.signUp("Ana", "ana@example.com", "Secret123!", 639171234567L), "Secret123!");
        session = SnappyCabApplication.snappySessionManager;
        // Sets the device position Home starts from, whose nearest place is AYALA.
        AppHost.splashPosition();
    }

    @After
    public void tearDown() throws InterruptedException {
        AppHost.quiet();
    }

    /** Home as the splash screen opens it, once it shows the current address. */
    private SnappyHomeActivity home() {
        SnappyHomeActivity home = AppHost.start(SnappyHomeActivity.class, null).get();
        // Started without an Intent and returned only once the origin field shows AYALA.
        AppHost.waitFor("current address", () -> AYALA.equals(AppHost.text(home, R.id.textViewOrigin)));
        return home;
    }

    /** Taps a place field on Home; the pin screen opens on the device position and shows its address. */
    private ManualPlacePinActivity pin(SnappyHomeActivity home, int field) {
        // Tapping the origin or destination field opens the pin screen, and shown waits for its
        // first address.
        AppHost.click(home, field);
        return shown(AppHost.follow(ManualPlacePinActivity.class));
    }

    private static ManualPlacePinActivity shown(ManualPlacePinActivity pin) {
        AppHost.waitFor("address of the pin", () -> AYALA.equals(AppHost.text(pin, R.id.textViewLocationResult)));
        return pin;
    }

    private static void moveMap(ManualPlacePinActivity pin, double lat, double lng) {
        // Zoom 15.5; after a move, callers wait for the address of the new camera target.
        pin.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15.5f));
    }

    private static void waitForAddress(ManualPlacePinActivity pin, String address) {
        // No timeout is passed, so AppHost.waitFor's default applies.
        AppHost.waitFor(address, () -> address.equals(AppHost.text(pin, R.id.textViewLocationResult)));
    }

    /** Opens the search from the pin screen and types a query; the list shows after the screen's 3 s delay. */
    private static SearchPlaceActivity search(ManualPlacePinActivity pin, String query) {
        AppHost.click(pin, R.id.textSearch);
        SearchPlaceActivity s = AppHost.follow(SearchPlaceActivity.class);
        // Typing starts the screen's delayed search; callers then wait for results or run the
        // looper past the delay.
        AppHost.type(s, R.id.editTextSearchPlace, query);
        return s;
    }

    private static String row(RecyclerView list, int i) {
        // Reads the place text of the i-th row laid out.
        return ((TextView) list.getChildAt(i).findViewById(R.id.textViewPlacesView)).getText().toString();
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Answers null when no toast was shown, and otherwise the text in the toast view's text
        // field.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
    }

    /** Waits without running the main looper, so answers stay queued for the screen. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Throws AssertionError after 10 s, so a condition that never holds fails the test
            // instead of hanging it.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    @Test
    public void homeShowsTheAddressOfTheDevicePosition() throws Exception {
        // A position other than the one set in setUp; Home reached through the launcher must show
        // the address nearest to it.
        AppHost.setPosition(14.5204, 121.0195);
        AppHost.startLauncher();
        SnappyHomeActivity home = AppHost.follow(SnappyHomeActivity.class);
        AppHost.waitFor("current address", () -> "NAIA Terminal 3, Pasay".equals(AppHost.text(home, R.id.textViewOrigin)));
    }

    @Test
    public void afterAPauseHomeStillShowsThatLocationWentOff() {
        ActivityController<SnappyHomeActivity> screen = AppHost.start(SnappyHomeActivity.class, null);
        AppHost.waitFor("current address", () -> AYALA.equals(AppHost.text(screen.get(), R.id.textViewOrigin)));
        screen.pause().resume(); // another screen came over Home and went
        LocationManager lm = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off only after the pause and resume, so the test checks that Home still
        // notices provider changes once resumed; the banner must show within 5 s.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AppHost.waitFor("the location-off banner", () -> screen.get().findViewById(R.id.relativeLocationOff).isShown(), 5000);
    }

    @Test
    public void pickUpPinnedOnTheMapBecomesTheOrigin() {
        ManualPlacePinActivity pin = pin(home(), R.id.textViewOrigin);
        // Opened from the origin field, the pin screen is in origin mode.
        assertEquals("origin", pin.mode);
        moveMap(pin, 14.5896, 120.9747);
        waitForAddress(pin, INTRAMUROS);
        // In origin mode, Use Location is already enabled once an address shows.
        assertTrue(pin.btnUseLocation.isEnabled());
        AppHost.click(pin, R.id.btnUseLocation);
        SnappyHomeActivity home = AppHost.follow(SnappyHomeActivity.class);
        AppHost.settle(300);
        assertEquals(INTRAMUROS, AppHost.text(home, R.id.textViewOrigin));
        HashMap<String, Object> origin = session.getOrigin();
        // Coordinates are saved as strings of the camera target, here 14.5896 and 120.9747.
        assertEquals("14.5896", origin.get("pickup_lat"));
        assertEquals("120.9747", origin.get("pickup_long"));
    }

    @Test
    public void dropOffChecksAndSavesTheRecipient() {
        ManualPlacePinActivity pin = pin(home(), R.id.textViewDestination);
        // In drop-off mode, Use Location stays disabled until a recipient has been entered.
        assertFalse("no recipient yet", pin.btnUseLocation.isEnabled());
        AppHost.type(pin, R.id.editTextContactName, "Ben");
        AppHost.click(pin, R.id.textSearch);
        // Searching with only a name and no number gives the missing_fields toast.
        assertEquals(pin.getString(R.string.missing_fields), toast());
        AppHost.type(pin, R.id.editTextContactNumber, "917123456");
        // Nine digits are enough to enable the button, but using the location then fails with
        // mobile_invalid.
        assertTrue(pin.btnUseLocation.isEnabled());
        AppHost.click(pin, R.id.btnUseLocation);
        assertEquals(pin.getString(R.string.mobile_invalid), toast());

        // Ten digits pass, and the number is saved as a long, here 9171234568.
        AppHost.type(pin, R.id.editTextContactNumber, "9171234568");
        AppHost.type(pin, R.id.editTextNoteToDriver, "Gate 2");
        // Ticking the payment box saves receive_payment as 1.
        AppHost.click(pin, R.id.imgPaymentUnticked);
        moveMap(pin, 14.5869, 121.0614);
        waitForAddress(pin, ORTIGAS);
        AppHost.click(pin, R.id.btnUseLocation);
        SnappyHomeActivity home = AppHost.follow(SnappyHomeActivity.class);
        AppHost.settle(300);
        assertEquals(ORTIGAS, AppHost.text(home, R.id.textViewDestination));
        assertEquals("14.5869", session.getDestination().get("dest_lat"));
        HashMap<String, Object> info = session.getDeliveryInfo();
        assertEquals("Ben", info.get("contact_name"));
        assertEquals(9171234568L, info.get("contact_no"));
        assertEquals("Gate 2", info.get("note_partner"));
        assertEquals(1, info.get("receive_payment"));
    }

    @Test
    public void searchListsPlacesAndTheTappedOneBecomesTheOrigin() {
        SearchPlaceActivity s = search(pin(home(), R.id.textViewOrigin), "makati");
        RecyclerView list = s.findViewById(R.id.recyclerView);
        // "makati" answers two places in the server's order, with AYALA second.
        AppHost.waitFor("results", () -> list.getChildCount() == 2);
        assertEquals("Greenbelt, Makati", row(list, 0));
        assertEquals(AYALA, row(list, 1));
        list.getChildAt(0).performClick();
        SnappyHomeActivity home = AppHost.follow(SnappyHomeActivity.class);
        AppHost.settle(300);
        assertEquals("Greenbelt, Makati", AppHost.text(home, R.id.textViewOrigin));
        // The tapped place's coordinates are saved as strings, here 14.5526 and 121.0211.
        assertEquals("14.5526", session.getOrigin().get("pickup_lat"));
        assertEquals("121.0211", session.getOrigin().get("pickup_long"));
    }

    @Test
    public void searchWithoutMatchShowsNoResult() {
        SearchPlaceActivity s = search(pin(home(), R.id.textViewDestination), "zzzz");
        AppHost.waitFor("no result", () -> s.findViewById(R.id.noresultfound).getVisibility() == View.VISIBLE);
        // The no-result text is the string resource, then a space, then the query in curly double
        // quotes.
        assertEquals(s.getString(R.string.no_search_result) + " \u201czzzz\u201d", AppHost.text(s, R.id.noresultfound));
    }

    @Test
    public void clearingTheQueryDropsTheAnswerOfTheRunningSearch() throws Exception {
        SearchPlaceActivity s = search(pin(home(), R.id.textViewOrigin), "makati");
        // Runs the main looper 3 s ahead so the delayed search fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PassengerImplementation p = (PassengerImplementation) s.passengerPresenter;
        // Waits until the search request exists, then blocks until its answer is in; the answer
        // stays queued because the looper is not run.
        until(() -> p.searchPlaceAPI != null);
        p.searchPlaceAPI.get(); // answered, not yet on screen
        AppHost.click(s, R.id.imageViewClearText);
        AppHost.settle(300);
        RecyclerView list = s.findViewById(R.id.recyclerView);
        // Clearing the text before the queued answer is delivered must leave the list hidden and
        // without an adapter, so the late answer is dropped.
        assertEquals(View.GONE, list.getVisibility());
        assertNull(list.getAdapter());
    }

    @Test
    public void clearingTheQueryWithinItsDelayStartsNoSearch() throws Exception {
        SearchPlaceActivity s = search(pin(home(), R.id.textViewOrigin), "makati");
        synchronized (AppHost.serverLock()) { // a search started now could not answer
            AppHost.click(s, R.id.imageViewClearText);
            // Idles past the 3 s delay; a visible loading bar would mean that a search had
            // started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertNotEquals(View.VISIBLE, s.findViewById(R.id.loadingBar).getVisibility());
        }
    }

    /** Each resume connects a new location client; the one before goes when the screen pauses. */
    @Test
    public void pinScreenLetsItsLocationClientGoWhenPaused() {
        Intent intent = new Intent(AppHost.app(), ManualPlacePinActivity.class).putExtra("mode", "origin");
        ActivityController<ManualPlacePinActivity> pin = AppHost.start(ManualPlacePinActivity.class, intent);
        GoogleApiClient first = pin.get().mGoogleApiClient;
        assertTrue(first.isConnected());
        pin.pause().resume();
        // isConnected on the kept reference shows that the old client itself was disconnected, not
        // merely replaced.
        assertFalse(first.isConnected());
        // The resumed screen connects its new client asynchronously, hence the wait.
        AppHost.waitFor("the new client", () -> pin.get().mGoogleApiClient.isConnected(), 5000);
    }

    @Test
    public void movingTheMapAgainDropsTheEarlierLookUp() throws Exception {
        ManualPlacePinActivity pin = pin(home(), R.id.textViewOrigin);
        List<String> texts = new ArrayList<>();
        ((TextView) pin.findViewById(R.id.textViewLocationResult)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence c, int a, int b, int d) {}
            public void onTextChanged(CharSequence c, int a, int b, int d) {}
            public void afterTextChanged(Editable e) { texts.add(e.toString()); }
        });
        // The presenter is cast so its pending address request can be reached.
        PassengerImplementation p = (PassengerImplementation) pin.passengerPresenter;
        synchronized (AppHost.serverLock()) { // the first look-up is still waiting when the map moves again
            moveMap(pin, 14.5896, 120.9747);
            // Runs the main looper once, so the first camera move starts its look-up.
            shadowOf(Looper.getMainLooper()).idle();
            // Waits until the presenter's address service is the one for this pin's model, meaning
            // the first look-up has started but has no answer yet.
            until(() -> p.serviceAddress != null && p.serviceAddress.riderModel == pin.riderModel);
            // The second move comes while the first look-up is held back; releasing the lock then
            // lets both of them answer.
            moveMap(pin, 14.5869, 121.0614);
            AppHost.settle(300);
        }
        waitForAddress(pin, ORTIGAS);
        AppHost.settle(300);
        // The first look-up's answer, INTRAMUROS, must never have been shown.
        assertFalse(texts.toString(), texts.contains(INTRAMUROS));
        assertEquals(ORTIGAS, AppHost.text(pin, R.id.textViewLocationResult));
    }

    /** Started as Home starts it, without Home, so no event poll shares the renewed login. */
    @Test
    public void placeTappedWithAnExpiredTokenIsTakenAfterTheLoginIsRenewed() {
        Intent intent = new Intent(AppHost.app(), ManualPlacePinActivity.class).putExtra("mode", "origin");
        // Opens the pin screen directly in origin mode and searches from it.
        SearchPlaceActivity s = search(shown(AppHost.start(ManualPlacePinActivity.class, intent).get()), "makati");
        RecyclerView list = s.findViewById(R.id.recyclerView);
        AppHost.waitFor("results", () -> list.getChildCount() == 2);
        // The token expires just before the tap, so taking the place needs a renewed login.
        session.setTokenApp("expired");
        list.getChildAt(0).performClick();
        AppHost.follow(SnappyHomeActivity.class);
        // No toast means no error was shown for the rejected first attempt.
        assertNull("no toast", toast());
        // After the renewal the place is still saved, with its name and coordinates.
        assertEquals("Greenbelt, Makati", session.getOriginAddress());
        assertEquals("14.5526", session.getOrigin().get("pickup_lat"));
    }

    /** An expired token, then a gateway's HTML page with status 200: the screen hears of each once, on the main thread. */
    @Test
    public void addressAndPlaceAnswersReachTheScreenOnceOnTheMainThread() {
        // A bare Activity hosts the services, so only their callbacks to the noting views count.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        POJORiderModel model = new POJORiderModel();
        session.setTokenApp("expired");
        // With the token expired, the address service reports only a loginResult.
        assertEquals(List.of("loginResult"), AppHost.told(new SnappyRiderGetAddressService(screen, screen, model,
                AppHost.noting(PassengerView.class), AppHost.noting(LoginView.class))));
        // A gateway page sent with status 200 must reach each service's view as its ordinary
        // result callback, exactly once.
        StandInServer.gateway = 200;
        assertEquals(List.of("coordsResult"), AppHost.told(new SnappyRiderGetAddressService(screen, screen, model,
                AppHost.noting(PassengerView.class), AppHost.noting(LoginView.class))));
        assertEquals(List.of("riderGeoResult"), AppHost.told(new SnappyRiderGeoService(screen, model,
                AppHost.noting(PassengerView.class), AppHost.noting(LoginView.class))));
    }
}
