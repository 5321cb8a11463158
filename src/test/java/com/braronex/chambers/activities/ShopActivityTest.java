/*
 * Robolectric tests of the business list screen: its rows, search, coupon filter, empty and failed
 * answers, one-row expansion, and the confirmed call with its phone permission. The static helpers
 * open, settle, row, names and click are also used by the news and sub-category tests. Actions
 * that start a request are followed by settle, which waits for the progress dialog to close and
 * then idles the looper so rows exist before they are read.
 */
package com.braronex.chambers.activities;

import static com.braronex.chambers.TestSupport.alertText;
import static com.braronex.chambers.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braronex.chambers.R;
import com.braronex.chambers.TestSupport;
import com.braronex.chambers.models.items.SponsorsItem;
import com.braronex.chambers.tools.Config;
import com.braronex.chambers.tools.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    /** Opens the list and forgets the permission request that onCreate starts. */
    static ShopActivity open(Intent intent) {
        // The backend is obtained before the activity is built, so it exists when the list request
        // made during setup goes out.
        TestSupport.backend();
        ShopActivity a = settle(Robolectric.buildActivity(ShopActivity.class, intent).setup().get());
        // Later getNextStartedActivity calls in the tests then return only intents that their own
        // taps started.
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    /** Waits for the list request to be answered, then lets the list lay out its rows. */
    static ShopActivity settle(ShopActivity a) {
        // customeProgressDialog must already exist when settle is called. Its closing counts as
        // the answer being handled, whether success or error, and the failed-request test relies
        // on that.
        TestSupport.waitFor(() -> !a.customeProgressDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a;
    }

    static List<String> names(ShopActivity a) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's current backing list, so after a search or filter it holds only the
        // matching items, for example one name after searching for books.
        for (SponsorsItem item : a.customadapter.sponsorsItems) {
            names.add(item.getExhibit_name());
        }
        return names;
    }

    static View row(Activity a, int listId, int position) {
        ListView list = (ListView) a.findViewById(listId);
        // getChildAt counts only laid-out children, so the adapter position is shifted by the
        // first visible position; a row that is off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static ShopActivity click(ShopActivity a, int id) {
        a.findViewById(id).performClick();
        // Returns the same activity after settling so calls can be chained, as in
        // click(open(banking), ...).
        return settle(a);
    }

    /** Taps a row's phone, answers the confirmation with this button and returns the question it asked. */
    private static String call(View phone, int answer) {
        phone.performClick();
        // The confirmation is taken as the latest dialog, and its question is read before the
        // answer button is tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        String question = text(confirm, R.id.confirm_text);
        confirm.findViewById(answer).performClick();
        return question;
    }

    @Test
    public void shopTileListsBusinessesWhoseRowsOpenWebsiteAndMap() {
        ShopActivity a = open(TestSupport.tile(R.id.shop_layout));
        assertEquals("SHOP", text(a, R.id.sponsors_heading));
        // The shop tile tints the status bar with new_text_orange; the sub-category screens pass
        // their own colours.
        assertEquals(ContextCompat.getColor(a, R.color.new_text_orange), a.getWindow().getStatusBarColor());
        assertEquals(Arrays.asList("Harbor Threads", "Corner Books", "Main Street Outfitters"), names(a));
        // the first row is drawn for the first time: its controls must work
        View row = row(a, R.id.sponsors_listview, 0);
        assertEquals("12 Main Street, Chamberton, Telangana, 500081", text(row, R.id.address_textview));
        row.findViewById(R.id.website_layout).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Config.BASE_URL + "pages/business.html", web.getStringExtra("link"));
        // The tile label SHOP travels as headerbg to both the web view and the map, where it
        // selects the header theme.
        assertEquals("SHOP", web.getStringExtra("headerbg"));
        row.findViewById(R.id.address_layout).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("SHOP", map.getStringExtra("headerbg"));
        // The map screen gets the row's coordinates through PrefManager rather than the intent, so
        // they are checked there.
        PrefManager prefs = new PrefManager(a);
        assertEquals("17.4451", prefs.getString("latitude"));
        assertEquals("78.3855", prefs.getString("longitude"));
    }

    @Test
    public void searchNarrowsTheListAndCancelBringsItBack() {
        ShopActivity a = open(TestSupport.tile(R.id.shop_layout));
        ((TextView) a.findViewById(R.id.search_edittext)).setText("  books ");
        click(a, R.id.search_img);
        assertEquals(Arrays.asList("Corner Books"), names(a));
        // After a search the cancel icon is shown; cancel brings back all three items, empties the
        // text and shows the search icon again.
        assertEquals(View.VISIBLE, a.findViewById(R.id.cancel_img).getVisibility());
        click(a, R.id.cancel_img);
        assertEquals(3, names(a).size());
        assertEquals("", text(a, R.id.search_edittext));
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_img).getVisibility());
    }

    @Test
    public void couponFilterShowsOnlyCouponRowsAndAllShowsEveryRow() {
        ShopActivity a = open(TestSupport.tile(R.id.shop_layout));
        // Opening the category list sends no request, so a plain performClick is enough; picking a
        // category does send one, so click settles afterwards.
        a.findViewById(R.id.filter_img).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.category_list).getVisibility());
        click(a, R.id.coupons_category);
        assertEquals(View.GONE, a.findViewById(R.id.category_list).getVisibility());
        assertEquals(Arrays.asList("Harbor Threads"), names(a));
        a.findViewById(R.id.filter_img).performClick();
        click(a, R.id.all_category);
        assertEquals(3, names(a).size());
    }

    @Test
    public void emptyAnswerClosesTheScreenUnlessTheCouponFilterIsOn() {
        ShopActivity a = open(TestSupport.tile(R.id.shop_layout));
        ((TextView) a.findViewById(R.id.search_edittext)).setText("nothing like this");
        click(a, R.id.search_img);
        // Searching for a name no business has gives an empty answer: the message appears, the
        // list is hidden and, after two seconds of looper time, the activity finishes.
        assertEquals("No businesses found.", alertText());
        assertEquals(View.GONE, a.findViewById(R.id.sponsors_listview).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(a.isFinishing());

        // A services sub-category intent with its own extras, where the coupon filter is on when
        // the empty answer comes, so the screen must stay open.
        Intent banking = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class)
                .putExtra("title", "Banking").putExtra("method", "get_businesses_list")
                .putExtra("dash_header", "serviceitem").putExtra("headerbg", "SERVICES")
                .putExtra("success_msg", "success").putExtra("subcategory_Id", "31");
        ShopActivity b = click(open(banking), R.id.coupons_category);
        assertEquals("No businesses found.", alertText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(b.isFinishing());
    }

    @Test
    public void failedRequestShowsServerErrorWithRetry() {
        Intent shop = TestSupport.tile(R.id.shop_layout);
        String base = Config.BASE_URL;
        ShopActivity a;
        Dialog error;
        // BASE_URL is static and shared with later tests, so it is restored in finally even if the
        // assertion fails; the local address used here makes the request fail.
        try {
            Config.BASE_URL = "http://127.0.0.1:1/";
            a = settle(Robolectric.buildActivity(ShopActivity.class, shop).setup().get());
            error = ShadowDialog.getLatestDialog();
            assertEquals(a.getString(R.string.serverError), text(error, R.id.favoritetextview));
        } finally {
            Config.BASE_URL = base;
        }
        // Retry runs after BASE_URL is restored, so the second request reaches the backend and
        // fills all three rows.
        error.findViewById(R.id.connectionlayout).performClick();
        settle(a);
        assertEquals(3, names(a).size());
    }

    @Test
    public void failureAfterLeavingShowsNoDialog() {
        assertFalse(TestSupport.leftBeforeFailure(ShopActivity.class).isShowing());
    }

    @Test
    public void onlyOneRowIsExpandedAtATime() {
        // The tall screen lays out both rows that expanded() reads.
        RuntimeEnvironment.setQualifiers("h2000dp");
        ShopActivity a = open(TestSupport.tile(R.id.shop_layout));
        more(a, 0);
        // Expanding row 1 collapses row 0, and tapping row 1 again collapses it, so at most one
        // detail_layout is VISIBLE at a time.
        assertEquals(Arrays.asList(true, false), expanded(a));
        assertEquals("10% off any jacket", text(row(a, R.id.sponsors_listview, 0), R.id.coupon_text));
        more(a, 1);
        assertEquals(Arrays.asList(false, true), expanded(a));
        more(a, 1);
        assertEquals(Arrays.asList(false, false), expanded(a));
    }

    private static void more(ShopActivity a, int position) {
        row(a, R.id.sponsors_listview, position).findViewById(R.id.sponsors_more).performClick();
        settle(a);
    }

    private static List<Boolean> expanded(ShopActivity a) {
        List<Boolean> open = new ArrayList<>();
        // Only the first two rows are read, and both must be laid out, which the caller's tall
        // screen ensures.
        for (int i = 0; i < 2; i++) {
            open.add(row(a, R.id.sponsors_listview, i).findViewById(R.id.detail_layout).getVisibility() == View.VISIBLE);
        }
        return open;
    }

    @Test
    public void callIsConfirmedAndNeedsThePhonePermission() {
        ShopActivity a = open(TestSupport.tile(R.id.shop_layout));
        // onCreate asks for CALL_PHONE right away; the request is still recorded after open clears
        // the started activities.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        View phone = row(a, R.id.sponsors_listview, 1).findViewById(R.id.phone_layout);
        // Answering no starts nothing, and the question contains the row's phone number.
        assertEquals("Call to 5550102?", call(phone, R.id.nobutton));
        assertNull(shadowOf(a).getNextStartedActivity());

        // denied once: the next call leads to the app's settings page
        a.onRequestPermissionsResult(a.CALL_PHONE_CODE, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        call(phone, R.id.yesbutton);
        // With the permission denied, yes shows an alert instead of a call; its positive button
        // leads to the settings page once the looper idles.
        assertNull(shadowOf(a).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        // Once the permission is granted, yes starts ACTION_CALL with a tel: URI built from the
        // row's number.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        call(phone, R.id.yesbutton);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550102", call.getDataString());
    }
}
