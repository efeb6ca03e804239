/*
 * A title row for the prayer time list that shows a date text and a second text, each exposed as
 * plain string setters and getters. Construction inflates one of two layouts, chosen by the
 * language direction, then looks up the two text views that the accessors read and write.
 */
package com.qualator.global.prayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;

public class PrayerTimeItemTitle extends LinearLayout {

    private TextView mCurrentDate;
    private TextView mTimeErie;

    public PrayerTimeItemTitle(Context context) {
        super(context);
        this.init(context);
    }

    public PrayerTimeItemTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        // The choice is made once, at construction, so a direction change only shows up in newly
        // built instances.
        boolean leftLayout = PrayerLanguageManager.isLeftLayoutDisplay();
        if(leftLayout){
            inflate(context, R.layout.l_prayer_time_list_item_title, this);
        } else {
            inflate(context, R.layout.prayer_time_list_item_title, this);
        }
        // Both layout variants must define prayer_time_current_date and prayer_time_erie,
        // otherwise the fields stay null and every accessor throws.
        this.initialview();
    }

    private void initialview() {
        mCurrentDate = (TextView) this.findViewById(R.id.prayer_time_current_date);
        mTimeErie = (TextView) this.findViewById(R.id.prayer_time_erie);
    }

    public void setCurrentDate(String text) {
        this.mCurrentDate.setText(text);
    }

    public String getCurrentDate() {
        // Returns whatever text is displayed, including text set by the layout XML before any
        // setter call.
        return this.mCurrentDate.getText().toString();
    }

    public void setTimeErie(String text) {
        this.mTimeErie.setText(text);
    }

    public String getTimeErie() {
        return this.mTimeErie.getText().toString();
    }



}
