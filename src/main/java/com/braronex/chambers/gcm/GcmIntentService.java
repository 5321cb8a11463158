/*
 * Handles cloud-messaging intents by showing a toast and a notification for send-error and
 * deleted-message events, while ordinary messages are only logged. onHandleIntent runs on the
 * IntentService worker thread, calls sendNotification for the two error types, and then releases
 * the receiver's wake lock. sendNotification posts the toast through the main thread. It then
 * builds a notification that opens the dashboard with the message attached and posts it under the
 * static counter mNotificationId, which then advances.
 */
package com.braronex.chambers.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.braronex.chambers.R;
import com.braronex.chambers.activities.DashBoardActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {

    public static final int NOTIFICATION_ID = 1;
    private static final String TAG = "GcmIntentService";
    /**
     * Used as both the notification id and the PendingIntent request code. It starts at 113 and
     * rises by one per notification, so earlier notifications are not replaced.
     */
    static int mNotificationId = 113;
    NotificationCompat.Builder builder;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            // Filter messages based on message type; other types are ignored.

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, only log it.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // elapsedRealtime gives milliseconds since boot, counting time spent asleep.
                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {
        showToast(msg);
        Intent intent = new Intent(this, DashBoardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("pop_message", msg);
        // Each notification gets a different request code, so each keeps its own pop_message extra
        // instead of FLAG_UPDATE_CURRENT rewriting a shared PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, mNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.ic_notification);
        // The same PendingIntent serves both a tap on the notification and the View button.
        Notification n = new NotificationCompat.Builder(getApplicationContext())
                .setColor(getResources().getColor(R.color.black)).setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true).setContentTitle(getApplicationContext().getString(R.string.app_name) + " - ")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentIntent(pendingIntent).setPriority(Notification.PRIORITY_HIGH)
                .setLargeIcon(icon)
                .addAction(R.drawable.ic_notification, "View", pendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(msg).build();
        // The assignment replaces the whole flags field set by the builder, so auto-cancel is the
        // only flag left.
        n.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(mNotificationId, n);
        mNotificationId++;
    }

    public void showToast(String msg) {
        // onHandleIntent runs on a worker thread without a Looper, so the toast is posted to the
        // main thread's Looper. msg is read inside the Runnable, so it must stay effectively
        // final.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
