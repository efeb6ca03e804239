package com.qualator.global.prayer.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.qualator.global.prayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own views built in code, as well as from XML: drawn, animated, switched between states. */
@RunWith(RobolectricTestRunner.class)
public class ViewsInCodeTest {

    @Test
    public void viewsBuiltInCodeDrawAndSpin() {
        Application app = RuntimeEnvironment.getApplication();
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        new CounterCircleView(app).draw(canvas);
        new CounterCircleView(app, null, 0).draw(canvas);
        LoadingView one = new LoadingView(app);
        one.startAnimation();
        assertNotNull(one.getAnimation());
        LoadingView three = new LoadingView(app, null, 0);
        three.startAnimation();
        assertNotNull(three.getAnimation());
    }

    @Test
    public void overlayOffersConfirmAgainAfterDataNull() {
        PublicLoadLayout overlay = new PublicLoadLayout(RuntimeEnvironment.getApplication());
        View confirm = overlay.findViewById(R.id.prayer_dialog_confirm);
        overlay.dataNull();
        assertEquals(View.GONE, confirm.getVisibility());
        overlay.netNull();
        assertEquals(View.VISIBLE, confirm.getVisibility());
        overlay.dataNull();
        overlay.netErr();
        assertEquals(View.VISIBLE, confirm.getVisibility());
        overlay.dataNull();
        overlay.hasNotGps();
        assertEquals(View.VISIBLE, confirm.getVisibility());
    }
}
