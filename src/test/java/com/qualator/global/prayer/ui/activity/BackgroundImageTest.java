package com.qualator.global.prayer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.TestSupport;
import com.qualator.global.prayer.tools.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/** Background thumbnails and the time screen's top image, loaded through CacheMannager from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundImageTest {

    private static final int[] ITEMS = { R.id.prayer_backgroud_one, R.id.prayer_backgroud_two, R.id.prayer_backgroud_three,
            R.id.prayer_backgroud_four, R.id.prayer_backgroud_five, R.id.prayer_backgroud_six, R.id.prayer_backgroud_seven,
            R.id.prayer_backgroud_eight };

    private static boolean loaded(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null;
    }

    private static int pixel(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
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
        Activity picker = Robolectric.buildActivity(PrayerBackGroudActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrayerBackGroudActivity.class)).setup().get();
        for (int id : ITEMS) {
            final ImageView thumb = (ImageView) picker.findViewById(id).findViewById(R.id.prayer_time_bg_item);
            TestSupport.idleUntil("thumbnail", () -> loaded(thumb));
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
        ImageView thumbTwo = (ImageView) picker.findViewById(R.id.prayer_backgroud_two).findViewById(R.id.prayer_time_bg_item);
        assertEquals("the chosen background's image", pixel(thumbTwo), pixel(top));
        assertTrue(pixel(top) != pixel((ImageView) picker.findViewById(R.id.prayer_backgroud_one).findViewById(R.id.prayer_time_bg_item)));
    }
}
