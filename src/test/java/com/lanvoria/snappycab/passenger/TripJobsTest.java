/*
 * Drives one booked trip through the Home screen under Robolectric and checks what the passenger
 * sees at each step. Each test signs in through AppHost, opens SnappyHomeActivity and books
 * through HomeFragment's presenter. It then advances the trip with StandInServer.driver commands
 * such as "accept", "arrive", "start", "finish" and "cancel", and waits until Home's event polling
 * draws the matching dialog or board. Small helpers read the screen (shown dialogs, the latest
 * toast, started intents, text views) and compare it with the server's copy of the trip from
 * trip(), so fares and codes are taken from the server rather than written into the asserts.
 */
package com.lanvoria.snappycab.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.Activity.SnappyRateDriverActivity;
import com.lanvoria.snappycab.passenger.Fragment.HomeFragment;
import com.lanvoria.snappycab.passenger.Model.GET.POJONoticeModel;
import com.lanvoria.snappycab.passenger.Model.POJODestinationModel;
import com.lanvoria.snappycab.passenger.Model.POJOEventReturnModel;
import com.lanvoria.snappycab.passenger.Model.POJOOriginModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOBookingModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJODeliveryModel;
import com.lanvoria.snappycab.passenger.Services.SnappyRiderEventService;
import com.lanvoria.snappycab.passenger.Services.SnappyRiderSendMessageService;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import snappyserver.StandInServer;

/**
 * A trip end to end on Home: booked through the app's own booking service, moved by the stand-in
 * server's driver command, followed by Home's event polling.
 */
@RunWith(RobolectricTestRunner.class)
public class TripJobsTest {

    /**
     * The account made in setUp; every driver command and trip() lookup uses this key to find the
     * passenger's trip.
     */
    private static final String EMAIL = "rita@example.com";
    /**
     * The controller is kept, not just its activity, because AppHost.allowAsked needs it to answer
     * the permission requests of the activity held in home.
     */
    private ActivityController<SnappyHomeActivity> screen;
    private SnappyHomeActivity home;

    @Before
    public void setUp() throws Exception {
        // The order matters: device setup and the location grant, then sign-up, sign-in and the
        // splash position, and only then is Home started.
        AppHost.device();
        AppHost.grantLocation();
        // the device plays sounds
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Lowered to 300 ms for these tests; because it is a static field, tearDown puts it back
        // to 15 000.
        StandInServer.finishWindowMillis = 300;
        AppHost.signUp("Rita", EMAIL, "secret12", 639170000001L);
        AppHost.signIn(EMAIL, "secret12");
        AppHost.splashPosition();
        screen = AppHost.start(SnappyHomeActivity.class, null);
        home = screen.get();
        // fragment() is null until HomeFragment sits in main_container with a view, so this holds
        // each test until Home is drawn.
        AppHost.waitFor("Home", () -> fragment() != null);
    }

    @After
    public void tearDown() throws InterruptedException {
        // The app is quieted before the static window is restored.
        AppHost.quiet();
        StandInServer.finishWindowMillis = 15_000;
    }

    @Test
    public void driverFoundShowsTheDriverOnTheDialogTheBoardAndTheInfoAndTheNoticeOnce() throws Exception {
        // An empty promo code books the trip without a discount.
        bookAndAccept("");
        // shown() finds a dialog by a view it holds, so textDriverName marks the found-driver
        // dialog.
        AppHost.waitFor("found-driver dialog", () -> shown(R.id.textDriverName) != null);
        Dialog found = shown(R.id.textDriverName);
        assertEquals("Maria Santos", text(found.findViewById(R.id.textDriverName)));
        assertEquals("NCD 5678", text(found.findViewById(R.id.textDriverPlate)));
        assertEquals("Make 7", text(found.findViewById(R.id.textDriverMake)));
        assertEquals("City", text(found.findViewById(R.id.textDriverModel)));
        assertEquals("Silver", text(found.findViewById(R.id.textDriverColor)));
        // assertStars compares the resource the drawable was created from, so a five-star driver
        // total must load star_5.
        assertStars(found.findViewById(R.id.imageRatingTotal), R.drawable.star_5);
        assertPhoto(found.findViewById(R.id.avatar));
        // Dismissing the dialog lets Home move on to the waiting board that waitingBoard() waits
        // for.
        found.findViewById(R.id.btnDismissIncomingDriver).performClick();

        View board = waitingBoard();
        assertEquals("Maria Santos", text(board.findViewById(R.id.textViewNameofDriver)));
        assertEquals("NCD 5678", text(board.findViewById(R.id.textViewPlate)));
        // The board joins color, make and model with one space, while the trip-info dialog below
        // separates them with two.
        assertEquals("Silver Make 7 City", text(board.findViewById(R.id.textViewMaker)));
        assertStars(board.findViewById(R.id.imageRatingTotal), R.drawable.star_5);
        assertPhoto(board.findViewById(R.id.avatar));

        board.findViewById(R.id.imageTripFullInfo).performClick();
        Dialog info = shown(R.id.textViewInfoRider);
        assertEquals("Maria Santos", text(info.findViewById(R.id.textViewInfoRider)));
        assertEquals("Waiting for pickup", text(info.findViewById(R.id.textViewOnTripStatus)));
        assertEquals("NCD 5678  Silver  Make 7  City", text(info.findViewById(R.id.txtDialogOnTripServiceInfo)));
        assertEquals("Rizal Park, Ermita, Manila", text(info.findViewById(R.id.txtOntripDestination)));
        // Net comes from the server's trip and money() formats it; for example 1234.5 becomes
        // "1,234.50", shown after "₱ ".
        assertEquals("₱ " + money(trip().getDouble("Net")), text(info.findViewById(R.id.textViewDialogOnTripAmount)));
        info.findViewById(R.id.btnCloseInfoDialog).performClick();

        // After "arrive" the driver's notice reaches the screen only through Home's next event
        // poll, hence the wait.
        StandInServer.driver("arrive", EMAIL);
        AppHost.waitFor("the driver's notice", () -> shown(R.id.textViewDriverNote) != null);
        assertEquals("I'm here", text(shown(R.id.textViewDriverNote).findViewById(R.id.textViewDriverNote)));
        // Two more polls run so a notice shown again would open a second dialog; count() must
        // still be 1.
        waitForPolls(2);
        assertEquals("shown once", 1, count(R.id.textViewDriverNote));
    }

    @Test
    public void fromTheWaitingBoardMessageCallAndCancelTheDriver() throws Exception {
        bookAndAccept("");
        AppHost.waitFor("found-driver dialog", () -> shown(R.id.textDriverName) != null);
        shown(R.id.textDriverName).findViewById(R.id.btnDismissIncomingDriver).performClick();
        View board = waitingBoard();

        board.findViewById(R.id.imageViewPendingChat).performClick();
        Dialog note = shown(R.id.editText_NoteToDriver);
        note.findViewById(R.id.btnSendNoteToDriver).performClick();
        // An empty note is refused with the send_empty toast, and the server's Messages list stays
        // empty.
        assertEquals(home.getString(R.string.send_empty), toast());
        assertEquals(0, trip().getJSONArray("Messages").length());
        ((TextView) note.findViewById(R.id.editText_NoteToDriver)).setText("At the gate");
        note.findViewById(R.id.btnSendNoteToDriver).performClick();
        AppHost.waitFor("message sent", () -> "Message sent".equals(toast()));
        // The typed note arrives as the first entry of the server's Messages list.
        assertEquals("At the gate", trip().getJSONArray("Messages").getJSONObject(0).getString("Message"));

        board.findViewById(R.id.imageViewPendingCall).performClick();
        AppHost.allowAsked(screen); // the person allows phone calls when asked, and the driver is dialled
        // started() drains the queue of started activities until it meets an ACTION_CALL intent.
        Intent call = started(Intent.ACTION_CALL);
        // The number is compared exactly as the app builds it, including the space after "tel:".
        assertEquals("tel: +639171234502", call.getDataString());

        board.findViewById(R.id.btnPendingCancel).performClick();
        // The cancel dialog is recognised by its reason radio group.
        Dialog cancel = shown(R.id.radioGroupReasonType);
        ((RadioButton) cancel.findViewById(R.id.reason5)).setChecked(true);
        ((TextView) cancel.findViewById(R.id.edit_message)).setText("Plans changed");
        // The current fragment is kept so the wait below can tell when Home has put a new
        // HomeFragment in its place.
        HomeFragment before = fragment();
        cancel.findViewById(R.id.btnCancelOnDialog).performClick();
        AppHost.waitFor("cancellation dialog", () -> shown(R.id.textViewCancelDesc) != null);
        assertEquals("Request has been successfully cancelled",
                text(shown(R.id.textViewCancelDesc).findViewById(R.id.textViewCancelDesc)));
        JSONObject trip = trip();
        assertEquals(4, trip.getInt("Status"));
        // Checking reason5 is stored by the server as CancelReason 5, and the typed text as
        // CancelMessage.
        assertEquals(5, trip.getInt("CancelReason"));
        assertEquals("Plans changed", trip.getString("CancelMessage"));
        // the next event poll comes within the 5 s before Home refreshes itself
        SnappyCabApplication.snappySessionManager.setEventType(-1);
        // Idles the main looper every 20 ms for up to 20 s; if time runs out the loop ends quietly
        // and the next wait reports the failure.
        long end = System.currentTimeMillis() + 20000;
        while (SnappyCabApplication.snappySessionManager.getEventType() == -1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Requires a different HomeFragment with a view, not merely the old one still showing.
        AppHost.waitFor("Home refreshed", () -> fragment() != before && fragment() != null);
        assertEquals("the cancelled trip's board is gone", 0,
                ((ViewGroup) home.findViewById(R.id.relativeBoardWaitingDriver)).getChildCount());

        // the next booking finds its driver as the first did
        bookAndAccept("");
        AppHost.waitFor("found-driver dialog of the next trip", () -> shown(R.id.textDriverName) != null);
        // The second trip's driver is compared with whatever driver the server assigned, not a
        // fixed name.
        assertEquals(trip().getString("Driver"), text(shown(R.id.textDriverName).findViewById(R.id.textDriverName)));
    }

    @Test
    public void aCancelByTheDriverShowsItsNotice() throws Exception {
        bookAndAccept("");
        waitingBoard();
        // A cancel from the driver's side gives a different notice text than the passenger's own
        // cancel.
        StandInServer.driver("cancel", EMAIL);
        AppHost.waitFor("driver-cancel notice", () -> shown(R.id.textViewCancelDesc) != null);
        assertEquals("Your Driver has cancelled the request",
                text(shown(R.id.textViewCancelDesc).findViewById(R.id.textViewCancelDesc)));
    }

    @Test
    public void onTripThenCompletedReceiptAndRating() throws Exception {
        // WELCOME50 is booked, and financial() prices the same route with it, so the receipt can
        // be checked against the discounted fare.
        bookAndAccept("WELCOME50");
        JSONObject fare = financial("WELCOME50");
        waitingBoard();
        StandInServer.driver("start", EMAIL);
        // The on-trip board counts as shown once its container holds a child view.
        AppHost.waitFor("on-trip board", () -> ((ViewGroup) home.findViewById(R.id.relativeBoardOnTripDriver)).getChildCount() > 0);
        View board = ((ViewGroup) home.findViewById(R.id.relativeBoardOnTripDriver)).getChildAt(0);
        JSONObject trip = trip();
        assertEquals("Maria Santos", text(board.findViewById(R.id.textViewOntripNameofDriver1)));
        // Only the form of the ETA is checked: "ETA", a whole number, then "mins".
        assertTrue(text(board.findViewById(R.id.textViewOnTripDuration)).matches("ETA \\d+ mins"));
        assertEquals("₱ " + money(trip.getDouble("Net")), text(board.findViewById(R.id.textViewOnTripAmount)));
        // The discount label shows because this trip carries a promo code.
        assertEquals("discounted", View.VISIBLE, board.findViewById(R.id.textViewOnTripIsDiscounted).getVisibility());

        // Opening the share panel makes linearMsg available; it starts an ACTION_VIEW intent whose
        // sms_body ends with the trip's booking code as a query parameter.
        home.findViewById(R.id.relativeSharedApp).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.customSharedApp).getVisibility());
        home.findViewById(R.id.linearMsg).performClick();
        Intent sms = started(Intent.ACTION_VIEW);
        assertTrue(sms.getStringExtra("sms_body").endsWith("?code=" + trip.getString("Code")));

        // SOS: the person allows phone calls when asked, and the emergency number is dialled
        home.findViewById(R.id.relativeSOS).performClick();
        AppHost.allowAsked(screen);
        Intent sos = started(Intent.ACTION_CALL);
        assertNotNull("dialled once allowed", sos);
        assertEquals("tel: 911", sos.getDataString());

        StandInServer.driver("finish", EMAIL);
        AppHost.waitFor("receipt", () -> ((ViewGroup) home.findViewById(R.id.relativeReceipt)).getChildCount() > 0);
        View receipt = ((ViewGroup) home.findViewById(R.id.relativeReceipt)).getChildAt(0);
        // Each receipt amount is the server's figure for this route and promo passed through
        // money(); the discount carries a leading minus and the total the peso sign.
        assertEquals(money(fare.getDouble("Base")), text(receipt.findViewById(R.id.receiptBaseFare)));
        assertEquals(money(fare.getDouble("Distance")), text(receipt.findViewById(R.id.receiptDistance)));
        assertEquals(money(fare.getDouble("Duration")), text(receipt.findViewById(R.id.receiptDuration)));
        assertEquals(money(fare.getDouble("Amount")), text(receipt.findViewById(R.id.receiptSubTotal)));
        assertEquals("WELCOME50", text(receipt.findViewById(R.id.textViewReceiptPromoCode)));
        assertEquals("-" + money(fare.getDouble("Promo")), text(receipt.findViewById(R.id.receiptDiscount)));
        assertEquals("₱ " + money(fare.getDouble("Net")), text(receipt.findViewById(R.id.totalRide)));
        assertEquals(trip.getString("Code"), text(receipt.findViewById(R.id.receiptBookingCode)));
        assertEquals("Greenbelt, Makati", text(receipt.findViewById(R.id.textPickupLocation)));
        assertEquals("Rizal Park, Ermita, Manila", text(receipt.findViewById(R.id.textDropOffLocation)));
        assertEquals("Maria Santos", text(receipt.findViewById(R.id.textViewReceiptFullName)));
        assertEquals("NCD 5678", text(receipt.findViewById(R.id.textViewReceiptVehiclePlateNo)));

        receipt.findViewById(R.id.btnConfirm).performClick();
        // Confirming the receipt opens the rating screen, and AppHost.follow returns that new
        // activity.
        SnappyRateDriverActivity rate = AppHost.follow(SnappyRateDriverActivity.class);
        assertEquals("Maria Santos", AppHost.text(rate, R.id.receiptDriver));
        AppHost.click(rate, R.id.buttonRate);
        // Rating with no stars sends nothing, so the server's Rate stays 0.
        assertEquals("no stars, nothing sent", 0, trip().getInt("Rate"));
        ((RatingBar) rate.findViewById(R.id.ratingBars)).setRating(4);
        AppHost.type(rate, R.id.edit_message, "Smooth ride");
        AppHost.click(rate, R.id.buttonRate);
        // A rating with stars returns the app to Home, after which the server holds the rating and
        // its message.
        AppHost.follow(SnappyHomeActivity.class);
        JSONObject rated = trip();
        assertEquals(4, rated.getInt("Rate"));
        assertEquals("Smooth ride", rated.getString("RateMessage"));
    }

    @Test
    public void theDriversNoticeNotifiesAndShowsWhateverItsTypeAndDate() {
        // riderEventResult sends a driver's notice this way on Android 8.0 and 8.1
        fragment().showNotificationOreo("You have a message", "found_driver", "I'm here");
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The Oreo path posts under id 1 and the older path under id 0; these are the ids read
        // back here.
        Notification n = shadowOf(manager).getNotification(1);
        assertEquals("Snappy", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("You have a message", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // this way below Android 6, where a notification without its small icon is refused
        fragment().showNotificationLessOreo("You have a message", "message", "I'm here");
        assertNotNull(shadowOf(manager).getNotification(0).getSmallIcon());

        POJONoticeModel notice = new POJONoticeModel();
        notice.Message = "I'm here";
        notice.Date = "17/12/2026 10:05"; // not the pattern the screen expects
        POJORiderModel event = new POJORiderModel();
        event.eventReturnModel = new POJOEventReturnModel();
        event.eventReturnModel.Notice = List.of(notice);
        // show_im_here takes the event's notice list and opens the driver-note dialog for it.
        fragment().show_im_here(event);
        assertEquals("I'm here", text(shown(R.id.textViewDriverNote).findViewById(R.id.textViewDriverNote)));
        // A date the screen cannot parse leaves the time empty while the message still shows.
        assertEquals("", text(shown(R.id.textViewDriverNote).findViewById(R.id.textViewTime)));
    }

    @Test
    public void vehicleMakesStillResolveAfterTheAppsRequests() {
        // A non-empty current address in the session shows that Home's address request has
        // answered.
        AppHost.waitFor("Home's address request", () -> SnappyCabApplication.snappySessionManager.getCurrentStringAddress() != null
                && !SnappyCabApplication.snappySessionManager.getCurrentStringAddress().isEmpty());
        // Vehicle make 7 must still resolve to its name once those requests are done.
        assertEquals("Make 7", HomeFragment.utilityFunction.makerVehicle(7));
    }

    // ---------------------------------------------------------------- the host's part

    /** Books through the app's own booking service (as the booking screen does once it is filled in); a driver accepts. */
    private void bookAndAccept(String promoCode) {
        // Same route as financial(): origin at AppHost's position, fixed destination, service 4.
        POJOBookingModel b = new POJOBookingModel();
        b.Service = 4;
        b.PromoCode = promoCode;
        b.Notes = "";
        b.Orig = new POJOOriginModel();
        b.Orig.Name = "Greenbelt, Makati";
        b.Orig.Pid = "";
        b.Orig.Lat = AppHost.LAT;
        b.Orig.Lng = AppHost.LNG;
        b.Dest = new POJODestinationModel();
        b.Dest.Name = "Rizal Park, Ermita, Manila";
        b.Dest.Pid = "";
        b.Dest.Lat = 14.5831;
        b.Dest.Lng = 120.9794;
        b.Dtls = new POJODeliveryModel();
        b.Dtls.ContactName = "Ben";
        b.Dtls.ContactNumber = 639171112222L;
        b.Dtls.NoteToRider = "";
        POJORiderModel m = new POJORiderModel();
        m.bookingModel = b;
        m.Module = "";
        // The booking goes straight to HomeFragment's static presenter, skipping the booking
        // screen.
        HomeFragment.passengerPresenter.riderBookDelivery(m);
        // The accept command answers with the trip as JSON; Status 1 must appear in that text.
        assertTrue(StandInServer.driver("accept", EMAIL).contains("\"Status\":1"));
    }

    /** The waiting board of the Home screen the found-driver panel refreshes to. */
    private View waitingBoard() {
        // First waits for the waiting board to hold a child while the find-driver panel is empty,
        // then settles 300 ms and checks again before returning the board's first child at that
        // moment.
        AppHost.waitFor("waiting board", () -> ((ViewGroup) home.findViewById(R.id.relativeBoardWaitingDriver)).getChildCount() > 0
                && ((ViewGroup) home.findViewById(R.id.relativeFinddriver)).getChildCount() == 0);
        AppHost.settle(300);
        AppHost.waitFor("waiting board", () -> ((ViewGroup) home.findViewById(R.id.relativeBoardWaitingDriver)).getChildCount() > 0);
        return ((ViewGroup) home.findViewById(R.id.relativeBoardWaitingDriver)).getChildAt(0);
    }

    private HomeFragment fragment() {
        Object f = home.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Null stands for "not ready" whenever the container holds another fragment or
        // HomeFragment has no view yet.
        return f instanceof HomeFragment && ((HomeFragment) f).getView() != null ? (HomeFragment) f : null;
    }

    /** The trip as the server holds it. */
    private static JSONObject trip() throws Exception {
        // The "show" command answers with the trip as JSON text.
        return new JSONObject(StandInServer.driver("show", EMAIL));
    }

    /** The fare the server gives this route. */
    private static JSONObject financial(String promoCode) throws Exception {
        // Posts the route and promo with the app's token; the answer's second element is the body,
        // whose Financial object holds Base, Distance, Duration, Amount, Promo and Net.
        String[] price = StandInServer.call("POST", "59F36DD3A53DC0D004176099FBA5B00483D7AD8D4A85DFF21498DE7F6F2967537F0F7F476C3B528BD74661987078EB85",
                SnappyCabApplication.snappySessionManager.getTokenApp(),
                "{\"Service\":4,\"PromoCode\":\"" + promoCode + "\",\"Orig\":{\"Lat\":" + AppHost.LAT + ",\"Lng\":" + AppHost.LNG + "},\"Dest\":{\"Lat\":14.5831,\"Lng\":120.9794}}");
        return new JSONObject(price[1]).getJSONObject("Financial");
    }

    /**
     * Each round resets the event type to -1 and waits until a poll overwrites it, so polls counts
     * finished polls.
     */
    private static void waitForPolls(int polls) {
        for (int i = 0; i < polls; i++) {
            SnappyCabApplication.snappySessionManager.setEventType(-1);
            AppHost.waitFor("an event poll", () -> SnappyCabApplication.snappySessionManager.getEventType() != -1);
        }
    }

    private static Dialog shown(int id) {
        // Only dialogs still showing are considered; the first one holding the view wins, else
        // null.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }

    private static int count(int id) {
        int n = 0;
        // Counts every showing dialog that holds the view, so a repeated notice gives 2.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) n++;
        return n;
    }

    /** The next activity the app started with this action (others it started are dropped). */
    private static Intent started(String action) {
        Intent i;
        while ((i = shadowOf(AppHost.app()).getNextStartedActivity()) != null) if (action.equals(i.getAction())) return i;
        return null;
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads the text of the latest toast's R.id.text view; null when no toast has been shown.
        return t == null ? null : text(t.getView().findViewById(R.id.text));
    }

    private static String text(View v) {
        // String.valueOf turns empty text into "" and null text into "null".
        return String.valueOf(((TextView) v).getText());
    }

    private static String money(double amount) {
        // Locale.US fixes comma grouping and a dot for decimals whatever the device's locale.
        return String.format(java.util.Locale.US, "%,.2f", amount);
    }

    private static void assertStars(View image, int stars) {
        // Waits up to 5 s for a drawable, then compares the resource it was created from.
        AppHost.waitFor("stars", () -> ((ImageView) image).getDrawable() != null, 5000);
        assertEquals(stars, shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId());
    }

    /** Picasso put a fetched picture (not the placeholder) in the view. */
    private static void assertPhoto(View image) {
        // Waits up to 10 s for a drawable whose class is PicassoDrawable.
        AppHost.waitFor("photo", () -> ((ImageView) image).getDrawable() != null
                && ((ImageView) image).getDrawable().getClass().getSimpleName().equals("PicassoDrawable"), 10000);
    }

    /** An expired token, then a gateway's page: event and message screens hear of each once, on the main thread. */
    @Test
    public void eventAndMessageAnswersReachTheScreenOnceOnTheMainThread() {
        HomeFragment.has_current_process = true; // Home's event poll stops, so no renewed login takes the token
        // A bare activity is enough to host the services under test.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        POJORiderModel model = new POJORiderModel();
        // With an expired token the event service reports only loginResult, as AppHost.told lists
        // the view callbacks that ran, in order.
        SnappyCabApplication.snappySessionManager.setTokenApp("expired");
        assertEquals(List.of("loginResult"), AppHost.told(new SnappyRiderEventService(screen, model,
                AppHost.noting(PassengerView.class), AppHost.noting(LoginView.class))));
        // The send-message service reports loginResult and then errorMessage for the same expired
        // token.
        assertEquals(List.of("loginResult", "errorMessage"), AppHost.told(new SnappyRiderSendMessageService(screen, screen,
                model, AppHost.noting(PassengerView.class), AppHost.noting(LoginView.class))));
        // With the gateway set to 502 the send-message service reports only
        // riderSendMessageResult.
        StandInServer.gateway = 502;
        assertEquals(List.of("riderSendMessageResult"), AppHost.told(new SnappyRiderSendMessageService(screen, screen,
                model, AppHost.noting(PassengerView.class), AppHost.noting(LoginView.class))));
    }
}
