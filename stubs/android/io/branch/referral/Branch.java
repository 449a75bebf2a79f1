package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import io.branch.indexing.BranchUniversalObject;

/**
 * Stand-in for the Branch SDK's session (Branch), which needs its maker's servers and cannot
 * run here. initSession answers its listener at once with what the opening intent's data URI
 * holds: the URI under "uri" and each query parameter under its own name (an empty object when
 * the intent has no data). showShareSheet (the stand-in's own) opens Android's own share chooser
 * with a link made from the content's canonical identifier and custom metadata.
 */
public class Branch {
    private static final String TAG = "Branch";

    private static Branch instance;
    private static boolean logging;

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    private Branch() {
    }

    /** Writes each initSession answer to the log. */
    public static void enableLogging() {
        logging = true;
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public void initSession(BranchReferralInitListener listener, Uri data, Activity activity) {
        JSONObject referringParams = new JSONObject();
        BranchError error = null;
        try {
            if (data != null) {
                referringParams.put("uri", data.toString());
                if (data.isHierarchical()) {
                    for (String name : data.getQueryParameterNames()) {
                        referringParams.put(name, data.getQueryParameter(name));
                    }
                }
            }
        } catch (JSONException e) {
            referringParams = null;
            error = new BranchError(e.getMessage());
        }
        if (logging) {
            Log.d(TAG, "initSession: " + (error == null ? referringParams : error.message));
        }
        listener.onInitFinished(referringParams, error);
    }

    /**
     * Shares the content's title, description and link (its canonical identifier, with its custom
     * metadata as query parameters) through Android's chooser, started for a result under
     * requestCode.
     */
    public static void showShareSheet(Activity activity, int requestCode, BranchUniversalObject content) {
        Uri.Builder link = new Uri.Builder().encodedPath(content.getCanonicalIdentifier());
        if (content.getContentMetadata() != null) {
            for (Map.Entry<String, String> property : content.getContentMetadata().getCustomMetadata().entrySet()) {
                link.appendQueryParameter(property.getKey(), property.getValue());
            }
        }
        StringBuilder text = new StringBuilder();
        if (content.getDescription() != null) {
            text.append(content.getDescription()).append('\n');
        }
        text.append(link.build());
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivityForResult(Intent.createChooser(send, content.getTitle()), requestCode);
    }
}
