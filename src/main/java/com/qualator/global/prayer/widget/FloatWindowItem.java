/*
 * Shows one prayer time as a clickable row in a floating window: its time, its name, a ring icon
 * and a divider line. A caller binds a CityAndTimeBean.PrayerTime with setmPrayerTime, which fills
 * the views and then applies the running or disabled colours through refreshUI. setFirstItem must
 * come before that bind, because fillViews reads the flag only at bind time. A click flips the
 * prayer's ring flag, edits the dash-joined list of ring names kept by PreferencesManager,
 * broadcasts the new list through PrayerTools and shows a status tip.
 */
package com.qualator.global.prayer.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.bean.CityAndTimeBean;
import com.qualator.global.prayer.tools.PrayerTools;
import com.qualator.global.prayer.tools.PrayerUIs;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.manager.PrayerTimeManager;
import com.qualator.global.prayer.ui.manager.SettingsManager;

public class FloatWindowItem extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private ImageView mRing;
    private TextView mTime;
    private TextView mName;
    private View mLine;
    private CityAndTimeBean.PrayerTime mPrayerTime;
    /**
     * Hides the divider line, but only takes effect when fillViews next runs.
     */
    private boolean isFirstItem = false;

    public FloatWindowItem(Context context) {
        super(context);
        init(context);
    }

    public FloatWindowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        inflate(context, R.layout.activity_floatwindow_body_item, this);
        initialview();
    }

    private void initialview() {
        mRing = (ImageView) findViewById(R.id.float_window_body_item_ring);
        mTime = (TextView) findViewById(R.id.float_window_body_item_time);
        mName = (TextView) findViewById(R.id.float_window_body_item_name);
        mLine = findViewById(R.id.float_window_body_item_line);
        
        PrayerUIs.zoomViewHeight(52, this);

        setOnClickListener(this);
    }

    /**
     * true shows the normal ring icon and false the silenced one.
     */
    private void setRingNormal(boolean flag) {
        if (flag) {
            mRing.setImageResource(R.drawable.prayer_time_item_ring);
        } else {
            mRing.setImageResource(R.drawable.prayer_time_item_ring_slience);
        }
    }

    /**
     * Needs a bound prayer time. A running prayer gets white text, with the time drawn blue while
     * its TextView is selected. Otherwise the ring icon is swapped for the disabled image and both
     * texts use the white_transparency_50p colour. The running branch never restores the ring
     * icon, so a rebind through setmPrayerTime is what resets it.
     */
    public void refreshUI() {
        int white = getResources().getColor(R.color.white);
        int white_50p = getResources().getColor(R.color.white_transparency_50p);
        int blue = getResources().getColor(R.color.activity_main_navigation_checked);
        if (mPrayerTime.isRunning()) {
            mName.setTextColor(white);
            mTime.setTextColor(mTime.isSelected() ? blue : white);
        } else {
            mRing.setImageResource(R.drawable.prayer_time_item_ring_disable);
            mName.setTextColor(white_50p);
            mTime.setTextColor(white_50p);
        }

    }

    private void fillViews() {
        mTime.setText(mPrayerTime.getPrayerTime());
        mName.setText(mPrayerTime.getPrayerName());
        mLine.setVisibility(isFirstItem ? View.GONE : View.VISIBLE);
        // Runs before refreshUI so that, for a prayer that is not running, the disabled icon
        // overwrites the ring icon.
        setRingNormal(mPrayerTime.isRing());
        refreshUI();
    }

    public CityAndTimeBean.PrayerTime getmPrayerTime() {
        return mPrayerTime;
    }

    public void setmPrayerTime(CityAndTimeBean.PrayerTime mPrayerTime) {
        this.mPrayerTime = mPrayerTime;
        fillViews();
    }

    @Override
    public void onClick(View v) {
        // Stored ring names form one string with entries joined by '-', for example 'AAAAA-BBBBB'.
        String ringNames = PreferencesManager.getInstance().getRingNameAll();

        if (mPrayerTime.isRing()) {
            mPrayerTime.setRing(false);
            setRingNormal(false);

            if (!TextUtils.isEmpty(ringNames)) {
                String curAlarmName = SettingsManager.getRingName(mPrayerTime.getPrayerName());

                if (!TextUtils.isEmpty(curAlarmName) && ringNames.contains(curAlarmName)) {
                    // Removal treats each entry plus its separator as six characters. Traced with
                    // 'AAAAA-BBBBB': removing AAAAA finds index 0, and 0+6 is not past length 11,
                    // so indexes 0 to 5 are cut, leaving 'BBBBB'. Removing BBBBB finds index 6,
                    // and 12 > 11, so the tail branch keeps substring(0, 5), which is 'AAAAA'. A
                    // lone 'AAAAA' equals the whole string and becomes empty.
                    if ((ringNames.indexOf(curAlarmName) + 6) > ringNames.length()) {
                        if (curAlarmName.length() == ringNames.length()) {
                            ringNames = "";
                        } else {
                            // The -1 also drops the '-' in front of the last entry.
                            ringNames = ringNames.substring(0, ringNames.indexOf(curAlarmName) - 1);
                        }
                    } else {
                        ringNames = ringNames.substring(0, ringNames.indexOf(curAlarmName))
                                + ringNames.substring(ringNames.indexOf(curAlarmName) + 6);
                    }
                    PreferencesManager.getInstance().setRingNameAll(ringNames);

                    PrayerTools.sendRingChangedBroadcast(getContext(), ringNames);
                }
            }
            PrayerTimeManager.sendRingStatusTips(mContext, false);
        } else {
            mPrayerTime.setRing(true);
            setRingNormal(true);

            String curAlarmName = SettingsManager.getRingName(mPrayerTime.getPrayerName());
            // Appends a name only if it is not already present, adding the '-' separator unless
            // the list is empty.
            if (!TextUtils.isEmpty(curAlarmName) && !ringNames.contains(curAlarmName)) {
                if (TextUtils.isEmpty(ringNames)) {
                    ringNames += curAlarmName;
                } else {
                    ringNames += "-" + curAlarmName;
                }
                PreferencesManager.getInstance().setRingNameAll(ringNames);

                PrayerTools.sendRingChangedBroadcast(getContext(), ringNames);
            }

            PrayerTimeManager.sendRingStatusTips(mContext, true);
        }

    }
    
	public boolean isFirstItem() {
		return isFirstItem;
	}

	public void setFirstItem(boolean isFirstItem) {
		this.isFirstItem = isFirstItem;
	}

}
