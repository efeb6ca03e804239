/*
 * Lets the user choose the background of the prayer-time screen from nine items: one "auto" entry
 * and eight fixed ones. Each item is identified by a name string, and that same string is what
 * gets stored in preferences. initialView collects the items into mListItem, and initialData ticks
 * the item whose name matches the stored value. Item taps move the tick, and Confirm saves the
 * ticked item's name, sends a local broadcast and logs the choice before closing; Cancel closes
 * without saving.
 */
package com.qualator.global.prayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.tools.StatisticsTool;
import com.qualator.global.prayer.ui.BaseActivity;
import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;
import com.qualator.global.prayer.widget.PrayerBackGroudItem;

import java.util.ArrayList;
import java.util.List;

public class PrayerBackGroudActivity extends BaseActivity implements View.OnClickListener
{    
    /**
     * Action of the in-app broadcast sent through LocalBroadcastManager after a new background
     * name is saved.
     */
    public static final String PRAYER_TIME_BG_SETTING = "prayer_time_bg_setting";
    /**
     * All nine items in display order. initialData and onClick both loop over this list, so an
     * item left out of it can neither be ticked from preferences nor selected by a tap.
     */
    private List<PrayerBackGroudItem> mListItem;
    /**
     * Item last tapped. It stays null until a tap, and while it is null Confirm saves nothing.
     */
    private PrayerBackGroudItem mCurrentItem;
    private PrayerBackGroudItem mBgAuto;
    private PrayerBackGroudItem mBgOne;
    private PrayerBackGroudItem mBgTwo;
    private PrayerBackGroudItem mBgThree;
    private PrayerBackGroudItem mBgFour;
    private PrayerBackGroudItem mBgFive;
    private PrayerBackGroudItem mBgSix;
    private PrayerBackGroudItem mBgSeven;
    private PrayerBackGroudItem mBgEight;    
    private Button mConfirm;
    private Button mCancel;
    private LocalBroadcastManager mLocalBroadcastManager;
    
    
    public static void launch(Context from)
    {
        Intent intent = new Intent(from, PrayerBackGroudActivity.class);
        from.startActivity(intent);
    }
    
    @Override
    protected void setContentView()
    {
        if (PrayerLanguageManager.isLeftLayoutDisplay()) {
            setContentView(R.layout.activity_backgroud);
        } else {
            setContentView(R.layout.activity_background_ar);
        }
    }

    @Override
    protected void initialView()
    {
        mBgAuto = (PrayerBackGroudItem) findViewById(R.id.prayer_backgroud_auto);
        mBgOne = (PrayerBackGroudItem) findViewById(R.id.prayer_backgroud_one);
        mBgTwo = (PrayerBackGroudItem) findViewById(R.id.prayer_backgroud_two);
        mBgThree = (PrayerBackGroudItem) findViewById(R.id.prayer_backgroud_three);
        mBgFour = (PrayerBackGroudItem) findViewById(R.id.prayer_backgroud_four);
        mBgFive = (PrayerBackGroudItem) findViewById(R.id.prayer_backgroud_five);
        mBgSix = (PrayerBackGroudItem) findViewById(R.id.prayer_backgroud_six);
        mBgSeven = (PrayerBackGroudItem) findViewById(R.id.prayer_backgroud_seven);
        mBgEight = (PrayerBackGroudItem) findViewById(R.id.prayer_backgroud_eight);
        mConfirm = (Button) findViewById(R.id.prayer_dialog_confirm);
        mCancel = (Button) findViewById(R.id.prayer_dialog_cancel);
        
        mListItem = new ArrayList<PrayerBackGroudItem>();
        
        // These name strings are compared with the stored preference value, so renaming one makes
        // a saved choice under the old name fall back to auto.
        mBgAuto.setItemName("backgroud_auto");
        mListItem.add(mBgAuto);
        
        mBgOne.setItemName("backgroud_sunrise");
        mListItem.add(mBgOne);
        
        mBgTwo.setItemName("backgroud_morning_prayer");
        mListItem.add(mBgTwo);
        
        mBgThree.setItemName("backgroud_noonday_prayer");
        mListItem.add(mBgThree);
        
        mBgFour.setItemName("backgroud_afternoon_prayer");
        mListItem.add(mBgFour);
        
        mBgFive.setItemName("backgroud_evening_prayer");
        mListItem.add(mBgFive);
        
        mBgSix.setItemName("backgroud_night_prayer");
        mListItem.add(mBgSix);
        
        mBgSeven.setItemName("backgroud_sa_prayer");
        mListItem.add(mBgSeven);
        
        mBgEight.setItemName("backgroud_id_prayer");
        mListItem.add(mBgEight);
        
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    protected void setListener()
    {    
        if (null != mListItem && mListItem.size() > 0) {
            for (int i = 0; i < mListItem.size(); i++) {
                mListItem.get(i).setOnClickListener(this);
            }
        }
        
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    protected void initialData()
    {
        String itemName = PreferencesManager.getInstance().getPrayerTimeBgName();
        // An empty stored name ticks auto and writes "backgroud_auto" back, so the preference
        // holds a known name afterwards.
        if (TextUtils.isEmpty(itemName)) {
            mBgAuto.setSelectIconDisplay(true);
            PreferencesManager.getInstance().setPrayerTimeBgName(mBgAuto.getItemName());
        } else {
            if (null != mListItem && mListItem.size() >0 ) {
                boolean isHasName = false;
                for (int i = 0; i < mListItem.size(); i++) {
                    PrayerBackGroudItem item = mListItem.get(i);
                    if (itemName.equals(item.getItemName())) {
                        isHasName = true;
                        item.setSelectIconDisplay(true);
                        break;
                    }
                }
                
                // A stored name that matches none of the nine items is treated like an empty one:
                // auto is ticked and saved.
                if (!isHasName) {
                    mBgAuto.setSelectIconDisplay(true);
                    PreferencesManager.getInstance().setPrayerTimeBgName(mBgAuto.getItemName());
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {    
        // Every click runs this loop, ticking the clicked item and clearing the rest. A click on
        // Confirm or Cancel matches no item, so it clears every tick just before the screen
        // closes.
        if (null != mListItem && mListItem.size() > 0) {
            for (int i = 0; i < mListItem.size(); i++) {
                PrayerBackGroudItem item = mListItem.get(i);
                
                if (v == item) {
                    mCurrentItem = item;
                    item.setSelectIconDisplay(true);
                } else {
                    item.setSelectIconDisplay(false);
                }        
            }
        }
        
        switch (v.getId()) {
        case R.id.prayer_dialog_confirm:
            // Without an earlier item tap mCurrentItem is null, so Confirm only closes the screen
            // and leaves the stored name unchanged with no broadcast.
            if (null != mCurrentItem) {
                PreferencesManager.getInstance().setPrayerTimeBgName(mCurrentItem.getItemName());
                // The name is saved before the broadcast goes out, so a receiver that reads the
                // preference on receipt gets the new value.
                mLocalBroadcastManager.sendBroadcast(new Intent(PRAYER_TIME_BG_SETTING));
                // Statistics distinguish only auto ("bgRandom") from any fixed background
                // ("bgFixed"), not which fixed item was picked.
                if ("backgroud_auto".equals(mCurrentItem.getItemName())) {
                    StatisticsTool.get().uploadDetailLog(this, "click", "background", "bgRandom", null, "bg_rbp");
                } else {
                    StatisticsTool.get().uploadDetailLog(this, "click", "background", "bgFixed", null, "bg_fbp");
                }
            }
            finish();
            break;
        case R.id.prayer_dialog_cancel:
            finish();
            break;
        default :
            break;
        }
    }
}
