/*
 * Sets up process-wide state that other code reads through static fields. onCreate builds the
 * session store and connection helper, saves the application context, tracks the foreground
 * activity through lifecycle callbacks, clears any saved promo code, starts Branch, and installs
 * the Play Services security provider before preparing a TLSv1.2 context. Static getters expose
 * the context, the activity and a connectivity check. showLoading and dismissLoading share one
 * static dialog, so only the most recently shown loading dialog can be dismissed.
 */
package com.lanvoria.snappycab.passenger;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvoria.snappycab.passenger.Model.PID.POJOPIdReturn;
import com.lanvoria.snappycab.passenger.Utility.ConnectionUtility;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import io.branch.referral.Branch;

public class SnappyCabApplication extends Application {
    public static SnappyCabApplication instance;
    public static SessionManager snappySessionManager;
    public static ConnectionUtility connection;
    public static Context context;
    public static Activity activity;
    public static Dialog dialog;
    public static boolean mIsBound;


    @Override
    public void onCreate() {
        super.onCreate();
        // Created first because the promo-code reset and the first-run check later in onCreate
        // read and write it.
        snappySessionManager = new SessionManager(this);
        instance = this;
        connection = new ConnectionUtility(this);
        context = getApplicationContext();
        // The screen in front: ServiceHandler hands it to UtilityFunction on every request.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // The activity is set on creation and again on resume, and never cleared on pause or
            // destroy, so the field holds the last activity created or resumed.
            @Override public void onActivityCreated(Activity a, Bundle b) { activity = a; }
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) { activity = a; }
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) {}
        });
        // The promo code is emptied on every process start, so a code entered earlier does not
        // carry into a new launch.
        snappySessionManager.setPromoCode("");

        Branch.enableLogging();
        Branch.getAutoInstance(instance);

        // On first launch this only turns the first-run flag off; nothing else runs here.
        if(snappySessionManager.getAppIsRunFirstTime()){
            //set this method to false again for next run
            snappySessionManager.setAppIsRunFirstTime(false);
        }

        GoogleAuth();

    }

    private void GoogleAuth(){

        //used to auth SSL security
        try {
            // Play Services updates the platform security provider; if that fails, the error is
            // printed and startup goes on.
            ProviderInstaller.installIfNeeded(getApplicationContext());
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            // Passing null for all three arguments makes the context use the default key managers,
            // trust managers and random source.
            sslContext.init(null, null, null);
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        sslContext.createSSLEngine();
    }


    private void clearCache(){
        // Trip inputs are reset only when no booking is in progress but a trip was marked ready.
        // Both points become a 0,0 placeholder, the addresses and driver note are emptied, and the
        // ready and manual-place flags are cleared.
        if(!snappySessionManager.getHasCurrentBooking() && snappySessionManager.getHasReadyToBook()) {
            POJOPIdReturn blankPid = new POJOPIdReturn();
            blankPid.Lat = 0;
            blankPid.Lng = 0;
            snappySessionManager.setOrigin(blankPid);
            snappySessionManager.setDestination(blankPid);
            snappySessionManager.setOriginAddress("");
            snappySessionManager.setDestinationAddress("");
            snappySessionManager.setHasChoosenManualPlace(false);
            snappySessionManager.setHasReadyToBook(false);
            snappySessionManager.setNoteToDriver("");
        }
    }

    public static Context getAppContext(){
        return SnappyCabApplication.context;
    }

    public static Activity getActivity(){
        return SnappyCabApplication.activity;
    }

    public static boolean checkInternet(){
        return ConnectionUtility.isConnectingToInternet();
    }

    public static void showLoading(String title, Activity activity) {
        Typeface face;
        ProgressBar progressBar;

        // Each call builds a new dialog and overwrites the static field, so an earlier dialog can
        // no longer be reached by dismissLoading.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_loading_assets);

        dialog.getWindow().getAttributes().windowAnimations = R.style.Dialog;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView text = (TextView) dialog.findViewById(R.id.textViewTitle);

        progressBar = (ProgressBar) dialog.findViewById(R.id.pgDialog);
        // The spinner is tinted grey through a colour filter on its indeterminate drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#797575"), PorterDuff.Mode.SRC_IN);

        face = Typeface.createFromAsset(activity.getAssets(), "helvetica.ttf");
        // The title gets "..." added, so "Loading" shows as "Loading...".
        text.setText(title + "...");
        text.setTypeface(face);

        dialog.show();
    }

    public static void dismissLoading() {
        // The null check covers calls made before showLoading has ever run.
        if (dialog != null)
            dialog.dismiss();
    }
}
