/*
 * Shows a welcome screen that greets the rider by name and offers a continue button plus two
 * social links. onCreate sets the layout before init runs, because init looks up views in that
 * layout. The rider's names come from the session manager's stored information. onClick builds one
 * Intent for each known view and starts it at the end. The Facebook fallback path and unknown
 * views return early instead. Pressing back also opens the home screen.
 */
package com.lanvoria.snappycab.passenger.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;

import java.util.HashMap;

public class SnappyWelcomeActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView textViewContinue, textViewFullname, facebook, viber;
    public HashMap<String, Object> riderInfo;
    public String fName,lName;
    public UtilityFunction function;
    /**
     * Must run after setContentView, because the findViewById lookups return views from
     * activity_welcome.
     */
    public void init() {
    function = new UtilityFunction(this);
        // The map's keys are the hex strings used below, read as they stand; both values are cast
        // straight to String.
        riderInfo = SnappyCabApplication.snappySessionManager.getNativeInformation();

        textViewContinue = (TextView) findViewById(R.id.textViewContinue);
        textViewContinue.setOnClickListener(this);

        textViewFullname = (TextView) findViewById(R.id.textViewFullname);
        fName = (String) riderInfo.get("5801788679D9E1590D2619FB4FB92FA6");
        lName  = (String) riderInfo.get("418EB071A177954634ED97D5FB8D7D30");
        // Upper-cases only the first letter of each name and adds a trailing comma; for example
        // "ana" and "cruz" become "Ana Cruz,".
        textViewFullname.setText( fName.substring(0,1).toUpperCase() + fName.substring(1) + " " + lName.substring(0,1).toUpperCase() + lName.substring(1)+"," );

        facebook = (TextView) findViewById(R.id.facebook);
        viber = (TextView) findViewById(R.id.viber);
        facebook.setOnClickListener(this);
        viber.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; home is then started explicitly with
        // FLAG_ACTIVITY_NEW_TASK.
        super.onBackPressed();
        Intent intent = new Intent(this, SnappyHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }
    @Override
    public void onClick(View v) {
        // Stays null only on the default branch, which returns before the startActivity at the
        // end.
        Intent in=null;
        switch (v.getId()) {
            case R.id.textViewContinue:
                 in = new Intent(this, SnappyHomeActivity.class);
                 in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 break;
            case  R.id.facebook:

                // Without the Facebook app, open the page in a browser, or fall back to the store listing
                if (!function.isPackageInstalled("com.facebook.katana", getPackageManager())) {
                    try {
                        // If no app can handle the web link, ActivityNotFoundException is thrown
                        // and the catch opens the store listing instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplepage/")));
                    } catch (ActivityNotFoundException e) {
                        Uri uri = Uri.parse("market://details?id=com.facebook.katana");
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                    // Returns because an activity was already started in this branch, so the
                    // shared startActivity below is skipped.
                    return;
                }else{
                    in = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000/"));
                }
                break;

            case R.id.viber:
                in = new Intent(Intent.ACTION_VIEW);
                // The target URI comes from the viberCom string resource.
                in.setData(Uri.parse(getString(R.string.viberCom)));
                break;

            default:
                 return;
        }
        startActivity(in);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        init();
    }
}
