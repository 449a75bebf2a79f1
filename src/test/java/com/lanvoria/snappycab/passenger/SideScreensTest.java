/*
 * Robolectric tests for less central parts of the rider app: the Home drawer's SUPPORT and
 * RATETHEAPP rows, the location service Home binds, the arrival-to-receipt flow, the terms and
 * privacy pages, and the welcome screen. They also cover the wallet, notifications and rewards
 * fragments placed in Home's main_container, and DialogGenericUtility. setUp signs up and signs in
 * a rider but grants no location permission; only the location tests grant it. Most tests start an
 * activity with AppHost.start, act on its views, then either follow the next activity with
 * AppHost.follow or read the next started intent.
 */
package com.lanvoria.snappycab.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.Activity.SnappyPassengerReceipt;
import com.lanvoria.snappycab.passenger.Activity.SnappyRateDriverActivity;
import com.lanvoria.snappycab.passenger.Activity.SnappyRegistrationActivity;
import com.lanvoria.snappycab.passenger.Activity.SnappyWelcomeActivity;
import com.lanvoria.snappycab.passenger.Activity.SnappyYouHaveArrivedActivity;
import com.lanvoria.snappycab.passenger.Activity.TermsAndPrivacyActivity;
import com.lanvoria.snappycab.passenger.Activity.WebViewAppStoreActivity;
import com.lanvoria.snappycab.passenger.Dao.Menu;
import com.lanvoria.snappycab.passenger.Dao.PaymentCardDao;
import com.lanvoria.snappycab.passenger.Fragment.HomeFragment;
import com.lanvoria.snappycab.passenger.Fragment.SnappyNotificationsFragment;
import com.lanvoria.snappycab.passenger.Fragment.SnappyRewardsPromosFragment;
import com.lanvoria.snappycab.passenger.Fragment.SnappyWalletFragment;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOPaymentCardModel;
import com.lanvoria.snappycab.passenger.Utility.DialogGenericUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The drawer's SUPPORT and RATE, the location service, and the screens and fragments nothing else here reaches. */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {

    private static final String EMAIL = "ana.cruz@example.com";

    @Before
    public void setUp() throws Exception {
        AppHost.device();
        AppHost.signUp("ana", EMAIL, "Secret123", 639171234567L);
        AppHost.signIn(EMAIL, "Secret123");
    }

    @After
    public void tearDown() throws InterruptedException {
        AppHost.quiet();
        // The location tests set this system property; clearing it keeps later tests in the same
        // JVM from binding real services.
        System.clearProperty("robolectric.bindRealServices");
    }

    // ---- drawer ----

    @Test
    public void drawerSupportOpensTheCustomerSupportDialog() {
        SnappyHomeActivity home = AppHost.start(SnappyHomeActivity.class, null).get();
        drawerRow(home, Menu.SUPPORT).performClick();
        // Waits 300 ms for the dialog to appear, then expects it showing with the real-time chat
        // button inside.
        AppHost.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.btnRealTimeChat));
    }

    @Test
    public void drawerRateOpensTheStoreListing() {
        SnappyHomeActivity home = AppHost.start(SnappyHomeActivity.class, null).get();
        // Clears earlier started intents, such as Home's own, so the next one read is the one the
        // RATE row starts.
        shadowOf(AppHost.app()).clearNextStartedActivities();
        drawerRow(home, Menu.RATETHEAPP).performClick();
        Intent store = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // A market: URI for the app's own package.
        assertEquals("market://details?id=com.lanvoria.snappycab.passenger", store.getDataString());
    }

    @Test
    public void drawerRateOpensTheInAppListingWhenNoAppCanOpenTheStore() {
        SnappyHomeActivity home = AppHost.start(SnappyHomeActivity.class, null).get();
        // With checkActivities on, starting an intent that no activity resolves throws. The RATE
        // row must then fall back to WebViewAppStoreActivity, loading the web listing for the same
        // package.
        shadowOf(AppHost.app()).checkActivities(true); // as a device without a store app
        drawerRow(home, Menu.RATETHEAPP).performClick();
        WebViewAppStoreActivity listing = AppHost.follow(WebViewAppStoreActivity.class);
        WebView web = listing.findViewById(R.id.webViewAppStore);
        assertEquals("https://play.google.com/store/apps/details?id=com.lanvoria.snappycab.passenger",
                shadowOf(web).getLastLoadedUrl());
    }

    /** The drawer's row for the item, as the drawer's list laid it out. */
    private static android.view.View drawerRow(SnappyHomeActivity home, Menu item) {
        // Waits up to 5 s for one row per Menu value, then takes the row at the item's ordinal;
        // this relies on rows being laid out in enum order.
        ListView menu = home.findViewById(R.id.menuListView);
        AppHost.waitFor("drawer rows", () -> menu.getChildCount() == Menu.values().length, 5000);
        return menu.getChildAt(item.ordinal());
    }

    // ---- location service ----

    @Test
    public void homeRunsTheLocationServiceThatPostsFixesAndMovesTheMap() {
        System.setProperty("robolectric.bindRealServices", "true"); // the device creates bound services
        AppHost.grantLocation();
        SessionManager session = SnappyCabApplication.snappySessionManager;
        session.setEventType(3); // a stale trip state: the next event result must replace it
        SnappyCabApplication.mIsBound = false; // as in a new process (an earlier test's Home may have set it)
        // Home opened on the history (as the receipt leaves it), so its map fragment posts nothing itself.
        AppHost.start(SnappyHomeActivity.class, new Intent(AppHost.app(), SnappyHomeActivity.class)
                .putExtra("DE767711AB6BA17E676E1407884D0746", 2));
        // Waits up to 5 s until the service is bound and a GPS update listener is registered.
        LocationManager lm = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        AppHost.waitFor("service bound and listening", () -> SnappyCabApplication.mIsBound
                && !shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty(), 5000);

        // The first position makes the service post, and the server's event result resets the
        // event type from 3 to 0.
        AppHost.setPosition(14.5600, 121.0300);
        AppHost.waitFor("event result applied", () -> session.getEventType() == 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the service takes a fix every 2 s at most
        AppHost.setPosition(14.5650, 121.0350);
        // HomeFragment.startPosition is static, so the map move is seen without finding the
        // fragment.
        AppHost.waitFor("map moved", () -> new LatLng(14.5650, 121.0350).equals(HomeFragment.startPosition), 5000);
    }

    @Test
    public void theLocationServiceListensOnADeviceWithNoFixYet() {
        System.setProperty("robolectric.bindRealServices", "true");
        AppHost.grantLocation();
        LocationManager lm = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        // Neither provider has a last known location, yet the service must still register a GPS
        // listener.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        SnappyCabApplication.mIsBound = false;
        AppHost.start(SnappyHomeActivity.class, new Intent(AppHost.app(), SnappyHomeActivity.class)
                .putExtra("DE767711AB6BA17E676E1407884D0746", 2));
        AppHost.waitFor("service bound and listening", () -> SnappyCabApplication.mIsBound
                && !shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty(), 5000);
    }

    // ---- arrival, receipt, terms, welcome ----

    @Test
    public void arrivalOkOpensTheReceiptWithTheTripThenConfirmGoesHome() {
        // Payment 1, so the receipt must show "Card".
        Intent trip = new Intent(AppHost.app(), SnappyYouHaveArrivedActivity.class).putExtras(tripExtras(1));
        Activity arrived = AppHost.start(SnappyYouHaveArrivedActivity.class, trip).get();
        AppHost.click(arrived, R.id.btnOKArrived);
        SnappyPassengerReceipt receipt = AppHost.follow(SnappyPassengerReceipt.class);

        assertEquals("Card", AppHost.text(receipt, R.id.receiptTypeOfPayment));
        // The expected figures add up. Base 120.00 + distance 35.50 + duration 18.00 + surge 20.00
        // = subtotal 193.50, and 193.50 minus the 20.00 discount gives the 173.50 total.
        assertEquals("120.00", AppHost.text(receipt, R.id.receiptBaseFare));
        assertEquals("35.50", AppHost.text(receipt, R.id.receiptDistance));
        assertEquals("18.00", AppHost.text(receipt, R.id.receiptDuration));
        assertEquals("20.00", AppHost.text(receipt, R.id.receiptSurge));
        assertEquals("193.50", AppHost.text(receipt, R.id.receiptSubTotal));
        // The total is prefixed with the peso sign and a space.
        assertEquals("\u20b1 173.50", AppHost.text(receipt, R.id.totalRide));
        assertEquals("-20.00", AppHost.text(receipt, R.id.receiptDiscount));
        assertEquals("SC-1001", AppHost.text(receipt, R.id.receiptBookingCode));
        assertEquals("Juan Driver", AppHost.text(receipt, R.id.textViewReceiptFullName));
        assertEquals("Makati", AppHost.text(receipt, R.id.textPickupLocation));

        AppHost.click(receipt, R.id.btnConfirm);
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(SnappyHomeActivity.class.getName(), next.getComponent().getClassName());
        // Confirm starts Home with no extras, so Home opens on its default screen.
        assertTrue(next.getExtras() == null);
    }

    @Test
    public void arrivalCarriesThePromoToTheReceiptAndBackGoesToRating() {
        // Payment 0 (cash), plus a lowercase promo code with a discount of 50.
        Bundle promo = tripExtras(0);
        promo.putBoolean("is_promo", true);
        promo.putString("promo_code", "save50");
        promo.putDouble("promo_discount", 50);
        Intent trip = new Intent(AppHost.app(), SnappyYouHaveArrivedActivity.class).putExtras(promo);
        AppHost.click(AppHost.start(SnappyYouHaveArrivedActivity.class, trip).get(), R.id.btnOKArrived);
        SnappyPassengerReceipt receipt = AppHost.follow(SnappyPassengerReceipt.class);

        // The code is shown in upper case, and the promo's 50 replaces the 20 percent discount in
        // the discount row.
        assertEquals("SAVE50", AppHost.text(receipt, R.id.textViewReceiptPromoCode));
        assertEquals("-50.00", AppHost.text(receipt, R.id.receiptDiscount));
        assertEquals("Cash", AppHost.text(receipt, R.id.receiptTypeOfPayment));
        // Back from this receipt leads to driver rating, not Home.
        receipt.onBackPressed();
        AppHost.follow(SnappyRateDriverActivity.class);
    }

    /** A trip's extras as the arrival screen is given them (payment: 0 cash, 1 card). */
    private static Bundle tripExtras(int payment) {
        Bundle b = new Bundle();
        b.putString("2E0D60E4BD75E15102D21F9B6D6D2953", "SC-1001");
        b.putInt("Service_Type", 1);
        b.putDouble("surge_type", 1.2);
        b.putBoolean("51AF6DAD7E7D12A4A544EE95D1AA4752", true);
        b.putDouble("discount_percent", 20);
        b.putInt("90B38331E85AB05154B443E795BD0322", payment);
        b.putDouble("Base", 120);
        b.putDouble("BA6FE8AF141DDA9811C83FEA7D4C3322", 193.5);
        b.putDouble("Net", 173.5);
        b.putDouble("39BA611EFA01B7F7BCE221CA57779074", 35.5);
        b.putDouble("B13CEAA8806C2CB65D2024AD23C95129", 18);
        b.putDouble("DFB4E77B3EEA177A63B31C9BE31708AA", 20);
        b.putString("origin_name", "Makati");
        b.putString("destination_name", "Ortigas");
        b.putString("contact_name", "Ana");
        b.putString("driver", "Juan Driver");
        b.putString("18350AD9A8C83F76C11C56D474B9CBB7", "driver.jpg");
        b.putString("Plate", "ABC 123");
        b.putInt("Make", 1);
        b.putString("Model", "Vios");
        b.putString("Color", "White");
        return b;
    }

    @Test
    public void termsShowsTheTermsAndBackRefillsRegistration() {
        // The extras carry the registration form's values; going back must hand them to
        // SnappyRegistrationActivity, which refills its fields.
        Intent in = new Intent(AppHost.app(), TermsAndPrivacyActivity.class)
                .putExtra("tag", "terms")
                .putExtra("5801788679D9E1590D2619FB4FB92FA6", "Ana")
                .putExtra("418EB071A177954634ED97D5FB8D7D30", "Cruz")
                .putExtra("953415DD9420F8B5A8750AD14DE5EC73", "Secret123")
                .putExtra("ConfirmPassword", "Secret123")
                .putExtra("C9015C111899169A14E38E8392ECF3D0", "ana@example.com")
                .putExtra("741A30476A63C7E6DBF540848285D2AD", "9171234567")
                .putExtra("5ADB31B25303122DB4334ECF5C8EDF8C", "1990-01-01");
        TermsAndPrivacyActivity terms = AppHost.start(TermsAndPrivacyActivity.class, in).get();
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.webviewTerms)).getLastLoadedUrl().contains("termsandconditions"));

        terms.onBackPressed();
        SnappyRegistrationActivity form = AppHost.follow(SnappyRegistrationActivity.class);
        assertEquals("Ana", AppHost.text(form, R.id.editTextFirstname));
        assertEquals("ana@example.com", AppHost.text(form, R.id.editTextEmail));
        assertEquals("9171234567", AppHost.text(form, R.id.editTextMobile));
    }

    @Test
    public void privacyTagShowsThePrivacyPage() {
        // A tag other than "terms", here empty, loads a URL containing "privacy".
        Intent in = new Intent(AppHost.app(), TermsAndPrivacyActivity.class).putExtra("tag", "");
        TermsAndPrivacyActivity privacy = AppHost.start(TermsAndPrivacyActivity.class, in).get();
        assertTrue(shadowOf((WebView) privacy.findViewById(R.id.webviewTerms)).getLastLoadedUrl().contains("privacy"));
    }

    @Test
    public void welcomeGreetsTheRiderAndContinuesHome() {
        SnappyWelcomeActivity welcome = AppHost.start(SnappyWelcomeActivity.class, null).get();
        // The welcome screen shows the full name followed by a comma, while Home's drawer shows
        // the first name given at sign-up.
        assertEquals("Ana Rider,", AppHost.text(welcome, R.id.textViewFullname));
        AppHost.click(welcome, R.id.textViewContinue);
        SnappyHomeActivity home = AppHost.follow(SnappyHomeActivity.class);
        assertEquals("ana", AppHost.text(home, R.id.textFullname));
    }

    // ---- fragments in Home's container ----

    @Test
    public void walletShowsTheDefaultCard() {
        POJORiderModel card = new POJORiderModel();
        card.paymentCardModel = new POJOPaymentCardModel();
        card.paymentCardModel.CardName = "Ana Cruz";
        card.paymentCardModel.CardNumber = "4111111111111111";
        card.paymentCardModel.ExpirationDate = "12/30";
        card.paymentCardModel.CVV = 123;
        card.paymentCardModel.isDefaultUse = 1;
        // The card is stored before Home starts, marked as default with isDefaultUse 1.
        new PaymentCardDao().createCard(card);

        SnappyHomeActivity home = show(new SnappyWalletFragment());
        assertEquals("Ana Cruz", AppHost.text(home, R.id.textViewWalletCardName));
        // A 16 digit number is shown as 12 asterisks and its last 4 digits.
        assertEquals("************1111", AppHost.text(home, R.id.textViewWalletCardNumber));
        assertEquals("12/30", AppHost.text(home, R.id.textViewWalletCardExpiration));
    }

    @Test
    public void notificationsListsItsEntry() {
        SnappyHomeActivity home = show(new SnappyNotificationsFragment());
        ListView list = home.findViewById(R.id.listViewNotification);
        // Waits up to 5 s for exactly one row before reading its title.
        AppHost.waitFor("notification row", () -> list.getChildCount() == 1, 5000);
        assertEquals("SnappyCab Rider", AppHost.text(home, R.id.textViewNotifTitle));
    }

    @Test
    public void rewardsRedeemAsksForConfirmationAndTheHeaderClosesIt() {
        SnappyHomeActivity home = AppHost.start(SnappyHomeActivity.class, null).get();
        // The rewards fragment is built with Home passed twice, then placed in Home's container.
        show(home, new SnappyRewardsPromosFragment(home, home));
        AppHost.click(home, R.id.btnRedeem);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicking the dialog's header must dismiss it.
        assertTrue(dialog.findViewById(R.id.headerRewards).performClick());
        assertFalse(dialog.isShowing());
    }

    // ---- shared dialog ----

    @Test
    public void aClosedDialogShowsAgain() {
        Activity host = AppHost.start(SnappyYouHaveArrivedActivity.class, null).get();
        DialogGenericUtility dialog = new DialogGenericUtility(host, host);
        dialog.set_content(R.layout.custom_dialog);
        dialog.set_dialog_content(R.layout.view_redeem_confirmation);
        // One DialogGenericUtility is shown, closed and shown again; its dialog must be showing
        // after the second showDialog.
        dialog.showDialog(0);
        dialog.close_dialog();
        dialog.showDialog(0);
        assertTrue(dialog.dialog.isShowing());
    }

    /** The framework makes the fragment anew when Home is recreated (after a rotation, say). */
    @Test
    public void rewardsStillRedeemsAfterHomeIsRecreated() {
        ActivityController<SnappyHomeActivity> controller = AppHost.start(SnappyHomeActivity.class, null);
        show(controller.get(), new SnappyRewardsPromosFragment(controller.get(), controller.get()));
        // After recreate, the framework rebuilds the fragment without that constructor; the redeem
        // button must still open a dialog.
        SnappyHomeActivity home = controller.recreate().get();
        AppHost.settle(200);
        AppHost.click(home, R.id.btnRedeem);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Home opened (the location permission not yet answered, so its own map fragment is not shown) with the fragment in its container. */
    private static SnappyHomeActivity show(Fragment fragment) {
        // A new Home is started for the fragment.
        return show(AppHost.start(SnappyHomeActivity.class, null).get(), fragment);
    }

    private static SnappyHomeActivity show(SnappyHomeActivity home, Fragment fragment) {
        home.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
        AppHost.settle(200);
        // SnappyHomeActivity.resource is static, and it holds back_black once a fragment in the
        // container has set Home's back button.
        assertEquals(Integer.valueOf(R.drawable.back_black), SnappyHomeActivity.resource); // the fragment set Home's back button
        return home;
    }
}
