/*
 * Chooses layout direction and app locale from the stored current country. Country values are
 * checked against a hyphen-joined list of Arabic-language codes, and against resource strings for
 * the Indonesian and Saudi cases. changeAppLanguage rewrites the shared Resources configuration in
 * place, then asks PrayerTimeCalculator to reset its language.
 */
package com.qualator.global.prayer.ui.manager;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.R;
import com.qualator.global.prayer.tools.PrayerTimeCalculator;
import com.qualator.global.prayer.tools.PreferencesManager;

import java.util.Locale;

public class PrayerLanguageManager {

    public static final String LOCAL_BROADCAST_LANGUAGE_ACTION = "country_language_change";

    private static final String PRAYER_COUNTRY_LANGUAGE_CN = "cn";
    /**
     * Not a locale code itself; it only marks the Indonesian case inside changeAppLanguage, which
     * then sets the locale "id".
     */
    private static final String PRAYER_COUNTRY_LANGUAGE_ID = "in";
    /**
     * Lookups use String.contains, so a country value counts as Arabic if it appears anywhere in
     * this string, e.g. "eg" or "sa-kw".
     */
    private static final String PRAYER_COUNTRY_LANGUAGE_AR = "ar-iq-eg-sa-kw-bh-qa-ae-om-ye-sy-jo-lb-bl-il-sd-ly-tn-dz-ma-eh-mr-er-dj-so-km-td";

    /**
     * True only for a stored, non-empty country outside the Arabic list. An empty country and an
     * Arabic country both give false.
     */
    public static boolean isLeftLayoutDisplay() {

        String countryName = PreferencesManager.getInstance().getCurrentCountry();
        if (!TextUtils.isEmpty(countryName)) {
            if (!isArabCountry(countryName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isArabCountry(String countryName) {
        boolean result = false;
        if (countryName != null) {
            if (PRAYER_COUNTRY_LANGUAGE_AR.contains(countryName)) {
                result = true;
            }
        }
        return result;

    }

    /**
     * A null or empty countryName falls back to the stored current country.
     */
    public static void changeAppLanguage(String countryName) {

        String language = "";
        String firstEnterAppTime = PreferencesManager.getInstance().getFirstEnterAppTime();
        Resources res = MuslimPrayerApplication.getContext().getResources();
        if (TextUtils.isEmpty(countryName)) {
            countryName = PreferencesManager.getInstance().getCurrentCountry();
        }

        String prayer_country_real_id = MuslimPrayerApplication.getContext().getString(
                R.string.prayer_country_real_id);
        // The Indonesian case matches the exact resource string, not the code list.
        if (!TextUtils.isEmpty(countryName) && countryName.equals(prayer_country_real_id)) {
            language = PRAYER_COUNTRY_LANGUAGE_ID;
        }

        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();

        // Until a first-entry time has been stored, the device default locale is used and the
        // country is ignored.
        if (TextUtils.isEmpty(firstEnterAppTime)) {
            config.locale = Locale.getDefault();
        } else {
            // Checks run in this order: Indonesian, Arabic codes, "cn", then English. Example:
            // "eg" gives locale "ar", and "cn" gives "zh".
            if (language.equals(PRAYER_COUNTRY_LANGUAGE_ID)) {
                config.locale = new Locale("id");
            } else if (PRAYER_COUNTRY_LANGUAGE_AR.contains(countryName)) {
                config.locale = new Locale("ar");
            } else if (countryName.equals(PRAYER_COUNTRY_LANGUAGE_CN)) {
                config.locale = new Locale("zh");
            } else {
                config.locale = new Locale("en");
            }
        }
        // Changes the app Resources configuration in place. The calculator reset runs after the
        // configuration has been replaced.
        res.updateConfiguration(config, dm);
        PrayerTimeCalculator.getInstance().resetLanguage();
    }

    public static boolean isIDCountry(String countryName) {

        String prayer_country_real_id = MuslimPrayerApplication.getContext().getString(
                R.string.prayer_country_real_id);
        // Exact equality with the resource string; a null or empty name gives false.
        if (!TextUtils.isEmpty(countryName) && countryName.equals(prayer_country_real_id)) {
            return true;
        }
        return false;
    }

    public static boolean isSaCountry(String countryName) {

        String prayer_country_real_sa = MuslimPrayerApplication.getContext().getString(
                R.string.prayer_country_real_sa);
        // Same exact match as isIDCountry, against the Saudi resource string.
        if (!TextUtils.isEmpty(countryName) && countryName.equals(prayer_country_real_sa)) {
            return true;
        }
        return false;
    }
}
