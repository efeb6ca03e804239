package com.qualator.global.prayer.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Returned only by PrayerDirectionActivity.newInstance(); the compass lives in that activity.
 */
public class PrayerDirectionFragment extends Fragment {
}
