/*
 * Covers the dashboard's tiles and the intents they start, the dialogs raised by push and campaign
 * extras, the social links and ads it fetches from the backend, the side menu in both sign-in
 * states, and logout. Each test builds its dashboard through dash(), which stores the user id
 * first. Started intents are checked through click(), which waits for an intent, consumes it and
 * compares its class and string extras. Because each test gets a new application, the backend()
 * call in the base field also restores the server's data.
 */
package com.braronex.chambers.activities;

import static com.braronex.chambers.TestSupport.alertText;
import static com.braronex.chambers.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.braronex.chambers.R;
import com.braronex.chambers.TestSupport;
import com.braronex.chambers.tools.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {
    /**
     * A field initializer runs for each test instance, so every test points Config.BASE_URL at the
     * server before it builds any activity.
     */
    private final String base = TestSupport.backend().baseUrl();
    /**
     * Built on the test application; the tests use it to set state before building a dashboard and
     * to read what the dashboard stored.
     */
    private final PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());

    /** Logout kills the process and would then call System.exit: here the kill ends the click instead. */
    @Implements(android.os.Process.class)
    public static class ShadowKilledProcess extends ShadowProcess {
        /**
         * Throwing here stops the logout click handler at the kill, so nothing after it in the
         * handler runs, and the test catches the exception instead.
         */
        @Implementation
        protected static void killProcess(int pid) {
            throw new IllegalStateException("killed");
        }
    }

    /**
     * The user id is stored before the activity is built; in these tests "" means signed out and
     * "1" signed in.
     */
    private DashBoardActivity dash(String userId, Intent intent) {
        prefs.setUserId(userId);
        return Robolectric.buildActivity(DashBoardActivity.class, intent).setup().get();
    }

    /**
     * extras holds pairs of key and expected value: ("title", "SHOP") checks that
     * getStringExtra("title") is "SHOP". peek waits without consuming, then getNextStartedActivity
     * removes the intent, so the next click sees only its own.
     */
    private static Intent click(Activity a, int id, Class<?> target, String... extras) {
        a.findViewById(id).performClick();
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(target.getName(), i.getComponent().getClassName());
        for (int k = 0; k < extras.length; k += 2) {
            assertEquals(extras[k + 1], i.getStringExtra(extras[k]));
        }
        return i;
    }

    @Test
    public void tilesOpenTheirScreens() {
        DashBoardActivity d = dash("", new Intent());
        // Shop and Dine open the same screen and differ only in their extras.
        click(d, R.id.shop_layout, ShopActivity.class, "title", "SHOP", "dash_header", "shopitem", "headerbg", "SHOP",
                "method", "get_businesses_list", "success_msg", "success");
        click(d, R.id.dine_layout, ShopActivity.class, "title", "DINE", "dash_header", "dineitem", "headerbg", "DINE",
                "method", "get_businesses_list", "success_msg", "success");
        click(d, R.id.service_layout, ServicesActivity.class, "title", "SERVICES", "method", "get_subcategories",
                "success_msg", "subcategories_success");
        click(d, R.id.wellness_layout, WellnessActivity.class, "title", "WELLNESS", "method", "get_subcategories",
                "success_msg", "subcategories_success");
        click(d, R.id.experience_layout, HistoricTourActivity.class);
        click(d, R.id.explore_layout, NewsActivityScan.class, "title", "EXPLORE");
        click(d, R.id.events_layout, AgendaActivity.class, "title", "EVENTS");
        click(d, R.id.directory_layout, DirectoryActivity.class, "title", "DIRECTORY", "method", "get_directory_url",
                "sucess_msg", "directory_success");
        click(d, R.id.blog_layout, DirectoryActivity.class, "title", "BLOG", "method", "get_blog_url", "sucess_msg", "blog_success");
        // The expected link is built from the running server's base URL, whose port is chosen when
        // the server starts.
        click(d, R.id.members_layout, WebViewActivity.class, "headerbg", "MEMBERS ONLY", "link", base + "pages/members.html");
    }

    @Test
    public void pushAndCampaignPopups() {
        // A pop_message extra raises a dialog whose title is the app name, and OK must dismiss it.
        dash("", new Intent().putExtra("pop_message", "Sale today").putExtra("title", "News"));
        Dialog push = ShadowDialog.getLatestDialog(); // its message: PushTest
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), text(push, R.id.title_textview));
        push.findViewById(R.id.ok_btn).performClick();
        assertTrue(!push.isShowing());

        String link = base + "pages/campaign.html";
        // Each row pairs a content_type with the one content view that must be visible; the id is
        // kept as a string and parsed back in the check below.
        String[][] kinds = {{"URL", "" + R.id.content_url}, {"Image", "" + R.id.content_image}, {"Text", "" + R.id.content_text}};
        for (String[] kind : kinds) {
            DashBoardActivity d = dash("", new Intent().putExtra("name", "Spring offer").putExtra("content_type", kind[0])
                    .putExtra("description", "Show it at the counter").putExtra("content", link));
            Dialog c = ShadowDialog.getLatestDialog();
            assertEquals("Spring offer", text(c, R.id.campign_name));
            assertEquals("Show it at the counter", text(c, R.id.campaign_desc));
            // The interested button stays GONE for a campaign that arrives through the intent.
            assertEquals(View.GONE, c.findViewById(R.id.interestedButton).getVisibility());
            for (int id : new int[]{R.id.content_url, R.id.content_image, R.id.content_text}) {
                // kind[0] is the failure message; exactly one of the three views, the matching
                // one, must be VISIBLE.
                assertEquals(kind[0], id == Integer.parseInt(kind[1]), c.findViewById(id).getVisibility() == View.VISIBLE);
            }
            // Only the URL kind is checked further: a tap opens WebViewActivity with the link and
            // the campdialog header.
            if (kind[0].equals("URL")) {
                assertEquals(link, text(c, R.id.content_url));
                c.findViewById(R.id.content_url).performClick();
                Intent web = shadowOf(d).getNextStartedActivity();
                assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
                assertEquals(link, web.getStringExtra("link"));
                assertEquals("campdialog", web.getStringExtra("headerbg"));
            }
        }
    }

    @Test
    public void socialLinksAreFetchedStoredAndOpened() {
        DashBoardActivity d = dash("", new Intent());
        // Waits until the instagram preference, the last of the three keys, no longer holds the
        // single space that the test treats as not yet fetched.
        TestSupport.waitFor(() -> !prefs.getString("instagram_url").equals(" "));
        String[][] links = {{"facebook_url", "" + R.id.fbimage, "facebook"}, {"twiter_url", "" + R.id.twitterimage, "twitter"},
                {"instagram_url", "" + R.id.instagramimage, "instagram"}};
        for (String[] l : links) {
            assertEquals(base + "pages/" + l[2] + ".html", prefs.getString(l[0]));
            // Each icon opens an ACTION_VIEW intent whose data is exactly the stored preference
            // value.
            d.findViewById(Integer.parseInt(l[1])).performClick();
            Intent view = shadowOf(d).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(prefs.getString(l[0]), view.getDataString());
        }
    }

    @Test
    public void emptyLinkIsFetchedOnTapWithAnError() {
        // With the links emptied, a tap starts nothing and shows the server error alert, and the
        // link is then fetched and stored.
        for (String key : new String[]{"facebook_url", "twiter_url", "instagram_url"}) {
            prefs.setString(key, "");
        }
        DashBoardActivity d = dash("", new Intent());
        d.findViewById(R.id.fbimage).performClick();
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals(d.getString(R.string.serverError), alertText());
        TestSupport.waitFor(() -> prefs.getString("facebook_url").equals(base + "pages/facebook.html"));
    }

    @Test
    public void adsFromTheBeaconFetchOpenWithTheDeviceId() {
        // Set before the activity is built; the ad page later appends it to its link.
        prefs.setDeviceRegId("dev-7");
        // The controller is kept so that the same activity can be paused and resumed below.
        ActivityController<DashBoardActivity> c = Robolectric.buildActivity(DashBoardActivity.class).setup();
        DashBoardActivity d = c.get();
        View dashAd = d.findViewById(R.id.dashboard_ads_img), menuAd = d.findViewById(R.id.menu_ads_img);
        TestSupport.waitFor(() -> dashAd.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, menuAd.getVisibility());
        // the beacon list is kept for the tour screen
        assertEquals("501", prefs.getSensorIDList("0d1e2f30-4a5b-4c6d-8e7f-90a1b2c3d4e51001"));
        // on a later resume the ad URLs are probed, off the main thread (a device forbids network there), and the ads show
        dashAd.setVisibility(View.GONE);
        // Both ads are hidden so that only the resume can make them visible again.
        menuAd.setVisibility(View.GONE);
        List<URI> onMain = new ArrayList<>();
        ProxySelector was = ProxySelector.getDefault();
        // Connection code in the JDK and in OkHttp asks the default ProxySelector about each URI,
        // so recording the URIs asked for on the main looper's thread shows whether any request
        // ran there.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    onMain.add(uri);
                }
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            c.pause().resume();
            TestSupport.waitFor(() -> dashAd.getVisibility() == View.VISIBLE && menuAd.getVisibility() == View.VISIBLE);
        } finally {
            // Restored in finally, so later tests in the same JVM keep the original selector even
            // if the wait fails.
            ProxySelector.setDefault(was);
        }
        // An empty list: no URL was requested from the main thread during the resume.
        assertEquals("[]", onMain.toString());

        Intent ad = click(d, R.id.dashboard_ads_img, AdsWebviewActivity.class, "link", base + "pages/ad_dashboard.html");
        Activity page = Robolectric.buildActivity(AdsWebviewActivity.class, ad).setup().get();
        // The page loads the link with "/" and the device id appended, so .../ad_dashboard.html
        // becomes .../ad_dashboard.html/dev-7.
        assertEquals(base + "pages/ad_dashboard.html/dev-7", shadowOf((WebView) page.findViewById(R.id.incidentreport_webview)).getLastLoadedUrl());
        click(d, R.id.menu_ads_img, AdsWebviewActivity.class, "link", base + "pages/ad_menu.html");
    }

    @Test
    public void sideMenuFollowsTheSignInState() {
        // These items show only when signed in; the offers item stays GONE in both states, and the
        // sign-in item shows only when signed out.
        int[] signedInItems = {R.id.userprofile_layout, R.id.favorite_layout, R.id.logout_layout};
        DashBoardActivity out = dash("", new Intent());
        out.findViewById(R.id.menuicon).performClick();
        for (int id : signedInItems) {
            assertEquals(View.GONE, out.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, out.findViewById(R.id.availableoffers_layout).getVisibility());
        click(out, R.id.plugin_layout, LoginActivity.class);

        DashBoardActivity in = dash("1", new Intent());
        in.findViewById(R.id.menuicon).performClick();
        for (int id : signedInItems) {
            assertEquals(View.VISIBLE, in.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, in.findViewById(R.id.plugin_layout).getVisibility());
        assertEquals(View.GONE, in.findViewById(R.id.availableoffers_layout).getVisibility());
        click(in, R.id.userprofile_layout, UserProfileActivity.class);
        click(in, R.id.favorite_layout, FavoritesActivityScan.class, "from", "");
        // The name and description must appear as whole texts: findViewsWithText matches
        // substrings without regard to case, so exact equality is checked afterwards.
        Intent info = click(in, R.id.thinkproxilogo_layout, Thinkproxi_companyinfo.class);
        Activity company = Robolectric.buildActivity(Thinkproxi_companyinfo.class, info).setup().get();
        View root = company.findViewById(android.R.id.content);
        for (int s : new int[]{R.string.company_name, R.string.company_description}) {
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, company.getString(s), View.FIND_VIEWS_WITH_TEXT);
            assertTrue(found.stream().anyMatch(v -> ((TextView) v).getText().toString().equals(company.getString(s))));
        }
    }

    @Test
    @Config(shadows = ShadowKilledProcess.class)
    public void logoutAsksThenClearsTheUserAndRestarts() {
        DashBoardActivity d = dash("1", new Intent());
        d.findViewById(R.id.logout_layout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(d.getString(R.string.logoutConfirmation), text(ask, R.id.confirm_text));
        // No must leave the user signed in; the same dialog is then opened again to answer yes.
        ask.findViewById(R.id.nobutton).performClick();
        assertEquals("1", prefs.getUserId());

        d.findViewById(R.id.logout_layout).performClick();
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.yesbutton).performClick();
            // Reached only if the yes click returned normally instead of through the shadow's
            // exception.
            fail("the process was not killed");
        } catch (IllegalStateException killed) {
            assertEquals("killed", killed.getMessage());
        }
        // The user id is cleared and the restart intent started before the kill is reached.
        assertEquals("", prefs.getUserId());
        Intent restart = shadowOf(d).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Exact equality: CLEAR_TOP must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
    }
}
