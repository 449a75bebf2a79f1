/*
 * Starts the forgot-password request for a rider and reports a timeout to the PasswordView if it
 * does not finish within 40 seconds. The request runs as an AsyncTask, while a plain thread waits
 * on it so the waiting never blocks the UI thread.
 */
package com.lanvoria.snappycab.passenger.Implementation;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Presenter.PasswordPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.Services.SnappyForgotPasswordService;
import com.lanvoria.snappycab.passenger.View.PasswordView;

import java.util.concurrent.TimeUnit;

public class ForgotPasswordImplementation implements PasswordPresenter {
    public PasswordView passwordView;

    public SnappyForgotPasswordService serviceForgotPassword;

    public Context context;
    public Activity activity;

    public ForgotPasswordImplementation(Context context, Activity activity, PasswordView passwordView){
        this.passwordView = passwordView;

        this.context = context;
        this.activity = activity;
    }

    @Override
    public void forgotPassword(final POJORiderModel riderModel) {
        Thread createThread = new Thread() {
            public void run() {
                try {
                    serviceForgotPassword = new SnappyForgotPasswordService(riderModel, passwordView, context, activity);

                    // From API 11 the task runs on the shared thread pool rather than the serial
                    // default executor.
                    if (Build.VERSION.SDK_INT >= 11) {
                        serviceForgotPassword.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                    }else{
                        serviceForgotPassword.execute(new String[]{});
                    }

                    // A timeout, an interrupt or an exception inside the task all land in the
                    // catch below.
                    serviceForgotPassword.get(40000, TimeUnit.MILLISECONDS);
                } catch (Exception all) {
                    // Cancels the task, interrupting it if it is running, then posts the timeout
                    // message on the UI thread; context must be an Activity for this cast to work.
                    serviceForgotPassword.cancel(true);

                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            passwordView.passwordConnectionTimeOut(activity.getString(R.string.error_timeout));
                        }
                    });
                }
            }
        };
        createThread.start();
    }
}
