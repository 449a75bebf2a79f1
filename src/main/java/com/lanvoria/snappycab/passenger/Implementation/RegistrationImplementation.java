/*
 * Runs sign-up as the presenter for the registration screen: signup starts a
 * SnappyRegistrationService task on a new worker thread and waits up to 40 s for it. On timeout or
 * any other failure it cancels the task and sends the timeout text to RegistrationView on the UI
 * thread.
 */
package com.lanvoria.snappycab.passenger.Implementation;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Presenter.RegistrationPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.Services.SnappyRegistrationService;
import com.lanvoria.snappycab.passenger.View.RegistrationView;

import java.util.concurrent.TimeUnit;

public class RegistrationImplementation implements RegistrationPresenter {

    public RegistrationView registrationView;
    public SnappyRegistrationService serviceSignup;
    public Activity activity;
    /**
     * Must be an Activity, since the failure path casts it to call runOnUiThread.
     */
    public Context context;

    public RegistrationImplementation(Context context, Activity activity, RegistrationView registrationView) {
        this.registrationView = registrationView;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void signup(final POJORiderModel riderModel) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    serviceSignup = new SnappyRegistrationService(riderModel, registrationView, context, activity);

                    if (Build.VERSION.SDK_INT >= 11) {
                        serviceSignup.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        serviceSignup.execute();
                    }

                    // Blocks only the worker thread. After 40000 ms get throws TimeoutException
                    // and the catch below runs.
                    serviceSignup.get(40000, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    // Reached also when the task threw rather than timed out; both cases show the
                    // same timeout string.
                    serviceSignup.cancel(true);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            registrationView.registrationConnectionTimeOut(activity.getString(R.string.error_timeout));
                        }
                    });
                }
            }
        };

        thread.start();
    }
}
