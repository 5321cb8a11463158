/*
 * Opens CollisionActivity as the tour would for two sensor ids. The grid's campaign tile is
 * followed to a campaigns dialog, and a business tile to ProximityBusinessInfo, which must find
 * the chosen sensor through PrefManager alone.
 */
package com.braronex.chambers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.braronex.chambers.R;
import com.braronex.chambers.TestSupport;
import com.braronex.chambers.tools.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Several businesses near the tour: their tiles and the campaigns' tiles, each leading on. */
@RunWith(RobolectricTestRunner.class)
public class CollisionActivityTest {

    @Test
    public void tilesOpenTheBusinessOrShowTheCampaigns() {
        // Points Config.BASE_URL at the local server and restores its data before the activity
        // fetches.
        TestSupport.backend();
        // the extra the tour puts when several businesses are near
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollisionActivity.class).putExtra("dashboard_sensorid", "501, 502");
        CollisionActivity collision = Robolectric.buildActivity(CollisionActivity.class, intent).setup().get();
        GridView grid = (GridView) collision.findViewById(R.id.collision_grid);
        // The adapter appears only after the reply for both sensors.
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getCount()); // two businesses, the campaign of 501

        // Position 2 comes after the two business tiles; the dialog follows another fetch, so the
        // wait checks for the pager itself rather than for any dialog.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.image).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.singleton_campaigns_pager) != null);
        assertEquals(1, ((ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.singleton_campaigns_pager)).getAdapter().getCount());

        // getView with a null convertView inflates a fresh row, so the click runs the adapter's
        // listener without needing the on-screen child.
        View cafe = grid.getAdapter().getView(1, null, grid);
        assertEquals("Bean There Cafe", TestSupport.text(cafe, R.id.title));
        cafe.findViewById(R.id.image).performClick();
        assertTrue(collision.isFinishing());
        // The cafe is the second id of the extra, stored without the space that follows the comma.
        assertEquals("502", new PrefManager(collision).getString("exhibit_sensor_id"));
        // opened without extras: the screen reads the sensor from the preference
        ProximityBusinessInfo info = Robolectric.buildActivity(ProximityBusinessInfo.class, shadowOf(collision).getNextStartedActivity()).setup().get();
        TextView name = (TextView) info.findViewById(R.id.name_textview);
        // The name is filled in when the info screen's own request answers.
        TestSupport.waitFor(() -> name.getText().toString().equals("Bean There Cafe"));
    }
}
