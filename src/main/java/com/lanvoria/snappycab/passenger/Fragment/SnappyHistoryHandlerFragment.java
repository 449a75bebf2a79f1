/*
 * Shows a trip history screen with two tab buttons that swap a child fragment in frame_container
 * between a successful-trips list and a cancelled-trips list. onCreateView inflates the layout and
 * calls init, which connects both buttons to onClick, loads the shared font and puts the
 * successful-trips list in place as the default. The fragment field holds whichever child is
 * current. onClick replaces that child and restyles both buttons so the chosen tab gets the
 * selected background and white text.
 */
package com.lanvoria.snappycab.passenger.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.R;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

@SuppressLint("ValidFragment")
public class SnappyHistoryHandlerFragment extends Fragment implements View.OnClickListener {

    public View view;
    /**
     * Child currently placed in frame_container. It persists on this instance across repeated
     * onCreateView calls, which is why init checks it before adding a new child.
     */
    public Fragment fragment;
    public Context context;
    public Activity activity;
    public Typeface typeface;
    public Button btnHistorySuccess;
    public Button btnHistoryCancelled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container with attachToRoot false, because the fragment manager
        // attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_history_handler,container,false);
        try{
            init();

        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Requires view to be set already, since the buttons are looked up through it.
     */
    private void init() {
        ((SnappyHomeActivity)getContext()).callBackButton();

        //remove the previously shown fragment
        if (fragment!=null){
            // Only non-null when onCreateView runs again on this same instance; the old child is
            // removed before a fresh default is created.
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        }

        // Loaded by file name from the app assets; createFromAsset throws a RuntimeException if
        // the asset is absent.
        typeface = Typeface.createFromAsset(getActivity().getAssets(),"helvetica.ttf");

        btnHistorySuccess = (Button)view.findViewById(R.id.btnHistorySuccess);
        btnHistorySuccess.setOnClickListener(this);
        btnHistoryCancelled = (Button)view.findViewById(R.id.btnHistoryCancelled);
        btnHistoryCancelled.setOnClickListener(this);

        //Set default fragment to successful trips
        fragment = new SnappySuccessTripFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Replace drops whatever child already sits in frame_container.
        fragmentTransaction.replace(R.id.frame_container,fragment);
        fragmentTransaction.commit();

        btnHistorySuccess.setTypeface(typeface);
        btnHistoryCancelled.setTypeface(typeface);
    }

    @Override
    public void onClick(View view) {
        //Switch between the successful and cancelled trip lists
        Button button = (Button)view;
        // The transaction is begun before the id is checked; the default branch returns without
        // committing it, so a click from any other view changes nothing.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

            switch (button.getId()){
                case R.id.btnHistorySuccess:
                    // Each branch sets both buttons so that exactly one of them shows the selected
                    // look.
                    btnHistorySuccess.setBackgroundResource(R.drawable.custom_history_selected_button);
                    btnHistoryCancelled.setBackgroundResource(R.drawable.custom_history_unselected_button);
                    btnHistorySuccess.setTextColor(getResources().getColor(R.color.white));
                    btnHistoryCancelled.setTextColor(getResources().getColor(R.color.black));
                    // A new child instance is made on every click, even when that tab is already
                    // showing.
                    fragment = new SnappySuccessTripFragment();
                    fragmentTransaction.replace(R.id.frame_container,fragment);
                    break;

                case R.id.btnHistoryCancelled:
                    btnHistorySuccess.setBackgroundResource(R.drawable.custom_history_unselected_button);
                    btnHistoryCancelled.setBackgroundResource(R.drawable.custom_history_selected_button);
                    btnHistoryCancelled.setTextColor(getResources().getColor(R.color.white));
                    btnHistorySuccess.setTextColor(getResources().getColor(R.color.black));
                    fragment = new SnappyCancelTripFragment();
                    fragmentTransaction.replace(R.id.frame_container,fragment);
                    break;

                default:
                    return;
            }
            fragmentTransaction.commit();
    }
}
