/*
 * Shows one row of the prayer time list, with a ring toggle, a check mark, an interval, a time and
 * a name, plus an optional tail that opens the calendar. The layout file is chosen once, at
 * construction, from the language's layout direction. A caller binds a CityAndTimeBean.PrayerTime
 * and its date with setmPrayerTime. Tapping the ring then flips the prayer's ring flag, updates
 * PrayerTimeFragment, logs a statistics event, edits the dash-joined ring name list in
 * PreferencesManager and sends a local broadcast. Last, a background task writes the flag to the
 * database under that date.
 */
package com.qualator.global.prayer.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.asyn.PrayerSimpleAsyncTask;
import com.qualator.global.prayer.bean.CityAndTimeBean;
import com.qualator.global.prayer.db.impl.DBManager;
import com.qualator.global.prayer.tools.PrayerTools;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.tools.StatisticsTool;
import com.qualator.global.prayer.ui.activity.PrayerCalendarActivity;
import com.qualator.global.prayer.ui.fragment.PrayerTimeFragment;
import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;
import com.qualator.global.prayer.ui.manager.PrayerTimeManager;
import com.qualator.global.prayer.ui.manager.SettingsManager;

public class PrayerTimeItem extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private ImageView mRing;
    private TextView mTimeInterval;
    private TextView mTimeValue;
    private TextView mTimeName;
    private View mTail;
    private LinearLayout mContainer;
    private ImageView mCheck;
    private boolean isCheck;
    private int index;

    /**
     * Kept apart from the TextView, so getTimeInterval returns the exact string last passed in.
     */
    private String mIntervalTime;
    private CityAndTimeBean.PrayerTime mPrayerTime;

    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Date key for the database update; it stays null until setmPrayerTime runs.
     */
    private String mCurrentDate;

    public PrayerTimeItem(Context context) {
        super(context);
        init(context);
    }

    public PrayerTimeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    /**
     * Only after this call does the tail show and route its clicks to onClick, which opens
     * PrayerCalendarActivity.
     */
    public void isLastItem(){
    	mTail.setVisibility(View.VISIBLE);
    	mTail.setOnClickListener(this);
    }
    
    /**
     * Greys the name and time text; nothing in this class restores the earlier colours.
     */
    public void setPasted(){
    	mTimeName.setTextColor(Color.parseColor("#bec4bc"));
    	mTimeValue.setTextColor(Color.parseColor("#bec4bc"));
    }

    private void init(Context context) {
        mContext = context;
        // Broadcasts sent through this manager stay inside the app's own process.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        
        if(PrayerLanguageManager.isLeftLayoutDisplay()){
        	inflate(context, R.layout.l_prayer_time_list_item, this);
        }else{
        	inflate(context, R.layout.prayer_time_list_item, this);
        }
        initialview();
    }

    private void initialview() {
        mRing = (ImageView) findViewById(R.id.prayer_time_ring);
        mTimeInterval = (TextView) findViewById(R.id.prayer_time_interval);
        mTimeValue = (TextView) findViewById(R.id.prayer_time_value);
        mTimeName = (TextView) findViewById(R.id.prayer_time_name);
        mTail = findViewById(R.id.prayer_time_list_item_tail);
        mContainer = (LinearLayout)findViewById(R.id.prayer_time_list_item_main);
        mCheck = (ImageView) findViewById(R.id.prayer_time_check);
        
        mRing.setOnClickListener(this);
        mCheck.setOnClickListener(this);
        
    }

    public void setRingNormal(boolean flag) {
        if (flag) {
            mRing.setImageResource(R.drawable.btn_ring_using);
        } else {
            mRing.setImageResource(R.drawable.btn_ring_normal);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the check mark's space in the row.
     */
    public void setCheck(boolean check) {
        this.isCheck = check;
        if (check) {
            mCheck.setVisibility(View.VISIBLE);
            mCheck.setImageResource(R.drawable.ic_check);
        } else {
            mCheck.setVisibility(View.INVISIBLE);
        }
    }

    public boolean getCheck() {
        return isCheck;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTimeInterval(String timeInterval){
    	mIntervalTime = timeInterval;
        mTimeInterval.setText(timeInterval);
    }
    
    public String getTimeInterval(){
    	return mIntervalTime;
    }

    public void setTimeValue(String timeValue) {
        mTimeValue.setText(timeValue);
    }

    public void setTimeName(String timeName) {
        mTimeName.setText(timeName);
    }
    
    /**
     * Reads the displayed text, so it reflects the last setTimeName or setmPrayerTime call. This
     * is the string sent to PrayerTimeFragment and put in the broadcast.
     */
    public String getTimeName(){
    	return mTimeName.getText().toString();
    }

    public CityAndTimeBean.PrayerTime getmPrayerTime() {
        return mPrayerTime;
    }

    /**
     * Must run before any ring click or startRingUpdateTask, since both use the stored prayer time
     * and date. It fills the time and name but leaves the ring icon and interval to their own
     * setters.
     */
    public void setmPrayerTime(String currentDate, CityAndTimeBean.PrayerTime mPrayerTime) {
        this.mPrayerTime = mPrayerTime;
        setTimeValue(mPrayerTime.getPrayerTime());
        setTimeName(mPrayerTime.getPrayerName());
        mCurrentDate = currentDate;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prayer_time_ring:
                String ringNames = PreferencesManager.getInstance().getRingNameAll();

                // Sent on every ring click. The ringName and ringStatus extras are added only when
                // the stored name list actually changes, so receivers can get this intent without
                // them.
                Intent intent = new Intent("for_timefra_ring_changed");
                
                if (mPrayerTime.isRing()) {
                    mPrayerTime.setRing(false);
                    setRingNormal(false);
                    // The flag, the icon and the fragment are updated even when the stored name
                    // list stays as it was.
                    PrayerTimeFragment.newInstance().updateRingStatus(getTimeName(), false);
                    
                    StatisticsTool.get().uploadDetailLog(mContext, "click", "time",
                            "alarm", null, "t_riu");

                    if (!TextUtils.isEmpty(ringNames)) {
                        String curAlarmName = SettingsManager.getRingName(mPrayerTime.getPrayerName());

                        if (!TextUtils.isEmpty(curAlarmName) && ringNames.contains(curAlarmName)) {
                            // Removal treats each entry plus its '-' as six characters. In
                            // 'AAAAA-BBBBB', removing AAAAA cuts indexes 0 to 5 and leaves
                            // 'BBBBB'. Removing BBBBB (index 6, and 12 > 11) keeps substring(0,
                            // 5), which is 'AAAAA'. A lone entry becomes empty.
                            if ((ringNames.indexOf(curAlarmName) + 6) > ringNames.length()) {
                                if (curAlarmName.length() == ringNames.length()) {
                                    ringNames = "";
                                } else {
                                    ringNames = ringNames.substring(0, ringNames.indexOf(curAlarmName) - 1);
                                }
                            } else {
                                ringNames = ringNames.substring(0, ringNames.indexOf(curAlarmName))
                                        + ringNames.substring(ringNames.indexOf(curAlarmName) + 6);
                            }
                            PreferencesManager.getInstance().setRingNameAll(ringNames);

                            PrayerTools.sendRingChangedBroadcast(getContext(), ringNames);
                            
                            intent.putExtra("ringName",getTimeName());
                            intent.putExtra("ringStatus",false);
                        }
                    }
                    PrayerTimeManager.sendRingStatusTips(mContext, false);
                } else {
                    mPrayerTime.setRing(true);
                    setRingNormal(true);
                    PrayerTimeFragment.newInstance().updateRingStatus(getTimeName(), true);
                    
                    StatisticsTool.get().uploadDetailLog(mContext, "click", "time",
                            "alarm", null, "t_riu");

                    String curAlarmName = SettingsManager.getRingName(mPrayerTime.getPrayerName());
                    // Adds a name only once: the first entry goes in without a separator, and
                    // later ones go after a '-'.
                    if (!TextUtils.isEmpty(curAlarmName) && !ringNames.contains(curAlarmName)) {
                        if (TextUtils.isEmpty(ringNames)) {
                            ringNames += curAlarmName;
                        } else {
                            ringNames += "-" + curAlarmName;
                        }
                        PreferencesManager.getInstance().setRingNameAll(ringNames);

                        PrayerTools.sendRingChangedBroadcast(getContext(), ringNames);
                        
                        intent.putExtra("ringName",getTimeName());
                        intent.putExtra("ringStatus",true);
                    }

                    PrayerTimeManager.sendRingStatusTips(mContext, true);
                }
                
                mLocalBroadcastManager.sendBroadcast(intent);
                
                // Runs for both directions, after the broadcast, and stores the toggled flag
                // through a background task.
                startRingUpdateTask();
                break;
            case R.id.prayer_time_list_item_tail:
            	// Reached only after isLastItem has registered the tail's listener.
            	PrayerCalendarActivity.launch(getContext(), "bottomItem");
            	break;
                
        }

    }

    public void startRingUpdateTask() {
        PrayerTimeRingUpdateTask prayerTimeRingUpdateTask = new PrayerTimeRingUpdateTask(mContext, mPrayerTime,
                mCurrentDate);
        prayerTimeRingUpdateTask.start();
    }

    /**
     * Writes one prayer's ring flag for a date through DBManager in doInBackground. There is no
     * result, so doInBackground returns null and onPostExecute does nothing.
     */
    private class PrayerTimeRingUpdateTask extends PrayerSimpleAsyncTask<CityAndTimeBean.PrayerTime> {
        private CityAndTimeBean.PrayerTime prayerTime;
        private String currentDate;

        /**
         * Captures the prayer reference and the date when the task is created, so rebinding the
         * row afterwards does not change which date this task writes.
         */
        public PrayerTimeRingUpdateTask(Context context, CityAndTimeBean.PrayerTime mPrayerTime, String currentDate) {
            super(context);
            prayerTime = mPrayerTime;
            this.currentDate = currentDate;
        }

        @Override
        public CityAndTimeBean.PrayerTime doInBackground() {
            DBManager.getInstance().getMuslimPrayerHandler().updatePrayerTimeRing(currentDate, prayerTime);
            return null;
        }

        @Override
        public void onPostExecute(CityAndTimeBean.PrayerTime result) {
        }

    }
}
