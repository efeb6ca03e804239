package com.qualator.global.prayer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.qualator.global.prayer.R;
import com.qualator.global.prayer.TestSupport;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.tools.PreferencesStateTest;
import com.qualator.global.prayer.tools.StaticPool;
import com.xl.cache.CacheMannager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Background thumbnails and the time screen's top image, loaded through CacheMannager from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundImageTest {
    @Rule
    public final TestRule ownPreferences = PreferencesStateTest.ownPreferences();

    private static final int[] ITEMS = { R.id.prayer_backgroud_one, R.id.prayer_backgroud_two, R.id.prayer_backgroud_three,
            R.id.prayer_backgroud_four, R.id.prayer_backgroud_five, R.id.prayer_backgroud_six, R.id.prayer_backgroud_seven,
            R.id.prayer_backgroud_eight };

    private static boolean loaded(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null;
    }

    /** Whether the view shows the bitmap the image loader fetched for background group i. */
    private static boolean shows(ImageView view, int i) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        for (String[] urls : new String[][] { StaticPool.PRAYER_TIME_TOP_BGS_XHDPI, StaticPool.PRAYER_TIME_TOP_BGS_HDPI,
                StaticPool.PRAYER_TIME_TOP_BGS_MDPI }) {
            if (MemoryCacheUtil.findCachedBitmapsForImageUri(urls[i], ImageLoader.getInstance().getMemoryCache()).contains(shown)) {
                return true;
            }
        }
        return false;
    }

    private static int requests(StandInServer server, String name) {
        int n = 0;
        for (String dpi : new String[] { "xhdpi", "hdpi", "mdpi" }) {
            n += server.getRequestCount("static.cdn.example/app/background/" + dpi + "/" + name + ".png");
        }
        return n;
    }

    @Test
    public void thumbnailsAndChosenTopImageLoadFromStandIn() {
        StandInServer server = TestSupport.server();
        CacheMannager.init(RuntimeEnvironment.getApplication(), null);
        ImageLoader.getInstance().clearDiscCache();
        CacheMannager.getInstance().clearCacheBitmap();
        Activity picker = Robolectric.buildActivity(PrayerBackGroudActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrayerBackGroudActivity.class)).setup().get();
        for (int i = 0; i < ITEMS.length; i++) {
            final ImageView thumb = (ImageView) picker.findViewById(ITEMS[i]).findViewById(R.id.prayer_time_bg_item);
            TestSupport.idleUntil("thumbnail", () -> loaded(thumb));
            assertTrue(shows(thumb, i));
        }
        for (String name : new String[] { "1-1", "2-1", "3-1", "4-1", "5-1", "7-1-1", "8-1-1", "9-1-1" }) {
            assertTrue(name, requests(server, name) > 0);
        }

        picker.findViewById(R.id.prayer_backgroud_two).performClick();
        picker.findViewById(R.id.prayer_dialog_confirm).performClick();
        assertEquals("backgroud_morning_prayer", PreferencesManager.getInstance().getPrayerTimeBgName());
        PreferencesManager.getInstance().setCurrentLatlnginfo("21.4225|39.8262|3");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ImageView top = (ImageView) main.findViewById(R.id.prayer_time_bg_top_iv);
        TestSupport.idleUntil("top image", () -> loaded(top));
        assertTrue("the chosen background's image", shows(top, 1));
        assertFalse(shows(top, 0));
    }
}
