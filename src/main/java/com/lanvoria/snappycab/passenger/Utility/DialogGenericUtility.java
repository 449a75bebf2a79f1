/*
 * Wraps one Dialog whose outer layout must contain a LinearLayout with id dialog_content. Callers
 * set the outer layout, inner layout and optional size through the setters, then call showDialog.
 * showDialog inflates the inner layout into that LinearLayout and shows the dialog. getDialogView
 * returns the inner view, which is null before the first showDialog, so callers look up their
 * widgets through it afterwards.
 */
package com.lanvoria.snappycab.passenger.Utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.lanvoria.snappycab.passenger.R;

@SuppressWarnings("ALL")
public class DialogGenericUtility {

    public Context context;
    public Activity activity;
    public Dialog dialog;
    public static Context contexts;
    public Integer content;
    public LinearLayout dialog_content_view;
    public View main_view;
    public String title;
    public int dialog_content;
    /**
     * Width and height both 0 mean full screen, as chosen in showDialog.
     */
    public int context_height = 0;
    public int context_width = 0;

    public DialogGenericUtility(Context _context, Activity _activity) {
        context = _context;
        activity = _activity;
        dialog = new Dialog(context);
    }

    @SuppressWarnings("deprecation")
    public void showDialog(int type) {
        if (dialog.isShowing()) {
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // Must run before setContentView, or Android throws; a dialog shown again has it already.
        if (!dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE))
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(content);

        // Full screen is used only when both sizes are 0. If just one was set, the other is passed
        // on as 0 unchanged.
        if (context_width == 0 && context_height == 0) {
            dialog.getWindow().setLayout(width, height);
        } else {
            dialog.getWindow().setLayout(context_width, context_height);
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getApplicationContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with no parent drops the layout_ attributes of the inner root, so
        // LinearLayout's default params apply once it is added.
        main_view = inflater.inflate(dialog_content, null);

        dialog_content_view = (LinearLayout) dialog
                .findViewById(R.id.dialog_content);

        // Type 0 slides the content down into place. Any other type shows it with no animation.
        if (type == 0) {
            Animation anime = AnimationUtils
                    .loadAnimation(activity, R.anim.slide_down);
            dialog_content_view.setAnimation(anime);

        }
        dialog_content_view.addView(main_view);

        dialog.show();
    }


    public View getDialogView() {
        return main_view;
    }

    public void set_content(Integer _Content) {
        content = _Content;
    }

    public void set_dialog_content(int _dialogContent) {
        dialog_content = _dialogContent;
    }

    public void set_title(String _Title) {
        title = _Title;
    }

    public void close_dialog() {
        dialog.dismiss();
    }

    public void set_height(Integer _height) {
        context_height = _height;

        // Every height setting is also printed to standard output.
        System.out.println("Height " + context_height);
    }

    public void set_width(Integer _width) {
        context_width = _width;
    }
}
