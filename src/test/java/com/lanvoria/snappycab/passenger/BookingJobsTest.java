/*
 * Drives the booking flow of SnappyHomeActivity against StandInServer. setUp signs a user up and
 * in, then stores service 6 and a manual pick-up and drop-off in the shared SessionManager before
 * any test opens Home through AppHost. Tests work through HomeFragment's static views, the latest
 * dialog and the latest toast. Results are checked against answers asked of StandInServer
 * directly: the price call, and the driver show, accept and cancel calls. Because HomeFragment's
 * fields are static, newCard compares against the card seen before an action and checks it belongs
 * to this test's window.
 */
package com.lanvoria.snappycab.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.Fragment.HomeFragment;
import com.lanvoria.snappycab.passenger.Model.PID.POJOPIdReturn;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Services.SnappyRiderPriceCheckDirectionService;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;
import com.lanvoria.snappycab.passenger.Model.POST.POJODeliveryModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import snappyserver.StandInServer;

/** Home with a pick-up and a drop-off chosen: fare check, delivery details, promo code, request and retry. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    /**
     * The same address signs up, signs in and names the passenger in every StandInServer.driver
     * call.
     */
    static final String EMAIL = "bea@example.ph";
    // Greenbelt, Makati -> Eastwood City, Quezon City (places of the stand-in server)
    static final double FROM_LAT = 14.5526, FROM_LNG = 121.0211, TO_LAT = 14.6091, TO_LNG = 121.0780;
    /**
     * Passed unchanged as the second argument of StandInServer.call in serverPrice.
     */
    static final String PRICE = "59F36DD3A53DC0D004176099FBA5B00483D7AD8D4A85DFF21498DE7F6F2967537F0F7F476C3B528BD74661987078EB85";

    SessionManager session;
    ActivityController<SnappyHomeActivity> screen;
    /**
     * Set by openHome, or directly in fareCheckOfOnePlaceShowsTheServersError; leaveHome destroys
     * it through screen.
     */
    SnappyHomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.device();
        AppHost.grantLocation();
        AppHost.signUp("Bea", EMAIL, "secret12", 639171112233L);
        AppHost.signIn(EMAIL, "secret12");
        // The application's static session manager, so the values set here are the ones Home
        // reads.
        session = SnappyCabApplication.snappySessionManager;
        session.setRequest("login"); // the login screen's tag, left in the session it hands to Home
        AppHost.splashPosition();
        // The fare test expects type 6 to show as "MOTO" and type 4 as "ECO".
        session.setCurrentServiceType(6);
        // the pick-up and the drop-off as the pin screen stores them
        session.setRequestLoc("origin");
        session.setHasChoosenManualPlace(true);
        session.setOriginAddress("Greenbelt, Makati");
        session.setOrigin(point(FROM_LAT, FROM_LNG));
        session.setDestinationAddress("Eastwood City, Quezon City");
        session.setDestination(point(TO_LAT, TO_LNG));
    }

    @After
    public void tearDown() throws InterruptedException {
        AppHost.quiet();
        // Resets the accept wait after each test so the next one starts from 60 s.
        StandInServer.acceptWaitMillis = 60_000;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void fareCheckDrawsTheServersRouteAndServiceTypeReprices() throws Exception {
        openHome();
        // The card must show exactly the server's own net fare for these points, formatted by
        // fareText.
        assertEquals(fareText(serverPrice(6, "")), text(R.id.textViewRidePrice));
        assertEquals("MOTO", text(R.id.btnServiceTypeOption));
        List<Polyline> lines = HomeFragment.googleMap.getPolylines();
        // The last polyline drawn is taken as the route, and its ends must lie within 1e-5 degrees
        // of the chosen points.
        List<LatLng> route = lines.get(lines.size() - 1).getPoints();
        assertNear(FROM_LAT, FROM_LNG, route.get(0));
        assertNear(TO_LAT, TO_LNG, route.get(route.size() - 1));
        assertTrue(titles().contains("Pick-Up") && titles().contains("Drop off"));

        card(R.id.imageCheckServiceType).performClick();
        AppHost.waitFor("the service type dialog", () -> latestDialog(R.id.radioEco) != null);
        Dialog types = ShadowDialog.getLatestDialog();
        // The current card is captured before the click so the wait below passes only once a
        // different card replaces it.
        View before = HomeFragment.view_check_info;
        types.findViewById(R.id.radioEco).performClick();
        AppHost.waitFor("the re-priced card", () -> newCard(before));
        assertEquals(4, session.getCurrentServiceType());
        assertEquals(fareText(serverPrice(4, "")), text(R.id.textViewRidePrice));
        assertEquals("ECO", text(R.id.btnServiceTypeOption));
        assertFalse(types.isShowing());
    }

    @Test
    public void deliveryDetailsAreCheckedThenCarriedIntoTheBooking() throws Exception {
        openHome();
        // With no delivery details stored, the request opens the details form and shows the
        // required-fields toast instead of booking.
        HomeFragment.btnRequestRide.performClick(); // no receiver yet
        assertEquals(string(R.string.book_required_fields), toast());
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing() && form.findViewById(R.id.editTextContactName) != null);
        // Validation order: an empty name gives missing_fields, and a 9-digit number gives
        // mobile_invalid; the 10-digit number is then accepted.
        fill(form, "", "9171234567", "");
        assertEquals(string(R.string.missing_fields), toast());
        fill(form, "Carlo Cruz", "917123456", "");
        assertEquals(string(R.string.mobile_invalid), toast());
        fill(form, "Carlo Cruz", "9171234567", "Door 2-D: O'Neil (gate)");
        form.findViewById(R.id.imgPaymentUnticked).performClick(); // the receiver pays
        form.findViewById(R.id.btnSaveDeliveryInfo).performClick();
        assertEquals(string(R.string.del_success), toast());
        View before = HomeFragment.view_check_info;
        // Saving refreshes Home after a delay, hence the 8 s wait for a new card.
        AppHost.waitFor("the refreshed Home", () -> newCard(before), 8000);
        assertFalse(form.isShowing());

        HomeFragment.btnRequestRide.performClick();
        JSONObject booking = waitForBooking();
        assertEquals("Carlo Cruz", booking.getString("ContactName"));
        // The 10-digit 9171234567 entered in the form reaches the server with the 63 prefix as
        // 639171234567.
        assertEquals(639171234567L, booking.getLong("ContactNumber"));
        assertEquals("Door 2-D: O'Neil (gate)", booking.getString("NoteToRider"));
        // Set to 1 because the receiver-pays box was ticked before saving.
        assertEquals(1, booking.getInt("RecieverCharge"));
        assertEquals(6, booking.getInt("Service"));
        driverTakesIt();
    }

    @Test
    public void promoCodeShowsTheServersAnswerAndReprices() throws Exception {
        openHome();
        card(R.id.textViewInputPromocode).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.editTextPromoCode)).setText("NOSUCHCODE");
        form.findViewById(R.id.btnSubmitPromoCode).performClick();
        // An unknown code leaves the form open and only shows the server's error_27 toast.
        AppHost.waitFor("the server's error", () -> string(R.string.error_27).equals(toast()), 5000);

        ((TextView) form.findViewById(R.id.editTextPromoCode)).setText("WELCOME50");
        View before = HomeFragment.view_check_info;
        form.findViewById(R.id.btnSubmitPromoCode).performClick();
        AppHost.waitFor("the discount", () -> latestDialog(R.id.textPromoCodePrice) != null, 5000);
        // The discount dialog shows the code's 50.00 off with the peso sign.
        assertEquals("\u20B1 50.00", ((TextView) latestDialog(R.id.textPromoCodePrice)).getText().toString());
        assertFalse(form.isShowing());
        // Both conditions are needed: the new card and the code stored in the session.
        AppHost.waitFor("the card with the code", () -> newCard(before) && "WELCOME50".equals(session.getPromoCode()), 8000);
        assertEquals(fareText(serverPrice(6, "WELCOME50")), text(R.id.textViewRidePrice));
        assertEquals("Promo: WELCOME50", text(R.id.textViewInputPromocode));
        assertTrue("the code and its remove button show", card(R.id.textViewInputPromocode).isShown()
                && card(R.id.imageRemovePromoCode).isShown());

        card(R.id.imageRemovePromoCode).performClick();
        View withCode = HomeFragment.view_check_info;
        // Removing the code asks for confirmation; btnSubmitEndTrip confirms it.
        latestDialog(R.id.btnSubmitEndTrip).performClick();
        AppHost.waitFor("the card without the code", () -> newCard(withCode), 5000);
        // After removal the session holds an empty code and the fare goes back to the no-code
        // price.
        assertEquals("", session.getPromoCode());
        assertEquals(fareText(serverPrice(6, "")), text(R.id.textViewRidePrice));
        assertEquals("Promo Code", text(R.id.textViewInputPromocode));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        fragment().show_promo_code_form("Code expired", "OLD50"); // the form opened again with what to fix
        assertEquals("Code expired", ((TextView) latestDialog(R.id.textViewPromoTitle)).getText().toString());
        assertEquals("OLD50", ((TextView) latestDialog(R.id.editTextPromoCode)).getText().toString());
    }

    @Test
    public void requestFindsADriverAndTheTripStarts() throws Exception {
        delivery();
        openHome();
        HomeFragment.btnRequestRide.performClick();
        // The request button stays disabled while the booking is out.
        assertFalse(HomeFragment.btnRequestRide.isEnabled());
        waitForBooking();
        assertEquals(View.VISIBLE, SnappyHomeActivity.relativeFindingDriver.getVisibility());
        assertEquals(string(R.string.finding_driver), homeText(R.id.textViewFindTitle));

        driverTakesIt();
        assertTrue(session.getHasCurrentBooking());
        // waitForBooking waits for Status 0; after the driver accepts, the server reports 1.
        assertEquals(1, new JSONObject(StandInServer.driver("show", EMAIL)).getInt("Status"));
    }

    @Test
    public void noDriverRebooksUntilTheRetryPanelWhoseRetryBooksAgain() throws Exception {
        untilTheRetryPanel();
        // After the third decline, the finding panel is replaced by the retry panel with error_18,
        // and the request button stays disabled.
        assertEquals(string(R.string.error_18), homeText(R.id.textViewBookErrorTitle));
        assertEquals(View.GONE, SnappyHomeActivity.relativeFindingDriver.getVisibility());
        assertFalse(HomeFragment.btnRequestRide.isEnabled());

        home.findViewById(R.id.btnBookRetry).performClick();
        waitForBooking();
        // Retry hides the retry panel and books again, showing the finding panel once more.
        assertEquals(View.GONE, SnappyHomeActivity.relativeBookRetry.getVisibility());
        assertEquals(string(R.string.finding_driver), homeText(R.id.textViewFindTitle));
        driverTakesIt();
    }

    @Test
    public void retryWithoutInternetSaysSoAndCancelReenablesTheRequest() throws Exception {
        untilTheRetryPanel();
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the retry stay on the retry panel and show no_internet instead
        // of booking.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.findViewById(R.id.btnBookRetry).performClick();
        assertEquals(View.VISIBLE, SnappyHomeActivity.relativeBookRetry.getVisibility());
        assertEquals(string(R.string.no_internet), homeText(R.id.textViewBookErrorTitle));

        home.findViewById(R.id.btnBookCancel).performClick();
        assertEquals(View.GONE, SnappyHomeActivity.relativeBookRetry.getVisibility());
        // Cancel closes the panel and re-enables the request button.
        assertTrue(HomeFragment.btnRequestRide.isEnabled());
    }

    @Test
    public void anEmptyStoredPickUpFallsBackToTheDevicePosition() {
        session.setOriginAddress(new String("")); // as read back from the preferences file, not the literal
        // An empty address with (0, 0) makes Home fall back to the device position: a "Default"
        // marker and request location "default".
        session.setOrigin(point(0, 0));
        openHome();
        assertTrue(titles().contains("Default"));
        assertEquals("default", session.getRequestLoc());
    }

    @Test
    public void leavingHomeBeforeItsTimersFireCrashesNothing() throws Exception {
        // A copy-on-write list, because the handler may be called from timer threads while the
        // test thread runs.
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler device = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e)); // on a device: the app ends
        try {
            openHome(); // the promo's dialog closes after 3 s, the saved delivery details refresh Home after 2.5 s
            card(R.id.textViewInputPromocode).performClick();
            ((TextView) latestDialog(R.id.editTextPromoCode)).setText("WELCOME50");
            latestDialog(R.id.btnSubmitPromoCode).performClick();
            AppHost.waitFor("the discount", () -> latestDialog(R.id.textPromoCodePrice) != null, 5000);
            HomeFragment.btnRequestRide.performClick();
            // fill also presses save, which starts the delayed refresh of Home that leaveHome then
            // outlives.
            fill(ShadowDialog.getLatestDialog(), "Carlo Cruz", "9171234567", "");
            leaveHome();

            delivery(); // a booking the driver turns down is sent again after the Interval (10 s)
            openHome();
            HomeFragment.btnRequestRide.performClick();
            waitForBooking();
            StandInServer.driver("cancel", EMAIL);
            // Waits until the re-booking's Timer thread is sleeping, so that leaving Home happens
            // before it fires.
            AppHost.waitFor("the retry's timer", BookingJobsTest::timerSet, 8000);
            leaveHome();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(device);
        }
        // Compared as text so that a failure lists every crash caught.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void fareCheckOfOnePlaceShowsTheServersError() throws Exception {
        // A drop-off equal to the pick-up makes the server refuse the fare check with error_30,
        // and Home leaves has_current_process false.
        session.setDestination(point(FROM_LAT, FROM_LNG));
        home = AppHost.start(SnappyHomeActivity.class, null).get();
        AppHost.waitFor("the server's error", () -> string(R.string.error_30).equals(toast()));
        assertFalse(HomeFragment.has_current_process);
    }

    // ------------------------------------------------------------------ helpers

    private static POJOPIdReturn point(double lat, double lng) {
        POJOPIdReturn p = new POJOPIdReturn();
        p.Lat = lat;
        p.Lng = lng;
        return p;
    }

    /** A request that no driver takes: the app books Attempt times, Interval apart (fares.json: 3, 10 s). */
    private void untilTheRetryPanel() throws Exception {
        delivery();
        openHome();
        HomeFragment.btnRequestRide.performClick();
        // Three declines match the three attempts the comment above names; each wait catches the
        // next re-booking.
        for (int attempt = 1; attempt <= 3; attempt++) {
            waitForBooking();
            StandInServer.driver("cancel", EMAIL); // the driver turns it down
        }
        AppHost.waitFor("the retry panel", () -> SnappyHomeActivity.relativeBookRetry.getVisibility() == View.VISIBLE, 8000);
    }

    /** The driver accepts the waiting booking; the app shows the found-driver panel. */
    private void driverTakesIt() {
        StandInServer.driver("accept", EMAIL);
        AppHost.waitFor("the found-driver panel", () -> string(R.string.found_driver).equals(homeText(R.id.textViewFindTitle)), 8000);
    }

    /** Delivery details as the delivery form stores them. */
    private void delivery() {
        POJODeliveryModel d = new POJODeliveryModel();
        d.ContactName = "Carlo Cruz";
        d.ContactNumber = 9171234567L;
        d.NoteToRider = "";
        session.setDeliveryInfo(d);
    }

    private void openHome() {
        screen = AppHost.start(SnappyHomeActivity.class, null);
        home = screen.get();
        // newCard(null) accepts any card attached to this Home; the price must also be non-empty,
        // so the fare answer has arrived.
        AppHost.waitFor("the fare card", () -> newCard(null) && !text(R.id.textViewRidePrice).isEmpty());
    }

    /** The person leaves Home; waits until its timers have fired. */
    private void leaveHome() {
        // Destroying in lifecycle order, then waiting up to 15 s for every Timer thread to stop
        // sleeping, lets pending timers fire on a destroyed Home; the short settle runs what they
        // posted.
        screen.pause().stop().destroy();
        AppHost.waitFor("Home's timers", () -> !timerSet(), 15000);
        AppHost.settle(200);
    }

    private static boolean timerSet() {
        // java.util.Timer threads are named "Timer-N"; one in TIMED_WAITING still has a scheduled
        // task pending.
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().startsWith("Timer-") && t.getState() == Thread.State.TIMED_WAITING);
    }

    private HomeFragment fragment() {
        return (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** A fare card other than the one before, shown on this test's Home. */
    private boolean newCard(View before) {
        View now = HomeFragment.view_check_info;
        // Identity comparison with the earlier card, plus the root-view check, rejects a card left
        // in the static field by an earlier or destroyed Home.
        return now != null && now != before && now.isAttachedToWindow() && now.getRootView() == home.getWindow().getDecorView();
    }

    private static View card(int id) {
        return HomeFragment.view_check_info.findViewById(id);
    }

    private static String text(int id) {
        return ((TextView) card(id)).getText().toString();
    }

    private String homeText(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return AppHost.app().getString(id);
    }

    private static View latestDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null while no dialog is showing, so waitFor conditions built on it keep polling.
        return d == null || !d.isShowing() ? null : d.findViewById(id);
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // The text comes from the toast view's R.id.text child; null means no toast has been shown
        // yet.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
    }

    private static void fill(Dialog form, String name, String number, String note) {
        ((TextView) form.findViewById(R.id.editTextContactName)).setText(name);
        ((TextView) form.findViewById(R.id.editTextContactNumber)).setText(number);
        TextView field = form.findViewById(R.id.editTextNoteToDriver);
        field.setText("");
        for (char key : note.toCharArray()) field.append(String.valueOf(key)); // typed key by key
        form.findViewById(R.id.btnSaveDeliveryInfo).performClick();
    }

    private List<String> titles() {
        List<String> t = new java.util.ArrayList<>();
        // All markers on the map are listed, so tests check membership rather than position.
        for (Marker m : HomeFragment.googleMap.getMarkers()) t.add(m.getTitle());
        return t;
    }

    private static void assertNear(double lat, double lng, LatLng p) {
        assertEquals(lat, p.latitude, 1e-5);
        assertEquals(lng, p.longitude, 1e-5);
    }

    /** The server's own fare for the chosen points, asked directly. */
    private double serverPrice(int service, String promo) throws Exception {
        // Payment 0 and the same coordinates as the session, so the answer matches what Home
        // should ask for.
        JSONObject body = new JSONObject().put("Service", service).put("Payment", 0).put("PromoCode", promo)
                .put("Orig", new JSONObject().put("Lat", FROM_LAT).put("Lng", FROM_LNG))
                .put("Dest", new JSONObject().put("Lat", TO_LAT).put("Lng", TO_LNG));
        String[] answer = StandInServer.call("POST", PRICE, session.getTokenApp(), body.toString());
        // answer[1] is parsed as the response body; the fare is Financial.Net.
        return new JSONObject(answer[1]).getJSONObject("Financial").getDouble("Net");
    }

    private static String fareText(double net) {
        // Locale.US fixes grouping and decimals: a net of 1234.5 becomes "Fare: ₱ 1,234.50".
        return String.format(Locale.US, "Fare: \u20B1 %,.2f", net);
    }

    /** Waits until the server holds the app's booking for a driver; answers it as the server holds it. */
    private static JSONObject waitForBooking() throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        JSONObject[] trip = new JSONObject[1];
        AppHost.waitFor("the booking at the server", () -> {
            try {
                trip[0] = new JSONObject(StandInServer.driver("show", EMAIL));
                // optInt returns -1 when Status is missing, so only an explicit 0 ends the wait.
                return trip[0].optInt("Status", -1) == 0;
            } catch (org.json.JSONException e) {
                // A malformed answer is rethrown unchecked, so the test fails at once instead of
                // polling until the timeout.
                throw new AssertionError(e);
            }
        }, 15000);
        return trip[0];
    }

    /** An expired token, then a gateway's page: the fare check's screen hears of each once, on the main thread. */
    @Test
    public void fareCheckAnswersReachTheScreenOnceOnTheMainThread() {
        // A bare Activity serves as the context and screen, so no Home fragment is involved.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        POJORiderModel model = new POJORiderModel();
        session.setTokenApp("expired");
        // An expired token must yield exactly these two callbacks, in this order, and nothing
        // more.
        assertEquals(List.of("loginResult", "checkAmountError"), AppHost.told(new SnappyRiderPriceCheckDirectionService(screen,
                screen, AppHost.noting(PassengerView.class), model, AppHost.noting(LoginView.class))));
        // With StandInServer.gateway set to 502, only riderCheckResult is expected, once.
        StandInServer.gateway = 502;
        assertEquals(List.of("riderCheckResult"), AppHost.told(new SnappyRiderPriceCheckDirectionService(screen,
                screen, AppHost.noting(PassengerView.class), model, AppHost.noting(LoginView.class))));
    }
}
