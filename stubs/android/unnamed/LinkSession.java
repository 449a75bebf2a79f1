package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the deep-link / share SDK's session, which needs its maker's servers and cannot
 * run here. init answers its listener at once with what the opening intent's data URI holds: the
 * URI under "uri" and each query parameter under its own name (an empty object when the intent
 * has no data). showShareSheet opens Android's own share chooser with a link made from the
 * content's path and properties.
 */
public class LinkSession {
    private static final String TAG = "LinkSession";

    private static LinkSession instance;
    private static boolean logging;

    public interface InitListener {
        void onInitFinished(JSONObject linkProperties, LinkError error);
    }

    private LinkSession() {
    }

    /** Writes each init answer to the log. */
    public static void enableLogging() {
        logging = true;
    }

    public static synchronized LinkSession getInstance(Context context) {
        if (instance == null) {
            instance = new LinkSession();
        }
        return instance;
    }

    public void init(InitListener listener, Uri data, Activity activity) {
        JSONObject linkProperties = new JSONObject();
        LinkError error = null;
        try {
            if (data != null) {
                linkProperties.put("uri", data.toString());
                if (data.isHierarchical()) {
                    for (String name : data.getQueryParameterNames()) {
                        linkProperties.put(name, data.getQueryParameter(name));
                    }
                }
            }
        } catch (JSONException e) {
            linkProperties = null;
            error = new LinkError(e.getMessage());
        }
        if (logging) {
            Log.d(TAG, "init: " + (error == null ? linkProperties : error.message));
        }
        listener.onInitFinished(linkProperties, error);
    }

    /**
     * Shares the content's title, description and link (its path, with its properties as query
     * parameters) through Android's chooser, started for a result under requestCode.
     */
    public static void showShareSheet(Activity activity, int requestCode, ContentMetadata content) {
        Uri.Builder link = new Uri.Builder().encodedPath(content.contentPath);
        if (content.properties != null) {
            for (Map.Entry<String, String> property : content.properties.values.entrySet()) {
                link.appendQueryParameter(property.getKey(), property.getValue());
            }
        }
        StringBuilder text = new StringBuilder();
        if (content.description != null) {
            text.append(content.description).append('\n');
        }
        text.append(link.build());
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivityForResult(Intent.createChooser(send, content.title), requestCode);
    }
}
