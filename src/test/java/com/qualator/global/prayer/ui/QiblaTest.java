/*
 * Checks the Qibla screen by measuring pixels in bitmaps. angle gives the direction, seen from the
 * centre, of the pixels in an outer ring that pass a test. assertNeedle compares the compass
 * drawable with the plain dial resource, so only what the activity drew over the dial counts. The
 * single test stores a position, opens the screen with GPS on and checks the needle. It then sends
 * one orientation event and checks the drawn dial, feeds three fixes and checks each bearing, and
 * reopens with GPS off.
 */
package com.qualator.global.prayer.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.db.impl.DBManager;
import com.qualator.global.prayer.ui.activity.PrayerDirectionActivity;
import com.qualator.global.prayer.widget.CompassView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;

/** The Qibla compass: the dial follows the orientation sensor, the needle points to Mecca. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QiblaTest {

    /** Clockwise angle from up of the centroid of the pixels outside 65% of the radius that pass. */
    private static double angle(Bitmap b, Bitmap except) {
        // cx and cy are the centre; sx and sy sum the offsets of the pixels that pass.
        double cx = b.getWidth() / 2.0, cy = b.getHeight() / 2.0, sx = 0, sy = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                // With a reference bitmap, a pixel passes when it differs from the same pixel
                // there, so both bitmaps must be the same size. Without one, it passes when red is
                // above 180, green below 120 and alpha above 128.
                boolean hit = except != null ? c != except.getPixel(x, y)
                        : (c >> 16 & 0xff) > 180 && (c >> 8 & 0xff) < 120 && (c >>> 24) > 128;
                // cx serves as the radius on both axes, so only a ring beyond 65% of half the
                // width counts.
                if (hit && Math.hypot(x - cx, y - cy) > 0.65 * cx) {
                    sx += x - cx;
                    sy += y - cy;
                }
            }
        }
        // Screen y grows downward, so -sy points up. atan2(sx, -sy) is then clockwise from up:
        // pixels right of centre give 90, pixels above give 0, pixels below give 180, and -90
        // becomes 270.
        return (Math.toDegrees(Math.atan2(sx, -sy)) + 360) % 360;
    }

    private static void assertAngle(String what, double expected, double actual) {
        // Shortest gap between two angles: expected 359 and actual 1 give (1 - 359 + 540) % 360 -
        // 180 = 2, inside the 2.5 degree tolerance.
        double d = Math.abs((actual - expected + 540) % 360 - 180);
        assertEquals(what + " " + actual, 0, d, 2.5);
    }

    private static Bitmap compassBitmap(Activity a) {
        // The drawable's own bitmap, which the rotation in CompassView.onDraw never touches.
        return ((BitmapDrawable) ((CompassView) a.findViewById(R.id.prayer_direction_pointer)).getDrawable()).getBitmap();
    }

    private static void assertNeedle(Activity a, String city, double bearing) {
        // The plain dial image, so only the pixels drawn on top of it place the needle.
        Bitmap dial = BitmapFactory.decodeResource(a.getResources(), R.drawable.prayer_direction_compass);
        assertAngle("needle from " + city, bearing, angle(compassBitmap(a), dial));
    }

    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Both the wall time and the elapsed time are set to now, so the fix is current.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /**
     * The network provider is always on, and GPS follows the flag. The screen is opened with the
     * intent its own launch method starts.
     */
    private static ActivityController<PrayerDirectionActivity> open(boolean gps) {
        ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PrayerDirectionActivity.launch(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<PrayerDirectionActivity> c = Robolectric.buildActivity(PrayerDirectionActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    @Test
    public void dialFollowsSensorAndNeedlePointsToMecca() {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before the screen opens, so it is present when the screen looks for
        // sensors.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sm).addSensor(orientation);
        // A stored position gives a needle before any fix arrives.
        DBManager.getInstance().getMuslimPrayerDirectionHandler().savePrayerDirectionTable(106.85, -6.2);

        ActivityController<PrayerDirectionActivity> c = open(true);
        PrayerDirectionActivity a = c.get();
        assertNeedle(a, "stored Jakarta", 295);

        CompassView dial = (CompassView) a.findViewById(R.id.prayer_direction_pointer);
        Bitmap still = compassBitmap(a);
        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {90, 0, 0}).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Drawing the view itself applies the rotation, unlike compassBitmap.
        Bitmap shown = Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888);
        dial.draw(new Canvas(shown));
        // A heading of 90 turns the dial by -90, that is +270: a red mark at 0 in the still image
        // should appear at 270.
        assertAngle("dial turned against a heading of 90", (angle(still, null) + 270) % 360, angle(shown, null));

        ShadowLocationManager lm = shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE));
        // Each row holds a latitude, a longitude and the expected bearing in degrees.
        double[][] cities = {{39.9, 116.4, 279}, {30.04, 31.24, 136}, {51.5, -0.13, 119}};
        for (double[] city : cities) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            lm.simulateLocation(fix(city[0], city[1]));
            shadowOf(Looper.getMainLooper()).idle();
            assertNeedle(a, city[0] + "," + city[1], city[2]);
        }
        // The first screen is destroyed before the second opens; the London fix must outlive it.
        c.pause().stop().destroy();

        // GPS off: the last stored fix (London) still sets the needle, and the screen asks for GPS.
        a = open(false).get();
        assertEquals(a.getString(R.string.public_layout_gps_err),
                ((TextView) a.findViewById(R.id.prayer_direction_tips)).getText().toString());
        assertNeedle(a, "stored London", 119);
    }
}
