/*
 * Drives the passenger app's trip-history screen under Robolectric against StandInServer. Each
 * test first books trips through the server with the signed-in rider's token and has the server's
 * driver accept, then finish or cancel, each one. It then opens Home on history and reads the rows
 * that the current tab's RecyclerView shows. The helpers tab, rows and row look the visible tab up
 * again on every call, so a wait keeps polling until the handler fragment and its resumed child
 * tab exist. Tests that hold AppHost.serverLock() keep server answers back while the screen moves
 * on; serverFault and StandInServer.gateway make the server fail on purpose.
 */
package com.lanvoria.snappycab.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.Fragment.SnappyHistoryHandlerFragment;
import com.lanvoria.snappycab.passenger.Model.POJODateSearchModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Services.SnappyRiderTripHistoryService;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import snappyserver.StandInServer;

/** Trip history: the completed and cancelled tabs, the date-range search and the receipt of a row. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

    /**
     * The target of the POST booking call, passed to StandInServer.call as it stands.
     */
    static final String BOOK = "59F36DD3A53DC0D004176099FBA5B004C75EFB46E10D1E567FEABFBC8D24EC99777E557413A5DEB694DE071AA0680D16";
    static final String EMAIL = "ria@example.com", PASSWORD = "Secret123!";
    /**
     * Computed once when the class loads, with the full month name and a two-digit day in the
     * default locale; each row's date text must start with it.
     */
    static final String TODAY = new SimpleDateFormat("MMMM dd, yyyy").format(new Date());

    @Before
    public void setUp() throws Exception {
        // Every test starts from a prepared device and a signed-in rider; trip() reads this
        // sign-in's token from the session, so signing in must come before any booking.
        AppHost.device();
        AppHost.signUp("Ria", EMAIL, PASSWORD, 639170000001L);
        AppHost.signIn(EMAIL, PASSWORD);
    }

    @After
    public void tearDown() throws InterruptedException {
        AppHost.quiet();
    }

    /** Books a ride with the rider's token (the call blocks until the driver accepts), then the driver finishes or cancels it; answers its code. */
    private static String trip(boolean finish, String receiver) throws Exception {
        // The booking body: service 4 and payment 0, pick-up and drop-off with coordinates and
        // names, and delivery details whose contact name the receipt later shows.
        JSONObject body = new JSONObject().put("Service", 4).put("Payment", 0)
                .put("Orig", new JSONObject().put("Lat", 14.5526).put("Lng", 121.0211).put("Name", "Greenbelt, Makati"))
                .put("Dest", new JSONObject().put("Lat", 14.5352).put("Lng", 120.9822).put("Name", "SM Mall of Asia, Pasay").put("Pid", "P04"))
                .put("Dtls", new JSONObject().put("ContactName", receiver).put("ContactNumber", 639171112222L).put("NoteToRider", ""));
        String token = SnappyCabApplication.snappySessionManager.getTokenApp();
        // A one-slot array lets the lambda hand back the server's answer, where answer[0][0] is
        // the status code and answer[0][1] the body.
        String[][] answer = new String[1][];
        // The booking runs on its own thread because the call does not return until a driver
        // accepts, and the accept is sent from this thread just below.
        Thread booking = new Thread(() -> {
            try {
                answer[0] = StandInServer.call("POST", BOOK, token, body.toString());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        booking.start();
        // Accepts as the driver of this rider's booking while the booking thread is still waiting.
        StandInServer.driver("accept", EMAIL);
        // Waits at most 10 s; if the thread has not filled the slot by then, answer[0] is still
        // null when it is read below.
        booking.join(10000);
        // The body goes into the failure message, so a refused booking shows why.
        assertEquals("booked: " + answer[0][1], "200", answer[0][0]);
        // A trip that will be finished is started first; a trip that will be cancelled goes
        // straight from accepted to cancel.
        if (finish) StandInServer.driver("start", EMAIL);
        // The driver's last step answers JSON whose Code is the booking code, which the tests
        // compare with row and receipt codes.
        return new JSONObject(StandInServer.driver(finish ? "finish" : "cancel", EMAIL)).getString("Code");
    }

    /** Home opened on the history screen, as the receipt and the password screens open it. */
    private static SnappyHomeActivity openHistory() {
        AppHost.grantLocation();
        // INDEX 2 opens Home on its history screen; the receipt's confirm button starts Home with
        // the same value 2.
        Intent intent = new Intent(AppHost.app(), SnappyHomeActivity.class).putExtra(ConfigAPI.INDEX, 2);
        return AppHost.start(SnappyHomeActivity.class, intent).get();
    }

    private static View tab(SnappyHomeActivity home) {
        // Finds history in Home's main container and its current tab in the handler's frame
        // container; it answers null when Home shows another screen or the tab is not yet resumed,
        // so callers can poll until a tab is up.
        Fragment handler = home.getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (!(handler instanceof SnappyHistoryHandlerFragment)) return null;
        Fragment tab = handler.getChildFragmentManager().findFragmentById(R.id.frame_container);
        return tab == null || !tab.isResumed() ? null : tab.getView();
    }

    private static int rows(SnappyHomeActivity home) {
        View tab = tab(home);
        if (tab == null) return -1;
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // Answers -1 with no tab, 0 when the list is hidden or has no adapter, and otherwise the
        // number of child views laid out.
        return list.getVisibility() != View.VISIBLE || list.getAdapter() == null ? 0 : list.getChildCount();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View row(SnappyHomeActivity home, int i) {
        return ((RecyclerView) tab(home).findViewById(R.id.recyclerView)).getChildAt(i);
    }

    private static void waitRows(SnappyHomeActivity home, int n) {
        // Polls for up to 10 s until exactly n rows show, so too many rows fail the wait just as
        // too few do.
        AppHost.waitFor(n + " rows", () -> rows(home) == n, 10000);
    }

    /** The text a tab shows instead of a list, once it shows. */
    private static String message(SnappyHomeActivity home, int id) {
        // The tab is looked up again on each poll, because switching tabs replaces the fragment
        // and its view.
        AppHost.waitFor("a message", () -> tab(home) != null && tab(home).findViewById(id).getVisibility() == View.VISIBLE, 10000);
        return text(tab(home), id);
    }

    @Test
    public void drawerHistoryListsTodaysCompletedTrips() throws Exception {
        // Both a completed and a cancelled trip are booked, yet the list opened from the drawer
        // must show only the completed one.
        String code = trip(true, "Ana Cruz");
        trip(false, "Ben Lim");
        AppHost.allowAsked(AppHost.startLauncher());
        SnappyHomeActivity home = AppHost.follow(SnappyHomeActivity.class);
        AppHost.settle(300);
        ListView menu = home.findViewById(R.id.menuListView);
        // Clicks the first drawer entry through the view its adapter builds, which opens history.
        menu.getAdapter().getView(0, null, menu).performClick();
        waitRows(home, 1);
        assertEquals("Results found: 1", text(tab(home), R.id.textViewResultCount));
        View row = row(home, 0);
        assertEquals(code, text(row, R.id.txtHistoryCode));
        assertEquals("Greenbelt, Makati", text(row, R.id.txtHistoryOrigin));
        assertEquals("SM Mall of Asia, Pasay", text(row, R.id.txtHistoryDestination));
        // Fare, distance and duration come from the server's answer for this route and are
        // compared as displayed, with the peso sign and units.
        assertEquals("₱ 126.27", text(row, R.id.txtHistoryAmount));
        assertEquals("5 Kms", text(row, R.id.txtHistoryDistance));
        assertEquals("12 mins.", text(row, R.id.txtHistoryDuration));
        // Only the start is compared, because the row's date text goes on past TODAY; the full
        // text is the failure message.
        assertTrue(text(row, R.id.txtHistoryDate), text(row, R.id.txtHistoryDate).startsWith(TODAY));
    }

    @Test
    public void cancelledTabListsCancelledTrips() throws Exception {
        trip(true, "Ana Cruz");
        String code = trip(false, "Ben Lim");
        SnappyHomeActivity home = openHistory();
        waitRows(home, 1);
        AppHost.click(home, R.id.btnHistoryCancelled);
        // Waits for the count and the code together, because the completed tab's single row would
        // satisfy a count alone until the cancelled list replaces it.
        AppHost.waitFor("cancelled trip", () -> rows(home) == 1 && code.equals(text(row(home, 0), R.id.txtHistoryCode)), 10000);
        // The cancelled tab's counter reads "Result found", while the completed tab's reads
        // "Results found".
        assertEquals("Result found: 1", text(tab(home), R.id.textViewResultCount));
    }

    @Test
    public void anEmptyDayShowsNoHistoryToday() {
        SnappyHomeActivity home = openHistory();
        // With no trips booked, each tab shows its own empty-today text in textViewNohistory.
        assertEquals(home.getString(R.string.no_success_history_today), message(home, R.id.textViewNohistory));
        AppHost.click(home, R.id.btnHistoryCancelled);
        assertEquals(home.getString(R.string.no_cancelled_history_today), message(home, R.id.textViewNohistory));
    }

    /** Each tab's (empty) answer comes after the tab was left, detached from Home; it crashed the app. */
    @Test
    public void answersForTabsAlreadyLeftAreShownInThem() throws Exception {
        View[] tabs = new View[3];
        // Holding the lock keeps every tab's request unanswered while the tabs are switched, and
        // each tab's view is kept after the tab is left.
        synchronized (AppHost.serverLock()) {
            SnappyHomeActivity home = openHistory();
            // Each nextTab waits for a view other than the one before, so tabs holds three
            // separate views: completed, cancelled, then completed again.
            tabs[0] = nextTab(home, null);
            AppHost.click(home, R.id.btnHistoryCancelled);
            tabs[1] = nextTab(home, tabs[0]);
            AppHost.click(home, R.id.btnHistorySuccess);
            tabs[2] = nextTab(home, tabs[1]);
        }
        for (int i = 0; i < 3; i++) {
            // Index 1 is the cancelled tab and expects the cancelled text; the other two expect
            // the completed one.
            String empty = AppHost.app().getString(i == 1 ? R.string.no_cancelled_history_today : R.string.no_success_history_today);
            TextView message = tabs[i].findViewById(R.id.textViewNohistory);
            // The check reads the views kept earlier rather than calling tab(), so it looks at
            // tabs that Home no longer shows.
            AppHost.waitFor("answer " + i, () -> empty.equals(message.getText().toString()), 10000);
        }
    }

    private static View nextTab(SnappyHomeActivity home, View before) {
        // Allows 5 s for the switch; comparing with before skips the tab that is being replaced.
        AppHost.waitFor("the tab", () -> tab(home) != null && tab(home) != before, 5000);
        return tab(home);
    }

    @Test
    public void tryAgainAfterAServerErrorAsksAgain() throws Exception {
        trip(true, "Ana Cruz");
        // One finished trip exists before the store is broken, so the retry after mending it has
        // exactly one row to show.
        serverFault(true);
        SnappyHomeActivity home = openHistory();
        // While the store is broken, history shows textTryAgain with the try-again text instead of
        // a list.
        assertEquals(home.getString(R.string.try_again_history), message(home, R.id.textTryAgain));
        serverFault(false);
        // Tapping the text asks the server again, and this time the mended store answers.
        tab(home).findViewById(R.id.textTryAgain).performClick();
        waitRows(home, 1);
    }

    @Test
    public void dateSearchListsTheTripsInTheRange() throws Exception {
        String completed = trip(true, "Ana Cruz"), cancelled = trip(false, "Ben Lim");
        SnappyHomeActivity home = openHistory();
        // Waits for the default list first, so the tab with the search text exists.
        waitRows(home, 1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // A range of yesterday only leaves out both trips, which were booked today.
        search(home, yesterday, yesterday);
        assertEquals(home.getString(R.string.no_results), message(home, R.id.textViewNohistory));
        // Yesterday through today takes in today's trips, and the completed tab lists only the
        // completed one.
        search(home, yesterday, Calendar.getInstance());
        waitRows(home, 1);
        assertEquals(completed, text(row(home, 0), R.id.txtHistoryCode));
        AppHost.click(home, R.id.btnHistoryCancelled);
        waitRows(home, 1);
        // The same two searches are repeated on the cancelled tab, which has to filter its own
        // list in the same way.
        search(home, yesterday, yesterday);
        assertEquals(home.getString(R.string.no_results), message(home, R.id.textViewNohistory));
        search(home, yesterday, Calendar.getInstance());
        waitRows(home, 1);
        assertEquals(cancelled, text(row(home, 0), R.id.txtHistoryCode));
    }

    @Test
    public void tappingACompletedTripOpensItsReceiptAndBackReturnsToTheList() throws Exception {
        trip(true, "Ana Cruz");
        // Two completed trips are booked, and the second one, whose code is kept, shows as the
        // first row.
        String code = trip(true, "Ben Lim");
        SnappyHomeActivity home = openHistory();
        waitRows(home, 2);
        // The tap shows the receipt overlay inside Home instead of opening a new screen; the short
        // settle lets it lay out.
        row(home, 0).performClick();
        AppHost.settle(200);
        View receipt = home.findViewById(R.id.relativeReceipt);
        assertEquals(View.VISIBLE, receipt.getVisibility());
        assertEquals(code, text(receipt, R.id.receiptBookingCode));
        assertEquals("Greenbelt, Makati", text(receipt, R.id.textPickupLocation));
        assertEquals("₱ 126.27", text(receipt, R.id.totalRide));
        // The receipt's drop-off field shows the contact name given in the booking details.
        assertEquals("Ben Lim", text(receipt, R.id.receiptDropOffTime));
        // Back hides the receipt and leaves the two-row list in place.
        home.onBackPressed();
        AppHost.settle(200);
        assertEquals(View.GONE, receipt.getVisibility());
        assertEquals(2, rows(home));
    }

    /** The range the person last searched is cleared to "" when history closes; after a restart it is read back from disk. */
    @Test
    public void aClearedRangeReadBackAfterARestartShowsToday() throws Exception {
        trip(true, "Ana Cruz");
        // new String gives instances that are not == to the "" literal; the screen must still
        // treat them as blank and list the trip booked today.
        SnappyCabApplication.snappySessionManager.setSelectHistoryDate(new String(""), new String(""));
        SnappyHomeActivity home = openHistory();
        waitRows(home, 1);
    }

    /** An expired token: the history request logs in again and repeats itself with the same dates. */
    @Test
    public void anExpiredTokenLogsInAgainAndStillLists() throws Exception {
        trip(true, "Ana Cruz");
        // The server will not accept this token, so listing the trip shows that the request
        // renewed the login and was repeated.
        SnappyCabApplication.snappySessionManager.setTokenApp("expired");
        SnappyHomeActivity home = openHistory();
        waitRows(home, 1);
    }

    /** An expired token, then a gateway's page: the screen hears of each once, on the main thread. */
    @Test
    public void historyAnswersReachTheScreenOnceOnTheMainThread() {
        // A bare Activity serves as both context and host, so only the service's callbacks are
        // observed.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        POJORiderModel model = new POJORiderModel();
        // Gives the service an empty date search model to send.
        model.searchDateHistoryModel = new POJODateSearchModel();
        SnappyCabApplication.snappySessionManager.setTokenApp("expired");
        // With an expired token the service reports a login result and then an error message, each
        // exactly once.
        assertEquals(List.of("loginResult", "errorMessage"), AppHost.told(new SnappyRiderTripHistoryService(screen, screen,
                model, AppHost.noting(PassengerView.class), AppHost.noting(LoginView.class))));
        // The server now answers as a gateway with status 502, and that reaches the screen as a
        // single riderHistoryResult.
        StandInServer.gateway = 502;
        assertEquals(List.of("riderHistoryResult"), AppHost.told(new SnappyRiderTripHistoryService(screen, screen,
                model, AppHost.noting(PassengerView.class), AppHost.noting(LoginView.class))));
    }

    /** Picks the two dates in the search dialog's pickers and searches. */
    private static void search(SnappyHomeActivity home, Calendar from, Calendar to) {
        tab(home).findViewById(R.id.textViewSearch).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Start and end are picked through their own DatePickerDialogs, start first.
        pick(dialog.findViewById(R.id.date_start), from);
        pick(dialog.findViewById(R.id.date_end), to);
        dialog.findViewById(R.id.btnSearch).performClick();
        AppHost.settle(100);
    }

    private static void pick(View field, Calendar day) {
        field.performClick();
        AppHost.settle(100);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, just as DatePickerDialog expects, so the fields pass
        // straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Confirming with the positive button lets the app's date listener fill the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
    }

    /** Breaks or mends the server's trip store: while broken, its history answer is a system error (E=99). */
    @SuppressWarnings("unchecked")
    private static void serverFault(boolean on) throws Exception {
        // Reaches the server's private static trips list by reflection; f.get(null) works because
        // the field is static.
        Field f = StandInServer.class.getDeclaredField("trips");
        f.setAccessible(true);
        List<Object> trips = (List<Object>) f.get(null);
        // remove(null) drops only the first null entry, so each call that turns the fault on needs
        // its own call to turn it off.
        if (on) trips.add(null);
        else trips.remove(null);
    }
}
