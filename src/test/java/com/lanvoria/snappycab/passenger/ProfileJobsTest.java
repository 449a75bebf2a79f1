/*
 * Robolectric tests that drive the rider's profile inside SnappyHomeActivity and the
 * password-change screen, checking the results against StandInServer directly. setUp registers and
 * signs in a rider, puts a photo on the server, and leaves the app as the splash screen does. Each
 * test then opens the profile in one of two ways: by clicking a drawer header view, or by starting
 * Home with ConfigAPI.INDEX set to 1. Picked or captured photos are handed back through
 * ShadowActivity.receiveResult between pause and resume. Success is read from the latest toast's
 * text, from the server's Photo field and from Picasso's log lines. The login and serverPhoto
 * helpers go to the server without the app, so they see what it really stored.
 */
package com.lanvoria.snappycab.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvoria.snappycab.passenger.Activity.SnappyChangePasswordActivity;
import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.Activity.SnappyLoginActivity;
import com.lanvoria.snappycab.passenger.Fragment.SnappyProfileFragment;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;
import com.lanvoria.snappycab.passenger.Model.POJODetailsModel;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import snappyserver.StandInServer;

/** The profile jobs, from Home's drawer header or Home opened on the profile, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * NEW_PASSWORD differs from PASSWORD so that, after a change, the old one can be shown refused
     * by the server and by the login screen.
     */
    private static final String EMAIL = "ann@example.com", PASSWORD = "Start1@pw", NEW_PASSWORD = "Next2#pw";
    /**
     * The toast text that marks an avatar change as finished; the upload tests poll toast() until
     * it appears.
     */
    private static final String CHANGED = "Your picture has been successfully changed";
    /**
     * Filled in setUp only after signIn, and read by tests to compare the token, the logged-in
     * flag and the stored details map.
     */
    private SessionManager session;

    /** A signed-in rider with a photo on the server, location granted and known as the splash screen leaves it. */
    @Before
    public void setUp() throws Exception {
        AppHost.device();
        AppHost.grantLocation();
        AppHost.signUp("Ann", EMAIL, PASSWORD, 639171234567L);
        // The photo is put on the server with a token from login(PASSWORD) before the app signs
        // in, so serverPhoto() already has a value when a test starts. The photo is a red 64x48
        // JPEG sent as Base64 under "Image".
        StandInServer.call("PUT", AVATAR, login(PASSWORD), new JSONObject().put("Image",
                Base64.getEncoder().encodeToString(jpeg(java.awt.Color.RED))).toString());
        AppHost.signIn(EMAIL, PASSWORD);
        session = SnappyCabApplication.snappySessionManager;
        AppHost.splashPosition();
        // Picasso then writes "created" log lines, which picassoAskedFor counts; without logging
        // every count would be 0.
        Picasso.get().setLoggingEnabled(true);
    }

    @After
    public void tearDown() throws InterruptedException {
        AppHost.quiet();
    }

    @Test
    public void profileFromDrawerShowsTheRiderFromTheServer() throws Exception {
        // Home started with no extras; the linearProfile header view in the drawer opens the
        // profile.
        SnappyProfileFragment profile = fromDrawer(AppHost.start(SnappyHomeActivity.class, null), R.id.linearProfile);
        assertEquals("Ann Rider", profile.textViewProfileName.getText().toString());
        assertEquals(EMAIL, profile.textViewProfileEmail.getText().toString());
        assertEquals("639171234567", profile.textViewProfileMobile.getText().toString());
        assertEquals("January 01, 1990", profile.textViewProfileBday.getText().toString());
        // The Photo value on the server is a path under "avatars/", and Picasso must have
        // requested it at least once, joined to avatar_url.
        assertTrue(serverPhoto().startsWith("avatars/"));
        assertTrue(picassoAskedFor(serverPhoto()) >= 1);
    }

    @Test
    public void rotatingAPhotoWithoutAKnownExtensionKeepsIt() throws Exception {
        // The file name has no extension, and the file holds a 64 wide, 48 high blue JPEG.
        File photo = new File(AppHost.app().getCacheDir(), "avatar");
        Files.write(photo.toPath(), jpeg(java.awt.Color.BLUE));
        new UtilityFunction(null).rotateImage(90, photo.getPath());
        Bitmap turned = BitmapFactory.decodeFile(photo.getPath());
        // A 90 degree turn swaps the sides, so 64x48 becomes 48 wide and 64 high.
        assertEquals(48, turned.getWidth());
        assertEquals(64, turned.getHeight());
    }

    /** A birthday stored in another form is shown as it is; formatting it crashed the profile. */
    @Test
    public void profileShowsABirthdayStoredInAnotherForm() throws Exception {
        // Element [1] of a StandInServer.call reply is the body; it is parsed with Gson into the
        // details model, using a fresh token from login.
        POJODetailsModel details = new Gson().fromJson(StandInServer.call("GET", AppHost.DETAILS, login(PASSWORD), null)[1], POJODetailsModel.class);
        details.BirthDate = "01/01/1990";
        // The changed details go into the session, and the profile is expected to show exactly
        // what the session holds.
        session.setNativeInformation(details);
        SnappyProfileFragment profile = shownProfile(AppHost.start(SnappyHomeActivity.class, profileExtra()).get());
        assertEquals("01/01/1990", profile.textViewProfileBday.getText().toString());
    }

    /** The first tap asks for camera and storage; after "Allow" the chooser opens (it did not: the grant went to the activity). */
    @Test
    public void changeAvatarFromGalleryUploadsItAndShowsItOnProfileAndDrawer() throws Exception {
        ActivityController<SnappyHomeActivity> home = AppHost.start(SnappyHomeActivity.class, null);
        SnappyProfileFragment profile = fromDrawer(home, R.id.linearProfile);
        // The server's photo before the change, so the test can prove the upload replaced it.
        String before = serverPhoto();
        profile.profilePic.performClick();
        // No permissions were granted beforehand, so the click first raises the request;
        // allowAsked answers it on Home.
        AppHost.allowAsked(home);
        // performClick returns true only when a click listener ran on the camera-roll button of
        // the dialog that just opened.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnOpenCameraRoll).performClick());
        ShadowActivity.IntentForResult chooser = shadowOf(home.get()).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registers a blue JPEG as the content behind the picked URI, so the app can read it
        // through the content resolver.
        shadowOf(AppHost.app().getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(jpeg(java.awt.Color.BLUE)));
        // Pausing, delivering the result, then resuming mimics coming back from the picker
        // activity.
        home.pause();
        shadowOf(home.get()).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        home.resume();
        AppHost.waitFor("the change confirmed", () -> CHANGED.equals(toast()));
        String after = serverPhoto();
        assertNotEquals(before, after);
        // The session's details map, read under the PHOTO key, must hold the new server value.
        assertEquals(after, session.getNativeInformation().get(PHOTO));
        // one load for the profile, one for the drawer (which loaded the old photo again)
        assertEquals(2, picassoAskedFor(after));
    }

    /** A picked item that cannot be opened, or has no file path on the maker whose picks are read by path, crashed the profile. */
    @Test
    public void galleryItemsThatCannotBeReadKeepTheProfileOpen() throws Exception {
        // Granting both permissions up front means the first click opens the dialog with no
        // permission request.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SnappyHomeActivity> home = AppHost.start(SnappyHomeActivity.class, profileExtra());
        // A file URI to a file that was never written, then a pick with no file path; both must
        // leave the profile resumed.
        pick(home, Uri.fromFile(new File(AppHost.app().getCacheDir(), "gone.jpg")));
        pick(home, AppHost.pathlessPick());
        assertTrue(shownProfile(home.get()).isResumed());
    }

    /**
     * One gallery round trip: open the dialog, choose the camera roll, and return RESULT_OK with
     * the given URI. It does not wait for an upload.
     */
    private static void pick(ActivityController<SnappyHomeActivity> home, Uri picked) {
        shownProfile(home.get()).profilePic.performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnOpenCameraRoll).performClick());
        ShadowActivity.IntentForResult gallery = shadowOf(home.get()).getNextStartedActivityForResult();
        home.pause();
        shadowOf(home.get()).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        home.resume();
    }

    /**
     * The token runs out between the upload and the details fetch: the fetch is refused, details()
     * gets a new token, and the details must be fetched again (the profile dropped that reply).
     */
    @Test
    public void cameraAvatarIsConfirmedWhenTheTokenRunsOutBeforeTheDetails() throws Exception {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SnappyHomeActivity> home = AppHost.start(SnappyHomeActivity.class, profileExtra());
        SnappyProfileFragment profile = shownProfile(home.get());
        String before = serverPhoto();
        profile.profilePic.performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnOpenCamera).performClick());
        ShadowActivity.IntentForResult camera = shadowOf(home.get()).getNextStartedActivityForResult();
        // The started intent must ask for an image capture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        home.pause();
        // The result holds a 96x72 bitmap under the "data" extra, the form in which
        // ACTION_IMAGE_CAPTURE returns a small picture.
        shadowOf(home.get()).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(96, 72, Bitmap.Config.ARGB_8888)));
        home.resume();
        // The deadline is 20 s from now. The server is polled every 20 ms, and the assertion fails
        // the test if the photo has not changed in time.
        long end = System.currentTimeMillis() + 20000;
        while (serverPhoto().equals(before)) { // the upload's answer waits on the main looper meanwhile
            assertTrue("upload reached the server", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // Set after the upload reached the server but before its answer is handled, so the details
        // fetch that follows is refused.
        session.setTokenApp("expired");
        AppHost.waitFor("the change confirmed", () -> CHANGED.equals(toast()));
        // Renewal must have replaced the token, cleared imageCreated, hidden the shared progress
        // dialog and stored the new photo.
        assertNotEquals("expired", session.getTokenApp());
        assertFalse(profile.imageCreated);
        assertFalse(SnappyCabApplication.dialog.isShowing());
        assertEquals(serverPhoto(), session.getNativeInformation().get(PHOTO));
        assertEquals(2, picassoAskedFor(serverPhoto()));
    }

    @Test
    public void changePasswordLogsOutAndOnlyTheNewPasswordLogsIn() throws Exception {
        // This time the drawer's profilePic view opens the profile.
        SnappyProfileFragment profile = fromDrawer(AppHost.start(SnappyHomeActivity.class, null), R.id.profilePic);
        profile.textChangePassword.performClick();
        SnappyChangePasswordActivity change = AppHost.follow(SnappyChangePasswordActivity.class);
        AppHost.type(change, R.id.editTextChangePassword, NEW_PASSWORD);
        AppHost.type(change, R.id.editTextConfirmChangePassword, NEW_PASSWORD);
        AppHost.click(change, R.id.btnSubmitNewPassword);
        // The success toast's text comes from the change screen's own string resource.
        AppHost.waitFor("the change", () -> change.getString(R.string.change_password_success).equals(toast()));
        assertFalse(session.getIsLoggedIn());
        // The server must now refuse the old password (login returns null) and accept the new one.
        assertNull(login(PASSWORD));
        assertNotNull(login(NEW_PASSWORD));

        SnappyLoginActivity loginScreen = AppHost.follow(SnappyLoginActivity.class);
        AppHost.type(loginScreen, R.id.editTextLoginEmailAddress, EMAIL);
        AppHost.type(loginScreen, R.id.editTextLoginPassword, PASSWORD);
        AppHost.click(loginScreen, R.id.btnLogin);
        // The login screen refuses the old password with the error_login toast before the new
        // password is tried.
        AppHost.waitFor("the refusal", () -> loginScreen.getString(R.string.error_login).equals(toast()));
        AppHost.type(loginScreen, R.id.editTextLoginPassword, NEW_PASSWORD);
        AppHost.click(loginScreen, R.id.btnLogin);
        AppHost.follow(SnappyHomeActivity.class);
        assertTrue(session.getIsLoggedIn());
    }

    /** Each rule shows its message and sends nothing; a run-out token is renewed and the change goes on. */
    @Test
    public void changePasswordRulesThenARenewedToken() throws Exception {
        // The change screen is started directly, with no extras.
        SnappyChangePasswordActivity change = AppHost.start(SnappyChangePasswordActivity.class, null).get();
        // Empty fields give missing_fields, a password that fails the format gives
        // password_invalid_format, and a mismatch gives password_error. A valid password with an
        // empty confirmation also gives password_error, not missing_fields.
        assertEquals(change.getString(R.string.missing_fields), submit(change, "", ""));
        assertEquals(change.getString(R.string.password_invalid_format), submit(change, "nextpass", "nextpass"));
        assertEquals(change.getString(R.string.password_error), submit(change, NEW_PASSWORD, "Next2#pX"));
        assertEquals(change.getString(R.string.password_error), submit(change, NEW_PASSWORD, ""));
        // After waiting 300 ms, the rider is still logged in and the old password still works, so
        // none of the refused submits reached the server.
        AppHost.settle(300);
        assertTrue(session.getIsLoggedIn());
        assertNotNull(login(PASSWORD));

        // With a bad token, the valid submit must still end in success and log the rider out.
        session.setTokenApp("expired");
        submit(change, NEW_PASSWORD, NEW_PASSWORD);
        AppHost.waitFor("the change", () -> change.getString(R.string.change_password_success).equals(toast()));
        assertNotNull(login(NEW_PASSWORD));
        assertFalse(session.getIsLoggedIn());
    }

    @Test
    public void logoutFromProfileOpenedByTheExtraClearsTheSessionAndOpensLogin() throws Exception {
        SnappyProfileFragment profile = shownProfile(AppHost.start(SnappyHomeActivity.class, profileExtra()).get());
        profile.btnLogout.performClick();
        assertFalse(session.getIsLoggedIn());
        // The login screen opened after logout must show an empty password field.
        assertEquals("", AppHost.text(AppHost.follow(SnappyLoginActivity.class), R.id.editTextLoginPassword));
    }

    // ------------------------------------------------------------------ helpers

    private static Intent profileExtra() {
        // Index 1 opens Home on the profile, as the tests that use this extra expect.
        return new Intent(AppHost.app(), SnappyHomeActivity.class).putExtra(ConfigAPI.INDEX, 1);
    }

    private static SnappyProfileFragment fromDrawer(ActivityController<SnappyHomeActivity> home, int header) {
        AppHost.click(home.get(), header);
        return shownProfile(home.get());
    }

    private static SnappyProfileFragment shownProfile(SnappyHomeActivity home) {
        // Waits until main_container holds a SnappyProfileFragment that is also resumed, so the
        // views and flags callers read are in place.
        AppHost.waitFor("the profile", () -> home.getSupportFragmentManager().findFragmentById(R.id.main_container)
                instanceof SnappyProfileFragment && home.getSupportFragmentManager().findFragmentById(R.id.main_container).isResumed());
        return (SnappyProfileFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static String submit(SnappyChangePasswordActivity change, String password, String again) {
        AppHost.type(change, R.id.editTextChangePassword, password);
        AppHost.type(change, R.id.editTextConfirmChangePassword, again);
        // Resetting before the click means the returned text comes from this submit alone, and is
        // null if nothing was shown.
        ShadowToast.reset();
        AppHost.click(change, R.id.btnSubmitNewPassword);
        return toast();
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Null when there is no toast or the toast has no view; otherwise the text of the view
        // with id R.id.text inside it.
        return t == null || t.getView() == null ? null : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
    }

    private static long picassoAskedFor(String photo) {
        // The trailing space means the URL must end where the photo name ends: a search for
        // "avatars/a " does not match a line holding "avatars/ab ".
        String url = AppHost.app().getString(R.string.avatar_url) + photo + " ";
        return ShadowLog.getLogsForTag("Picasso").stream().filter(l -> l.msg.contains("created") && l.msg.contains(url)).count();
    }

    /** A token for the rider straight from the server, or null when it refuses the password. */
    private static String login(String password) throws Exception {
        // The reply is a status and a body; the token argument is empty, and the body carries
        // Level 4, an empty Firebase value and Device "t".
        String[] a = StandInServer.call("POST", AppHost.LOGIN, "", new JSONObject().put("Email", EMAIL)
                .put("Password", password).put("Level", 4).put("Firebase", "").put("Device", "t").toString());
        // Only status "200" yields the body's Token; any other status gives null.
        return "200".equals(a[0]) ? new JSONObject(a[1]).getString("Token") : null;
    }

    private static String serverPhoto() throws Exception {
        // A new login is made on every call, so the result does not depend on the app's token.
        return new JSONObject(StandInServer.call("GET", AppHost.DETAILS, login(PASSWORD), null)[1]).getString("Photo");
    }

    private static byte[] jpeg(java.awt.Color color) throws Exception {
        // 64 wide and 48 high, filled with one colour, so the rotate test can check that the sides
        // swap.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /**
     * PHOTO is the key under which the session's details map holds the photo; AVATAR is the server
     * path used for the photo upload in setUp.
     */
    private static final String PHOTO = "18350AD9A8C83F76C11C56D474B9CBB7";
    private static final String AVATAR = "59F36DD3A53DC0D004176099FBA5B0041ECDC856C6BD261FD37D40562CA336DEF65420825D367A2194C41C232CB59A92";
}
