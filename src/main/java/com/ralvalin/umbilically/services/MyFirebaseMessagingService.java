/*
 * Receives Firebase Cloud Messaging pushes and turns them into local broadcasts for screens
 * already open, or into system notifications that open a home screen. onMessageReceived first
 * handles a notification payload, broadcasting it with a sound only when the app is in the
 * foreground. It then parses any data payload and passes it to handleDataMessage, asking for a
 * sound only if that first step did not play one. handleDataMessage reads the key of the nested
 * message object to build a title, timestamp and image URL and to choose the activity the
 * notification opens. The two show methods hand the result to NotificationUtils.
 */
package com.ralvalin.umbilically.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.SplashActivity;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.NotificationUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    private NotificationUtils notificationUtils;

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The new token is only logged; nothing here stores it or sends it anywhere.
        Log.e("regId",token);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        boolean isForeground = false;
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            // A true result means the app is in the foreground and the sound has already played,
            // which later stops handleDataMessage from playing it twice.
            isForeground = handleNotification(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // The data map's string form is parsed as JSON; if that throws, the exception is
                // printed and no data message is handled.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleDataMessage(json, !isForeground);
            } catch (Exception e) {
            e.printStackTrace();
            }
        }
    }

    private boolean handleNotification(String message) {
        // Returns false without broadcasting or playing a sound when the app is in the background.
        if (!NotificationUtils.isAppIsInBackground(App.instance)) {
           Intent pushNotification = new Intent(Constant.PUSH_NOTIFICATION);
           pushNotification.putExtra("message", message);
           LocalBroadcastManager.getInstance(App.instance).sendBroadcast(pushNotification);
           new NotificationUtils(App.instance).playNotificationSound();
            return true;
        }
        return false;
    }

    private void handleDataMessage(JSONObject json, boolean showNotification) {
        Log.e(TAG, "push json: " + json.toString());
        try {
            // The payload must hold a nested message object with key, result and message; a
            // missing field throws JSONException and the push is dropped after logging.
            JSONObject data = json.getJSONObject("message");
            String title = "";
            String key = data.getString("key");
            String imageUrl = "";
            String timestamp = "";
            boolean isApp = false;
            String result = data.getString("result");
            String message = data.getString("message");

            // isApp marks keys that get a notification even while the app is in the foreground;
            // keys left false are only broadcast locally then. Chat keys append the sender, so key
            // "You have a new message" with a username becomes "You have a new message from " plus
            // that name.
            switch (key) {
                case "You have a new chat message":
                    title = key+ " from " + data.getString("username");
                    isApp = true;
                    break;
                case "You have a new message":
                    title = key+ " from " + data.getString("username");
                    isApp = true;
                    break;
                case "Homework":
                    title = "New Homework";
                    isApp = true;
                    break;
                case "newsletters":
                    title = data.getString("event") + " has sent a Newsletter!";
                    timestamp = data.getString("date");
                    isApp = true;
                    break;
                case "staff notification":
                    title = data.getString("event");
                    timestamp = data.getString("date");
                    isApp = true;
                    break;
                case "covid":
                    title = "Umbilically";
                    break;
                case "new_diary":
                    title = "Your Child's diary has been completed!";
                    break;
                case "new_photo":
                    title = "You have a new photo!";
                    break;
                case "chat":
                    title = data.getString("username");
                    imageUrl = data.getString("chat_image");
                    break;
                case "medication":
                    // Appends the hour and minute from the date field; convertDate returns an
                    // empty string on a parse failure, leaving the message text unchanged.
                    message = data.getString("message")+ convertDate(data.getString("date"));
                    timestamp = data.getString("date");
                    title = "Your child's medication was administered";
                    break;
                case "event notification":
                  title = data.getString("event");
                    timestamp = data.getString("date");
                    isApp = true;
                    break;
                case  "Muralactiviities":
                    title = data.getString("event");
                    timestamp = data.getString("date");
                    isApp = false;
                    break;
                default:
                   isApp = false;
                    break;
            }
            Log.e(TAG, "result: " + result);
            Log.e(TAG, "message: " + message);
            Log.e(TAG, "isBackground: " + title);
            Log.e(TAG, "key: " + key);
            Log.e(TAG, "imageUrl: " + imageUrl);
            Log.e(TAG, "timestamp: " + timestamp);
            // A local broadcast is sent only when isApp is false and the app is in the foreground;
            // every other case builds a notification.
            if (!isApp && !NotificationUtils.isAppIsInBackground(App.instance)) {

                // app is in foreground, broadcast the push message
                Intent pushNotification = new Intent(Constant.PUSH_NOTIFICATION);
                pushNotification.putExtra("message", message);
                LocalBroadcastManager.getInstance(App.instance).sendBroadcast(pushNotification);

            } else {

                // False when handleNotification already played the sound for the same push.
                if (showNotification){
                    new NotificationUtils(App.instance).playNotificationSound();
                }
                Intent resultIntent = null;
                // Staff and new-message keys open the teacher home, the other listed keys the
                // parent home, and any unlisted key, including chat, medication and
                // Muralactiviities, the splash screen.
                switch (key) {
                    case "staff notification":
                        resultIntent = new Intent(App.instance, TeacherHomeActivity.class);
                        break;
                    case "newsletters":
                    case "event notification":
                    case "You have a new chat message":
                    case "covid":
                    case "new_diary":
                    case "new_photo":
                    case "Homework":
                        resultIntent = new Intent(App.instance, ParentHomeActivity.class);
                        break;
                    case "You have a new message":
                        resultIntent = new Intent(App.instance, TeacherHomeActivity.class);
                        // Reads the nested message object again to pass the sender's userid to the
                        // teacher home screen.
                        JSONObject notificationObject = json.getJSONObject("message");
                        String user_id = notificationObject.getString("userid");
                        resultIntent.putExtra("userid",user_id);
                        break;

                    default:
                        resultIntent = new Intent(App.instance, SplashActivity.class);
                        break;
                }
                // Added for every target so the opened activity can tell which push launched it.
                resultIntent.putExtra("message", message);
                resultIntent.putExtra("key", key);

                // Only the chat key sets an image URL, so only chat pushes can get the big-image
                // notification, and only when chat_image is non-empty.
                if (TextUtils.isEmpty(imageUrl)) {
                    showNotificationMessage(App.instance, title, message, timestamp, resultIntent);
                } else {
                    // image is present, show notification with image
                    showNotificationMessageWithBigImage(App.instance, title, message, timestamp, resultIntent, imageUrl);
                }
            }

        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Returns the time of day from a date string in HH:mm form, or an empty string if the text
     * cannot be parsed.
     */
    private String convertDate(String date) {
        try {
            SimpleDateFormat input = new SimpleDateFormat("yyyy-mm-dd HH:mm:ss");
            SimpleDateFormat time = new SimpleDateFormat("HH:mm");
            return time.format(input.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }


    private void showNotificationMessage(Context context, String title, String message, String timeStamp,
                                         Intent intent) {
        notificationUtils = new NotificationUtils(context);
        // NEW_TASK lets an activity start from this service's context, and CLEAR_TASK replaces any
        // existing task stack with the chosen activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    private void showNotificationMessageWithBigImage(Context context, String title, String message,
                                                     String timeStamp, Intent intent, String imageUrl) {
        // Same steps as showNotificationMessage, with the image URL also passed to
        // NotificationUtils.
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }

}
