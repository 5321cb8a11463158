/*
 * Turns incoming cloud-messaging intents into status-bar notifications that open either a business
 * page or the dashboard. onHandleIntent sorts each intent by message type. For ordinary messages
 * it unwraps a doubly nested JSON payload into the business_id and title fields, and
 * sendNotification then reads those fields to choose the target activity, so the parse has to run
 * before the send. After handling, the intent's wake lock is released. The static NOTIFICATION_ID
 * is shared across instances and grows by one per send, so posted notifications do not replace
 * each other.
 */
package com.braronex.chambers.gcm;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.braronex.chambers.R;
import com.braronex.chambers.activities.BusinessInfoOnlineActivity;
import com.braronex.chambers.activities.DashBoardActivity;
import com.braronex.chambers.tools.PrefManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONObject;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GCMNotificationIntentService extends IntentService {
    public static final String TAG = "GCMNotificationIntentService";
    /**
     * Serves as both the notification id and the PendingIntent request code. Because it is static,
     * the count continues across service instances in the process: the first send posts as 1, the
     * next as 2.
     */
    public static int NOTIFICATION_ID = 1;
    /**
     * Set from the parsed payload and read later by sendNotification; an empty value makes the
     * dashboard open instead of a business page.
     */
    String business_id = "";
    String title = "";
    PrefManager prefManager;

    public GCMNotificationIntentService() {
        // The string names the IntentService worker thread, on which onHandleIntent runs for one
        // intent at a time.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        // Created for each intent because sendNotification writes the business id through it.
        prefManager = new PrefManager(this);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            // Filter messages based on message type; other types are ignored.

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // The send-error and deleted paths do not reset business_id or title, so the
                // notification uses whatever this instance last parsed, which is empty for a fresh
                // instance.
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                try {
                    // The payload is nested: "custom" holds a JSON object whose "a" field is another JSON string
                    String json = extras.get("custom").toString();
                    JSONObject jsonObject1 = new JSONObject(json);
                    // For a custom value such as
                    // {"a":"{\"business_id\":\"7\",\"title\":\"T\",\"Notice\":\"N\"}"} this yields
                    // the inner string, which is parsed again on the next line.
                    json = jsonObject1.getString("a");
                    JSONObject jsonObject = new JSONObject(json);

                    // getString throws if any of the three keys is missing, and the catch below
                    // then skips the notification.
                    business_id = jsonObject.getString("business_id");
                    title = jsonObject.getString("title");
                    String Notice = jsonObject.getString("Notice");
                    // A JSON null Notice reads back through getString as the text null, hence that
                    // extra check; an empty title or notice posts nothing.
                    if (title != null && !title.equals("") && Notice != null && !Notice.equals("") && !Notice.equals("null")) {
                        sendNotification(Notice);
                    }
                } catch (Exception e) {
                    // Any parse or lookup failure is only logged, so execution still reaches the
                    // wake lock release.
                    Log.e("", "onHandleIntent: ", e);
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {
        Intent intent;
        // A non-empty business id routes to the business page and stores the id and page name in
        // preferences; otherwise the dashboard opens.
        if (business_id != null && !business_id.equals("")) {
            prefManager.setString("e_id", business_id);
            prefManager.setString("navigation_page", "exhibitli");
            intent = new Intent(this, BusinessInfoOnlineActivity.class);
            intent.putExtra("pop_message", msg);
        } else {
            intent = new Intent(this, DashBoardActivity.class);
            intent.putExtra("pop_message", msg);
        }

        intent.putExtra("title", title);
        // CLEAR_TOP removes activities above an existing instance of the target, and
        // REORDER_TO_FRONT brings an existing instance forward instead of starting another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The changing request code gives each notification its own PendingIntent. With a fixed
        // code, FLAG_UPDATE_CURRENT would rewrite the extras of earlier notifications' intents.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);
        // This channel id must match the NotificationChannel created below for Android O and
        // later.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "Tiger BookStore")
                .setSmallIcon(R.drawable.notify_icon)
                .setContentTitle(getApplicationContext().getString(R.string.app_name))
                .setContentText(msg)
                .setAutoCancel(true)
                .setLargeIcon(icon)
                .setStyle(new NotificationCompat.BigTextStyle()).setSound(alarmSound)
                .setContentIntent(pendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // From Android O, a notification posts only to a registered channel and takes its
            // importance from that channel; older versions take priority from the builder instead.
            // Creating the same channel id again does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("Tiger BookStore", "Seeker", NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(channel);
            } else {
                mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
        // The counter advances even when no notification manager was available.
        ++NOTIFICATION_ID;
    }
}
