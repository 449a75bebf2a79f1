/*
 * Runs the passenger home screen. It holds a side drawer with the profile header and menu, a
 * main_container whose fragment is swapped, and overlay layouts for finding a driver, booking
 * retry, trip status and the receipt. initialize stores this activity, its views and helpers in
 * static fields, so fragments and the static methods here can reach them. onCreate picks the first
 * fragment from a launch extra, the location permission and Play services. The hamburger button's
 * tag, copied into resource, records whether the button shows the menu icon or the back icon, and
 * onClick and onBackPressed use it to choose between the drawer and returning home. The booking
 * overlays are filled and cleared by show_finding_driver, show_retry_book, show_receipt_trip and
 * clearSearch, which also reset booking data in the session manager.
 */
package com.lanvoria.snappycab.passenger.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.lanvoria.snappycab.passenger.Adapter.MenuListAdapter;
import com.lanvoria.snappycab.passenger.Dao.Menu;
import com.lanvoria.snappycab.passenger.Fragment.HomeFragment;
import com.lanvoria.snappycab.passenger.Fragment.SnappyHistoryHandlerFragment;
import com.lanvoria.snappycab.passenger.Fragment.SnappyProfileFragment;
import com.lanvoria.snappycab.passenger.Fragment.SnappyWalletFragment;
import com.lanvoria.snappycab.passenger.Model.PID.POJOPIdReturn;
import com.lanvoria.snappycab.passenger.Model.POJODetailsModel;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.Services.LocationService;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import com.squareup.picasso.Picasso;
import androidx.fragment.app.FragmentTransaction;
import com.squareup.picasso.RequestCreator;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.squareup.picasso.MemoryPolicy;
import androidx.core.app.ActivityCompat;
import com.squareup.picasso.NetworkPolicy;

/**
 * Serves as the click listener for the hamburger button, the profile header and the profile
 * picture, all registered in initialize.
 */
public class SnappyHomeActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * Give the anonymous Runnables below a reference to this activity, used to post fragment
     * changes back to it.
     */
    public final Activity hostActivity = this;
    public final Context hostContext = this;
    /**
     * Request code for the location permission request. The phone-call request in onSOSCall uses
     * 123 instead, and onRequestPermissionsResult tells the two apart by these values.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;

    public static UtilityFunction function;
    public static AESUtility aesUtility;
    public static Activity mActivity;
    /**
     * Copy of btnHamburger's tag: either R.drawable.hamburger_icon_black or R.drawable.back_black.
     * It is null until initialize runs, and every comparison with == unboxes it, so it must be set
     * before onClick or onCreate read it.
     */
    public static Integer resource;
    /**
     * close_find_driver is set by show_finding_driver to 1 while searching and 2 once a driver is
     * found, and clearSearch branches on it. It stays 0 until show_finding_driver runs.
     * int_drawable_rating holds the star drawable last chosen by show_receipt_trip.
     */
    public static int close_find_driver,int_drawable_rating;

    public Fragment fragment;
    public static HashMap<String, Object> userInfo;
    public static ImageView btnHamburger, profilePic;
    public static String snappy_service;

    public int value, isAvailable;
    public Intent currentIntent;
    public FragmentTransaction transaction;
    /**
     * Overlay containers shared with other classes through these static fields; each show_* method
     * inflates a child view into one of them and makes it visible.
     */
    public static RelativeLayout relativeArrived,relativeFindingDriver,relativeBookRetry,relativeDrawStatus,relativeReceipt;

    public SnappyCabApplication app;
    public LinearLayout linearProfile;
    public static DrawerLayout drawerLayout;
    public ListView menuListView;
    /**
     * Receipt amounts, set from the double arguments of show_receipt_trip before formatting.
     * surge_total, promo_peso_value and discount_peso_value are only assigned when their branch
     * runs, so they can keep values from an earlier receipt.
     */
    public static BigDecimal surge_total,base_Fare_Total, value_subtotal, value_total_ride, promo_peso_value,discount_peso_value,
            distance_total,duration_total;
    public HashMap<String, Object> originInfo, destinationInfo,driverEvent;
    public static Activity activity = mActivity;
    public static Context context;
    public static DisplayMetrics displaymetrics;
    public static Typeface typeface;
    /**
     * Created only when show_finding_driver reports a found driver; clearSearch cancels it when
     * close_find_driver is 2.
     */
    public static CountDownTimer countDownTimer;
    /**
     * Seconds left on countDownTimer, updated on each tick.
     */
    public static long timer;
    /**
     * Values of the launch extra read in onCreate: 1 opens the profile fragment, 2 opens the
     * history fragment, and anything else opens home.
     */
    public static final int CHANGEPASSWORD_ACTIVITY = 1;
    public static final int SUCCESS_TRIP_HISTORY = 2;
    public static final String ACTIVITY = "com.lanvoria 123";
    public HomeFragment homeFragment;
    public MenuListAdapter menuListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_home);
        initialize();
        // The location service runs while home is open (unbound in onDestroy).
        bindService(new Intent(this, LocationService.class), locationConnection, Context.BIND_AUTO_CREATE);

        if (fragment != null) {
            FragmentTransaction removal = getSupportFragmentManager().beginTransaction();
            removal.remove(fragment);
            removal.commit();
        }

        if (getIntent().getExtras() != null) {
            // getInt returns 0 when the key is missing, so a bundle without this key falls to the
            // home case.
            value = getIntent().getExtras().getInt("DE767711AB6BA17E676E1407884D0746");
            switch (value) {
                case CHANGEPASSWORD_ACTIVITY:
                    fragment = new SnappyProfileFragment();
                    // Profile and history are opened with the back icon, so the next hamburger tap
                    // returns to home instead of opening the drawer.
                    btnHamburger.setImageResource(R.drawable.back_black);
                    btnHamburger.setTag(R.drawable.back_black);
                    resource = (Integer) btnHamburger.getTag();
                    break;
                case SUCCESS_TRIP_HISTORY:
                    fragment = new SnappyHistoryHandlerFragment();
                    btnHamburger.setImageResource(R.drawable.back_black);
                    btnHamburger.setTag(R.drawable.back_black);
                    resource = (Integer) btnHamburger.getTag();
                    break;
                default:
                    fragment = new HomeFragment();
            }
            eventFragment(fragment);
        }

        // function was created in initialize above. Without permission, nothing more is shown
        // here; the fragment is placed later by onRequestPermissionsResult if the user grants it.
        if (!function.checkPermission()) {
            requestPermission();
        }
        else {
            isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
            if (isAvailable == ConnectionResult.SUCCESS) {
                // resource is still the hamburger icon only when no extra chose profile or
                // history. So with no extras this is the only place the home fragment is shown,
                // and with the default extra, home is posted a second time.
                if (resource == R.drawable.hamburger_icon_black){
                    fragment = new HomeFragment();
                    eventFragment(fragment);
                }
            } else {
                // Nothing is placed in main_container on this path, so the screen stays without a
                // fragment until the user navigates.
                Toast.makeText(this, "Your mobile phone not supported google play", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Records in SnappyCabApplication.mIsBound whether LocationService is connected. onDestroy
     * clears the flag itself, because Android calls onServiceDisconnected only when a connection
     * is lost, not on unbindService.
     */
    public final ServiceConnection locationConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) { SnappyCabApplication.mIsBound = true; }
        public void onServiceDisconnected(ComponentName name) { SnappyCabApplication.mIsBound = false; }
    };

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                boolean permission = false;
                // Only the first result, fine location, decides. An empty result array, which
                // Android delivers when the request is interrupted, leaves the screen unchanged.
                if (grantResults.length > 0) {
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        permission = true ;
                    }
                    if (permission){
                        // As onCreate does when the permission is already held: home is shown
                        // unless the launch extra chose profile or history.
                        isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
                        if (isAvailable != ConnectionResult.SUCCESS) {
                            Toast.makeText(this, getString(R.string.google_play_error), Toast.LENGTH_SHORT).show();
                        } else if (resource == R.drawable.hamburger_icon_black) {
                            fragment = new HomeFragment();
                            eventFragment(fragment);
                        }
                    }
                }
                break;
            }
            // Result of the CALL_PHONE request made by onSOSCall. No call is placed here, so the
            // user has to start the SOS call again after granting.
            case 123:
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                }
                break;
        }
    }


    /**
     * Replaces main_container with newFragment after a 100 ms delay and also stores it in
     * fragment, which onBackPressed inspects. commitAllowingStateLoss lets the commit run even if
     * the activity state was saved during the delay. Each replace is added to the "my_fragment"
     * back stack, but onBackPressed never calls super, so the back key does not pop that stack.
     */
    private void eventFragment(final Fragment newFragment) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hostActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        fragment = newFragment;
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.main_container, fragment);
                        transaction.addToBackStack("my_fragment");
                        transaction.commitAllowingStateLoss();
                    }
                });
            }
        }, 100L);
    }

    public void initialize() {
        // Loads the driver fare, origin and destination maps from the session manager. driverEvent
        // is later used to fill the rating screen extras.
        driverEvent = SnappyCabApplication.snappySessionManager.getDriverFareInfo();
        function = new UtilityFunction(this);
        originInfo = SnappyCabApplication.snappySessionManager.getOrigin();
        destinationInfo = SnappyCabApplication.snappySessionManager.getDestination();

        // These statics let static methods such as show_finding_driver and initializeImage, and
        // other classes, reach this instance. They point to the most recently created home
        // activity.
        mActivity = this ;
        context = this;
        typeface = Typeface.createFromAsset(getAssets(), "helvetica.ttf");

        btnHamburger  = findViewById(R.id.btnHamburger);
        btnHamburger.setOnClickListener(this);
        // The screen starts with the menu icon. Setting the tag and copying it into resource keeps
        // the two in step, and call_hamburger and callBackButton repeat this same three-step
        // pattern.
        btnHamburger.setImageResource(R.drawable.hamburger_icon_black);
        btnHamburger.setTag(R.drawable.hamburger_icon_black);
        resource = (Integer) btnHamburger.getTag();

        relativeArrived  = findViewById(R.id.relativeArrived);
        relativeFindingDriver  = findViewById(R.id.relativeFinddriver);
        relativeBookRetry  = findViewById(R.id.relativeBookRetry);
        relativeDrawStatus  = findViewById(R.id.relativeDrawStatus);
        relativeReceipt  = findViewById(R.id.relativeReceipt);

        linearProfile = findViewById(R.id.linearProfile);
        linearProfile.setOnClickListener(this);

        app = (SnappyCabApplication) getApplication();

        drawerLayout = findViewById(R.id.drawerLayout);

        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            // On every drawer state change, asks the input method manager to hide the soft
            // keyboard. A NullPointerException from this is only logged.
            @Override
            public void onDrawerStateChanged(int newState) {
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(new View(SnappyHomeActivity.this).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        });

        userInfo = SnappyCabApplication.snappySessionManager.getNativeInformation();
        profilePic = findViewById(R.id.profilePic);
        profilePic.setOnClickListener(this);
        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Side of the square avatar is a third of the screen width; for example, a 1080-pixel-wide
        // display gives 360 by 360.
        int height = displaymetrics.widthPixels/3;
        try {
            // The image URL is a base string decrypted by AESUtility, followed by a value from
            // userInfo. Both caches are bypassed, so the current photo is fetched on each load.
            // Any exception, including a failed decrypt, is only logged and leaves the picture
            // empty.
            RequestCreator request =
                    Picasso.get().load(function.getRightAngleImage(AESUtility.decrypt("52EC69880099C8E19847BE49BDBBEEC1182B17AC22C67DBF4D6D6DAC26E4E60A")+String.valueOf(userInfo.get("18350AD9A8C83F76C11C56D474B9CBB7"))));
            request.centerCrop();
            request.memoryPolicy(MemoryPolicy.NO_CACHE);
            request.networkPolicy(NetworkPolicy.NO_CACHE);
            request.resize(height,height);
            request.transform(function.new CropSquareTransformation());
            request.into(profilePic);

        }catch (Exception e){
            e.printStackTrace();
        }
        TextView textFullname = findViewById(R.id.textFullname);
        // The display name is read from userInfo and passed through Html.fromHtml, so HTML
        // entities in the stored name are rendered.
        textFullname.setText(Html.fromHtml((String) userInfo.get("5801788679D9E1590D2619FB4FB92FA6")));
        textFullname.setTypeface(typeface);

        menuListView = findViewById(R.id.menuListView);
        menuListAdapter = new MenuListAdapter(this, this);
        menuListView.setAdapter(menuListAdapter);
        // Keeps the soft keyboard hidden when the window first gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * The fragment in main_container must be a HomeFragment; the cast throws ClassCastException if
     * another fragment is showing.
     */
    public void callBooking() {
        homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.main_container);
        homeFragment.book_config();
    }

    /**
     * Restores the menu icon, unlocks the drawer and shows whatever fragment currently holds.
     * Callers such as onBackPressed assign a new HomeFragment first.
     */
    public void call_hamburger(){
        btnHamburger.setImageResource(R.drawable.hamburger_icon_black);
        btnHamburger.setTag(R.drawable.hamburger_icon_black);
        resource = (Integer) btnHamburger.getTag();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        eventFragment(fragment);
    }

    /**
     * Switches to the back icon and locks the drawer closed. The shown fragment does not change.
     */
    public void callBackButton(){
        btnHamburger.setImageResource(R.drawable.back_black);
        btnHamburger.setTag(R.drawable.back_black);
        resource = (Integer) btnHamburger.getTag();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Closes the drawer at once, then after 150 ms asks the menu item for its fragment.
     * eventFragment then adds its own 100 ms delay, so the swap lands about 250 ms after the tap.
     * The adapter is refreshed so the menu can redraw.
     */
    public  void eventMenu(final Menu menu) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                drawerLayout.closeDrawers();
            }
        });
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hostActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        fragment = menu.getFragment(hostContext, hostActivity);
                        eventFragment(fragment);
                        menuListAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, 150L);

    }

    /**
     * Back never calls super, so this activity is not finished by the back key. Every path either
     * swaps fragments, closes an overlay, opens the rating screen or runs clearSearch.
     */
    @Override
    public void onBackPressed() {
        // From profile, wallet or history, back returns to a new HomeFragment with the menu icon.
        // In history, an open receipt is closed first and the back icon is kept.
        if (!(fragment instanceof HomeFragment)) {
            if (fragment instanceof SnappyProfileFragment) {
                fragment = new HomeFragment();
                call_hamburger();
                return;
            } else if (fragment instanceof SnappyWalletFragment) {
                fragment = new HomeFragment();
                call_hamburger();
                return;
            }
            else if (fragment instanceof SnappyWalletFragment) {
                fragment =  new HomeFragment();
                call_hamburger();
                return;
            }
            else if (fragment instanceof SnappyHistoryHandlerFragment) {
                if(relativeReceipt.getVisibility() == View.VISIBLE) {
                    relativeReceipt.setVisibility(View.GONE);
                    relativeReceipt.removeAllViews();
                    callBackButton();
                }else {
                    fragment = new HomeFragment();
                    call_hamburger();
                    return;
                }
            }
        }
        else if (relativeReceipt.getVisibility()==View.VISIBLE){
            relativeReceipt.setVisibility(View.GONE);
            relativeReceipt.removeAllViews();

            //send to rating screen
            Bundle bundle = new Bundle();
            Intent intent = new Intent(SnappyHomeActivity.this, SnappyRateDriverActivity.class);
            bundle.putString("Avatar_Driver", (String) driverEvent.get("Avatar_Driver"));
            bundle.putString("driver_name", (String) driverEvent.get("driver_name"));
            bundle.putInt("Service_Type", (Integer) driverEvent.get("Service_Type"));
            bundle.putString("C4596BB2B2EA57DAC6BC80A8DAF67911", (String) driverEvent.get("C4596BB2B2EA57DAC6BC80A8DAF67911"));
            bundle.putString("Color", (String) driverEvent.get("Color"));
            bundle.putInt("Make", (Integer) driverEvent.get("Make"));
            bundle.putString("Model", (String) driverEvent.get("Model"));
            intent.putExtras(bundle);
            startActivity(intent);

        }
        else if (relativeBookRetry.getVisibility() == View.GONE){
            fragment = new HomeFragment();
            eventFragment(fragment);
            HomeFragment.has_current_process = false;
            clearSearch();
        }
        else {
            relativeBookRetry.setVisibility(View.GONE);
            relativeFindingDriver.removeAllViews();
            HomeFragment.btnRequestRide.setEnabled(true);
        }
    }

    /**
     * Resets the search state kept in the session manager. Without a current booking, it clears
     * the planned trip or, if nothing was planned, sends the user to the launcher. With a booking,
     * it closes the finding-driver overlay as close_find_driver directs.
     */
    public void clearSearch(){
        SnappyCabApplication.snappySessionManager.setIsCalibrateMap(false);
        if (!SnappyCabApplication.snappySessionManager.getHasCurrentBooking()){
            // A trip ready to book is discarded: home is reloaded, and origin and destination
            // become 0,0 with empty addresses and note.
            if (SnappyCabApplication.snappySessionManager.getHasReadyToBook()){
                this.callRefresh();
                POJOPIdReturn  origin = new POJOPIdReturn();
                origin.Lat = 0d; origin.Lng = 0d; SnappyCabApplication.snappySessionManager.setOrigin(origin);
                POJOPIdReturn  destination = new POJOPIdReturn();
                destination.Lat = 0d; destination.Lng = 0d; SnappyCabApplication.snappySessionManager.setDestination(destination);
                SnappyCabApplication.snappySessionManager.setOriginAddress("");
                SnappyCabApplication.snappySessionManager.setDestinationAddress("");
                SnappyCabApplication.snappySessionManager.setHasChoosenManualPlace(false);
                SnappyCabApplication.snappySessionManager.setHasReadyToBook(false);
                SnappyCabApplication.snappySessionManager.setNoteToDriver("");
            }
            else {
                // Nothing was chosen, so back leaves the app for the launcher home screen. The
                // early return skips HomeFragment.clearText.
                if (!SnappyCabApplication.snappySessionManager.getHasChoosenManualPlace()){
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    return;
                }else {
                    // A manually chosen place is cleared the same way as a ready trip, apart from
                    // the ready-to-book flag, which is already false here.
                    this.callRefresh();
                    POJOPIdReturn  origin = new POJOPIdReturn();
                    origin.Lat = 0d; origin.Lng = 0d; SnappyCabApplication.snappySessionManager.setOrigin(origin);
                    POJOPIdReturn  destination = new POJOPIdReturn();
                    destination.Lat = 0d; destination.Lng = 0d; SnappyCabApplication.snappySessionManager.setDestination(destination);
                    SnappyCabApplication.snappySessionManager.setOriginAddress("");
                    SnappyCabApplication.snappySessionManager.setDestinationAddress("");
                    SnappyCabApplication.snappySessionManager.setNoteToDriver("");
                    SnappyCabApplication.snappySessionManager.setHasChoosenManualPlace(false);
                }
            }
            HomeFragment.clearText();
        }
        else {
            // 1 means still searching, so the overlay stays. 2 means a driver was found, so the
            // 5-second timer is cancelled and the overlay removed. Any other value, including the
            // initial 0, sends the user to the launcher.
            switch (close_find_driver) {
                case 1:
                    //do nothing
                    break;
                case 2:
                    countDownTimer.cancel();
                    relativeFindingDriver.removeAllViews();
                    relativeFindingDriver.setVisibility(View.GONE);
                    break;
                default:
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
            }

            // The status overlay is cleared in every booking case, including after the launcher is
            // started.
            if (relativeDrawStatus.getVisibility() == View.VISIBLE) {
                relativeDrawStatus.setVisibility(View.GONE);
                relativeDrawStatus.removeAllViews();
            }
        }
    }

    /**
     * The profile header and the picture both open the profile fragment with the back icon and a
     * closed, locked drawer.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.linearProfile:
            case R.id.profilePic:
                if (v.getId() == R.id.linearProfile){
                    fragment = new SnappyProfileFragment();
                }else{
                    fragment = new SnappyProfileFragment();
                }
                eventFragment(fragment);
                drawerLayout.closeDrawers();
                btnHamburger.setImageResource(R.drawable.back_black);
                btnHamburger.setTag(R.drawable.back_black);
                resource = (Integer) btnHamburger.getTag();
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                break;
            case R.id.btnHamburger:
               // With the back icon, the tap returns to home and unlocks the drawer. With the menu
               // icon, it opens the drawer from the left edge.
               if (resource == R.drawable.back_black){
                   drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                   btnHamburger.setImageResource(R.drawable.hamburger_icon_black);
                   btnHamburger.setTag(R.drawable.hamburger_icon_black);
                   resource = (Integer) btnHamburger.getTag();
                   fragment = new HomeFragment();
                   eventFragment(fragment);
               }
               else {
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           drawerLayout.openDrawer(Gravity.LEFT);
                       }
                   });
               }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * unbindService pairs with the bindService call in onCreate. The flag is cleared here because
     * onServiceDisconnected is not called on a normal unbind.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindService(locationConnection);
        SnappyCabApplication.mIsBound = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Places a phone call with ACTION_CALL, which dials without further confirmation. If
     * CALL_PHONE is not granted, it only requests it with code 123 and returns, so the caller must
     * invoke this again. sos 0 dials the first fixed number, and any other value dials the second.
     */
    public void onSOSCall(int sos) {
        try {
            // check if app has permission to phone call
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},123);
                return;
            }

            if (sos == 0){
                this.startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:911")));
            }
            else {
                this.startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:5550100")));
            }
        } catch (NullPointerException ignored) {

        }
    }

    /**
     * NEW_TASK lets this start the login screen with any Activity; the caller is not finished
     * here.
     */
    public static void goToLogin(Activity activity) {
        Intent intent = new Intent(activity, SnappyLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * This is static, so it depends on function and profilePic having been set by initialize().
     * userInfo is read again, so the photo the session now holds is shown. Failures are only logged.
     */
    public static void initializeImage(Activity activity) {
        try {
            userInfo = SnappyCabApplication.snappySessionManager.getNativeInformation();
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.widthPixels/3;
            // Unlike initialize, the base URL here comes from the avatar_url string resource, not
            // from a decrypted constant.
            RequestCreator request = Picasso.get().load(activity.getString(R.string.avatar_url) + userInfo.get("18350AD9A8C83F76C11C56D474B9CBB7"));
            request.resize(height,height);
            request.centerCrop();
            request.memoryPolicy(MemoryPolicy.NO_CACHE);
            request.networkPolicy(NetworkPolicy.NO_CACHE);
            request.transform(function.new CropSquareTransformation());
            request.into(profilePic);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logs the passenger out in the session manager: clears the login, notification, booking and
     * driver-screen flags, the promo code, the origin address and the note, and the manual-place
     * choice.
     */
    public static void clear_session(){
        SnappyCabApplication.snappySessionManager.setIsLoggedIn(false);
        SnappyCabApplication.snappySessionManager.setShowNotification(false);
        SnappyCabApplication.snappySessionManager.setHasCurrentBooking(false);
        SnappyCabApplication.snappySessionManager.setHasReadyToBook(false);
        SnappyCabApplication.snappySessionManager.setShowDriverScreen(false);
        SnappyCabApplication.snappySessionManager.setPromoCode("");
        SnappyCabApplication.snappySessionManager.setOriginAddress("");
        SnappyCabApplication.snappySessionManager.setNoteToDriver("");
        SnappyCabApplication.snappySessionManager.setHasChoosenManualPlace(false);
        POJODetailsModel mPojoDetailsModel = new POJODetailsModel();
        POJOPIdReturn  origin = new POJOPIdReturn();
        origin.Lat = 0d; origin.Lng = 0d;

        // Event type 5 turns on the first rating setup and turns off the second; any other event
        // type does the reverse.
        if (SnappyCabApplication.snappySessionManager.getEventType() == 5){
            SnappyCabApplication.snappySessionManager.setRatingSetup(true); SnappyCabApplication.snappySessionManager.setRatingTwo(false);
        }
        else {
            SnappyCabApplication.snappySessionManager.setRatingSetup(false); SnappyCabApplication.snappySessionManager.setRatingTwo(true);
        }

        // Origin and destination are both set to the same 0,0 object.
        SnappyCabApplication.snappySessionManager.setOrigin(origin);
        SnappyCabApplication.snappySessionManager.setDestination(origin);
        // The native information is replaced by an empty details model.
        SnappyCabApplication.snappySessionManager.setNativeInformation(mPojoDetailsModel);
    }

    /**
     * Rebuilds the finding-driver overlay. Status 0 shows a spinner and the searching text and
     * sets close_find_driver to 1. Any other status shows the found-driver image, sets
     * close_find_driver to 2, and starts a 5-second timer that reloads home and removes the
     * overlay when it ends.
     */
    public void show_finding_driver(int status){
        relativeFindingDriver.removeAllViews();
        if (relativeFindingDriver.getVisibility() == View.GONE){
            relativeFindingDriver.setVisibility(View.VISIBLE);
        }

        LayoutInflater inflater = (LayoutInflater) SnappyCabApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View findingView = inflater.inflate(R.layout.view_finding_driver, null);
        ProgressBar progressBar = findingView.findViewById(R.id.pgDialog);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        TextView textDescription = findingView.findViewById(R.id.textViewFindTitle);
        final ImageView vehicleStatus = findingView.findViewById(R.id.imageVehicleStatus);
        textDescription.setText("");

        if (status == 0){
            close_find_driver = 1 ;
            progressBar.setVisibility(View.VISIBLE);
            textDescription.setText(mActivity.getString(R.string.finding_driver));
            Picasso.get().load(R.drawable.find_driver).into(vehicleStatus);
        }
        else {
            close_find_driver = 2;
            progressBar.setVisibility(View.GONE);
            textDescription.setText(mActivity.getString(R.string.found_driver));
            progressBar.setVisibility(View.GONE);
            Picasso.get().load(R.drawable.found_driver).into(vehicleStatus);

            // Lasts 5000 ms with a tick every 1000 ms. For example, a tick at 3999 ms left stores
            // 3 in timer, since the division drops the remainder.
            countDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timer = millisUntilFinished / 1000;
                }

                @Override
                public void onFinish() {
                    callRefresh();
                    relativeFindingDriver.removeAllViews();
                    relativeFindingDriver.setVisibility(View.GONE);
                }
            }.start();
        }
        // removeAllViews at the top keeps only this one child in the overlay.
        relativeFindingDriver.addView(findingView,relativeFindingDriver.getChildCount());
    }


    /**
     * Fills and shows the trip receipt overlay. Amounts are formatted with two decimals, the
     * service code picks the service label, the rating string picks a star image, and the confirm
     * button closes the receipt for history or opens the rating screen otherwise. status "history"
     * marks a receipt opened from trip history.
     */
    public void show_receipt_trip(final Activity activity, double base_fare_total, double distance, double duration,
                                  double sub_total, double total_ride,double surge_value,
                                  long payment_type, double driver_commission, String rating, int service_code, String
                                          pickup_address, String destination_address, String full_name, String booking_code,
                                  String distance_unit, String arrived_time, String driver_photo, String plate_no,
                                  int make, String model, String color, int promo_flag, String promo_code,
                                  int discount_flag, double discount, double promo_value,final String status){

        // function is replaced with a helper for the given activity. Because the field is static,
        // other methods then use this helper as well.
        function = new UtilityFunction(activity);
        relativeReceipt.removeAllViews();
        relativeReceipt.setVisibility(View.VISIBLE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View receiptView = inflater.inflate(R.layout.activity_passenger_receipt, null);
        // Re-read here so the confirm button and a later back press send the current driver's
        // details to the rating screen.
        driverEvent = SnappyCabApplication.snappySessionManager.getDriverFareInfo();
        base_Fare_Total = new BigDecimal(base_fare_total);
        distance_total = new BigDecimal(distance);
        duration_total = new BigDecimal(duration);
        value_subtotal = new BigDecimal(sub_total);
        value_total_ride = new BigDecimal(total_ride);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.widthPixels/3;

        try{

            TextView baseFare = receiptView.findViewById(R.id.receiptBaseFare);
            TextView distanceFare = receiptView.findViewById(R.id.receiptDistance);
            TextView durationFare = receiptView.findViewById(R.id.receiptDuration);
            TextView subTotal = receiptView.findViewById(R.id.receiptSubTotal);
            TextView surge = receiptView.findViewById(R.id.receiptSurge);
            TextView paymentType = receiptView.findViewById(R.id.receiptTypeOfPayment);
            TextView total = receiptView.findViewById(R.id.totalRide);
            TextView bookingCode = receiptView.findViewById(R.id.receiptBookingCode);
            TextView promo = receiptView.findViewById(R.id.receiptDiscount);
            TextView destination = receiptView.findViewById(R.id.textDropOffLocation);
            TextView dropOffTime = receiptView.findViewById(R.id.receiptDropOffTime);
            TextView pickUpLocation = receiptView.findViewById(R.id.textPickupLocation);
            TextView pickUpTime = receiptView.findViewById(R.id.receiptPickUpTime);
            TextView fullname = receiptView.findViewById(R.id.textViewReceiptFullName);
            TextView platenumber = receiptView.findViewById(R.id.textViewReceiptVehiclePlateNo);
            TextView vehicleColor = receiptView.findViewById(R.id.textViewReceiptVehicleColor);
            TextView makeModel = receiptView.findViewById(R.id.textViewReceiptMake);
            TextView  service = receiptView.findViewById(R.id.textViewReceiptServiceType);
            TextView promoText = receiptView.findViewById(R.id.textViewReceiptPromoCode);
            TextView hasArrived = receiptView.findViewById(R.id.youhavearrived);
            Button btnConfirm = receiptView.findViewById(R.id.btnConfirm);
            ImageView btnBackToHome = receiptView.findViewById(R.id.btnBackToHome);
            ImageView totalRating = receiptView.findViewById(R.id.imgViewTotalDriverRating);
            ImageView imgProfile = receiptView.findViewById(R.id.imgReceiptPhoto);

            // History receipts hide the arrived banner and show the back-to-home button. A live
            // trip receipt keeps its layout space but hides that button.
            if (status.equals("history")){
                hasArrived.setVisibility(View.GONE);
                btnBackToHome.setVisibility(View.VISIBLE);
            }
            else {
                btnBackToHome.setVisibility(View.INVISIBLE);
            }
            platenumber.setText(plate_no);
            vehicleColor.setText(color);

            // Codes 4, 5 and 6 map to the lite, snappy and XL labels. Any other code leaves
            // snappy_service at its last value, which is null before the first mapped receipt.
            if (service_code == 4){
                snappy_service = getString(R.string.lite);
            }
            else if (service_code == 5) {
                snappy_service = getString(R.string.snappy);
            }
            else if (service_code == 6) {
                snappy_service = getString(R.string.xl);
            }
            service.setText(snappy_service);

            // Formats with grouping and two decimals; for example, 1234.5 is shown as "1,234.50".
            // Values pass through floatValue first, so they are rounded to float precision before
            // formatting.
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(new Locale("en_US"));
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00",otherSymbols);

            // Surge is only shown when the driver commission is positive; otherwise "0.00" appears
            // whatever surge_value is.
            if (driver_commission > 0){
                surge_total = new BigDecimal(surge_value);
                surge.setText(decimalFormat.format(surge_total.floatValue()));
            }else {
                surge.setText("0.00");
            }
            baseFare.setText(decimalFormat.format(base_Fare_Total.floatValue()));
            distanceFare.setText(decimalFormat.format(distance_total.floatValue()));
            durationFare.setText(decimalFormat.format(duration_total.floatValue()));
            total.setText("\u20B1 " + decimalFormat.format(value_total_ride.floatValue()));

            // A promo takes precedence over a discount. Only one is shown as a negative amount,
            // and the promo code is shown in upper case.
            if (promo_flag == 1){
                promoText.setText(promo_code.toUpperCase());
                promo_peso_value = new BigDecimal(promo_value);
                promo.setText("-"+decimalFormat.format(promo_peso_value.floatValue()));
            }else if (discount_flag == 1){
                discount_peso_value = new BigDecimal(discount);
                promo.setText("-"+decimalFormat.format(discount_peso_value.floatValue()));
            }else {
                promo.setText("0.00");
                total.setText("\u20B1 " + decimalFormat.format(new BigDecimal(sub_total).floatValue()));
            }

            subTotal.setText(decimalFormat.format(value_subtotal.floatValue()));
            total.setText("\u20B1 " + decimalFormat.format(value_total_ride.floatValue()));
            String string_receipt_payment = "";
            // Payment type 0 is shown as cash; every other value is shown as card.
            if (payment_type == 0){
                string_receipt_payment =  "Cash";
            }else {
                string_receipt_payment = "Card";
            }
            paymentType.setText(string_receipt_payment);
            // The rating is rounded up before choosing stars. For example, "3.2" gives 4 and
            // star_4, "3.0" gives star_3, and anything above 4 gives star_5. A non-numeric string
            // throws NumberFormatException, which the outer catch logs, leaving the later fields
            // unset.
            double roundedRating = Math.ceil(Double.parseDouble(rating));

            int rate = (int) roundedRating;
            if (rate == 0 ) {
                int_drawable_rating = R.drawable.star_0;
            } else if (rate == 1) {
                int_drawable_rating = R.drawable.star_1;
            } else if (rate == 2) {
                int_drawable_rating = R.drawable.star_2;
            } else if (rate == 3) {
                int_drawable_rating = R.drawable.star_3;
            } else if (rate == 4) {
                int_drawable_rating = R.drawable.star_4;
            } else {
                int_drawable_rating = R.drawable.star_5;
            }

            Picasso.get().load(int_drawable_rating).into(totalRating);
            bookingCode.setText(booking_code);

            try {
                HashMap<String, Object> userInfo = SnappyCabApplication.snappySessionManager.getNativeInformation();
                pickUpLocation.setText(Html.fromHtml(pickup_address));
                destination.setText(Html.fromHtml(destination_address));
                fullname.setText(Html.fromHtml(full_name));
                // Pick-up time text is two values from the session's native information joined by
                // a space, not a value passed in.
                pickUpTime.setText(String.valueOf(userInfo.get("5801788679D9E1590D2619FB4FB92FA6"))+" "+String.valueOf(userInfo.get("418EB071A177954634ED97D5FB8D7D30")));
                dropOffTime.setText(Html.fromHtml(arrived_time));

            }catch (NullPointerException e){
                e.printStackTrace();
            }

            // The driver photo URL is avatar_url plus driver_photo. Unlike the profile picture,
            // caching is left on here.
            RequestCreator request =
                    Picasso.get().load(getString(R.string.avatar_url)+driver_photo);
            request.resize(height,height);
            request.centerCrop();
            request.transform(function.new CropSquareTransformation());
            request.into(imgProfile);

            makeModel.setText(function.makerVehicle(make)+"   "+model);

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For history, confirm closes the receipt and keeps the back icon. Otherwise
                    // it opens the rating screen with the same extras as onBackPressed builds.
                    if (status.equals("history")){
                        relativeReceipt.setVisibility(View.GONE);
                        relativeReceipt.removeAllViews();
                        callBackButton();
                    }
                    else {
                        //send to rating screen
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(activity, SnappyRateDriverActivity.class);
                        bundle.putString("Avatar_Driver", (String) driverEvent.get("Avatar_Driver"));
                        bundle.putString("driver_name", (String) driverEvent.get("driver_name"));
                        bundle.putInt("Service_Type", (Integer) driverEvent.get("Service_Type"));
                        bundle.putString("C4596BB2B2EA57DAC6BC80A8DAF67911", (String) driverEvent.get("C4596BB2B2EA57DAC6BC80A8DAF67911"));
                        bundle.putString("Color", (String) driverEvent.get("Color"));
                        bundle.putInt("Make", (Integer) driverEvent.get("Make"));
                        bundle.putString("Model", (String) driverEvent.get("Model"));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

        }catch (NullPointerException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        // The inflated receipt is added even if filling it failed, so a partly filled receipt can
        // appear.
        relativeReceipt.addView(receiptView,relativeReceipt.getChildCount());
    }

    /**
     * Loads a fresh HomeFragment through the delayed replace in eventFragment.
     */
    public void callRefresh() {
        fragment = new HomeFragment();
        eventFragment(fragment);
    }

    /**
     * Shows the booking error overlay with error_msg. A promo code line in bold appears only when
     * the session holds a non-empty promo code.
     */
    public void show_retry_book(String error_msg){
        relativeBookRetry.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View retryView = inflater.inflate(R.layout.view_booking_error,null);
        TextView textViewBookErrorTitle = retryView.findViewById(R.id.textViewBookErrorTitle);
        TextView textViewPromoCodeInput = retryView.findViewById(R.id.textViewPromoCodeInput);
        try{
            textViewBookErrorTitle.setText(error_msg);
            if (!SnappyCabApplication.snappySessionManager.getPromoCode().equals("")){
                textViewPromoCodeInput.setVisibility(View.VISIBLE);
                textViewPromoCodeInput.setTypeface(null, Typeface.BOLD);
                textViewPromoCodeInput.setText("Promo Code: "+SnappyCabApplication.snappySessionManager.getPromoCode());
            }
            else {
                textViewPromoCodeInput.setVisibility(View.GONE);
            }

        }catch (NullPointerException e){
            e.printStackTrace();
        }

        Button btnRetry = retryView.findViewById(R.id.btnBookRetry);
        Button btnCancel = retryView.findViewById(R.id.btnBookCancel);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeBookRetry.removeAllViews();
                relativeBookRetry.setVisibility(View.GONE);
                // The request button stays disabled while the retry runs. With a connection, the
                // attempt count is set to 1 and callBooking starts the booking again in
                // HomeFragment.
                HomeFragment.btnRequestRide.setEnabled(false);
                if (SnappyCabApplication.checkInternet()){
                    SnappyCabApplication.snappySessionManager.setNoOfBookAttempt(1);
                    callBooking();
                }
                else {
                    try {
                        // Offline, the same overlay is shown again with the no-internet message,
                        // so the user can retry once connected.
                        show_retry_book(getString(R.string.no_internet));
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }
            }
        });
        // Cancel closes the overlay and re-enables the request button, without changing the
        // session.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeBookRetry.removeAllViews();
                relativeBookRetry.setVisibility(View.GONE);
                HomeFragment.btnRequestRide.setEnabled(true);
            }
        });

        btnRetry.setTypeface(typeface);
        btnCancel.setTypeface(typeface);
        relativeBookRetry.addView(retryView,relativeBookRetry.getChildCount());
    }

    /**
     * Opens this app's store listing through the market: scheme.
     */
    public void gotoAppstore(){
        Uri uri = Uri.parse("market://details?id=com.lanvoria.snappycab.passenger");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Only clears the retry overlay when it is visible; otherwise nothing changes.
     */
    public void removeBookingView(){
        if (relativeBookRetry.getVisibility() == View.VISIBLE){
            relativeBookRetry.removeAllViews();
            relativeBookRetry.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the drawer, then after 150 ms shows the customer support dialog with no title, a
     * transparent background and the Dialog animation style.
     */
    public  void show_customer_page() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                drawerLayout.closeDrawers();
            }
        });

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hostActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Dialog dialog = new Dialog(SnappyHomeActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.view_customer_support);
                        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                        wmlp.windowAnimations = R.style.Dialog;
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        Typeface typeface = Typeface.createFromAsset(getAssets(), "helvetica.ttf");
                        TextView textViewOfficeAddress = dialog.findViewById(R.id.textViewOfficeAddress);
                        Button btnCallHeadOffice = dialog.findViewById(R.id.btnCallHeadOffice);
                        Button btnRealTimeChat = dialog.findViewById(R.id.btnRealTimeChat);

                        btnCallHeadOffice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // If isPackageInstalled reports the named package, its page URI is
                                // opened in that app. Otherwise the web page is opened, and if no
                                // activity handles it, the package's store listing is opened
                                // instead.
                                if (function.isPackageInstalled("com.facebook.katana", SnappyHomeActivity.this.getPackageManager())){
                                    Intent fb = new Intent (Intent.ACTION_VIEW, Uri.parse( "fb://page/YOUR_FACEBOOK_PAGE_ID/" ));
                                    startActivity(fb);
                                }
                                else {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplepage/")));
                                    } catch (ActivityNotFoundException anfe) {
                                        String appPackageName = "com.facebook.katana";
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    }
                                }
                            }
                        });

                        btnRealTimeChat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the live chat page in whatever app handles the https link.
                                Intent tawk = new Intent (Intent.ACTION_VIEW, Uri.parse( "https://tawk.to/chat/YOUR_TAWK_PROPERTY_ID/default" ));
                                startActivity(tawk);
                            }
                        });

                        textViewOfficeAddress.setTypeface(typeface);
                        btnCallHeadOffice.setTypeface(typeface);
                        btnRealTimeChat.setTypeface(typeface);
                        dialog.show();
                    }
                });
            }
        }, 150L);

    }

}
