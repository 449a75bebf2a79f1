package com.lanvoria.snappycab.passenger;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import com.lanvoria.snappycab.passenger.Fragment.HomeFragment;
import com.lanvoria.snappycab.passenger.Model.PID.POJOPIdReturn;
import com.lanvoria.snappycab.passenger.Model.POJODetailsModel;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import snappyserver.StandInServer;

/**
 * The host's part of a run, as a device and a person would do it: starts the stand-in server,
 * sets the device up (location on with a fix, permissions), starts activities from the intents
 * the app sends, and waits for the app's background requests.
 */
public final class AppHost {
    /** A fix in the middle of the stand-in server's places. */
    public static final double LAT = 14.5547, LNG = 121.0244;

    private AppHost() {}

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Server up and empty, location on with a fix; the location permission not yet granted. */
    public static void device() throws InterruptedException {
        StandInServer.start();
        quiet();
        StandInServer.reset();
        Robolectric.setupContentProvider(PicassoProvider.class);
        LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        setPosition(LAT, LNG);
    }

    /**
     * Ends what earlier tests left running, and drops what it posted to the main looper, so none
     * of it reaches this test's server or session: Home's event polls (they end at their next
     * check of has_current_process; the interrupt cuts their 8 s sleep), requests in flight (the
     * server's reset answers a booking still waiting for its driver) and timers still set.
     * Each test also calls it when it ends: Robolectric's reset between tests drops the session
     * writes queued behind another write, so a thread still committing then would wait forever.
     */
    public static void quiet() throws InterruptedException {
        HomeFragment.has_current_process = true;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(HomeFragment.class.getName() + "$")) {
                t.interrupt();
                t.join(5000);
            }
        }
        HomeFragment.has_current_process = false;
        for (int i = 0; busy() != null; i++) { // 30 s at most (the sandbox's clock stands still here)
            if (i == 1500) throw new AssertionError("an earlier test's " + busy() + " still runs");
            StandInServer.reset();
            Thread.sleep(20);
        }
        ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).reset();
    }

    /** A thread (not this one) running the app's code, or a timer with a task still to run. */
    private static Thread busy() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            boolean busy = t.getName().startsWith("Timer-")
                    ? t.getState() == Thread.State.TIMED_WAITING
                    : Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("com.lanvoria."));
            if (busy && t != Thread.currentThread()) return t;
        }
        return null;
    }

    public static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The person answers "Allow" to the permission dialog the screen opened (which paused it). */
    public static void allowAsked(ActivityController<? extends Activity> screen) {
        Activity a = screen.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        screen.pause();
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        screen.resume();
    }

    /** Stores the device's position in the session, as the splash screen leaves it. */
    public static void splashPosition() {
        POJOPIdReturn here = new POJOPIdReturn();
        here.Lat = LAT;
        here.Lng = LNG;
        SnappyCabApplication.snappySessionManager.setLastKnownLocation(LAT, LNG);
        SnappyCabApplication.snappySessionManager.setCurrentLocation(here);
    }

    public static void setPosition(double lat, double lng) {
        LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
    }

    /** Runs the main looper (its clock too) until the condition holds, for at most timeoutMs of real time. */
    public static void waitFor(String what, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, condition, 20000);
    }

    /** Lets the app's timers, handlers and requests run for a while. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        if (intent == null) intent = new Intent(app(), cls);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The launcher activity, started as the launcher intent starts it. */
    public static ActivityController<? extends Activity> startLauncher() throws ClassNotFoundException {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Waits until the app starts an activity of the given class (dropping others it starts), then starts it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> cls) {
        final Intent[] next = new Intent[1];
        waitFor("start of " + cls.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** Signs a rider up on the server (the same request the registration screen sends); returns the email. */
    public static String signUp(String first, String email, String password, long mobile) throws Exception {
        JSONObject body = new JSONObject().put("FirstName", first).put("LastName", "Rider")
                .put("Email", email).put("Password", password).put("BirthDate", "1990-01-01")
                .put("Min", mobile).put("Photo", "");
        String[] answer = StandInServer.call("POST", SIGNUP, null, body.toString());
        if (!"200".equals(answer[0])) throw new AssertionError("sign-up: " + answer[1]);
        return email;
    }

    /** A signed-in session, as the login screen leaves it: token, password, details, logged-in flag. */
    public static void signIn(String email, String password) throws Exception {
        JSONObject body = new JSONObject().put("Email", email).put("Password", password).put("Level", 4)
                .put("Firebase", "").put("Device", "robolectric");
        String[] login = StandInServer.call("POST", LOGIN, "", body.toString());
        String token = new JSONObject(login[1]).getString("Token");
        String[] details = StandInServer.call("GET", DETAILS, token, null);
        SessionManager session = SnappyCabApplication.snappySessionManager;
        session.setTokenApp(token);
        session.setPassword(password);
        session.setNativeInformation(new com.google.gson.Gson().fromJson(details[1], POJODetailsModel.class));
        session.setIsLoggedIn(true);
        session.setIsPermissionAccept(true);
    }

    static final String LOGIN = "59F36DD3A53DC0D004176099FBA5B004F7448AEB80DDCB3A4F4B9B68DC30CAD6";
    static final String SIGNUP = "59F36DD3A53DC0D004176099FBA5B004318FF7A14A9968AC2D42AF18EE4D2BE51503618C60C2CC25EE9E11A276FC992B";
    static final String DETAILS = "59F36DD3A53DC0D004176099FBA5B00467DF7A79847F3A24C95AEDF586577B7F61ADD28F24BE4E5A307DF0566EBB565A";

    private static final List<String> told = new CopyOnWriteArrayList<>();

    /** A screen's side of a request (LoginView, PassengerView) that notes each call; "@worker" marks one off the main thread. */
    public static <T> T noting(Class<T> view) {
        return view.cast(Proxy.newProxyInstance(view.getClassLoader(), new Class<?>[]{view}, (p, m, args) -> {
            told.add(m.getName() + (Looper.myLooper() == Looper.getMainLooper() ? "" : "@worker"));
            return null;
        }));
    }

    /** Runs a request task as the presenters do; answers the calls its noting views got, in order. */
    public static List<String> told(AsyncTask<String, ?, ?> task) {
        told.clear();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor("the answer", () -> task.getStatus() == AsyncTask.Status.FINISHED);
        return new ArrayList<>(told);
    }

    /**
     * A device of the one maker whose gallery picks the app reads by file path, where the person
     * picks a document whose row has no file path (no DATA column); answers the picked Uri. The
     * maker is reset for the next test.
     */
    public static Uri pathlessPick() {
        ShadowBuild.setManufacturer("Cherry_Mobile");
        Robolectric.setupContentProvider(Documents.class, "docs");
        return Uri.parse("content://docs/7");
    }

    public static class Documents extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            rows.addRow(new Object[]{"photo.jpg"});
            return rows;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** While a test holds it, the stand-in server answers no signed-in request. */
    public static Object serverLock() throws Exception {
        java.lang.reflect.Field f = StandInServer.class.getDeclaredField("lock");
        f.setAccessible(true);
        return f.get(null);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (!v.performClick()) throw new AssertionError("nothing handles a click on " + a.getResources().getResourceEntryName(id));
    }

    public static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }
}
