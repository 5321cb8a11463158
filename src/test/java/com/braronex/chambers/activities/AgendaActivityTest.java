/*
 * Checks the events screen reached from the dashboard tile: the title, date, time and location
 * texts of its rows, the hiding of empty details, and the expanding of rows so that at most one
 * description is open. A second test calls the date and time formatting of SingleTonMethods
 * directly.
 */
package com.braronex.chambers.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.braronex.chambers.R;
import com.braronex.chambers.TestSupport;
import com.braronex.chambers.tools.SingleTonMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgendaActivityTest {

    private static String text(AgendaActivity a, int position, int id) {
        return TestSupport.text(ShopActivityTest.row(a, R.id.allabt_list, position), id);
    }

    private static List<Boolean> expanded(AgendaActivity a) {
        // Lets the list lay out again after a click, before the description visibility of the
        // first three rows is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<Boolean> open = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            open.add(ShopActivityTest.row(a, R.id.allabt_list, i).findViewById(R.id.allabt_desc).getVisibility() == View.VISIBLE);
        }
        return open;
    }

    private static void more(AgendaActivity a, int position) {
        ShopActivityTest.row(a, R.id.allabt_list, position).findViewById(R.id.allabt_more).performClick();
    }

    @Test
    public void eventsTileListsEventsWithDatesTimesAndLocationsAndExpandsOneAtATime() {
        // A 2000dp-tall screen, so the three rows read below fit on screen together.
        RuntimeEnvironment.setQualifiers("h2000dp");
        AgendaActivity a = Robolectric.buildActivity(AgendaActivity.class, TestSupport.tile(R.id.events_layout)).setup().get();
        // agendaAdapter is set only after the backend reply, which waitFor lets arrive by draining
        // the main looper.
        TestSupport.waitFor(() -> a.agendaAdapter != null);
        assertEquals("EVENTS", TestSupport.text(a, R.id.allabtheading));
        assertEquals(Arrays.asList(false, false, false), expanded(a));
        assertEquals("Chamber breakfast", text(a, 0, R.id.allabt_title));
        assertEquals("Wed, Jun 4, 2025", text(a, 0, R.id.date_textview));
        assertEquals("8:00 AM - 9:30 AM", text(a, 0, R.id.time_textview));
        assertEquals("Bean There Cafe, 7 River Road", text(a, 0, R.id.location));
        // A range within one year shows the year once; compare the Dec 30 to Jan 2 case below,
        // which shows both years.
        assertEquals("Jun 14 - Jun 16, 2025", text(a, 1, R.id.date_textview));
        assertEquals("Jun 20 - Jun 27, 2025", text(a, 2, R.id.date_textview));
        assertEquals("", text(a, 2, R.id.time_textview));
        // The third event has no time, location or description: its time text is empty, and both
        // the location row and the more button are GONE.
        View noDetails = ShopActivityTest.row(a, R.id.allabt_list, 2);
        assertEquals(View.GONE, noDetails.findViewById(R.id.loc_layout).getVisibility());
        assertEquals(View.GONE, noDetails.findViewById(R.id.allabt_more).getVisibility());

        more(a, 0);
        assertEquals(Arrays.asList(true, false, false), expanded(a));
        assertEquals("Monthly members' breakfast with a guest speaker.", text(a, 0, R.id.allabt_desc));
        // Opening row 1 closes row 0, and a second click on the open row closes it, leaving no row
        // open.
        more(a, 1);
        assertEquals(Arrays.asList(false, true, false), expanded(a));
        more(a, 1);
        assertEquals(Arrays.asList(false, false, false), expanded(a));
    }

    @Test
    public void dateAndTimeTexts() {
        SingleTonMethods s = new SingleTonMethods(RuntimeEnvironment.getApplication());
        // A lone start date gets the weekday form; an empty start gives empty text even when an
        // end is given; an unparseable start with a null end comes back unchanged.
        assertEquals("Wed, Jun 4, 2025", s.dateformat("2025-06-04", "", "08:00", ""));
        assertEquals("Dec 30, 2025 - Jan 2, 2026", s.dateformat("2025-12-30", "2026-01-02", "", ""));
        assertEquals("", s.dateformat("", "2025-06-04", "", ""));
        assertEquals("next spring", s.dateformat("next spring", null, "", ""));
        // The leading zero of the hour is dropped; an empty start time gives empty text even when
        // an end time is given.
        assertEquals("7:15 PM", s.timeformat("07:15 PM", ""));
        assertEquals("", s.timeformat("", "09:00"));
    }
}
