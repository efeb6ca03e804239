/*
 * Watches each touch gesture on a ScrollView and compares how far the content scrolled and how far
 * the finger moved since ACTION_DOWN. When a gesture scrolls more than 30px down, animShrink runs
 * once to work out shrink distances and set isShrink. When it scrolls more than 30px back, or
 * pulls down at the top while shrunk, animExpand runs once. scroll_isAnimated limits this to one
 * call per gesture until ACTION_UP or ACTION_CANCEL resets the state and hides both masks.
 */
package com.qualator.global.prayer.ui.manager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.qualator.global.prayer.tools.PrayerUIs;
import com.qualator.global.prayer.tools.Statistician;

public class PrayerTimeScrollListener implements View.OnTouchListener {
    /**
     * scrolls
     */
    private int scroll_startY = 0;
    /**
     * Change in scroll offset since ACTION_DOWN; positive means the content moved up because the
     * user scrolled down.
     */
    private int scroll_deltaY;
    /**
     * Set after the first shrink or expand of a gesture so later MOVE events in that gesture do
     * nothing; cleared on up or cancel.
     */
    private boolean scroll_isAnimated = false;

    /**
     * touches
     */
    private float firstPoint_startY;
    /**
     * Finger travel since ACTION_DOWN; positive means the finger moved down the screen.
     */
    private float firstPoint_deltaY;

    /**
     * shrink
     */
    private boolean isShrink = false;
    private int shrinkDistance = 0;
    /**
     * Gap in pixels between the bottom view and the centre view, scaled down with shrinkDistance
     * when the content cannot scroll that far.
     */
    private int shrinkDistance_time = 0;

    private ScrollView mScrollView;
    private Context context;
    private View mTopMask, mBottomMask, mTopBgLayout, mPrayerTimeCenter, mBottomView;

    public PrayerTimeScrollListener(Context context, ScrollView view, View topMask, View bottomMask, View topBgLayout, View prayerTimeCenter,
            View bottomView) {
        super();
        this.context = context;
        mScrollView = view;
        mTopMask = topMask;
        mBottomMask = bottomMask;
        mTopBgLayout = topBgLayout;
        mPrayerTimeCenter = prayerTimeCenter;
        mBottomView = bottomView;
    }

    /**
     * Only acts when the content is more than 30px taller than the viewport. Example: centre top
     * 400, gap 60, and PrayerUIs.dipToPx(88) giving 176 make shrinkDistance 284. With only 142px
     * to scroll, the gap is scaled by 0.5 to 30 and shrinkDistance is capped at 142.
     */
    private synchronized void animShrink() {
        if (!isShrink) {
            int scrollDistance = mScrollView.getChildAt(0).getMeasuredHeight() - mScrollView.getHeight();
            if (scrollDistance > 30) {
                isShrink = true;
                shrinkDistance_time = mBottomView.getTop() - mPrayerTimeCenter.getBottom();
                shrinkDistance = mPrayerTimeCenter.getTop() - PrayerUIs.dipToPx(88) + shrinkDistance_time;
                if (scrollDistance < shrinkDistance) {
                    // The compound assignment casts the float product back to int, so the fraction
                    // is truncated.
                    shrinkDistance_time *= (scrollDistance * 1f / shrinkDistance);
                    shrinkDistance = scrollDistance;
                }
            }
        }
    }

    private synchronized void animExpand() {
        if (isShrink) {
            // Clears isShrink only when animShrink has set a nonzero shrinkDistance.
            if (shrinkDistance != 0) {
                isShrink = false;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Logs on every touch event, MOVE events included.
        Statistician.logInt(context, "t_tss", 1);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            scroll_startY = mScrollView.getScrollY();
            firstPoint_startY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            scroll_deltaY = mScrollView.getScrollY() - scroll_startY;
            firstPoint_deltaY = event.getY() - firstPoint_startY;
            if (scroll_deltaY > 30 && !scroll_isAnimated) {
                animShrink();
                scroll_isAnimated = true;
            } else if ((scroll_deltaY < -30
                    || (isShrink && mScrollView.getScrollY() == 0 && firstPoint_deltaY > 0)) && !scroll_isAnimated) {
                // Also reached while shrunk when the view is already at the top and the finger
                // drags down, where scrollY can no longer drop by 30.
                animExpand();
                scroll_isAnimated = true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            scroll_isAnimated = false;
            scroll_deltaY = 0;
            scroll_startY = 0;
            firstPoint_deltaY = 0;
            firstPoint_deltaY = 0;
            mTopMask.setVisibility(View.GONE);
            mBottomMask.setVisibility(View.GONE);
            break;
        }
        // Returning false leaves the event unconsumed, so the ScrollView still scrolls normally.
        return false;
    }
}
