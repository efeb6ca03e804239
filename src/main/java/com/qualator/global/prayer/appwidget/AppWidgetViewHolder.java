/*
 * Keeps one home-screen widget's RemoteViews in step with the shared prayer-time data and counts
 * down to the next prayer. loadData picks a fallback city when none is stored and runs a local or
 * network task. That task's callback calls fillData and pushes the views. fillData finds the first
 * usable day in CityAndTimeBean, builds up to six AppWidgetViewHolderItem slots, and starts a
 * MulitiTimeCount whose ticks rewrite the countdown text and push again. Clicks come back through
 * PrayerAppWidgetProvider as onItemClicked or a reload, and destroy runs before each rebuild so
 * the old timer and items stop writing into the shared RemoteViews.
 */
package com.qualator.global.prayer.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.R;
import com.qualator.global.prayer.asyn.impl.PrayerCityAndTimeTask;
import com.qualator.global.prayer.asyn.impl.PrayerTimeLocalTask;
import com.qualator.global.prayer.bean.CityAndTimeBean;
import com.qualator.global.prayer.bean.CityAndTimeBean.PrayerTime;
import com.qualator.global.prayer.bean.CityAndTimeBean.PrayerTimeInfo;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.activity.WelcomeActivity;
import com.qualator.global.prayer.ui.manager.MulitiCountDownTimer;
import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;
import com.qualator.global.prayer.ui.manager.PrayerTimeManager;

import java.util.ArrayList;
import java.util.List;

public class AppWidgetViewHolder {

	/**
	 * Intervals are multiplied by this when queued and the tick value is divided by it before
	 * formatting; it is also the tick period handed to the timer.
	 */
	public static final int COUNT_TIME_PARAMETER = 1000;
	
	// calendar
	private int mCalendar;
	
	// calendar muslim
	private int mCalendarMuslim;
	
	// time left title
	private int mTimeLeftTitle;
	
	// time left count
	private int mTimeLeftCount;
	
	// no network
	private int mNetError;
	
	/**
	 * Reload button inside the error panel; its click sends the local-reload broadcast rather than
	 * opening the app.
	 */
	private int mReload;
	
	/**
	 * Panel holding the calendar, countdown and item row; fillData shows either it or the error
	 * panel, not both.
	 */
	private int mContent;
	
	/**
	 * Items of the current fill, added in slot order so that the pos carried by an item click
	 * indexes it directly; destroy empties it.
	 */
	private ArrayList<AppWidgetViewHolderItem> itemList = new ArrayList<AppWidgetViewHolderItem>();
	
	private Context mContext;
	
	private RemoteViews mRemoteViews;
	
	private AppWidgetManager appWidgetManager;
	
	private int appWidgetId;
	
	/**
	 * Countdown over the current items, or null before the first fill that has countable times;
	 * fillData replaces it on each rebuild.
	 */
	private MulitiTimeCount mTimeCount;
	
	public AppWidgetViewHolder(Context context, RemoteViews remoteView,
			int appWidgetId, AppWidgetManager appWidgetManager) {
		super();
		this.mContext = context;
		this.mRemoteViews = remoteView;
		this.appWidgetId = appWidgetId;
		this.appWidgetManager = appWidgetManager;
		// Click intents are attached here, before the provider pushes these views for the first
		// time, so that first push already carries them.
		initViews();
	}

	private void initViews() {
		mCalendar = R.id.widget_layout_body_calendar;
		mCalendarMuslim = R.id.widget_layout_body_calendar_muslim;
		mTimeLeftTitle = R.id.widget_layout_body_timeleft_title;
		mTimeLeftCount = R.id.widget_layout_body_timeleft_countdown;
		mNetError = R.id.widget_layout_body_error;
		mReload = R.id.widget_layout_body_error_confirm;
		mContent = R.id.widget_layout_body_content;
		
		// Tapping the content panel or the error panel opens the app; only the reload button
		// triggers a refresh.
		mRemoteViews.setOnClickPendingIntent(mContent, getPendingIntent());
		mRemoteViews.setOnClickPendingIntent(mNetError, getPendingIntent());
		mRemoteViews.setOnClickPendingIntent(mReload, getReloadPendingIntent());
	}

	public void loadData(boolean isLocal) {

		String lastCountry = PreferencesManager.getInstance().getCurrentCountry();
		String lastCity = PreferencesManager.getInstance().getCurrentCity();
		
        // The string-resource defaults are used only when both country and city are empty; a
        // stored city with an empty country is passed on unchanged.
        if (TextUtils.isEmpty(lastCountry) && TextUtils.isEmpty(lastCity)) {
        	lastCountry = mContext.getString(R.string.float_window_default_country);
        	lastCity = mContext.getString(R.string.float_window_default_city);
        }
		
		// The local task is built without the city and country; only the network task receives
		// them. Both callbacks ignore the state value and refill and push whatever the outcome.
		if(isLocal) {
			PrayerTimeLocalTask task = new PrayerTimeLocalTask(MuslimPrayerApplication.getContext(), null);
			task.setmCallBack(new PrayerCityAndTimeTask.PrayerTimeCallBack() {
				
				@Override
				public void onFinish(int state) {
					fillData();
					PrayerAppWidgetProvider.updateWidget(appWidgetManager, mRemoteViews, appWidgetId);
				}
			});
			task.start();
		} else {
			PrayerCityAndTimeTask task = new PrayerCityAndTimeTask(mContext, lastCity, lastCountry, null);
			task.setmCallBack(new PrayerCityAndTimeTask.PrayerTimeCallBack() {
				
				@Override
				public void onFinish(int state) {
					fillData();
					PrayerAppWidgetProvider.updateWidget(appWidgetManager, mRemoteViews, appWidgetId);
				}
			});
			task.start();
		}
	}

	/**
	 * Rebuilds from the shared CityAndTimeBean: it shows the error panel when there is no data or
	 * no usable day, and otherwise fills the dates, the items and the countdown. It only writes
	 * into mRemoteViews; callers push the result with updateWidget.
	 */
	public void fillData() {
		
		CityAndTimeBean bean = CityAndTimeBean.getInstance();
		List<PrayerTimeInfo> list = bean.getmListPrayerTimes();
		
		if (list != null && list.size() !=0) {
			
			PrayerTimeInfo mPrayerTimeInfo = null;
			int i = 0;
			
			// Takes the first entry for which getDateGapCount returns zero or more;
			// mPrayerTimeInfo is reset after each miss, so it stays null when every entry fails.
			for (i = 0; i < list.size(); i++) {
				mPrayerTimeInfo = list.get(i);
				int day = PrayerTimeManager.getDateGapCount(mPrayerTimeInfo.getPrayerDate());
				if (day >=0) {
					break;
				}
				mPrayerTimeInfo = null;
			}
			
			if (mPrayerTimeInfo == null) {
				mRemoteViews.setViewVisibility(mContent, View.GONE);
				mRemoteViews.setViewVisibility(mNetError, View.VISIBLE);
				return;
			}
			
			// Cancels the previous countdown and drops the old items before new ones are made;
			// otherwise two timers would write the countdown text at once.
			destroy();
			
			mRemoteViews.setViewVisibility(mContent, View.VISIBLE);
			mRemoteViews.setViewVisibility(mNetError, View.GONE);
			
			String currentDate = mPrayerTimeInfo.getPrayerDate();
			String ylDate = mPrayerTimeInfo.getYlDate();
			
			if (!TextUtils.isEmpty(currentDate)) {
				mRemoteViews.setTextViewText(mCalendar, currentDate);
			}
			if (!TextUtils.isEmpty(ylDate)) {
				mRemoteViews.setTextViewText(mCalendarMuslim, ylDate);
			}
			mRemoteViews.setTextViewText(mTimeLeftTitle, mContext.getString(R.string.float_window_body_timeleft_title));
			
			List<PrayerTime> listData = mPrayerTimeInfo.getmPrayerTimes();
			
			if (listData != null) {
				ArrayList<Long> listLong = new ArrayList<Long>();
				ArrayList<AppWidgetViewHolderItem> listItem = new ArrayList<AppWidgetViewHolderItem>();
				// At most six slots are filled; with fewer times, the remaining slots are not
				// written.
				int size = Math.min(listData.size(), 6);
				
				boolean isLeftLayout = PrayerLanguageManager.isLeftLayoutDisplay();
				
				for (i = 0; i < size; i++) {
					
					PrayerTime prayerTime = null;
					
					// For right-to-left display, slots are filled from the end: with six times,
					// slot 0 gets listData[5] and slot 5 gets listData[0].
					if (!isLeftLayout) {
						prayerTime = listData.get(size - (i + 1));
					} else {
						prayerTime = listData.get(i);
					}

					// When getTimeDifference returns -1, the prayer is marked not running, its
					// item draws it disabled, and it is left out of the countdown.
					long intervalTime = PrayerTimeManager.getTimeDifference(PrayerTimeManager.getTimeFormat(prayerTime.getPrayerTime()), 0);
					
					AppWidgetViewHolderItem item = new AppWidgetViewHolderItem(mContext, mRemoteViews, i);
					
					//有效时间
					if (intervalTime != -1) {
						// Appending in the left layout and inserting at the front in the reversed
						// one both keep listLong and listItem in listData order, so index 0 is the
						// first countable entry. Example: reversed with six times, slot 0
						// (listData[5]) goes in first and slot 5 (listData[0]) ends up at the
						// front.
						if (isLeftLayout) {
							listLong.add(intervalTime * COUNT_TIME_PARAMETER);
							listItem.add(item);
						} else {
							listLong.add(0, intervalTime * COUNT_TIME_PARAMETER);
							listItem.add(0, item);
						}
						prayerTime.setRunning(true);
					} else {
						prayerTime.setRunning(false);
					}
					
					//第一个Item 样式做特殊处理
					if (i == 0) {
						item.setFirstItem(true);
					}

					item.setmPrayerTime(prayerTime);
					itemList.add(item);
					
					// Each slot gets its own broadcast carrying its position, which the provider
					// hands back to onItemClicked.
					mRemoteViews.setOnClickPendingIntent(item.getRootId(), getItemPendingIntent(i));
				}
				
				// The head of listItem is the prayer being counted down to; it is highlighted
				// before the timer starts, so the push after fillData already shows it.
				if (listLong.size() > 0) {
					listItem.get(0).setSelected(true);
					listItem.get(0).refreshUI();
					
					mTimeCount = new MulitiTimeCount(listLong, listItem, COUNT_TIME_PARAMETER);
					mTimeCount.start();
				}
			}
		} else {
			mRemoteViews.setViewVisibility(mContent, View.GONE);
			mRemoteViews.setViewVisibility(mNetError, View.VISIBLE);
		}
	}
    
    private PendingIntent getPendingIntent() {
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClass(mContext, WelcomeActivity.class);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutIntent.putExtra("from", "launch_from_widget");
        return PendingIntent.getActivity(mContext, 0, 
        		shortcutIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    /**
     * The position is also the request code, because PendingIntents that differ only in extras
     * match each other. With one code, FLAG_UPDATE_CURRENT would give every slot the last
     * position.
     */
    private PendingIntent getItemPendingIntent(int pos) {
        Intent intent = new Intent(mContext, PrayerAppWidgetProvider.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setAction(PrayerAppWidgetProvider.BROADCAST_WIDGET_ITEM_CLICKED);
        intent.putExtra("pos", pos);
        return PendingIntent.getBroadcast(mContext, pos, 
        		intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    /**
     * Carries isLocal=true so the provider's update branch reloads through PrayerTimeLocalTask
     * instead of the network task.
     */
    private PendingIntent getReloadPendingIntent() {
        Intent intent = new Intent(mContext, PrayerAppWidgetProvider.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("isLocal", true);
        intent.setAction(PrayerAppWidgetProvider.BROADCAST_WIDGET_UPDATE);
        return PendingIntent.getBroadcast(mContext, 0, 
        		intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

	/**
	 * Every holder receives every click broadcast; positions at or past the item count, as when
	 * the list has just been emptied, are ignored.
	 */
	public void onItemClicked(int pos) {
		if (pos < itemList.size()) {
			itemList.get(pos).onClick(new Runnable() {
				
				@Override
				public void run() {
					PrayerAppWidgetProvider.updateWidget(appWidgetManager, mRemoteViews, appWidgetId);
				}
			});
		}
	}
	
	/**
	 * Applies a new ring-name list to every item, redraws each one and pushes once for the whole
	 * widget.
	 */
	public void refreshItemUI(String nameAll) {
		for (AppWidgetViewHolderItem item : itemList) { 
			item.setNameAll(nameAll);
			item.refreshUI();
		}
		PrayerAppWidgetProvider.updateWidget(appWidgetManager, mRemoteViews, appWidgetId);
	}
	
	/**
	 * Cancels the countdown but keeps the mTimeCount reference; the next fillData replaces it.
	 */
	public void destroy() {
		itemList.clear();
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
	}

	/**
	 * Countdown over several intervals whose head belongs to the first item; onFinish shrinks the
	 * interval list and mItemList together so they stay aligned.
	 */
	private class MulitiTimeCount extends MulitiCountDownTimer {
		
		private List<AppWidgetViewHolderItem> mItemList;
		
		public MulitiTimeCount(List<Long> list, List<AppWidgetViewHolderItem> itemList,
				long countDownInterval) {
			super(list, countDownInterval);
			mItemList = itemList;
		}
		
		@Override
		public void onTick(List<Long> list) {
			if (list != null 
					&& list.size() > 0
					&& mItemList != null
					&& mItemList.size() > 0) {
				
				// Only the head interval is shown, scaled back down first: for example, a value of
				// 90000 is formatted as getHHMMSS(90).
				String time = PrayerTimeManager.getHHMMSS(list.get(0) / COUNT_TIME_PARAMETER);
				mRemoteViews.setTextViewText(mTimeLeftCount, time);
				
				// The whole RemoteViews is pushed on every tick, posted through the timer's
				// mHandler.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						PrayerAppWidgetProvider.updateWidget(appWidgetManager, mRemoteViews, appWidgetId);
					}
				});
			}
		}
		
		@Override
		public void onFinish(List<Long> list) {
			if (list != null 
					&& list.size() > 0
					&& mItemList != null
					&& mItemList.size() > 0) {
				
				// When the head countdown ends, that prayer is deselected, marked not running and
				// redrawn disabled, then removed, and the next item is highlighted. Because both
				// lists share one order, this moves the countdown on to the next prayer.
				list.remove(0);
				mItemList.get(0).setSelected(false);
				mItemList.get(0).getmPrayerTime().setRunning(false);
				mItemList.get(0).refreshUI();
				  
				mItemList.remove(0);
				  
				if (mItemList.size() > 0) {
					mItemList.get(0).setSelected(true);
					mItemList.get(0).refreshUI();
				}
				  
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						PrayerAppWidgetProvider.updateWidget(appWidgetManager, mRemoteViews, appWidgetId);
					}
				});
			} else {
				// With nothing left to count, the timer stops itself.
				cancel();
			}
		}
	}
}
