package com.qualator.global.prayer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;

import java.util.List;

/**
 * Pages of the main screen. It sets itself as the pager's adapter and page listener, and passes
 * page selections on to the extra listener.
 */
public class PrayerFragmentAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private List<Fragment> mFragments;
	private OnExtraPageChangeListener mExtraListener;

	public interface OnExtraPageChangeListener {
		void onExtraPageSelected(int i);
	}

	public PrayerFragmentAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> fragments) {
		super(fm);
		mViewPager = viewPager;
		mFragments = fragments;
		mViewPager.setAdapter(this);
		mViewPager.setOnPageChangeListener(this);
	}

	public void setOnExtraPageChangeListener(OnExtraPageChangeListener listener) {
		mExtraListener = listener;
	}

	/**
	 * Opens the time page: first in left layout, last in mirrored layout, where the list is
	 * reversed.
	 */
	public void setCurrentItem() {
		mViewPager.setCurrentItem(PrayerLanguageManager.isLeftLayoutDisplay() ? 0 : mFragments.size() - 1);
	}

	@Override
	public Fragment getItem(int i) {
		return mFragments.get(i);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public void onPageSelected(int i) {
		if (mExtraListener != null) {
			mExtraListener.onExtraPageSelected(i);
		}
	}

	@Override
	public void onPageScrolled(int i, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
