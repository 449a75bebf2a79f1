/*
 * Wraps a Context to own the app's notification channel and hand out builders bound to it. On
 * Android 8.0 (API 26) and later, the constructor registers the channel at once. This means any
 * builder from getNotification targets a channel that already exists. The system
 * NotificationManager is fetched lazily by getManager and cached in a field for later calls.
 */
package com.lanvoria.snappycab.passenger.Utility;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.lanvoria.snappycab.passenger.R;

public class NotificationHelper extends ContextWrapper {

    /**
     * Serves as both the channel ID and the ID each builder is bound to, so renaming it creates a
     * separate channel rather than updating this one.
     */
    public static final String SNAPPY_CAB_ID="com.lanvoria.snappycab.passenger";
    public static final String SNAPPY_CAB_NAME="Snappy";
    public NotificationManager manager;

    public NotificationHelper(Context context) {
        super(context);

        // Notification channels exist only from API 26, so older devices skip registration
        // entirely.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.O) {
            createNotificationOreo();
        }
    }

    private void createNotificationOreo() {

      // The channel sound comes from a raw resource, addressed by an android.resource URI built
      // from the package name and the resource ID.
      Uri notificationSoundUri = Uri.parse("android.resource://"+getApplicationContext().getPackageName()+"/"+R.raw.snappy_customer_notif);
      AudioAttributes audioAttributes = new AudioAttributes.Builder()
              .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
              .setUsage(AudioAttributes.USAGE_NOTIFICATION)
              .build();

        // Default importance lets notifications play sound without showing as heads-up. Once a
        // channel exists, Android ignores later changes to its sound and importance made through
        // this call.
        NotificationChannel channel = new NotificationChannel(SNAPPY_CAB_ID,SNAPPY_CAB_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(true);
        channel.setSound(notificationSoundUri,audioAttributes);
        channel.enableVibration(true);
        channel.setLightColor(Color.GRAY);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(channel);

    }

    public NotificationManager getManager() {

        // Fetched on first use and then reused; createNotificationOreo also goes through here,
        // since it runs from the constructor before any other call.
        if (manager==null)

            manager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        return manager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder getNotification(Context context, String message, String title, PendingIntent contentIntent, Uri soundUri, int smallIcon) {
        BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_icon);

        // Uses the channel-ID constructor, which needs API 26, as the TargetApi annotation marks.
        // Tapping the notification fires contentIntent and dismisses it because auto-cancel is
        // set.
        return new Notification.Builder(getApplicationContext(),SNAPPY_CAB_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setSmallIcon(smallIcon);

    }

}
