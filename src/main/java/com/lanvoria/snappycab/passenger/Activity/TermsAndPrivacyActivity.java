/*
 * Shows either the passenger terms page or the privacy policy page in a WebView, picking one from
 * the "tag" extra, and carries the registration form values through so they are not lost on the
 * way. onCreate copies those values from the extras into fields when the tag is non-empty.
 * onBackPressed packs the same fields into a new bundle and starts the registration activity with
 * it. The fields are therefore state shared between the two methods, and onBackPressed depends on
 * onCreate having filled them.
 */
package com.lanvoria.snappycab.passenger.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.lanvoria.snappycab.passenger.R;

public class TermsAndPrivacyActivity extends Activity {
    public WebView webview;
    /**
     * Copies of the registration form values read in onCreate; they stay null when no extras
     * arrived or the tag is empty, and are then put back as nulls.
     */
    public String avatar,tag,cpassword,email,birthdate,mobile,fname,lname,
            emergency,license,password;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Bundle bundle = new Bundle();
        Intent in = new Intent(TermsAndPrivacyActivity.this, SnappyRegistrationActivity.class);
        // Avatar is optional, so its key is only added when a value was received; the other values
        // are always put, even when null.
        if (avatar!=null){bundle.putString("18350AD9A8C83F76C11C56D474B9CBB7", avatar);}
        bundle.putString("5801788679D9E1590D2619FB4FB92FA6", fname);
        bundle.putString("418EB071A177954634ED97D5FB8D7D30", lname);
        bundle.putString("953415DD9420F8B5A8750AD14DE5EC73", password);
        bundle.putString("ConfirmPassword", cpassword);
        bundle.putString("C9015C111899169A14E38E8392ECF3D0", email);
        bundle.putString("5ADB31B25303122DB4334ECF5C8EDF8C", birthdate);
        bundle.putString("741A30476A63C7E6DBF540848285D2AD", mobile);
        in.putExtras(bundle);
        startActivity(in);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition);

        Bundle extras = getIntent().getExtras();

        webview = (WebView)findViewById(R.id.webviewTerms);

        // With no extras at all, no field is filled and the WebView loads no page.
        if (extras != null)
        {
            // The tag decides two things: whether the form values are read, and which page is
            // loaded.
            tag = extras.getString("tag").toString();

            // An empty tag skips copying the form values but still falls through to load a page
            // below.
            if (!tag.equals(""))
            {
                // Avatar is only copied when present; every other value here is dereferenced
                // directly.
                if (extras.getString("18350AD9A8C83F76C11C56D474B9CBB7")!=null){avatar = extras.getString("18350AD9A8C83F76C11C56D474B9CBB7").toString();}
                fname = extras.getString("5801788679D9E1590D2619FB4FB92FA6").toString();
                lname = extras.getString("418EB071A177954634ED97D5FB8D7D30").toString();
                password = extras.getString("953415DD9420F8B5A8750AD14DE5EC73").toString();
                cpassword = extras.getString("ConfirmPassword").toString();
                email = extras.getString("C9015C111899169A14E38E8392ECF3D0").toString();
                mobile = extras.getString("741A30476A63C7E6DBF540848285D2AD").toString();
                birthdate = extras.getString("5ADB31B25303122DB4334ECF5C8EDF8C").toString();
            }
            // Only the exact string "terms" selects the terms page; any other tag, including an
            // empty one, loads the privacy policy.
            if (tag.equals("terms"))
                webview.loadUrl("https://www.ridehail.example/termsandconditions-passenger.php");
            else
                webview.loadUrl("https://www.ridehail.example/privacy-policy.php");
        }
    }
}
