/*
 * Loads text assets into strings. It also spells chapter numbers by joining one resource string
 * per decimal digit. Two constants give a save path and a catalog name.
 */
package com.qualator.global.prayer.ui.manager;

import android.content.Context;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PrayerKoranManager {

    public static final String AUDIO_FILE_SAVE_PATH = "/mnt/sdcard/";
    public static final String PRYAER_KORAN_CATALOG_NAME = "catalog";

    public static String getFileContent(Context conText, String fileName) {
        String content = "";
        try {
            // Asset names are relative to the app's assets folder. Any failure is printed, and the
            // empty string is returned.
            InputStream inputStream = conText.getAssets().open(fileName);
            content = readTextFile(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;

    }

    /**
     * Copies the stream into memory in 1024-byte chunks, closes both streams, and decodes the
     * bytes with the platform default charset through toString().
     */
    private static String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If reading fails partway, the bytes copied so far are still returned as text.
        return outputStream.toString();
    }

    public static String getKoranChapterNumber(int id) {
        String chapterNumber = "";
        try {
            String[] strArray = MuslimPrayerApplication.getContext().getResources()
                    .getStringArray(R.array.koran_chapter_number);
            // The array needs at least ten entries, one per digit 0 to 9, because each digit of id
            // indexes it directly. With fewer entries the result stays empty.
            if (strArray != null && strArray.length > 9) {
                // Example: id 114 splits into digits 1, 1, 4 and gives strArray[1] + strArray[1] +
                // strArray[4].
                if (id > 100) {
                    int one = id / 100;
                    int twe = (id % 100) / 10;
                    int three = id % 10;
                    chapterNumber = strArray[one] + strArray[twe] + strArray[three];
                } else if (id > 10) {
                    // 100 is not above 100, so it lands in this branch and is spelled from the
                    // digits 1, 0, 0.
                    if (id == 100) {
                        chapterNumber = strArray[1] + strArray[0] + strArray[0];
                    } else {
                        // Example: id 36 gives strArray[3] + strArray[6].
                        int one = id / 10;
                        int twe = id % 10;
                        chapterNumber = strArray[one] + strArray[twe];
                    }
                } else {
                    // 10 is not above 10 but has two digits, so it is built from 1 and 0. Ids 0 to
                    // 9 map to a single entry.
                    if (id == 10) {
                        chapterNumber = strArray[1] + strArray[0];
                    } else {
                        chapterNumber = strArray[id];
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chapterNumber;
    }

}
