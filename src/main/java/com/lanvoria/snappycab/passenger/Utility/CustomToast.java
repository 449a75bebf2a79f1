/*
 * Gives an Activity three kinds of feedback: a cancellation dialog, an error dialog and a custom
 * toast. The cancellation dialog closes itself after five seconds and then asks SnappyHomeActivity
 * to refresh. The error dialog picks an image and text from an error code. Both dialogs go through
 * DialogGenericUtility: size and layouts are set first, then showDialog runs, then getDialogView
 * returns the inflated content to fill. Both write to the same dialogCancelBook field, so each
 * call replaces the previous one.
 */
package com.lanvoria.snappycab.passenger.Utility;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.R;

import com.squareup.picasso.Picasso;

public class CustomToast {

    /**
     * Holds the dialog from the most recent bookCancellationError or dialogError call.
     */
    public DialogGenericUtility dialogCancelBook;
    public DisplayMetrics displaymetrics;
    public Activity activity;
    public UtilityFunction utilityFunction;
    public int drawable;
    public CountDownTimer countDownTimer;
    /**
     * Static copy of the whole seconds left on the cancellation countdown, written on every tick.
     */
    public static long timer;

    /**
     * The activity supplies screen metrics and the layout inflater. For bookCancellationError it
     * also receives the refresh call.
     */
    public CustomToast(Activity activity){
        this.activity = activity;
        utilityFunction = new UtilityFunction(this.activity);
    }

    public void bookCancellationError(String title, String content){

        displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        dialogCancelBook = new DialogGenericUtility(activity,activity);
        // Height is half plus a third of the screen, using integer division: 1920 px gives 960 +
        // 640 = 1600. Width is the screen width minus 100 px.
        dialogCancelBook.set_height(displaymetrics.heightPixels / 2 + (displaymetrics.heightPixels/3));
        dialogCancelBook.set_width(displaymetrics.widthPixels - 100);
        dialogCancelBook.set_title("");
        dialogCancelBook.set_content(R.layout.custom_dialog);
        dialogCancelBook.set_dialog_content(R.layout.view_book_cancel_dialog);
        // Must run before getDialogView, which returns the inflated content only after showDialog
        // has created it.
        dialogCancelBook.showDialog(0);
        // This final copy lets the timer close this particular dialog even if a later call has
        // replaced dialogCancelBook.
        final DialogGenericUtility shown = dialogCancelBook;

        Window window = dialogCancelBook.dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Centers the window after it is shown, overriding the dialog's default placement.
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        View view = dialogCancelBook.getDialogView();

        TextView title_message = (TextView) view.findViewById(R.id.textViewCancelTitle);
        TextView content_message = (TextView) view.findViewById(R.id.textViewCancelDesc);

        title_message.setText(title);
        content_message.setText(content);

        // Runs for 5 s and ticks about every 1 s. Each tick stores whole seconds left, so 3999 ms
        // gives 3.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timer = millisUntilFinished / 1000;
            }
            @Override
            public void onFinish() {
                // The activity must be a SnappyHomeActivity, otherwise this cast throws once the
                // dialog has closed.
                shown.close_dialog();
                ((SnappyHomeActivity) activity).callRefresh();
            }
        }.start();

    }

    public void dialogError(String errorType){

        dialogCancelBook = new DialogGenericUtility(activity,activity);

        displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        dialogCancelBook.set_height(displaymetrics.heightPixels / 2 + (displaymetrics.heightPixels/3));
        // Unlike the cancellation dialog, this one is only 15 px narrower than the screen.
        dialogCancelBook.set_width(displaymetrics.widthPixels - 15);
        dialogCancelBook.set_title("");
        dialogCancelBook.set_content(R.layout.custom_dialog);
        dialogCancelBook.set_dialog_content(R.layout.view_dialog_error);
        dialogCancelBook.showDialog(0);

        Window window = dialogCancelBook.dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        View view = dialogCancelBook.getDialogView();

        ImageView imgStatus = (ImageView) view.findViewById(R.id.imgErrorStatus);
        TextView textViewErrorStatus = (TextView) view.findViewById(R.id.textViewErrorDesc);

        // errorType must be non-null. "no_net" and "unable" get their own image and fixed text.
        // Any other value keeps the default image and is shown word for word.
        if (errorType.equals("no_net")){
            drawable = R.drawable.no_internet_connection;
            errorType = "No Internet connection";
        } else if (errorType.equals("unable")){
            drawable = R.drawable.unable_to_connect;
            errorType = "Unable to connect";
        } else {
            drawable = R.drawable.default_img_error;
        }

        Picasso.get().load(drawable).into(imgStatus);
        textViewErrorStatus.setText(errorType);

    }

    public void showToast(String content, boolean error){
        View layout;
        if (error){
            // Inflates with the activity's toast_layout_root view as parent, in either the error
            // or the success style.
            layout = activity.getLayoutInflater().inflate(R.layout.view_toast_error,(ViewGroup) activity.findViewById(R.id.toast_layout_root));
        } else {
            layout = activity.getLayoutInflater().inflate(R.layout.view_toast_success,(ViewGroup) activity.findViewById(R.id.toast_layout_root));
        }

        // set a message
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(content);

        // Toast...
        Toast toast = new Toast(activity);
        // Anchored at the bottom, offset 10 px horizontally and 20 px vertically.
        toast.setGravity(Gravity.BOTTOM, 10, 20);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
