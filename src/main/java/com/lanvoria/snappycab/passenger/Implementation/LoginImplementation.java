/*
 * Runs login requests for the presenter through SnappyLoginForTokenService, each started from a
 * new thread. The constructor also builds a rider model holding the email and password saved in
 * the session. login starts the service and returns without waiting or reporting failures.
 * loginUsingForm also waits up to 40 seconds and tells the LoginView of a timeout or error.
 */
package com.lanvoria.snappycab.passenger.Implementation;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOLoginModel;
import com.lanvoria.snappycab.passenger.Presenter.LoginPresenter;
import com.lanvoria.snappycab.passenger.Services.SnappyLoginForTokenService;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/*
 * this is an implementation of our presenter which connects our LoginView & PassengerView to our service
 */

public class LoginImplementation implements LoginPresenter {
    public LoginView loginView;
    public PassengerView passengerView;

    /**
     * Each method keeps its own service field, and every call replaces that field with a new
     * service.
     */
    public SnappyLoginForTokenService serviceAuth;
    public SnappyLoginForTokenService serviceLogin;

    public Context context;
    public Activity activity;

    public HashMap<String, Object> userInfo;
    public POJOLoginModel loginModel;
    public POJORiderModel riderModel;

    public LoginImplementation(Context context, Activity activity, LoginView loginView, PassengerView passengerView){
        this.loginView = loginView;
        this.passengerView = passengerView;

        this.context = context;
        this.activity = activity;

        userInfo = SnappyCabApplication.snappySessionManager.getNativeInformation();

        loginModel = new POJOLoginModel();
        riderModel = new POJORiderModel();

        // Email and password are looked up under two fixed keys; a missing key leaves that field
        // null, and a non-String value makes the cast throw.
        loginModel.Email = (String) userInfo.get("C9015C111899169A14E38E8392ECF3D0");
        loginModel.Password = (String) userInfo.get("953415DD9420F8B5A8750AD14DE5EC73");
        // This riderModel field is not the one passed to login or loginUsingForm, whose parameters
        // shadow it.
        riderModel.loginModel = loginModel;
    }

    @Override
    public void login(final POJORiderModel riderModel) {
        Thread createThread = new Thread() {
            public void run() {
                try {
                    // Any exception while creating or starting the service is ignored, so the
                    // caller gets no signal from this method.
                    serviceAuth = new SnappyLoginForTokenService(context, activity,riderModel, loginView, passengerView);

                    if (Build.VERSION.SDK_INT >= 11) {
                        serviceAuth.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                    }else{
                        serviceAuth.execute(new String[]{});
                    }
                } catch (Exception all) {

                }
            }
        };
        createThread.start();
    }

    @Override
    public void loginUsingForm(final POJORiderModel riderModel) {
        Thread createThread = new Thread() {
            public void run() {
                try {
                    serviceLogin = new SnappyLoginForTokenService(context, activity, riderModel, loginView, passengerView);

                    if (Build.VERSION.SDK_INT >= 11) {
                        serviceLogin.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                    }else{
                        serviceLogin.execute(new String[]{});
                    }

                    // Blocks this background thread, not the UI thread, for at most 40000 ms; a
                    // timeout, an interrupt or a task failure goes to the catch.
                    serviceLogin.get(40000, TimeUnit.MILLISECONDS);
                } catch (Exception all) {
                    // Cancels the task, interrupting it if it is running, and shows the connection
                    // error on the UI thread; the cast requires context to be an Activity.
                    serviceLogin.cancel(true);

                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            loginView.connectionTimeOutError();
                        }
                    });
                }
            }
        };
        createThread.start();
    }
}
