/*
 * Robolectric tests that build adapters directly with data inside a plain Activity and check their
 * rows, pages and taps. The helpers put a list, grid or pager on screen and idle the main looper
 * so children exist, wait for Glide to finish loading images, and read the next started intent.
 * Image, page and video URLs point at the backend's base URL. Several tests hand a row view to
 * getView for another position and check that it shows that position's type and selection.
 */
package com.braronex.chambers.adapters;

import static com.braronex.chambers.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.braronex.chambers.R;
import com.braronex.chambers.TestSupport;
import com.braronex.chambers.activities.MusicVideoPlayerActivity;
import com.braronex.chambers.activities.ProximityBusinessInfo;
import com.braronex.chambers.activities.WebViewActivity;
import com.braronex.chambers.models.pojo.response.SponsorsListResponse;
import com.braronex.chambers.tools.PrefManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;

/** The adapters that no screen of the app creates, each created with data in an activity as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * A bare Activity hosts every adapter; each test replaces its content view through show.
     */
    private Activity activity;
    private String base;

    @Before
    public void setUp() {
        // Base URL of the backend, put in front of every image, page and video path.
        base = TestSupport.backend().baseUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns a new ArrayList because the adapters are given ArrayList arguments.
     */
    private static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** Puts the view on the screen and lets it lay out its rows or pages. */
    private <V extends View> V show(V view) {
        activity.setContentView(view);
        // Idling the looper runs the layout pass that creates the children.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private <V extends AbsListView> View row(V list, ListAdapter adapter, int position) {
        list.setAdapter(adapter);
        // getChildAt takes a child index, which equals the position here because the new list
        // starts at the top.
        return show(list).getChildAt(position);
    }

    private ViewPager pager(PagerAdapter adapter) {
        ViewPager pager = new ViewPager(activity);
        // The adapter is set before the pager is shown, so the first layout builds the current
        // page and its neighbour.
        pager.setAdapter(adapter);
        return show(pager);
    }

    /** Waits until Glide has put the decoded image into the view (fading in from the placeholder). */
    private static void loads(View image) {
        TestSupport.waitFor(() -> {
            Drawable shown = ((ImageView) image).getDrawable();
            // A fade-in leaves a TransitionDrawable whose layer 1 is the new image, so that layer
            // is checked; otherwise the drawable itself must be a GlideDrawable.
            return (shown instanceof TransitionDrawable ? ((TransitionDrawable) shown).getDrawable(1) : shown) instanceof GlideDrawable;
        });
    }

    private Intent started(Class<?> target) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void imagePagersShowOneImagePerPage() {
        String[] urls = {base + "images/shop.png", base + "images/dine.png", base + "images/news.png"};
        // Both image pager adapters get the same three URLs and must behave alike.
        for (PagerAdapter adapter : new PagerAdapter[]{new BusinessPagerAdapter(activity, urls), new MyPagerAdapter(activity, urls)}) {
            ViewPager pager = pager(adapter);
            View first = pager.getChildAt(0);
            // The placeholder is GONE as soon as the page is built, before its image has loaded.
            assertEquals(View.GONE, first.findViewById(R.id.placeholder).getVisibility());
            loads(first.findViewById(R.id.textView1));
            // Jumping to page 2 without animation puts page 0 beyond the one-page offscreen limit,
            // so the pager destroys it.
            pager.setCurrentItem(2, false);
            assertNull(first.getParent()); // the page out of reach is removed again
        }
        // GetStartedAdapter takes no URLs, and the image on its first page is checked the same
        // way.
        loads(pager(new GetStartedAdapter(activity)).getChildAt(0).findViewById(R.id.getstarted_image));
    }

    @Test
    public void mapPagerShowsTitledZoomableImages() {
        ViewPager pager = pager(new MapViewPager(activity, list("Old mill", "Bridge"), list(base + "images/tour.png", base + "images/news.png")));
        View first = pager.getChildAt(0);
        assertEquals("Old mill", text(first, R.id.title));
        loads(first.findViewById(R.id.image));
    }

    @Test
    public void customGridShowsNameInducteeAndImage() {
        // Names, image URLs and inductee years are parallel arrays; position 1 takes the second of
        // each, Bo Ray and 2004.
        View cell = row(new GridView(activity), new CustomGridAdapter(activity, new String[]{"Ann Lee", "Bo Ray"},
                new String[]{base + "images/shop.png", base + "images/dine.png"}, new String[]{"1998", "2004"}), 1);
        assertEquals("Bo Ray", text(cell, R.id.name_txt));
        assertEquals("2004", text(cell, R.id.inductee_txt));
        loads(cell.findViewById(R.id.image_grid));
    }

    @Test
    public void filterTapTogglesSelection() {
        // Position 1 is Dine; each tap switches its text between red, meaning selected, and dark
        // grey.
        TextView type = row(new ListView(activity), new FilterAdapter(activity, list("Shop", "Dine")), 1).findViewById(R.id.businesstype);
        assertEquals("Dine", type.getText().toString());
        type.performClick();
        assertEquals(Color.RED, type.getCurrentTextColor());
        type.performClick();
        assertEquals(Color.DKGRAY, type.getCurrentTextColor());
    }

    @Test
    public void tourTilesOpenCampaignsOrTheExhibit() {
        GridView grid = new GridView(activity);
        // With two columns, positions 0 and 1 fill the first row and position 2 starts the next,
        // and all three must be laid out as children.
        grid.setNumColumns(2);
        // Four parallel lists give image, title, type and sensor id. Position 1 is a campaign with
        // no image, so it shows an orange background.
        View campaignTile = row(grid, new HistoricTourPopupAdapter(activity, list(base + "images/tour.png", "", ""),
                list("Old mill", "Offers", "Harbor Threads"), list("exhibit", "campaign", "business"), list("503", "", "501")), 1);
        assertEquals("Offers", text(campaignTile, R.id.title));
        assertEquals(activity.getResources().getColor(R.color.orange), ((ColorDrawable) campaignTile.findViewById(R.id.image).getBackground()).getColor());
        loads(grid.getChildAt(0).findViewById(R.id.image));
        // Tapping the third tile, of type business with id 501, opens a dialog of campaigns loaded
        // from the backend; the wait covers that request.
        grid.getChildAt(2).findViewById(R.id.image).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ViewGroup campaigns = ShadowDialog.getLatestDialog().findViewById(R.id.singleton_campaigns_pager);
        assertEquals("Spring offer", text(campaigns.getChildAt(0), R.id.campign_name));
        // The exhibit tile stores its sensor id 503 under exhibit_sensor_id, starts
        // ProximityBusinessInfo and finishes the host activity.
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        started(ProximityBusinessInfo.class);
        assertEquals("503", new PrefManager(activity).getString("exhibit_sensor_id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sponsorRowsOpenTheirWebsite() {
        // Gson's fromJson reads the single-quoted JSON leniently; the second sponsor has an empty
        // url and no image.
        SponsorsListResponse sponsors = new Gson().fromJson("{'status':'success','data':[{'exhibit_name':'Harbor Threads','url':'"
                + base + "pages/business.html','image':'" + base + "images/shop.png'},{'exhibit_name':'Corner Cafe','url':''}]}", SponsorsListResponse.class);
        ListView list = new ListView(activity);
        View row = row(list, new SponsorsAdapter(activity, sponsors), 0);
        assertEquals("Harbor Threads", text(row, R.id.allabt_title));
        // An empty url hides that row's website_layout.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.website_layout).getVisibility());
        loads(row.findViewById(R.id.allabt_img));
        loads(list.getChildAt(1).findViewById(R.id.allabt_img)); // no picture: the app's own "loading" image
        row.findViewById(R.id.website_layout).performClick();
        assertEquals(base + "pages/business.html", started(WebViewActivity.class).getStringExtra("link"));
    }

    @Test
    public void videoTilesPlayTheirVideo() {
        RecyclerView videos = new RecyclerView(activity);
        videos.setLayoutManager(new LinearLayoutManager(activity));
        // Image and video URLs are parallel lists; tapping the tile passes its video URL to the
        // player.
        videos.setAdapter(new StoreOffersAdapter(activity, list(base + "images/tour.png"), list(base + "video/tour.mp4")));
        View tile = show(videos).getChildAt(0);
        loads(tile.findViewById(R.id.video_img));
        tile.findViewById(R.id.container).performClick();
        // The player is built from the started intent, so the test can check its URI and that
        // playback was started.
        MusicVideoPlayerActivity player = Robolectric.buildActivity(MusicVideoPlayerActivity.class, started(MusicVideoPlayerActivity.class)).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(base + "video/tour.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void tourTilesShowTheirOwnKindWhenRecycledAndOfNoTypeLookUpCampaigns() {
        GridView grid = new GridView(activity);
        ArrayList<String> types = list("exhibit", "campaign", null);
        // Both grid adapters get the same lists, with a null type at position 2.
        for (ListAdapter adapter : new ListAdapter[]{
                new HistoricTourPopupAdapter(activity, list(base + "images/tour.png", "", ""), list("Old mill", "Offers", "Harbor Threads"), types, list("503", "", "501")),
                new ExhibitGridAdapter(activity, list(base + "images/tour.png", "", ""), list("Old mill", "Offers", "Harbor Threads"), types, list("503", "", "501"))}) {
            // The same tile view is passed back for positions 1, 0 and 2, as a list does when it
            // recycles rows.
            View tile = adapter.getView(0, null, grid);
            ImageView image = (ImageView) tile.findViewById(R.id.image);
            adapter.getView(1, tile, grid);
            // Bound to the campaign position, the tile must drop the exhibit's image; bound back
            // to position 0, it must drop the campaign's orange background.
            assertNull(image.getDrawable());
            adapter.getView(0, tile, grid);
            assertNull(image.getBackground());
            // Position 2 has no type, yet its tap still looks up campaigns, shown in a dialog that
            // is dismissed before the next adapter is tried.
            adapter.getView(2, tile, grid);
            image.performClick();
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void sponsorListTakesAnEmptyOrGrowingList() {
        Gson gson = new Gson();
        // An empty data list must lay out without error; getChildAt(0) is simply null there.
        row(new ListView(activity), new SponsorsAdapter(activity, gson.fromJson("{'data':[]}", SponsorsListResponse.class)), 0);
        SponsorsListResponse sponsors = gson.fromJson("{'data':[{'exhibit_name':'Harbor Threads'},{'exhibit_name':'Corner Cafe'}]}",
                SponsorsListResponse.class);
        SponsorsAdapter adapter = new SponsorsAdapter(activity, sponsors);
        ListView list = new ListView(activity);
        row(list, adapter, 0);
        // Inserting a copy of item 1 at the front turns [Harbor Threads, Corner Cafe] into [Corner
        // Cafe, Harbor Threads, Corner Cafe], so position 1 then holds Harbor Threads.
        sponsors.getData().add(0, sponsors.getData().get(1));
        adapter.notifyDataSetChanged();
        // requestLayout followed by another show runs the relayout that binds the rows to the
        // grown list.
        show(list).requestLayout();
        assertEquals("Harbor Threads", text(show(list).getChildAt(1), R.id.allabt_title));
    }

    private static int color(View filterRow) {
        return ((TextView) filterRow.findViewById(R.id.businesstype)).getCurrentTextColor();
    }

    @Test
    public void filterRowHandedToAnotherNameShowsThatNamesSelection() {
        FilterAdapter filter = new FilterAdapter(activity, list("Shop", "Dine"));
        // The parent is null because these rows are bound without a list; the views are kept to be
        // handed to the other position.
        View shop = filter.getView(0, null, null);
        View dine = filter.getView(1, null, null);
        shop.findViewById(R.id.businesstype).performClick();
        // Shop's row, tapped red, must show dark grey once bound to the untapped Dine, and Dine's
        // untouched row bound to Shop must show Shop's red.
        assertEquals(Color.DKGRAY, color(filter.getView(1, shop, null)));
        assertEquals(Color.RED, color(filter.getView(0, dine, null)));
    }
}
