/*
 * Opens the campaigns dialog through SingleTonMethods.campaignsService for a string of sensor ids,
 * then waits for the dialog's pager and checks or clicks its pages. Choices the user makes are
 * read back from the server through the app's own ApiClient in answered(). Each test uses its own
 * device id from host(), so answers recorded by one test never show up in another. Calls follow
 * the order host, then campaignsService or getAvailableOffers, then pager, then page.
 */
package com.braronex.chambers.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.braronex.chambers.R;
import com.braronex.chambers.TestSupport;
import com.braronex.chambers.activities.DashBoardActivity;
import com.braronex.chambers.activities.WebViewActivity;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.api.ApiInterface;
import com.braronex.chambers.models.items.CampaignItem;
import com.braronex.chambers.models.pojo.request.AvailableOffersRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.TreeMap;

/** Campaigns: the sensors' campaigns in the pager, interested / not interested, and my offers. */
@RunWith(RobolectricTestRunner.class)
public class CampaignsTest {

    /** A screen on this device (the stand-in records the choices per device). */
    private static Activity host(String device) {
        TestSupport.backend();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Campaign answers are recorded per device id, so the id must be stored before any dialog
        // sends a request.
        new PrefManager(host).setDeviceRegId(device);
        return host;
    }

    /** The pager of the latest campaigns dialog once it is titled so, laid out. */
    private static ViewPager pager(int title) {
        // The dialog appears only after a network reply, so the test polls. Matching the title
        // keeps an older dialog, such as the campaigns dialog while waiting for my offers, from
        // being taken.
        TestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            View t = d == null ? null : d.findViewById(R.id.singleton_campaigns_title);
            return t != null && ((TextView) t).getText().toString().equals(d.getContext().getString(title));
        });
        return (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.singleton_campaigns_pager);
    }

    /** The page of the campaign at this position, named so (the pager keeps the neighbours of the current page only). */
    private static View page(ViewPager pager, int position, String name) {
        // Without animation and after idling, the pager has laid out the new current page and its
        // neighbours.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Children are not kept in adapter order, so the page is found by its campaign name rather
        // than by index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.campign_name)).getText().toString().equals(name)) return page;
        }
        throw new AssertionError("no page " + name);
    }

    private static int visibility(View page, int id) {
        return page.findViewById(id).getVisibility();
    }

    /** The campaigns the stand-in holds as answered by this device: id to "Yes" / "No". */
    private static Map<String, String> answered(String device) {
        // A TreeMap sorts by campaign id, so toString is stable, for example "{2=Yes, 3=No}".
        Map<String, String> answers = new TreeMap<>();
        try {
            // A synchronous execute on the test thread that asks the server for this device's
            // answered campaigns.
            for (CampaignItem c : ApiClient.getClient().create(ApiInterface.class)
                    .getAvailableOffers(new AvailableOffersRequest("get_viewed_campaigns", "", "1", device)).execute().body().getData()) {
                answers.put(c.getCampaign_id(), c.getViewd());
            }
        } catch (IOException e) {
            // Rethrown unchecked so that callers, including the waitFor lambda, need no throws
            // clause.
            throw new UncheckedIOException(e);
        }
        return answers;
    }

    @Test
    public void campaignsOfTheSensorsArePagedByKind() {
        Activity host = host("campaign-kinds");
        // Two sensor ids behind a leading comma; the test expects three pages in all.
        new SingleTonMethods(host).campaignsService(",501,503");
        ViewPager pager = pager(R.string.singleton_campaigns);
        assertEquals(3, pager.getAdapter().getCount());

        View url = page(pager, 0, "Spring offer");
        assertEquals(View.VISIBLE, visibility(url, R.id.content_url));
        assertEquals(View.GONE, visibility(url, R.id.expired_icon));
        // A campaign with a link opens WebViewActivity when the link is clicked.
        url.findViewById(R.id.content_url).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        View image = page(pager, 1, "Bridge photo walk");
        assertEquals(View.VISIBLE, visibility(image, R.id.content_image));
        assertEquals(View.GONE, visibility(image, R.id.content_text));

        View text = page(pager, 2, "History quiz");
        assertEquals("Ask at the Town Hall for the history quiz sheet.", ((TextView) text.findViewById(R.id.content_text)).getText().toString());
        assertEquals(View.VISIBLE, visibility(text, R.id.expired_icon));
    }

    @Test
    public void choicesAreRecordedAndTheMarkedCampaignsAreMyOffers() {
        Activity host = host("campaign-choices");
        // The single sensor 503 carries both campaigns checked below, "Bridge photo walk" and
        // "History quiz".
        new SingleTonMethods(host).campaignsService("503");
        ViewPager pager = pager(R.string.singleton_campaigns);
        View interested = page(pager, 0, "Bridge photo walk");
        interested.findViewById(R.id.interestedButton).performClick();
        // After choosing interested, the not-interested option is hidden on that page.
        assertEquals(View.GONE, visibility(interested, R.id.notInterestedText));
        page(pager, 1, "History quiz").findViewById(R.id.notInterestedText).performClick();
        // The answers are sent asynchronously; the test polls until the server holds 2 as Yes and
        // 3 as No.
        TestSupport.waitFor(() -> answered("campaign-choices").toString().equals("{2=Yes, 3=No}"));

        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // Opens the my-offers dialog, told apart from the campaigns dialog by its title in
        // pager().
        dashboard.getAvailableOffers();
        ViewPager offers = pager(R.string.singleton_my_offers);
        // Both answered campaigns are listed, the "No" one included, so the count is 2.
        assertEquals(2, offers.getAdapter().getCount());
        assertEquals(View.GONE, visibility(page(offers, 0, "Bridge photo walk"), R.id.footer_layout));
    }
}
