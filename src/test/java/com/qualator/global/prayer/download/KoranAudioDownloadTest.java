/*
 * Runs PrayerDownLoader end to end under Robolectric against the server that TestSupport.server()
 * returns. That server's getRanges list records each ranged request as its path and byte range. A
 * download is split into three parts, each kept as a row under URI_PRAYER_MULTI_THREAD, and those
 * rows must be gone once it completes. tapDownload starts a download through the catalog and
 * chapter screens. download waits for the progress bar and for the rows to be removed, compares
 * the saved bytes with the server's file, and returns this download's ranges sorted.
 */
package com.qualator.global.prayer.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.TestSupport;
import com.qualator.global.prayer.bean.PrayerDownLoadInfo;
import com.qualator.global.prayer.db.MuslimContentProvider;
import com.qualator.global.prayer.db.impl.DBManager;
import com.qualator.global.prayer.ui.activity.PrayerKoranActivity;
import com.qualator.global.prayer.ui.activity.PrayerKoranChapterActivity;
import com.qualator.global.prayer.widget.DownloadDialog;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The chapter screen's audio download of its own surah: three ranged parts into external storage. */
@RunWith(RobolectricTestRunner.class)
public class KoranAudioDownloadTest {

    private static final String FILE = "server8.mp3quran.net/afs/001.mp3";
    private static final String IKHLAS = "server8.mp3quran.net/afs/112.mp3";

    /**
     * Counts the stored part rows. download treats 0 as the sign that the parts have finished and
     * cleaned up.
     */
    private static int segmentRows() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MuslimContentProvider.URI_PRAYER_MULTI_THREAD, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Opens a chapter from the catalog as a user does, taps the audio button and confirms. */
    private static ProgressBar tapDownload(int position) {
        // The catalog's adapter must be filled before a row can be clicked. The row view is built
        // with getView rather than taken from the list, so any position can be clicked, not only
        // rows laid out on screen.
        Activity catalog = Robolectric.buildActivity(PrayerKoranActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrayerKoranActivity.class)).setup().get();
        final ListView list = (ListView) catalog.findViewById(R.id.koran_catalog_list_view);
        TestSupport.idleUntil("catalog", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.getAdapter().getView(position, null, list).performClick();
        // The click only records the chapter intent on the catalog's shadow, so the chapter
        // activity has to be built from that intent here.
        Intent chapterIntent = shadowOf(catalog).getNextStartedActivity();
        Activity chapter = Robolectric.buildActivity(PrayerKoranChapterActivity.class, chapterIntent).setup().get();
        chapter.findViewById(R.id.activity_koran_chapter_audio_icon).performClick();
        ((DownloadDialog) ShadowDialog.getLatestDialog()).mConfirmBtn.performClick();
        return (ProgressBar) chapter.findViewById(R.id.prayer_koran_audio_progressbar);
    }

    /** Downloads the chapter whose audio is saved as {@code saved} ("112.mp3" is surah 112's). */
    private static List<String> download(StandInServer server, File saved) throws Exception {
        // The server key is rebuilt from the saved file's name, for example 112.mp3 gives
        // server8.mp3quran.net/afs/112.mp3.
        String file = "server8.mp3quran.net/afs/" + saved.getName();
        // Ranges already logged by earlier downloads are skipped, so only the requests made by
        // this download are returned.
        int before = server.getRanges().size();
        // The first three characters of the name give the chapter number, and the list is
        // zero-based, so "112.mp3" clicks position 111.
        final ProgressBar bar = tapDownload(Integer.parseInt(saved.getName().substring(0, 3)) - 1);
        final int size = server.getFile(file).length;
        // The bar counts bytes: both its max and its progress must reach the file length once
        // every part has arrived.
        TestSupport.idleUntil("progress bar full", () -> bar.getMax() == size && bar.getProgress() == size);
        TestSupport.idleUntil("segment rows removed", () -> segmentRows() == 0);
        assertArrayEquals(server.getFile(file), Files.readAllBytes(saved.toPath()));
        List<String> ranges = server.getRanges().subList(before, server.getRanges().size());
        // The parts run on separate threads, so their requests can be logged in any order. For the
        // ranges asserted here, string order matches numeric order; for example "bytes=1000" sorts
        // before "bytes=102400" because '0' is below '2'.
        ranges.sort(null);
        return ranges;
    }

    @Test
    public void audioButtonDownloadsTheChaptersOwnFileInThreeParts() throws Exception {
        StandInServer server = TestSupport.server();
        File saved = new File(Environment.getExternalStorageDirectory(), "112.mp3");
        // Removes any earlier copy so that the download starts with no file on disk.
        saved.delete();
        try {
            // The file is 420864 bytes (last byte 420863), split into three equal parts of 140288
            // bytes. That gives 0-140287, 140288-280575 and 280576-420863.
            assertEquals("[" + IKHLAS + " bytes=0-140287, " + IKHLAS + " bytes=140288-280575, " + IKHLAS
                    + " bytes=280576-420863]", download(server, saved).toString());
        } finally {
            saved.delete();
        }
    }

    @Test
    public void interruptedDownloadResumesFromStoredSegments() throws Exception {
        StandInServer server = TestSupport.server();
        String url = "http://" + FILE;
        File saved = new File(Environment.getExternalStorageDirectory(), "001.mp3");
        // Builds a partly downloaded 307200-byte file made of three 102400-byte parts. The first
        // 1000 bytes of part 0 and the first 4096 bytes of part 2 are written at their own
        // offsets, and part 1 is left empty.
        byte[] part = new byte[307200];
        System.arraycopy(server.getFile(FILE), 0, part, 0, 1000);
        System.arraycopy(server.getFile(FILE), 204800, part, 204800, 4096);
        // The external storage directory is created first, so the write below does not depend on
        // it already existing.
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), part);
        DBManager.getInstance().getMuslimMultiThread().saveInfo(Arrays.asList(new PrayerDownLoadInfo(0, 0, 102399, 1000, url),
                new PrayerDownLoadInfo(1, 102400, 204799, 0, url), new PrayerDownLoadInfo(2, 204800, 307199, 4096, url)));
        try {
            // Each part resumes at its start plus the stored count: 0+1000=1000, 102400+0=102400,
            // 204800+4096=208896.
            assertEquals("[" + FILE + " bytes=1000-102399, " + FILE + " bytes=102400-204799, " + FILE
                    + " bytes=208896-307199]", download(server, saved).toString());
        } finally {
            saved.delete();
        }
    }

    /** Whether this process holds the file open. */
    private static boolean isOpen(File file) {
        // Each entry in /proc/self/fd is a symbolic link to whatever that descriptor has open. A
        // link equal to the file's path therefore means the file is still open. This needs a
        // Linux-style /proc file system.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).toString().equals(file.getPath())) {
                    return true;
                }
            } catch (IOException e) {
                // closed meanwhile
            }
        }
        return false;
    }

    private static long ranSegments() {
        // Reads the completed-task count of the loader's static pool. The waits below expect it to
        // reach 3 after the first start and 6 after the second, one task per part for each start.
        return ((ThreadPoolExecutor) PrayerDownLoader.mExecutorService).getCompletedTaskCount();
    }

    @Test
    public void pausedDownloadResumesWhereItStoppedAndLeavesNoFileOpen() throws Exception {
        StandInServer server = TestSupport.server();
        String file = "server8.mp3quran.net/afs/114.mp3";
        File saved = new File(Environment.getExternalStorageDirectory(), "114.mp3");
        saved.delete();
        new PrayerDownLoader("http://server8.mp3quran.net/afs/113.mp3", new File(Environment.getExternalStorageDirectory(), "113.mp3").getPath()).onDestroy();
        final PrayerDownLoader loader = new PrayerDownLoader("http://" + file, saved.getPath());
        // While pausing is true, every progress report pauses the loader, so the parts stop soon
        // after they begin.
        final AtomicBoolean pausing = new AtomicBoolean(true);
        final AtomicInteger received = new AtomicInteger(), finished = new AtomicInteger();
        loader.setmCallBack(new PrayerDownLoader.DownLoadCallBack() {
            @Override
            public void finishDownLoad(String url) {
                finished.incrementAndGet();
            }

            @Override
            public void actionException(String url) {
            }

            @Override
            public void updateProgressUI(String url, int length) {
                received.addAndGet(length);
                if (pausing.get()) {
                    loader.pause();
                }
            }
        });
        int size = server.getFile(file).length;
        try {
            // The size has to be known before anything is fetched, and it must equal the server
            // file's length.
            assertEquals(size, loader.getDownLoadInfo().getFile_size());
            loader.startDownLoad();
            TestSupport.idleUntil("paused", () -> ranSegments() == 3);
            // Receiving fewer bytes than the file holds shows that the pause stopped the parts
            // early.
            assertTrue(received.get() < size);
            pausing.set(false);
            loader.startDownLoad();
            // finished must reach 3, one finishDownLoad per part, and the pool must show that the
            // second round of three tasks has run.
            TestSupport.idleUntil("resumed", () -> finished.get() == 3 && ranSegments() == 6);
            // received adds up both rounds, so it equals the file size only if no byte was fetched
            // twice.
            assertEquals("each part goes on from where it stopped", size, received.get());
            assertArrayEquals(server.getFile(file), Files.readAllBytes(saved.toPath()));
            assertFalse("the parts close the file", isOpen(saved));
        } finally {
            loader.delete("http://" + file);
            saved.delete();
        }
    }

    @Test
    public void failedSizeQuerySavesNoSegments() throws Exception {
        TestSupport.server();
        String url = "http://server8.mp3quran.net/afs/113.mp3";
        File saved = new File(Environment.getExternalStorageDirectory(), "113.mp3");
        final List<String> failed = new ArrayList<>();
        PrayerDownLoader loader = new PrayerDownLoader(url, saved.getPath());
        loader.setmCallBack(new PrayerDownLoader.DownLoadCallBack() {
            @Override
            public void finishDownLoad(String u) {
            }

            @Override
            public void actionException(String u) {
                failed.add(u);
            }

            @Override
            public void updateProgressUI(String u, int length) {
            }
        });
        // Swaps the HTTP proxy port for one that was just bound and then released, so nothing
        // listens on it and the size request fails. The old value is put back in finally.
        String port = System.getProperty("http.proxyPort");
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        try {
            // A failed size request returns null instead of download info.
            assertNull(loader.getDownLoadInfo());
        } finally {
            System.setProperty("http.proxyPort", port);
            saved.delete();
        }
        // The failure is reported through actionException exactly once, with the URL, and no part
        // rows are written.
        assertEquals(Arrays.asList(url), failed);
        assertEquals(0, segmentRows());
    }
}
