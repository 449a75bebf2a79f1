/*
 * Exercises the app's local stores and list adapters directly under Robolectric, after an account
 * has been signed up and signed in. PaymentCardDao and TripDao go through create, update, look-up
 * and delete, and the tests check what each call returns, including null instead of an empty list
 * when nothing matches. The session test feeds a Gson-built event to setDriverFareInfo and reads
 * the fare back. The adapter tests bind the first row of each adapter under a new ListView on a
 * running screen and read the row's text views. The history row is also clicked through to its
 * receipt and then on to Home.
 */
package com.lanvoria.snappycab.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.Activity.SnappyPassengerReceipt;
import com.lanvoria.snappycab.passenger.Activity.SnappyYouHaveArrivedActivity;
import com.lanvoria.snappycab.passenger.Adapter.JobCancelTripListAdapter;
import com.lanvoria.snappycab.passenger.Adapter.JobHistoryListAdapter;
import com.lanvoria.snappycab.passenger.Adapter.NotificationListAdapter;
import com.lanvoria.snappycab.passenger.Adapter.PlacesAdapter;
import com.google.gson.Gson;
import com.lanvoria.snappycab.passenger.Dao.DatabaseHelper;
import com.lanvoria.snappycab.passenger.Dao.PaymentCardDao;
import com.lanvoria.snappycab.passenger.Dao.TripDao;
import com.lanvoria.snappycab.passenger.Model.GET.POJOJobHistoryModel;
import com.lanvoria.snappycab.passenger.Model.GET.POJOSearchPlaceReturnModel;
import com.lanvoria.snappycab.passenger.Model.POJODestinationModel;
import com.lanvoria.snappycab.passenger.Model.POJODriverInfoModel;
import com.lanvoria.snappycab.passenger.Model.POJOEventReturnModel;
import com.lanvoria.snappycab.passenger.Model.POJONotificationModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POJOTripOriginModel;
import com.lanvoria.snappycab.passenger.Model.POJOVehicleModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOPaymentCardModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOTripInfoHistoryModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The local SQLite stores (saved cards, trips), the session's trip fare and the list adapters given rows. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {

    @Before
    public void setUp() throws Exception {
        AppHost.device();
        // A signed-in session is needed by the session test, which reads the rider's code from the
        // native information.
        AppHost.signUp("ana", "ana.cruz@example.com", "Secret123", 639171234567L);
        AppHost.signIn("ana.cruz@example.com", "Secret123");
    }

    @After
    public void tearDown() throws InterruptedException {
        AppHost.quiet();
    }

    // ---- saved cards ----

    @Test
    public void savedCardsAddListDefaultUpdateDelete() {
        PaymentCardDao cards = new PaymentCardDao();
        // createCard answers the new row id, so a positive value means the insert took place.
        assertTrue(cards.createCard(card("Ana Cruz", "4111111111111111", 1)) > 0);
        // The second card is not the default, so the list holds two cards and the first stays the
        // default.
        cards.createCard(card("Ana Work", "5500000000000004", 0));
        assertEquals(2, cards.getAllCardList().size());
        assertEquals("Ana Cruz", cards.getDefaultCard().CardName);

        // updateDefaultCard answers the number of rows it set, and exactly one card becomes the
        // default.
        assertEquals(1, cards.updateDefaultCard("Ana Work"));
        assertEquals("Ana Work", cards.getDefaultCard().CardName);
        // Index 0 is the first card inserted; its isDefaultUse falls back to 0 once another card
        // takes over, so only one default remains.
        assertEquals(0, cards.getAllCardList().get(0).isDefaultUse); // the earlier default is reverted

        POJOPaymentCardModel renewed = card("Ana Work", "5500000000000012", 1).paymentCardModel;
        renewed.ExpirationDate = "01/31";
        // Same name with a new number and expiry: exactly one row changes, and the default card
        // then shows both new values.
        assertEquals(1, cards.updateCardInfo(renewed, 0));
        assertEquals("5500000000000012", cards.getDefaultCard().CardNumber);
        assertEquals("01/31", cards.getDefaultCard().ExpirationDate);

        cards.deleteListCard("Ana Cruz");
        cards.deleteListCard("Ana Work");
        // Both cards are deleted by name; with no cards left, getAllCardList and getDefaultCard
        // answer null, not an empty list or a blank card.
        assertNull(cards.getAllCardList());
        assertNull(cards.getDefaultCard());
    }

    /**
     * Wraps one card in a rider model, the form the DAO takes; expiry and CVV are fixed, so only
     * the name, number and default flag vary.
     */
    private static POJORiderModel card(String name, String number, int isDefault) {
        POJORiderModel m = new POJORiderModel();
        m.paymentCardModel = new POJOPaymentCardModel();
        m.paymentCardModel.CardName = name;
        m.paymentCardModel.CardNumber = number;
        m.paymentCardModel.ExpirationDate = "12/30";
        m.paymentCardModel.CVV = 123;
        m.paymentCardModel.isDefaultUse = isDefault;
        return m;
    }

    // ---- trips ----

    @Test
    public void tripsCreateLookUpUpdateStatusAndListBySuccessOrCancel() {
        TripDao trips = new TripDao();
        POJORiderModel done = trip("SC-1", 0);
        // Both trips are stored with status 0 and a second argument of 0, and the returned row id
        // must be positive.
        assertTrue("the new row id", trips.createTrip(done, 0) > 0);
        trips.createTrip(trip("SC-2", 0), 0);
        // getCodeHistory answers whether a trip with that code is stored.
        assertTrue(trips.getCodeHistory("SC-1"));
        assertFalse(trips.getCodeHistory("SC-9"));
        // No trip has reached the success list yet, and the empty result is null.
        assertNull(trips.getAllSuccessTripWithinADayList());

        done.historyInfoModel.Trip.Status = 2;
        // Setting status 2 on the stored model moves SC-1 into the success list; updateRideStatus
        // answers one row changed.
        assertEquals(1, trips.updateRideStatus(done));
        POJORiderModel cancelled = trip("SC-2", 3);
        // A separate model with the same code and status 3 updates the stored SC-2, which then
        // lands in the cancelled list.
        trips.updateRideStatus(cancelled);

        List<POJOJobHistoryModel> success = trips.getAllSuccessTripWithinADayList();
        assertEquals(1, success.size());
        assertEquals("SC-1", success.get(0).Trip.Code);
        // The list rebuilds the whole trip from its row, so amount, origin coordinates and driver
        // name all come back as stored.
        assertEquals(250.5, success.get(0).Trip.Amount, 0.001);
        assertEquals(14.55, success.get(0).Trip.Orig.Lat, 0.0001);
        assertEquals("Juan Driver", success.get(0).Driver.Name);
        List<POJOJobHistoryModel> cancelledList = trips.getAllCancelledTripWithinADayList();
        assertEquals(1, cancelledList.size());
        assertEquals("SC-2", cancelledList.get(0).Trip.Code);
    }

    @Test
    public void upgradeRecreatesTheTablesEmpty() {
        new TripDao().createTrip(trip("SC-1", 2), 0);
        DatabaseHelper helper = new DatabaseHelper();
        // onUpgrade from version 1 to 2 leaves the trip table empty, so a look-up through a new
        // DAO finds nothing.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        assertFalse(new TripDao().getCodeHistory("SC-1"));
    }

    /** A trip as the request leaves it (driverCase 0: origin, destination and driver names on the trip). */
    private static POJORiderModel trip(String code, int status) {
        // Fills each field the trip table stores, and only the code and status vary; distance 12,
        // duration 25, amount 250.5 and payment 1 produce the row texts that assertRow checks.
        POJORiderModel m = new POJORiderModel();
        m.historyInfoModel = new POJOJobHistoryModel();
        POJOTripInfoHistoryModel t = m.historyInfoModel.Trip = new POJOTripInfoHistoryModel();
        t.Code = code;
        t.Distance = 12;
        t.Duration = 25;
        t.Amount = 250.5;
        t.Payment = 1;
        t.Status = status;
        t.Orig = new POJOTripOriginModel();
        t.Orig.Lat = 14.55;
        t.Orig.Lng = 121.02;
        t.Orig.Name = "Makati";
        t.Dest = new POJODestinationModel();
        t.Dest.Lat = 14.58;
        t.Dest.Lng = 121.06;
        t.Dest.Name = "Ortigas";
        t.Base = 40;
        t.Surge = 0;
        t.Date = "2026-03-05 14:20:00";
        POJODriverInfoModel d = m.historyInfoModel.Driver = new POJODriverInfoModel();
        d.FirstName = "Juan";
        d.LastName = "Driver";
        d.Name = "Juan Driver";
        d.Photo = "driver.jpg";
        POJOVehicleModel v = m.historyInfoModel.Vehicle = new POJOVehicleModel();
        v.Case = "C-77";
        v.Make = 1;
        v.Model = "Vios";
        v.Plate = "ABC 123";
        v.Color = "White";
        v.Photo = "car.jpg";
        return m;
    }

    // ---- session ----

    @Test
    public void driverFareIsReadBackAndLeavesTheRidersCode() {
        SessionManager session = SnappyCabApplication.snappySessionManager;
        // The rider's code is read before the fare is saved and compared afterwards, so saving the
        // driver's trip must not overwrite it, even though the event carries its own trip Code.
        Object rider = session.getNativeInformation().get(ConfigAPI.CODE);
        POJORiderModel event = new POJORiderModel();
        // The unquoted keys and single quotes parse because Gson's fromJson reads JSON leniently.
        event.eventReturnModel = new Gson().fromJson("{Driver:{FirstName:'Juan',LastName:'Driver'},Vehicle:{Plate:'ABC 123'},"
                + "Trip:{Code:'SC-1',Orig:{Name:'Makati'},Dest:{Name:'Ortigas'},Financial:{Net:250.5}}}", POJOEventReturnModel.class);
        session.setDriverFareInfo(event);
        HashMap<String, Object> fare = session.getDriverFareInfo();
        // The driver name is the first and last names joined by a space, and Net is kept as the
        // string "250.5", not as a number.
        assertEquals("Juan Driver", fare.get("driver_name"));
        assertEquals("250.5", fare.get("Net"));
        assertEquals(rider, session.getNativeInformation().get(ConfigAPI.CODE));
    }

    // ---- list adapters ----

    @Test
    public void historyRowShowsTheTripAndOpensItsReceipt() {
        Activity host = host();
        POJORiderModel rows = new POJORiderModel();
        rows.historyModel = new ArrayList<>();
        rows.historyModel.add(trip("SC-1", 3).historyInfoModel);
        // Binds the first row with the success-trip layout, and assertRow then checks its texts.
        View row = bind(host, new JobHistoryListAdapter(host, host, R.layout.view_success_trips, rows, 3));
        assertRow(row);

        row.performClick();
        // Clicking the row starts the receipt screen, which the test follows.
        SnappyPassengerReceipt receipt = AppHost.follow(SnappyPassengerReceipt.class);
        // Base 40, distance 12 and duration 25 show with two decimals, so 40 reads "40.00".
        assertEquals("40.00", AppHost.text(receipt, R.id.receiptBaseFare));
        assertEquals("12.00", AppHost.text(receipt, R.id.receiptDistance));
        assertEquals("25.00", AppHost.text(receipt, R.id.receiptDuration));
        assertEquals("Juan Driver", AppHost.text(receipt, R.id.textViewReceiptFullName));
        assertEquals("SC-1", AppHost.text(receipt, R.id.receiptBookingCode));

        AppHost.click(receipt, R.id.btnConfirm); // a history receipt goes back to Home's history
        // The next screen started is Home, carrying the value 2 under the key read below;
        // openHistory passes the same value 2 to open Home on history.
        Intent home = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(SnappyHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra("DE767711AB6BA17E676E1407884D0746", 0));
    }

    @Test
    public void cancelledTripRowShowsTheTrip() {
        Activity host = host();
        POJORiderModel rows = new POJORiderModel();
        rows.historyModel = new ArrayList<>();
        rows.historyModel.add(trip("SC-1", 4).historyInfoModel);
        // The cancelled-trip adapter gets a trip with status 4 and must format the row the same
        // way, so one assertRow serves both adapters.
        assertRow(bind(host, new JobCancelTripListAdapter(host, host, R.layout.view_success_trips, rows)));
    }

    private static void assertRow(View row) {
        assertEquals("SC-1", text(row, R.id.txtHistoryCode));
        // Amount 250.5 shows as "P 250.50", distance 12 as "12 Kms", duration 25 as "25 mins" and
        // payment 1 as "Card", while the stored timestamp is shown as month/day/year.
        assertEquals("P 250.50", text(row, R.id.txtHistoryAmount));
        assertEquals("12 Kms", text(row, R.id.txtHistoryDistance));
        assertEquals("25 mins", text(row, R.id.txtHistoryDuration));
        assertEquals("03/05/2026", text(row, R.id.txtHistoryDate));
        assertEquals("Card", text(row, R.id.txtTransaction));
        assertEquals("Makati", text(row, R.id.txtHistoryOrigin));
    }

    @Test
    public void placeAndNotificationRowsShowTheirTexts() {
        Activity host = host();
        POJORiderModel places = new POJORiderModel();
        POJOSearchPlaceReturnModel place = new POJOSearchPlaceReturnModel();
        place.Pid = "p1";
        place.Place = "Greenbelt, Makati";
        places.searchPlaceListModel = new ArrayList<>();
        places.searchPlaceListModel.add(place);
        // A search result with a Pid and a Place text; PlacesAdapter is also given the pick-up
        // icon drawable.
        View row = bind(host, new PlacesAdapter(host, host, R.layout.view_places, places, R.drawable.pick_up_black));
        assertEquals("Greenbelt, Makati", text(row, R.id.textViewPlacesView));

        POJORiderModel notices = new POJORiderModel();
        POJONotificationModel notice = new POJONotificationModel();
        notice.Title = "Trip done";
        notice.Description = "Thanks for riding";
        notices.notificationList = new ArrayList<>();
        notices.notificationList.add(notice);
        // The same host is reused for a notification row, whose title and description go to
        // separate views.
        row = bind(host, new NotificationListAdapter(host, host, R.layout.view_notification_layout, notices));
        assertEquals("Trip done", text(row, R.id.textViewNotifTitle));
        assertEquals("Thanks for riding", text(row, R.id.textViewNotifDescription));
    }

    /** A plain screen of the app to host the lists. */
    private static Activity host() {
        // Started with no Intent, it serves only as a live Activity context for the adapters.
        return AppHost.start(SnappyYouHaveArrivedActivity.class, null).get();
    }

    /** The first row as a list showing the adapter binds it. */
    private static View bind(Activity host, BaseAdapter adapter) {
        ListView list = new ListView(host);
        list.setAdapter(adapter);
        // The ListView serves only as the parent; getView with a null convertView makes the
        // adapter inflate and bind a new row for position 0.
        return adapter.getView(0, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
