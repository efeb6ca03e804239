package com.qualator.global.prayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Shared test helpers: the stand-in server behind the JVM proxy setting, waiting, screenshots. */
public final class TestSupport {

    private static StandInServer server;
    private static int port;

    private TestSupport() {
    }

    /**
     * Starts the stand-in server once per sandbox (Robolectric keeps one per graphics mode) and
     * points the app's HTTP at it; the proxy setting is JVM-wide, so it is set on every call.
     */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = new StandInServer();
                port = server.start(0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return server;
    }

    /** Runs the main looper until the condition holds (work on the app's own threads included). */
    public static void idleUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        fail("timed out waiting for " + what);
    }

    /** Saves the activity's window as target/screens/NAME.png (needs GraphicsMode NATIVE). */
    public static File saveScreen(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
