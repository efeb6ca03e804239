/*
 * Shows six ring switches, draws which ones are on from a dash-joined preference string, and
 * toggles a ring when its switch is clicked. On load, the saved string is split and each
 * recognized name is drawn on and added to ringList. On a click, the saved string decides whether
 * that ring was on; the switch drawable is flipped, a database update is started, ringList is
 * changed, and the preference is rewritten and broadcast. initialRingNameSelect reads the mCheck
 * fields, so initialView must fill them before initialData runs.
 */
package com.qualator.global.prayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.asyn.PrayerSimpleAsyncTask;
import com.qualator.global.prayer.bean.CityAndTimeBean;
import com.qualator.global.prayer.db.impl.DBManager;
import com.qualator.global.prayer.tools.PrayerTools;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.tools.StatisticsTool;
import com.qualator.global.prayer.ui.BaseActivity;
import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;
import com.qualator.global.prayer.ui.manager.SettingsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * PrayerRingStatusActivity
 * <p/>
 * 页面名称：ring status
 */
public class PrayerRingStatusActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRingStatusOne;
    private RelativeLayout mRingStatusTwo;
    private RelativeLayout mRingStatusThree;
    private RelativeLayout mRingStatusFour;
    private RelativeLayout mRingStatusFive;
    private RelativeLayout mRingStatusSix;
    private CheckBox mCheck1;
    private CheckBox mCheck2;
    private CheckBox mCheck3;
    private CheckBox mCheck4;
    private CheckBox mCheck5;
    private CheckBox mCheck6;
    /**
     * Names of the rings that are on, in the order they were added. setPreferenceRingName rebuilds
     * the saved string from this list after every click, so it must match what was loaded.
     */
    private List<String> ringList;

    /**
     * Starts the screen with no extras, so all of its state comes from preferences.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, PrayerRingStatusActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        // Either layout must give each ring_status_* row a CheckBox tagged "ring_status_switch".
        // Its id must be ring_status_switch_1 to _6 for onClick to handle it.
        setContentView((PrayerLanguageManager.isLeftLayoutDisplay())
                ? R.layout.activity_ring_status
                : R.layout.r_activity_ring_status);
    }

    @Override
    protected void initialView() {
        mRingStatusOne = (RelativeLayout) findViewById(R.id.ring_status_one);
        mRingStatusTwo = (RelativeLayout) findViewById(R.id.ring_status_two);
        mRingStatusThree = (RelativeLayout) findViewById(R.id.ring_status_three);
        mRingStatusFour = (RelativeLayout) findViewById(R.id.ring_status_four);
        mRingStatusFive = (RelativeLayout) findViewById(R.id.ring_status_five);
        mRingStatusSix = (RelativeLayout) findViewById(R.id.ring_status_six);

        // Switches are found by tag inside each row, so the same tag can appear in all six rows.
        mCheck1 = (CheckBox) mRingStatusOne.findViewWithTag("ring_status_switch");
        mCheck2 = (CheckBox) mRingStatusTwo.findViewWithTag("ring_status_switch");
        mCheck3 = (CheckBox) mRingStatusThree.findViewWithTag("ring_status_switch");
        mCheck4 = (CheckBox) mRingStatusFour.findViewWithTag("ring_status_switch");
        mCheck5 = (CheckBox) mRingStatusFive.findViewWithTag("ring_status_switch");
        mCheck6 = (CheckBox) mRingStatusSix.findViewWithTag("ring_status_switch");
    }

    @Override
    protected void setListener() {
        mCheck1.setOnClickListener(this);
        mCheck2.setOnClickListener(this);
        mCheck3.setOnClickListener(this);
        mCheck4.setOnClickListener(this);
        mCheck5.setOnClickListener(this);
        mCheck6.setOnClickListener(this);
    }

    @Override
    protected void initialData() {
        ringList = new ArrayList<>();
        initialRingNameSelect();
    }

    /**
     * 将选中的ring名称用"-"连接后保存，并发送ring变更广播
     */
    private void setPreferenceRingName() {
        // Example: ringList ["ring2","ring5"] gives "ring2-ring5". An empty list saves "" and
        // broadcasts "".
        String nameAll = "";
        if (ringList != null && ringList.size() > 0) {
            for (int i = 0; i < ringList.size(); i++) {
                nameAll = nameAll + ((i == 0) ? "" + ringList.get(i) : "-" + ringList.get(i));
            }
        }
        PreferencesManager.getInstance().setRingNameAll(nameAll);
        PrayerTools.sendRingChangedBroadcast(this, nameAll);
    }

    private void setRingNameSelect(String name, CheckBox view, boolean isClick) {
        String nameAll = PreferencesManager.getInstance().getRingNameAll();
        // Initial load path: the name came from the saved string, so the switch is drawn on and
        // only the list changes. Nothing is saved, broadcast or written to the database.
        if (!isClick) {
            view.setButtonDrawable(R.drawable.switch_background_green);
            ringList.add(name);
        } else {
            // On a click, the on/off state comes from the saved string by substring match, not
            // from the CheckBox or ringList. Example: saved "ring1-ring3", click ring3: isStored
            // is true, so the drawable becomes switch_background, status 1 is sent, ring3 leaves
            // the list and "ring1" is saved.
            boolean isStored = nameAll.contains(name);
            view.setButtonDrawable((isStored) ? R.drawable.switch_background
                    : R.drawable.switch_background_green);
            // Status is 1 when the ring was on and 0 when it was off. The name passes through
            // SettingsManager.getRingRealName before it reaches the database.
            startRingUpdateTask(SettingsManager.getRingRealName(name), ((isStored) ? 1 : 0));
            if (isStored) {
                ringList.remove(name);
            } else {
                ringList.add(name);
            }
            // Saving after the list change keeps the next click's isStored check in step with this
            // one.
            setPreferenceRingName();
        }
    }

    /**
     * 根据保存在偏好设置里的数据，初始化checkbox视图
     */
    private void initialRingNameSelect() {
        String nameAll = PreferencesManager.getInstance().getRingNameAll();
        if (!TextUtils.isEmpty(nameAll)) {
            // Names other than ring1 to ring6 are skipped. An empty or null preference leaves
            // every switch in the layout's default state.
            String[] ringNames = nameAll.split("-");
            if (ringNames != null) {
                for (int i = 0; i < ringNames.length; i++) {
                    if ("ring1".equals(ringNames[i])) {
                        setRingNameSelect("ring1", mCheck1,
                                false);
                    } else if ("ring2".equals(ringNames[i])) {
                        setRingNameSelect("ring2", mCheck2,
                                false);
                    } else if ("ring3".equals(ringNames[i])) {
                        setRingNameSelect("ring3", mCheck3,
                                false);
                    } else if ("ring4".equals(ringNames[i])) {
                        setRingNameSelect("ring4", mCheck4,
                                false);
                    } else if ("ring5".equals(ringNames[i])) {
                        setRingNameSelect("ring5", mCheck5,
                                false);
                    } else if ("ring6".equals(ringNames[i])) {
                        setRingNameSelect("ring6", mCheck6,
                                false);
                    }
                }
            }
        }
    }

    /**
     * Each call builds a new task, so repeated clicks start separate updates.
     */
    public void startRingUpdateTask(String name, int status) {
        PrayerTimeRingUpdateTask task = new PrayerTimeRingUpdateTask(this, name, status);
        task.start();
    }

    /**
     * 用于更新数据库里对应祈祷时间的Ring状态
     */
    private class PrayerTimeRingUpdateTask extends PrayerSimpleAsyncTask<CityAndTimeBean.PrayerTime> {

        private String name;
        private int status;

        public PrayerTimeRingUpdateTask(Context context, String name, int status) {
            super(context);
            this.name = name;
            this.status = status;
        }

        @Override
        public CityAndTimeBean.PrayerTime doInBackground() {
            // The result is always null and onPostExecute does nothing, so the screen neither
            // waits for nor reacts to the write.
            DBManager.getInstance().getMuslimPrayerHandler()
                    .updatePrayerTimeRangeRing(name, status);
            return null;
        }

        @Override
        public void onPostExecute(CityAndTimeBean.PrayerTime result) {
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by the CheckBox's own id, since the listener is set on the switches and not
        // on the rows.
        switch (v.getId()) {
            case R.id.ring_status_switch_1:
                setRingNameSelect("ring1", mCheck1, true);
                break;
            case R.id.ring_status_switch_2:
                setRingNameSelect("ring2", mCheck2, true);
                break;
            case R.id.ring_status_switch_3:
                setRingNameSelect("ring3", mCheck3, true);
                break;
            case R.id.ring_status_switch_4:
                setRingNameSelect("ring4", mCheck4, true);
                break;
            case R.id.ring_status_switch_5:
                setRingNameSelect("ring5", mCheck5, true);
                break;
            case R.id.ring_status_switch_6:
                setRingNameSelect("ring6", mCheck6, true);
                break;
            default:
                break;
        }
        // Logged for every click that reaches this listener, including ids that match no case.
        StatisticsTool.get().uploadDetailLog(this,
                "click", "ringstatus",
                "ringstatus", null, "ri_st_ch");
    }

}
