/*
 * Holds one prayer's time and name as plain strings on an empty FrameLayout that inflates nothing,
 * and the getters return the constructor values unchanged.
 */
package com.qualator.global.prayer.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class PrayerCalendarTimeItem extends FrameLayout {

    private String prayerTime;
    private String prayerName;

    public PrayerCalendarTimeItem(Context context, String prayerTime, String prayerName) {
        super(context);
        this.prayerTime = prayerTime;
        this.prayerName = prayerName;
    }
    
    public String getTime(){
        return this.prayerTime;
    }
    
    public String getName(){
        return this.prayerName;
    }
}
