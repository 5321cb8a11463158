/*
 * Pushes are delivered the way the platform delivers them, and the test checks what the user ends
 * up seeing. push() broadcasts a RECEIVE intent, idles the main looper so the app's receiver runs,
 * and checks that the receiver started GCMNotificationIntentService. handle() then runs that
 * service by hand against an emptied NotificationManager, so only that run's notifications come
 * back. tap() asserts there is exactly one and unwraps the intent its PendingIntent would open.
 * Tests launch that intent as an activity to check where the user lands.
 */
package com.braronex.chambers.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.braronex.chambers.R;
import com.braronex.chambers.TestSupport;
import com.braronex.chambers.activities.BusinessInfoOnlineActivity;
import com.braronex.chambers.activities.DashBoardActivity;
import com.braronex.chambers.tools.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers a push the way GCM does and runs the service the receiver started; returns what it posted. */
    private List<Notification> push(String type, String custom) {
        // If the action does not match what the app's receiver listens for, nothing is started,
        // getNextStartedService returns null and the next assert fails with a
        // NullPointerException.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234");
        // A null argument leaves the extra out entirely. Payload tests pass no type, and error
        // tests pass no custom.
        if (type != null) push.putExtra("message_type", type);
        if (custom != null) push.putExtra("custom", custom);
        app.sendBroadcast(push);
        // sendBroadcast is only queued; idling the main looper delivers it to the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started services instead of running them, so the service is run
        // explicitly in handle.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
        return handle(GCMNotificationIntentService.class, started);
    }

    /**
     * Generic over IntentService so the test can also run GcmIntentService directly, without going
     * through the receiver.
     */
    private <T extends IntentService> List<Notification> handle(Class<T> service, Intent intent) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first matters when a test pushes twice: the second call must not count the
        // first call's notification.
        nm.cancelAll();
        // handleIntent runs the service's work synchronously on the test thread, so notifications
        // exist once it returns.
        Robolectric.buildIntentService(service, intent).create().handleIntent();
        return shadowOf(nm).getAllNotifications();
    }

    /**
     * Builds the "custom" extra. An empty id routes to the dashboard and "101" to that business;
     * the notification text comes from the "Notice" key.
     */
    private static String payload(String businessId) {
        return "{\"a\":{\"business_id\":\"" + businessId + "\",\"title\":\"Sale\",\"Notice\":\"Half price today\"}}";
    }

    /** Checks that one notification was posted, with a text that starts so; returns the intent its tap opens. */
    private static Intent tap(List<Notification> posted, String text) {
        assertEquals(1, posted.size());
        // The check is a prefix match because the error notices end with the printed extras
        // Bundle, which varies with the extras sent.
        assertTrue(shadowOf(posted.get(0)).getContentText().toString().startsWith(text));
        return shadowOf(posted.get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void pushWithoutBusinessOpensDashboardPopup() {
        TestSupport.backend();
        Intent open = tap(push(null, payload("")), "Half price today");
        assertEquals(DashBoardActivity.class.getName(), open.getComponent().getClassName());
        // setup() drives create, start and resume, which is where the dashboard shows its popup
        // dialog with the pushed text.
        Robolectric.buildActivity(DashBoardActivity.class, open).setup();
        TextView desc = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.desc_textview);
        assertEquals("Half price today", desc.getText().toString());
    }

    @Test
    public void pushForBusinessOpensThatBusiness() {
        TestSupport.backend();
        Intent open = tap(push(null, payload("101")), "Half price today");
        assertEquals(BusinessInfoOnlineActivity.class.getName(), open.getComponent().getClassName());
        BusinessInfoOnlineActivity info = Robolectric.buildActivity(BusinessInfoOnlineActivity.class, open).setup().get();
        TextView name = (TextView) info.findViewById(R.id.name_textview);
        // The business details arrive asynchronously, so the test polls until the name view is
        // filled.
        TestSupport.waitFor(() -> "Harbor Threads".equals(name.getText().toString()));
        // Opening the business activity from the push is expected to store its id under "e_id".
        assertEquals("101", new PrefManager(app).getString("e_id"));
    }

    @Test
    public void payloadMissingAKeyPostsNothing() {
        // The "Notice" key is missing, and the service is expected to post nothing at all.
        assertTrue(push(null, "{\"a\":{\"business_id\":\"\",\"title\":\"Sale\"}}").isEmpty());
    }

    @Test
    public void sendErrorAndDeletedPostTheirNotices() {
        Intent open = tap(push("send_error", null), "Send error: Bundle[");
        assertEquals(DashBoardActivity.class.getName(), open.getComponent().getClassName());
        tap(push("deleted_messages", null), "Deleted messages on server: Bundle[");
        // the older service, registered but not the receiver's target, posts these types too, with a toast
        Intent error = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "send_error");
        tap(handle(GcmIntentService.class, error), "Send error: Bundle[{message_type=send_error}]");
        // The toast is posted through the main looper, so it must be idled before the toast text
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Send error: Bundle[{message_type=send_error}]", ShadowToast.getTextOfLatestToast());
    }
}
