/*
 * Tests the six ring boxes on the settings screen against the stored ring list. boxes() renders
 * each box as x for checked, a dot for unchecked and ? for any other drawable, so ".x..x." means
 * only ring2 and ring5 are on. The steps show that a tap on a box or on its label toggles that
 * prayer. Adding a prayer appends its name, and removing one keeps the rest in order. From a
 * partial choice, a tap on the ring_text row appends the missing names in prayer order; a second
 * tap empties the list.
 */
package com.qualator.global.prayer.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ImageView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.activity.SettingsActivity;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsRingTest {
    @Rule
    public final TestRule makkahUser = Core.makkahUserRule();
    private static final int[] BOXES = { R.id.prayer_settings_ring_box_one, R.id.prayer_settings_ring_box_two,
            R.id.prayer_settings_ring_box_three, R.id.prayer_settings_ring_box_four, R.id.prayer_settings_ring_box_five,
            R.id.prayer_settings_ring_box_six };

    /**
     * The ? mark makes an unexpected drawable fail the comparison instead of reading as unchecked.
     */
    private static String boxes(Activity a) {
        StringBuilder sb = new StringBuilder();
        for (int id : BOXES) {
            int res = Core.resId(((ImageView) a.findViewById(id)).getDrawable());
            sb.append(res == R.drawable.prayer_settings_box_checked ? 'x' : res == R.drawable.prayer_settings_box_unchecked ? '.' : '?');
        }
        return sb.toString();
    }

    @Test
    public void ringBoxesShowStoredChoiceTapOneAndSelectAll() throws Exception {
        PreferencesManager p = PreferencesManager.getInstance();
        // The list is stored before the screen opens, so setup shows the saved choice.
        p.setRingNameAll("ring2-ring5");
        Activity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(".x..x.", boxes(s));
        assertEquals("ring2-ring5", p.getRingNameAll());
        s.findViewById(R.id.prayer_settings_ring_box_one).performClick();
        assertEquals("xx..x.", boxes(s));
        assertEquals("ring2-ring5-ring1", p.getRingNameAll());
        // The fifth box's label toggles it too, which removes ring5 and leaves ring2-ring1.
        s.findViewById(R.id.prayer_settings_ring_text_five).performClick();
        assertEquals("xx....", boxes(s));
        assertEquals("ring2-ring1", p.getRingNameAll());
        s.findViewById(R.id.prayer_settings_ring_text).performClick();
        assertEquals("xxxxxx", boxes(s));
        assertEquals("ring2-ring1-ring3-ring4-ring5-ring6", p.getRingNameAll());
        s.findViewById(R.id.prayer_settings_ring_text).performClick();
        assertEquals("......", boxes(s));
        assertEquals("", p.getRingNameAll());
    }
}
