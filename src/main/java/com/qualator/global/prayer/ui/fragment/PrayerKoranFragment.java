package com.qualator.global.prayer.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Returned only by PrayerKoranActivity.newInstance(); the Koran list lives in that activity.
 */
public class PrayerKoranFragment extends Fragment {
}
