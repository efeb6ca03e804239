/*
 * Draws one prayer slot of the widget into a shared RemoteViews and toggles its alarm. The slot's
 * view ids are found by name from its position. setmPrayerTime writes the time and name, then
 * refreshUI sets the ring icon and colours from the PrayerTime's ring, running and selected flags.
 * onClick flips the ring and keeps the saved dash-separated ring-name list in step, while
 * setNameAll works the other way and sets the ring flag from such a list. Nothing here pushes to
 * the launcher; the owning holder does that.
 */
package com.qualator.global.prayer.appwidget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.bean.CityAndTimeBean.PrayerTime;
import com.qualator.global.prayer.tools.PrayerTools;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.tools.StatisticsTool;
import com.qualator.global.prayer.ui.manager.PrayerTimeManager;
import com.qualator.global.prayer.ui.manager.SettingsManager;

public class AppWidgetViewHolderItem {
	
	private Context mContext;
	
	private RemoteViews mRemoteViews;
	
	/**
	 * Slot position; it is used to build the view-id names.
	 */
	private int pos;
	
	/**
	 * Read only in fillViews, so it must be set before setmPrayerTime.
	 */
	private boolean isFirstItem = false;
	
	private boolean isSelected = false;
	
	//root
	private int mRoot;
	
	//Ring
	private int mRing;
	
	//Time
	private int mTime;
	
	//Name
	private int mName;
	
	//Line
	private int mLine;
	
	private PrayerTime mPrayerTime;

	public AppWidgetViewHolderItem(Context context, RemoteViews mRemoteViews, int pos) {
		super();
		this.mContext = context;
		this.mRemoteViews = mRemoteViews;
		this.pos = pos;
		
		init(pos);
	}
	
	/**
	 * Each id is looked up from a name ending in the position; for example, pos 2 gives
	 * widget_layout_body_item_ring_2.
	 */
	private void init(int pos) {
		mRoot = PrayerTools.getGenerateId("widget_layout_body_item_" + (pos), "id");
		mRing = PrayerTools.getGenerateId("widget_layout_body_item_ring_" + (pos), "id");
		mTime = PrayerTools.getGenerateId("widget_layout_body_item_time_" + (pos), "id");
		mName = PrayerTools.getGenerateId("widget_layout_body_item_name_" + (pos), "id");
		mLine = PrayerTools.getGenerateId("widget_layout_body_item_line_" + (pos), "id");
	}
	
	public int getRootId() {
		return mRoot;
	}
	
	private void setRingNormal(boolean flag) {
		if (flag) {
			mRemoteViews.setImageViewResource(mRing, R.drawable.prayer_time_item_ring);
    	} else {
    		mRemoteViews.setImageViewResource(mRing, R.drawable.prayer_time_item_ring_slience);
    	}
    }
	
	/**
	 * The ring icon from isRing is drawn first, then replaced by the disabled icon when the prayer
	 * is not running, so such a prayer looks the same whether its alarm is on or off. A running
	 * prayer's time text takes the highlight colour only while the slot is selected.
	 */
	public void refreshUI() {
		setRingNormal(mPrayerTime.isRing()); 
		int colorEnable = mContext.getResources().getColor(R.color.white);
		int colorDisable = mContext.getResources().getColor(R.color.white_transparency_50p);
		int color = mContext.getResources().getColor(R.color.activity_main_navigation_checked);
		
		if (mPrayerTime.isRunning()) {
			mRemoteViews.setTextColor(mName, colorEnable);
    		mRemoteViews.setTextColor(mTime, colorEnable);
    		mRemoteViews.setTextColor(mTime, !isSelected() ? colorEnable : color);
		} else {
			mRemoteViews.setImageViewResource(mRing, R.drawable.prayer_time_item_ring_disable);
			mRemoteViews.setTextColor(mName, colorDisable);
	    	mRemoteViews.setTextColor(mTime, colorDisable);
		}
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	
	private void fillViews() {
		mRemoteViews.setTextViewText(mTime, mPrayerTime.getPrayerTime());
		mRemoteViews.setTextViewText(mName, mPrayerTime.getPrayerName());
		mRemoteViews.setViewVisibility(mLine, isFirstItem?View.GONE:View.VISIBLE);
		refreshUI();
	}
	
	public PrayerTime getmPrayerTime() {
		return mPrayerTime;
	}

	public void setmPrayerTime(PrayerTime mPrayerTime) {
		this.mPrayerTime = mPrayerTime;
		fillViews();
	}

	/**
	 * Acts only on running prayers; a tap on a disabled slot changes nothing.
	 */
	public void onClick(final Runnable refreshUICallback) {
		
		if (mPrayerTime.isRunning()) {
			String nameAll = PreferencesManager.getInstance().getRingNameAll();
			
	    	// Turning the ring off removes this prayer's ring name from the stored list; the list
	    	// is saved and broadcast only if the name was present.
	    	if (mPrayerTime.isRing()) {
	    		mPrayerTime.setRing(false);
	    		setRingNormal(false);
	    		
	    		StatisticsTool.get().uploadDetailLog(mContext, "click", "widget", "alarm", null, "t_riu");
	    		
	    		if (!TextUtils.isEmpty(nameAll)) {
					String ringName = SettingsManager.getRingName(mPrayerTime.getPrayerName());
					if (!TextUtils.isEmpty(ringName) && nameAll.contains(ringName)) {
						// When fewer than six characters follow the start of the match, the name
						// is treated as the last entry. The whole list is cleared if its length
						// equals the name's length; otherwise everything from the dash before the
						// name is cut. In all other cases six characters are removed from the
						// start of the match.
						if (nameAll.indexOf(ringName) + 6 > nameAll.length()) {
							if (ringName.length() == nameAll.length()) {
								nameAll = "";
							} else {
								nameAll = nameAll.substring(0, nameAll.indexOf(ringName) - 1);
							}
						} else {
							nameAll = nameAll.substring(0, nameAll.indexOf(ringName)) + nameAll.substring(nameAll.indexOf(ringName) + 6);
						}
						PreferencesManager.getInstance().setRingNameAll(nameAll);
					    PrayerTools.sendRingChangedBroadcast(mContext, nameAll);
					}
	    		}
	    		
	    		PrayerTimeManager.sendRingStatusTips(mContext, false);
	    	} else {
	    		mPrayerTime.setRing(true);
	    		setRingNormal(true);
	    		
	    		StatisticsTool.get().uploadDetailLog(mContext, "click", "widget", "alarm", null, "t_riu");
	    		
	    		String ringName = SettingsManager.getRingName(mPrayerTime.getPrayerName());
	    		// Turning the ring on appends the name, with a dash unless the list is empty (A
	    		// becomes A-B). A name already present is not added twice, and then nothing is
	    		// saved or broadcast.
	    		if (!TextUtils.isEmpty(ringName) && !nameAll.contains(ringName)) {
	    			if (TextUtils.isEmpty(nameAll)) {
	    				nameAll += ringName;
	    			} else {
	    				nameAll += ("-" + ringName);
	    			}
	    			PreferencesManager.getInstance().setRingNameAll(nameAll);
				    PrayerTools.sendRingChangedBroadcast(mContext, nameAll);
	    		}
	    		
	    		PrayerTimeManager.sendRingStatusTips(mContext, true);
	    	}
		}
    }
	
	public boolean isFirstItem() {
		return isFirstItem;
	}

	public void setFirstItem(boolean isFirstItem) {
		this.isFirstItem = isFirstItem;
	}

	/**
	 * The ring stays on only when the list is non-empty and contains this prayer's ring name as a
	 * substring; an empty or null list turns the ring off.
	 */
	public void setNameAll(String nameAll) {
		boolean isRing = true;
		if (!TextUtils.isEmpty(nameAll)) {
			if(!nameAll.contains(SettingsManager.getRingName(mPrayerTime.getPrayerName()))) {
				isRing = false;
			}
        } else {
        	isRing = false;
        }
		mPrayerTime.setRing(isRing);
	}
}
