/*
 * Shows the rewards promos screen and, when its redeem button is tapped, opens a centred
 * confirmation dialog sized from the display. onCreateView inflates the layout, fills in context
 * and activity if the constructor did not, then wires the button. Each tap rebuilds the dialog
 * from scratch, and tapping the dialog's rewards header closes it.
 */
package com.lanvoria.snappycab.passenger.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.Utility.DialogGenericUtility;

import androidx.fragment.app.Fragment;

/**
 * Lint's ValidFragment check is suppressed because this fragment also takes constructor
 * arguments. The framework recreates it through the no-argument constructor, and it then takes
 * its host as context and activity.
 */
@SuppressLint("ValidFragment")
public class SnappyRewardsPromosFragment extends Fragment {
    public Button btnRedeem;

    public View view;

    public Context context;
    public Activity activity;

    /** this is a dialog for promo confirmation */
    public DialogGenericUtility dialogPromoConfirmation;
    public DisplayMetrics displaymetrics;

    public SnappyRewardsPromosFragment(){
    }

    /**
     * Stores the host given by the caller; onCreateView keeps these values and looks up the host
     * itself only when context is still null.
     */
    public SnappyRewardsPromosFragment(Context context, Activity activity){
        this.context = context;
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the fragment container does not supply layout parameters to
        // the root view.
        view = inflater.inflate(R.layout.fragment_rewards_promos,null,false);
        if (context == null) {
            context = getContext();
            activity = getActivity();
        }

        initialize();

        return view;
    }

    /**
     * Requires the host to be SnappyHomeActivity, since the cast throws otherwise.
     */
    private void initialize(){
        ((SnappyHomeActivity)context).callBackButton();

        // This instance is replaced by initializeDialog on every redeem tap, so settings made here
        // do not carry over to the shown dialog.
        dialogPromoConfirmation = new DialogGenericUtility(context,activity);

        btnRedeem = (Button) view.findViewById(R.id.btnRedeem);

        btnRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initializeDialog();
            }
        });
    }

    /** this is the functionality of promo confirmation dialog*/
    public void initializeDialog(){
        displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        dialogPromoConfirmation=new DialogGenericUtility(activity, activity);
        // Height is half plus a third of the screen, each part rounded down: a 1920 px tall
        // display gives 960 + 640 = 1600 px. Width leaves 100 px of margin, so a 1080 px wide
        // display gives 980 px.
        dialogPromoConfirmation.set_height(displaymetrics.heightPixels/2 + displaymetrics.heightPixels/3);
        dialogPromoConfirmation.set_width(displaymetrics.widthPixels-100);
        dialogPromoConfirmation.set_title("");

        dialogPromoConfirmation.set_content(R.layout.custom_dialog);
        dialogPromoConfirmation.set_dialog_content(R.layout.view_redeem_confirmation);
        dialogPromoConfirmation.showDialog(0);

        // set gravity of dialog
        Window window = dialogPromoConfirmation.dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        View dialogView = dialogPromoConfirmation.getDialogView();
        Button btnRewardConfirm = (Button) dialogView.findViewById(R.id.btnRewardConfirm);
        RelativeLayout layoutHeaderRewards = (RelativeLayout) dialogView.findViewById(R.id.headerRewards);

        // Tapping the header closes the dialog.
        layoutHeaderRewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogPromoConfirmation.close_dialog();
            }
        });
    }
}
