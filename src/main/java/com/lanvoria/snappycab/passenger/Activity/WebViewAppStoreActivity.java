/*
 * Opens the app's own store listing inside an in-app WebView; MenuListAdapter starts this activity
 * when opening the store through the home activity throws ActivityNotFoundException.
 */
package com.lanvoria.snappycab.passenger.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvoria.snappycab.passenger.R;

public class WebViewAppStoreActivity extends AppCompatActivity {
    public WebView webViewAppStore;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_appstore);

        webViewAppStore=(WebView)findViewById(R.id.webViewAppStore);
        // Uri.parse and String.valueOf round-trip the literal, so the loaded address is exactly
        // the text given.
        webViewAppStore.loadUrl(String.valueOf(Uri.parse("https://play.google.com/store/apps/details?id=com.lanvoria.snappycab.passenger")));
    }
}
