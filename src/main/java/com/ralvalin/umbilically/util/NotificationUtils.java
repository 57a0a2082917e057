/*
 * Builds and posts notifications that open a given intent when tapped, plays the default
 * notification sound, and reports whether any of the app's packages runs in a foreground process.
 * When an image URL is given, the image is downloaded and decoded on the calling thread before
 * posting; if that yields no bitmap, the notification falls back to the big-text style. Image and
 * text notifications are posted under two fixed ids from Constant, so a newer notification
 * replaces the one already shown under the same id. On API 26 and up the channel is created before
 * every post.
 */
package com.ralvalin.umbilically.util;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ralvalin.umbilically.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Posts the push notifications, plays their sound and tells whether the app is in the background.
 */
public class NotificationUtils {
    /**
     * The builder and the channel created on API 26+ must use the same id, or those versions drop
     * the notification.
     */
    private static final String CHANNEL_ID = "umbilically";

    /**
     * Used for the PendingIntent, the system services and the ringtone.
     */
    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        showNotificationMessage(title, message, timeStamp, intent, null);
    }

    /**
     * With an image URL that loads, the notification shows the image; otherwise it is the plain
     * text notification.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call with an equal intent (extras
        // are not compared) reuses the same PendingIntent and overwrites its extras, so tapping an
        // older notification opens the newest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notifications_new)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // A null or empty time stamp leaves the sub text out.
        if (!TextUtils.isEmpty(timeStamp)) {
            builder.setSubText(timeStamp);
        }
        int id = Constant.NOTIFICATION_ID;
        // A null or empty URL skips the download, and a failed download returns null; both cases
        // fall to the big-text branch.
        Bitmap bitmap = TextUtils.isEmpty(imageUrl) ? null : getBitmapFromURL(imageUrl);
        if (bitmap != null) {
            // When expanded, the message is shown as the picture's summary.
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
            id = Constant.NOTIFICATION_ID_BIG_IMAGE;
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists does not change its importance, so calling this
        // on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    Constant.APP_NAME, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Posting with an id that is already shown replaces that notification.
        notificationManager.notify(id, builder.build());
    }

    /**
     * Returns null on any exception, such as a malformed URL or an I/O failure, and decodeStream
     * also returns null for data it cannot decode.
     */
    private Bitmap getBitmapFromURL(String imageUrl) {
        try {
            InputStream input = new URL(imageUrl).openConnection().getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                // Closes the stream even when decoding throws.
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void playNotificationSound() {
        Ringtone ringtone = RingtoneManager.getRingtone(mContext,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // getRingtone can return null, for example when no default notification sound can be
        // resolved.
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /**
     * True unless one of the app's packages runs in a foreground process.
     */
    public static boolean isAppIsInBackground(Context context) {
        // Matches the package name against each foreground process's package list, not against the
        // process name.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String pkg : process.pkgList) {
                        if (pkg.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        // Reached when the process list is null or no foreground process lists this package.
        return true;
    }
}
