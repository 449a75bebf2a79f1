/*
 * Robolectric tests that drive the rider's account screens end to end against StandInServer, with
 * AppHost acting as the device and the person. Each test begins with AppHost.device, which gives a
 * fresh server, location on and a cleared shared loader, and ends with AppHost.quiet, so
 * background work from one test cannot reach the next. Riders are seeded straight on the server
 * with AppHost.signUp and signIn. Then fields are typed, buttons clicked, and the started
 * activities followed by intent. Results are checked in toasts, the shared
 * SnappyCabApplication.dialog loader, the SessionManager and the rider the server stores.
 */
package com.lanvoria.snappycab.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.lanvoria.snappycab.passenger.Activity.SnappyForgotPasswordActivity;
import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.Activity.SnappyLoginActivity;
import com.lanvoria.snappycab.passenger.Activity.SnappyRegistrationActivity;
import com.lanvoria.snappycab.passenger.Activity.SnappyWelcomeActivity;
import com.lanvoria.snappycab.passenger.Services.SnappyRiderDetailsService;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;
import com.lanvoria.snappycab.passenger.Activity.SplashScreenActivity;
import com.lanvoria.snappycab.passenger.Fragment.HomeFragment;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import snappyserver.StandInServer;

/** The account jobs as a rider runs them: launch, log in, register, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Every signed-up rider gets this password, and serverDetails logs in again with it.
     * "Secret#2" serves as the wrong password, and "secret1" as one that opens the format dialog.
     */
    private static final String PASSWORD = "Secret#1";
    /**
     * The server stores this as "Min" although the form is typed with "9171234567". So
     * registration turns the typed ten digits into 639171234567, which
     * registerSignsUpLogsInAndWelcomesToHome checks.
     */
    private static final long MOBILE = 639171234567L;
    private static final String FIRST_NAME = "5801788679D9E1590D2619FB4FB92FA6"; // its native-information key

    /**
     * Taken from the application's static field after device() has run, so each test reads the
     * same session object the screens write.
     */
    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        AppHost.device();
        session = SnappyCabApplication.snappySessionManager;
        // With the loader cleared here, a null dialog later proves that no request was sent.
        // logInChecksTheFieldsBeforeSending and registrationFormShowsEachCheckMessage rely on
        // this.
        SnappyCabApplication.dialog = null; // the shared loader of an earlier test
    }

    @After
    public void tearDown() throws InterruptedException {
        // Runs after each test as well as in setUp, so threads and timers are ended before
        // Robolectric resets between tests.
        AppHost.quiet();
    }

    // ------------------------------------------------------------------ launch

    @Test
    public void launchLoggedOutAsksForLocationThenOpensLogin() throws Exception {
        ActivityController<? extends Activity> splash = AppHost.startLauncher();
        // Gives the splash screen 200 ms of looper time to reach its permission request before the
        // assertion reads it.
        AppHost.settle(200);
        assertNotNull("asks for the location permission", shadowOf(splash.get()).getLastRequestedPermission());
        AppHost.allowAsked(splash);
        SnappyLoginActivity login = AppHost.follow(SnappyLoginActivity.class);
        // An empty email field shows that no earlier rider was filled in on a logged-out start.
        assertEquals("", AppHost.text(login, R.id.editTextLoginEmailAddress));
    }

    /** Granted before this start (e.g. in the system settings), so Splash's own dialog never answered. */
    @Test
    public void launchWithLocationAlreadyGrantedOpensLoginWhenLoggedOut() throws Exception {
        // Granted before launch, so the splash screen never opens a dialog and must go on to login
        // by itself.
        AppHost.grantLocation();
        AppHost.startLauncher();
        awaitStart(SnappyLoginActivity.class);
    }

    @Test
    public void launchLoggedInOpensHome() throws Exception {
        // signUp returns the email, so it chains into signIn, which writes token, details and the
        // logged-in flag straight into the session without using the login screen.
        AppHost.signIn(AppHost.signUp("Ana", "ana@example.com", PASSWORD, MOBILE), PASSWORD);
        AppHost.grantLocation();
        AppHost.startLauncher();
        awaitStart(SnappyHomeActivity.class);
    }

    /** Home asks for the location itself; once it is allowed Home shows its map screen (it stayed blank). */
    @Test
    public void homeAskedForTheLocationShowsItsMapScreenOnceAllowed() throws Exception {
        AppHost.signIn(AppHost.signUp("Ana", "ana@example.com", PASSWORD, MOBILE), PASSWORD);
        // Home is started directly here, not through the splash screen, so the position the splash
        // would have stored is put into the session first.
        AppHost.splashPosition();
        ActivityController<SnappyHomeActivity> home = AppHost.start(SnappyHomeActivity.class, null);
        AppHost.allowAsked(home);
        AppHost.waitFor("the map screen", () -> home.get().getSupportFragmentManager()
                .findFragmentById(R.id.main_container) instanceof HomeFragment, 5000);
    }

    /** Each resume registers a network receiver and connects a location client; the ones before are let go. */
    @Test
    public void splashResumedAgainKeepsOneNetworkReceiverAndOneLocationClient() throws Exception {
        AppHost.grantLocation();
        ActivityController<? extends Activity> launched = AppHost.startLauncher();
        SplashScreenActivity splash = (SplashScreenActivity) launched.get();
        // The first client is kept before pause and resume so the test can check that it was
        // disconnected rather than reused.
        GoogleApiClient first = splash.mGoogleApiClient;
        assertTrue(first.isConnected());
        launched.pause().resume();
        assertFalse(first.isConnected());
        AppHost.waitFor("the new client", () -> splash.mGoogleApiClient.isConnected(), 5000);
        // After two resumes, exactly one NetworkChangeReceiver may be registered; the count
        // filters by receiver class only.
        assertEquals(1, shadowOf(AppHost.app()).getRegisteredReceivers().stream()
                .filter(r -> r.getBroadcastReceiver() instanceof SplashScreenActivity.NetworkChangeReceiver).count());
    }

    // ------------------------------------------------------------------ log in

    /** Two riders share the password: only the typed email can make the server pick Ben. */
    @Test
    public void logInWithEmailAndPasswordOpensHome() throws Exception {
        AppHost.signUp("Ana", "ana@example.com", PASSWORD, MOBILE);
        // The second rider gets mobile MOBILE + 1 because the server refuses a taken mobile (see
        // error_5 below), so the two riders differ only by email and mobile.
        AppHost.signUp("Ben", "ben@example.com", PASSWORD, MOBILE + 1);
        SnappyLoginActivity login = AppHost.start(SnappyLoginActivity.class, null).get();
        logIn(login, "ben@example.com", PASSWORD);
        awaitStart(SnappyHomeActivity.class);
        // The first name in the session's details proves the server answered for the second
        // rider's email, not the first.
        assertEquals("Ben", session.getNativeInformation().get(FIRST_NAME));
        assertTrue(session.getIsLoggedIn());
        assertEquals("", AppHost.text(login, R.id.editTextLoginEmailAddress));
    }

    @Test
    public void logInChecksTheFieldsBeforeSending() {
        SnappyLoginActivity login = AppHost.start(SnappyLoginActivity.class, null).get();
        logIn(login, "", PASSWORD);
        assertEquals(login.getString(R.string.missing_fields), toast());
        // "ana@example" has no dot in its domain, which Patterns.EMAIL_ADDRESS rejects, so the
        // Email validator's message is expected.
        logIn(login, "ana@example", PASSWORD);
        assertEquals(login.isEmail.getErrorMessage(), toast());
        assertNull("no request, no loader", SnappyCabApplication.dialog);
    }

    @Test
    public void logInWithWrongPasswordShowsLoginErrorAndStays() throws Exception {
        AppHost.signUp("Ana", "ana@example.com", PASSWORD, MOBILE);
        SnappyLoginActivity login = AppHost.start(SnappyLoginActivity.class, null).get();
        // awaitToast runs the main looper for up to 20 s until the login request's error toast
        // appears.
        logIn(login, "ana@example.com", "Secret#2");
        awaitToast(login.getString(R.string.error_login));
        // The loader was created for the request and must be hidden again once the error arrives.
        assertFalse(SnappyCabApplication.dialog.isShowing());
        assertFalse(session.getIsLoggedIn());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void logInOfADisabledRiderStaysOnLogin() throws Exception {
        AppHost.signUp("Ana", "ana@example.com", PASSWORD, MOBILE);
        // Sets the rider's status on the server to the value 97. From then on, logging in must
        // show disabling_account and store no session.
        StandInServer.riderStatus("ana@example.com", 97);
        SnappyLoginActivity login = AppHost.start(SnappyLoginActivity.class, null).get();
        logIn(login, "ana@example.com", PASSWORD);
        awaitToast(login.getString(R.string.disabling_account));
        assertFalse(SnappyCabApplication.dialog.isShowing());
        assertFalse(session.getIsLoggedIn());
        // The token stays the empty string, so nothing from the refused login reached the session.
        assertEquals("", session.getTokenApp());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    /** Values the settings table lacks (the token header's name) come back as they went in. */
    @Test
    public void hiddenValueMissingFromTheTablePassesDecryptUnchanged() {
        assertEquals(StandInServer.TOKEN_HEADER, AESUtility.decrypt(StandInServer.TOKEN_HEADER));
        assertEquals("http://127.0.0.1:7007/" + AppHost.LOGIN, AESUtility.decrypt(AppHost.LOGIN));
    }

    // ------------------------------------------------------------------ register

    @Test
    public void registerSignsUpLogsInAndWelcomesToHome() throws Exception {
        SnappyLoginActivity login = AppHost.start(SnappyLoginActivity.class, null).get();
        AppHost.click(login, R.id.btnSignup);
        SnappyRegistrationActivity form = AppHost.follow(SnappyRegistrationActivity.class);
        fill(form, "ana@example.com", "9171234567", yearsAgo(30, 0));
        AppHost.click(form, R.id.avatar);
        // The camera button inside the avatar dialog starts ACTION_IMAGE_CAPTURE for a result. The
        // answer below carries a 64 by 48 bitmap in the "data" extra, as a camera thumbnail does.
        clickInDialog(R.id.btnOpenCamera);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        // Tapping the unticked image ticks the terms; registrationFormShowsEachCheckMessage taps
        // the ticked one to untick them again.
        AppHost.click(form, R.id.imgAgreeUnticked);
        AppHost.click(form, R.id.btnSubmitEntry);

        SnappyWelcomeActivity welcome = AppHost.follow(SnappyWelcomeActivity.class);
        // The welcome screen joins the first and last names typed by fill and ends them with a
        // comma.
        assertEquals("Ana Cruz,", AppHost.text(welcome, R.id.textViewFullname));
        assertTrue(session.getIsLoggedIn());
        AppHost.click(welcome, R.id.textViewContinue);
        awaitStart(SnappyHomeActivity.class);
        JSONObject rider = serverDetails("ana@example.com");
        assertEquals(MOBILE, rider.getLong("Min"));
        // The server keeps a non-empty Photo only if the captured bitmap was sent with the
        // sign-up.
        assertNotEquals("the camera's picture went up", "", rider.getString("Photo"));
    }

    @Test
    public void registrationFormShowsEachCheckMessage() {
        SnappyRegistrationActivity form = AppHost.start(SnappyRegistrationActivity.class, null).get();
        fill(form, "ana@example.com", "9171234567", yearsAgo(30, 0));
        // Each step below fixes the previous field and breaks the next one, so each submit shows
        // exactly one check's message, in the order the form checks them.
        AppHost.type(form, R.id.editTextLastname, "");
        submitShows(form, form.getString(R.string.missing_fields));
        AppHost.type(form, R.id.editTextLastname, "Cruz");
        AppHost.type(form, R.id.editTextEmail, "ana@example");
        submitShows(form, form.isEmail.getErrorMessage());
        AppHost.type(form, R.id.editTextEmail, "ana@example.com");
        AppHost.type(form, R.id.editTextConfirmPassword, "Secret#2");
        submitShows(form, form.getString(R.string.password_error));
        AppHost.type(form, R.id.editTextConfirmPassword, PASSWORD);
        pickBirthday(form, yearsAgo(17, 9)); // 6480-odd days: 18 "years" of 360 days
        submitShows(form, form.getString(R.string.age_restriction));
        pickBirthday(form, yearsAgo(30, 0));
        AppHost.type(form, R.id.editTextMobile, "917123");
        // Six digits are too short for the form's mobile check.
        submitShows(form, form.getString(R.string.mobile_invalid));
        AppHost.type(form, R.id.editTextMobile, "9171234567");
        AppHost.click(form, R.id.imgAgreeTicked);
        submitShows(form, form.getString(R.string.error_terms_and_conditions));
        AppHost.click(form, R.id.imgAgreeUnticked);
        // The passwords match, so the equality check passes, but this one opens the password
        // format dialog, which is recognised by its imgCloseDialog view, instead of a toast.
        AppHost.type(form, R.id.editTextPassword, "secret1");
        AppHost.type(form, R.id.editTextConfirmPassword, "secret1");
        AppHost.click(form, R.id.btnSubmitEntry);
        assertNotNull("the password format dialog", ShadowDialog.getLatestDialog().findViewById(R.id.imgCloseDialog));
        assertNull("no request, no loader", SnappyCabApplication.dialog);
    }

    @Test
    public void registrationWithTakenEmailOrMobileShowsTheServersError() throws Exception {
        // The existing rider holds both the email and MOBILE. The first submit reuses the email
        // with a new mobile (error_6), and the second uses a new email with the typed form of
        // MOBILE (error_5).
        AppHost.signUp("Ana", "ana@example.com", PASSWORD, MOBILE);
        SnappyRegistrationActivity form = AppHost.start(SnappyRegistrationActivity.class, null).get();
        fill(form, "ana@example.com", "9170000000", yearsAgo(30, 0));
        AppHost.click(form, R.id.imgAgreeUnticked);
        AppHost.click(form, R.id.btnSubmitEntry);
        awaitToast(form.getString(R.string.error_6));
        assertFalse(SnappyCabApplication.dialog.isShowing());
        AppHost.type(form, R.id.editTextEmail, "ann@example.com");
        AppHost.type(form, R.id.editTextMobile, "9171234567");
        AppHost.click(form, R.id.btnSubmitEntry);
        awaitToast(form.getString(R.string.error_5));
    }

    @Test
    public void registrationAvatarFromTheGalleryGoesUpWithTheSignUp() throws Exception {
        SnappyRegistrationActivity form = AppHost.start(SnappyRegistrationActivity.class, null).get();
        fill(form, "ana@example.com", "9171234567", yearsAgo(30, 0));
        // A real 80 by 60 JPEG is written to the cache so the file Uri handed to the form can be
        // opened and decoded.
        File picture = new File(AppHost.app().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pick(form, Uri.fromFile(picture));
        AppHost.click(form, R.id.imgAgreeUnticked);
        AppHost.click(form, R.id.btnSubmitEntry);
        AppHost.follow(SnappyWelcomeActivity.class);
        assertNotEquals("", serverDetails("ana@example.com").getString("Photo"));
    }

    /** A picked item that cannot be opened leaves the photo as it was (it crashed the form); the sign-up goes on without one. */
    @Test
    public void registrationGalleryItemThatCannotBeOpenedChangesNothing() throws Exception {
        SnappyRegistrationActivity form = AppHost.start(SnappyRegistrationActivity.class, null).get();
        fill(form, "ana@example.com", "9171234567", yearsAgo(30, 0));
        // gone.jpg is never written, so opening the picked Uri fails; the sign-up must still go
        // through, with an empty Photo.
        pick(form, Uri.fromFile(new File(AppHost.app().getCacheDir(), "gone.jpg")));
        AppHost.click(form, R.id.imgAgreeUnticked);
        AppHost.click(form, R.id.btnSubmitEntry);
        AppHost.follow(SnappyWelcomeActivity.class);
        assertEquals("", serverDetails("ana@example.com").getString("Photo"));
    }

    /** A picked document without a file path, on the maker whose picks are read by path, crashed the form. */
    @Test
    public void registrationGalleryItemWithoutAFilePathKeepsTheFormOpen() {
        // Called before the form starts. It sets the device maker and registers the "docs"
        // provider, whose query answers one row holding only a display name.
        Uri picked = AppHost.pathlessPick();
        SnappyRegistrationActivity form = AppHost.start(SnappyRegistrationActivity.class, null).get();
        pick(form, picked);
        assertFalse(form.isFinishing());
    }

    /** The account is gone by the time the automatic login runs: the login's error must end the wait. */
    @Test
    public void registrationWhoseLoginFailsShowsTheErrorAndDropsTheLoader() throws Exception {
        SnappyRegistrationActivity form = AppHost.start(SnappyRegistrationActivity.class, null).get();
        fill(form, "ana@example.com", "9171234567", yearsAgo(30, 0));
        AppHost.click(form, R.id.imgAgreeUnticked);
        AppHost.click(form, R.id.btnSubmitEntry);
        // Polls the session's password, which matches PASSWORD once the sign-up answer has been
        // handled. That marks the moment before the automatic login.
        long end = System.currentTimeMillis() + 20000; // the sign-up lands; the main looper stays paused
        while (!PASSWORD.equals(session.getPassword())) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no sign-up");
            Thread.sleep(20);
        }
        // Emptying the server removes the new account, so the automatic login that follows is
        // refused.
        StandInServer.reset();
        awaitToast(form.getString(R.string.error_login));
        assertFalse(SnappyCabApplication.dialog.isShowing());
    }

    // ------------------------------------------------------------------ forgot password

    @Test
    public void forgotPasswordSendsEmailAndMobileThenReturnsToLogin() throws Exception {
        AppHost.signUp("Ana", "ana@example.com", PASSWORD, MOBILE);
        SnappyLoginActivity login = AppHost.start(SnappyLoginActivity.class, null).get();
        AppHost.click(login, R.id.textViewForgotPassword);
        SnappyForgotPasswordActivity forgot = AppHost.follow(SnappyForgotPasswordActivity.class);
        AppHost.type(forgot, R.id.editTextEmailForgot, "ana@example.com");
        AppHost.type(forgot, R.id.editTextMinForgot, "9171234567");
        AppHost.click(forgot, R.id.btnForgotPassword);
        // The success dialog is read through the activity's dialogSuccess field, so the wait also
        // covers the time before that field is set.
        AppHost.waitFor("success dialog", () -> forgot.dialogSuccess != null && forgot.dialogSuccess.dialog.isShowing());
        assertEquals(forgot.getString(R.string.forgot_title),
                ((TextView) forgot.dialogSuccess.getDialogView().findViewById(R.id.textViewCancelTitle)).getText().toString());
        // The success path starts login again, and by then the dialog has been dismissed.
        AppHost.follow(SnappyLoginActivity.class);
        assertFalse(forgot.dialogSuccess.dialog.isShowing());
    }

    @Test
    public void forgotPasswordForAnUnknownRiderShowsTheError() throws Exception {
        AppHost.signUp("Ana", "ana@example.com", PASSWORD, MOBILE);
        SnappyForgotPasswordActivity forgot = AppHost.start(SnappyForgotPasswordActivity.class, null).get();
        AppHost.type(forgot, R.id.editTextEmailForgot, "ana@example.com");
        // The email exists but the mobile does not match it, so the server refuses the request and
        // no success dialog is ever created.
        AppHost.type(forgot, R.id.editTextMinForgot, "9170000000");
        AppHost.click(forgot, R.id.btnForgotPassword);
        awaitToast(forgot.getString(R.string.error_forgot));
        assertFalse(SnappyCabApplication.dialog.isShowing());
        assertNull(forgot.dialogSuccess);
    }

    // ------------------------------------------------------------------ helpers

    private static void logIn(SnappyLoginActivity login, String email, String password) {
        // type sets the text directly, with no key events; click throws if the view has no click
        // listener.
        AppHost.type(login, R.id.editTextLoginEmailAddress, email);
        AppHost.type(login, R.id.editTextLoginPassword, password);
        AppHost.click(login, R.id.btnLogin);
    }

    /** A valid form for Ana Cruz, terms not yet ticked. */
    private static void fill(SnappyRegistrationActivity form, String email, String mobile, Calendar birthday) {
        AppHost.type(form, R.id.editTextFirstname, "Ana");
        AppHost.type(form, R.id.editTextLastname, "Cruz");
        AppHost.type(form, R.id.editTextEmail, email);
        AppHost.type(form, R.id.editTextPassword, PASSWORD);
        AppHost.type(form, R.id.editTextConfirmPassword, PASSWORD);
        AppHost.type(form, R.id.editTextMobile, mobile);
        pickBirthday(form, birthday);
    }

    /** Taps the birthday field and answers its date picker. */
    private static void pickBirthday(SnappyRegistrationActivity form, Calendar day) {
        AppHost.click(form, R.id.textViewBday);
        AppHost.waitFor("date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH and DatePickerDialog both count months from 0, so the month passes
        // straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without idling the main looper, the form would not yet show the chosen date when the
        // next step runs.
        shadowOf(Looper.getMainLooper()).idle(); // the dialog posts the answer
    }

    private static Calendar yearsAgo(int years, int months) {
        // Works back from the current date, years first and then months. For example, yearsAgo(30,
        // 0) gives this day 30 years ago.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -years);
        day.add(Calendar.MONTH, -months);
        return day;
    }

    /** The person picks this item in the gallery as the form's photo. */
    private static void pick(SnappyRegistrationActivity form, Uri picked) {
        AppHost.click(form, R.id.avatar);
        clickInDialog(R.id.btnOpenCameraRoll);
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        // The gallery chooser is answered with RESULT_OK and the Uri in getData(), which is where
        // the form's gallery branch reads it.
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private static void clickInDialog(int id) {
        // Only the most recently shown dialog is searched, so the avatar dialog must be the latest
        // one when this runs.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static void submitShows(SnappyRegistrationActivity form, String message) {
        AppHost.click(form, R.id.btnSubmitEntry);
        assertEquals(message, toast());
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads the text through the app's own R.id.text inside the toast view. It returns null
        // when no toast has been shown yet, so comparisons fail instead of throwing.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
    }

    private static void awaitToast(String message) {
        // Uses AppHost's default wait of 20 s, running the main looper between checks.
        AppHost.waitFor("toast \"" + message + "\"", () -> message.equals(toast()));
    }

    /** Waits until the app starts the given screen (dropping others it starts); returns its intent. */
    private static Intent awaitStart(Class<? extends Activity> cls) {
        // A one-element array carries the matched intent out of the lambda. Intents for other
        // classes are taken off the queue and dropped, and unlike AppHost.follow the activity is
        // not started.
        final Intent[] started = new Intent[1];
        AppHost.waitFor("start of " + cls.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(AppHost.app()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    /** The rider as the server holds it (logged in with the test password). */
    private static JSONObject serverDetails(String email) throws Exception {
        // Logs in with the same Email, Password and Level fields that signIn sends, minus the
        // device fields.
        JSONObject body = new JSONObject().put("Email", email).put("Password", PASSWORD).put("Level", 4);
        // StandInServer.call answers the status at index 0 and the body at index 1. The login's
        // body holds the Token, which the details request sends.
        String token = new JSONObject(StandInServer.call("POST", AppHost.LOGIN, "", body.toString())[1]).getString("Token");
        return new JSONObject(StandInServer.call("GET", AppHost.DETAILS, token, null)[1]);
    }

    /** A gateway's HTML page with status 200 to the details request: the screen is told to ask again, once. */
    @Test
    public void detailsBehindAGatewayPageAreAskedAgain() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes the server answer the details request with a gateway's HTML page and status 200.
        StandInServer.gateway = 200;
        // The task runs on the thread pool; the list must hold riderDetailsResult exactly once and
        // without the "@worker" mark, so it was called once on the main thread and nothing else
        // was called.
        assertEquals(List.of("riderDetailsResult"), AppHost.told(new SnappyRiderDetailsService(screen, screen,
                AppHost.noting(PassengerView.class), AppHost.noting(LoginView.class))));
    }
}
