/*
 * Runs the full-screen prayer reminder, which can show over the lock screen: the user drags a
 * centre circle onto one of four target circles and lets go to stop the alarm, mark the current
 * prayer as done, or snooze for 30 or 15 minutes. Each drag step runs collisionTest, which
 * highlights the circle under the finger and stores its name in hitTarget; ACTION_UP then hands
 * that name to takeAction and sendActionLog. Target centres and the drag circle's home bounds are
 * measured in onWindowFocusChanged, so hits are only found once that has run. onResume builds a
 * countdown to the next prayer that updates the progress ring and the "-HH:MM" text each tick, and
 * may start the ring sound. onPause stops both.
 */
package com.qualator.global.prayer.ui.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.bean.CityAndTimeBean;
import com.qualator.global.prayer.service.NotificationService;
import com.qualator.global.prayer.service.RemindService;
import com.qualator.global.prayer.tools.PrayerTimeCalculator;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.tools.StatisticsTool;
import com.qualator.global.prayer.ui.BaseActivity;
import com.qualator.global.prayer.ui.manager.MulitiCountDownTimer;
import com.qualator.global.prayer.ui.manager.PrayerMusicManager;
import com.qualator.global.prayer.ui.manager.PrayerTimeManager;
import com.qualator.global.prayer.widget.CounterCircleView;
import com.qualator.global.prayer.widget.RemindCircleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RemindActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed so this can be started from a Context that is not an
     * Activity, such as a service.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, RemindActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private PrayerTimeCalculator calculator = PrayerTimeCalculator.getInstance();
    /**
     * Raw screen coordinates of the previous touch event, so each move shifts the circle by the
     * change since the last event, not since the finger went down.
     */
    private int lastX, lastY;
    /**
     * Empty while nothing is hit; otherwise one of "stop", "check", "thirty" or "fifteen", as set
     * by collisionTest.
     */
    private String hitTarget = "";
    private String textColor = "#3b9d91"; // 淡绿

    /**
     * Half the drag circle's measured height, used both to find its centre and as its radius in
     * hit tests.
     */
    private int centerRadius;
    private int[] currentLocation = new int[2]; // 移动view的location
    /**
     * Left, top, right and bottom of the drag circle relative to its parent, used by resetSelector
     * to put it back.
     */
    private int[] origenalLocation = new int[4]; // 整个圆的位置大小
    /**
     * Each info array holds centre x, centre y and radius in screen coordinates, filled by
     * getCircleInfo.
     */
    private int[] cStopViewInfo = new int[3]; // stop View position info
    private int[] cCheckViewInfo = new int[3]; // check View position info
    private int[] c15ViewInfo = new int[3]; // 15 View position info
    private int[] c30ViewInfo = new int[3]; // 30 View position info

    private FrameLayout mRemindTouchCircleView;
    private RelativeLayout mRemindActions;

    private TextView mRemindPrayerTimeTop;
    private TextView mRemindPrayerTimeCenter;
    private CounterCircleView remindCircleCounter;

    private RemindCircleView remindStopCircleView;
    private TextView remindStopCircleTextView;

    private RemindCircleView remindCheckCircleView;
    private TextView remindCheckCircleTextView;

    private RemindCircleView remind15CircleView;
    private TextView remind15CircleTextView1;
    private TextView remind15CircleTextView2;

    private RemindCircleView remind30CircleView;
    private TextView remind30CircleTextView1;
    private TextView remind30CircleTextView2;

    private MediaPlayer mpMediaPlayer;
    private MulitiTimeCount mTimeCount;

    /**
     * Read once when the activity object is built; initialCounter uses only the first entry's
     * times.
     */
    List<CityAndTimeBean.PrayerTimeInfo> prayerTimesList = CityAndTimeBean.getInstance().getmListPrayerTimes();
    List<CityAndTimeBean.PrayerTime> mPrayerTimes = new ArrayList<CityAndTimeBean.PrayerTime>();

    private void sendLaunchLog() {
        StatisticsTool.get().uploadDetailLog(this, "active", "remind", "prayerRemindLaunch", null, "en_re");
    }

    /**
     * Maps hitTarget to a log action and keeper code. An empty or unknown target logs as "fail".
     */
    private void sendActionLog() {
        String action, keeper;
        if (hitTarget.equals("stop")) {
            action = "stop";
            keeper = "re_st";
        } else if (hitTarget.equals("check")) {
            action = "check";
            keeper = "re_ck";
        } else if (hitTarget.equals("thirty")) {
            action = "r30";
            keeper = "re_30";
        } else if (hitTarget.equals("fifteen")) {
            action = "r15";
            keeper = "re_15";
        } else {
            action = "fail";
            keeper = "re_fa";
        }
        StatisticsTool.get().uploadDetailLog(this, "click", "remind", action, null, keeper);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_remind);
    }

    @Override
    protected void initialView() {
        mRemindTouchCircleView = (FrameLayout)findViewById(R.id.remind_center_circle);
        mRemindActions = (RelativeLayout)findViewById(R.id.remind_actions);
        mRemindPrayerTimeTop = (TextView)findViewById(R.id.remind_prayer_time_top);
        mRemindPrayerTimeCenter = (TextView)findViewById(R.id.remind_prayer_time_center);
        remindCircleCounter = (CounterCircleView)findViewById(R.id.remind_circleCounter);
        remindStopCircleView = (RemindCircleView)findViewById(R.id.remind_stop_circle_view);
        remindStopCircleTextView = (TextView)findViewById(R.id.remind_stop_text);
        remindCheckCircleView = (RemindCircleView)findViewById(R.id.remind_check_circle_view);
        remindCheckCircleTextView = (TextView)findViewById(R.id.remind_check_text);
        remind15CircleView = (RemindCircleView)findViewById(R.id.remind_15_circle_view);
        remind15CircleTextView1 = (TextView)findViewById(R.id.remind_15_text);
        remind15CircleTextView2 = (TextView)findViewById(R.id.remind_15_min_text);
        remind30CircleView = (RemindCircleView)findViewById(R.id.remind_30_circle_view);
        remind30CircleTextView1 = (TextView)findViewById(R.id.remind_30_text);
        remind30CircleTextView2 = (TextView)findViewById(R.id.remind_30_min_text);
        // Only the centre circle gets touch events; the four targets are found by geometry in
        // collisionTest, not by their own listeners.
        mRemindTouchCircleView.setOnTouchListener(this);
    }

    @Override
    protected void setListener() {}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Measured sizes and screen positions read as zero before layout, so they are captured
        // here once the window has focus. This runs again on every focus change.
        getCircleInfo(remindStopCircleView, cStopViewInfo);
        getCircleInfo(remindCheckCircleView, cCheckViewInfo);
        getCircleInfo(remind15CircleView, c15ViewInfo);
        getCircleInfo(remind30CircleView, c30ViewInfo);

        // The drag circle's home bounds are in parent coordinates, while the target centres above
        // are screen coordinates.
        centerRadius = mRemindTouchCircleView.getMeasuredHeight() / 2;
        origenalLocation[0] = mRemindTouchCircleView.getLeft();
        origenalLocation[1] = mRemindTouchCircleView.getTop();
        origenalLocation[2] = mRemindTouchCircleView.getRight();
        origenalLocation[3] = mRemindTouchCircleView.getBottom();
    }

    /**
     * Treats the view as a square whose width is its diameter. For example, a view at screen (200,
     * 500) that is 120 wide gives [260, 560, 60].
     */
    private void getCircleInfo(RemindCircleView view, int[] info) {
        int[] location = new int[2];
        int radius = view.getMeasuredWidth() / 2;
        view.getLocationOnScreen(location);
        info[0] = location[0] + radius;
        info[1] = location[1] + radius;
        info[2] = radius;
    }

    @Override
    protected void initialData() {
        remindCircleCounter.setPastColor(Color.parseColor("#babfbe"));
        sendLaunchLog();
    }

    private boolean toPlayMusic() {
        PrayerTimeCalculator.TempTimeObject cur = calculator.getCurrentPrayerTimeInfo();
        // Indexes in the stored ring names are one higher than the calculator's index, so prayer
        // index 0 is matched as "ring1".
        int index = cur.getIndex() + 1;
        String ringName = "ring" + index;
        return PreferencesManager.getInstance().getRingNameAll().contains(ringName);
    }

    private void playMusic() {
        String musicName = PreferencesManager.getInstance().getMusicRingName();
        int id = PrayerMusicManager.getRawId(musicName);
        try {
            // MediaPlayer.create returns null if the sound can't be prepared; the call to start
            // then throws, and the general catch below absorbs it, so the screen stays up with no
            // sound.
            mpMediaPlayer = MediaPlayer.create(this, id);
            mpMediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaving the screen silences and releases the reminder sound and pauses the countdown; onResume
     * starts both again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mpMediaPlayer != null) {
            mpMediaPlayer.stop();
            mpMediaPlayer.release();
            mpMediaPlayer = null;
        }
        if (mTimeCount != null) {
            mTimeCount.pause();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only records the starting point; nothing moves or is hit-tested until the first
                // move event.
                lastX = (int)event.getRawX();
                lastY = (int)event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves the view by the raw delta through layout(), which leaves its layout
                // parameters unchanged.
                int dx = (int)event.getRawX() - lastX;
                int dy = (int)event.getRawY() - lastY;
                int left = view.getLeft() + dx;
                int top = view.getTop() + dy;
                int right = view.getRight() + dx;
                int bottom = view.getBottom() + dy;
                // Only the left edge is clamped; right is recomputed so the width stays the same.
                if (left < 0) {
                    left = 0;
                    right = left + view.getWidth();
                }
                view.layout(left, top, right, bottom);
                lastX = (int)event.getRawX();
                lastY = (int)event.getRawY();
                // Runs after every step so the highlight and hitTarget follow the finger.
                collisionTest();
                break;
            case MotionEvent.ACTION_UP:
                // Release acts on whatever collisionTest last stored; an empty target sends the
                // circle home.
                takeAction();
                break;
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // 使提醒界面在锁屏时显示并点亮屏幕
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    private void resetSelector() {
        // Restores the bounds captured in onWindowFocusChanged.
        mRemindTouchCircleView.layout(origenalLocation[0], origenalLocation[1], origenalLocation[2], origenalLocation[3]);
    }

    private void takeAction() {
        sendActionLog();
        // Stop only sends a "stop" intent to the reminder service and opens the main screen;
        // nothing is recorded for the prayer.
        if (hitTarget.equals("stop")) {
            Intent intent = new Intent("stop");
            RemindService.resetService(intent);
            MainActivity.launch(this);
        } else if (hitTarget.equals("check")) {
            PrayerTimeCalculator.TempTimeObject cur = calculator.getCurrentPrayerTimeInfo();
            int index = cur.getIndex();
            // Marks the current prayer on its own date and index, and writes only if it isn't
            // marked yet. It then stops both the reminder and notification services.
            boolean isCheck = PreferencesManager.getInstance().isCheck(cur.getDate(), index);
            if (!isCheck) {
                PreferencesManager.getInstance().setCheck(cur.getDate(), index);
            }
            Intent intent = new Intent("stop");
            RemindService.resetService(intent);
            NotificationService.resetService();
            MainActivity.launch(this);
        } else if (hitTarget.equals("thirty")) {
            handleReminder(0, 30);
        } else if (hitTarget.equals("fifteen")) {
            handleReminder(0, 15);
        } else {
            // Returning here skips the keyguard step below, so a missed drop leaves the lock
            // screen as it was.
            resetSelector();
            return;
        }
        // Reached after any of the four actions, so the main screen that was just launched isn't
        // hidden behind the keyguard.
        KeyguardManager keyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("");
        keyguardLock.disableKeyguard();
    }

    private void handleReminder(int hour, int minutes) {
        // The offset is hour * 60 + minutes, so handleReminder(0, 30) adds 30 minutes to now and
        // stores the label "0-30".
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.MINUTE, hour * 60 + minutes);
        PreferencesManager.getInstance().setIsRemind(true);
        PreferencesManager.getInstance().setRemindTime(hour + "-" + minutes);
        PreferencesManager.getInstance().setRemindRealTime(calendar.getTimeInMillis());
        // Must run after setRemindRealTime, because it reads the stored due time back to work out
        // the delay.
        initialReminder();
        MainActivity.launch(this);
    }

    private void initialReminder() {
        long time = PreferencesManager.getInstance().getRemindRealTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        long curTime = calendar.getTimeInMillis(); // 记录当前时间
        // Remaining milliseconds until the stored due time. Straight after a 30-minute snooze this
        // is about 1,800,000 minus the few milliseconds in between.
        long intervalTime = time - curTime; // 得到倒计时的时长

        Intent intent = new Intent("start");
        intent.putExtra("time", intervalTime);
        RemindService.resetService(intent);
    }

    /**
     * Targets are tested in the order stop, check, 30, 15, so if circles overlap the first hit
     * wins. The target set here is what ACTION_UP later acts on.
     */
    private void collisionTest() {
        mRemindTouchCircleView.getLocationOnScreen(currentLocation);
        // The drag circle's on-screen centre, from its top-left corner plus half its height on
        // both axes.
        int x = currentLocation[0] + centerRadius;
        int y = currentLocation[1] + centerRadius;
        if (isCollisionWithCircle(x, y, cStopViewInfo[0], cStopViewInfo[1], centerRadius, cStopViewInfo[2])) {
            remindStopCircleView.setSelect();
            remindStopCircleTextView.setTextColor(Color.parseColor(textColor));
            hitTarget = "stop";

        } else if (isCollisionWithCircle(x, y, cCheckViewInfo[0], cCheckViewInfo[1], centerRadius, cCheckViewInfo[2])) {
            remindCheckCircleView.setSelect();
            remindCheckCircleTextView.setTextColor(Color.parseColor(textColor));
            hitTarget = "check";

        } else if (isCollisionWithCircle(x, y, c30ViewInfo[0], c30ViewInfo[1], centerRadius, c30ViewInfo[2])) {
            remind30CircleView.setSelect();
            remind30CircleTextView1.setTextColor(Color.parseColor(textColor));
            remind30CircleTextView2.setTextColor(Color.parseColor(textColor));
            hitTarget = "thirty";

        } else if (isCollisionWithCircle(x, y, c15ViewInfo[0], c15ViewInfo[1], centerRadius, c15ViewInfo[2])) {
            remind15CircleView.setSelect();
            remind15CircleTextView1.setTextColor(Color.parseColor(textColor));
            remind15CircleTextView2.setTextColor(Color.parseColor(textColor));
            hitTarget = "fifteen";

        } else {
            remindStopCircleView.setUnSelect();
            remindCheckCircleView.setUnSelect();
            remind30CircleView.setUnSelect();
            remind15CircleView.setUnSelect();
            remindCheckCircleTextView.setTextColor(Color.WHITE);
            remindStopCircleTextView.setTextColor(Color.WHITE);
            remind30CircleTextView1.setTextColor(Color.WHITE);
            remind30CircleTextView2.setTextColor(Color.WHITE);
            remind15CircleTextView1.setTextColor(Color.WHITE);
            remind15CircleTextView2.setTextColor(Color.WHITE);
            hitTarget = "";
        }
    }

    private boolean isCollisionWithCircle(int x1, int y1, int x2, int y2, int r1, int r2) {
        // Hits when the centres are no farther apart than the two radii added together. Centres
        // 100 apart with radii 40 and 60 give 100 <= 100, which counts as a hit, so circles that
        // only touch are a hit.
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2)) <= (r1 + r2);
    }

    /**
     * Countdown that feeds the progress ring and centre text on each tick, and moves on to the
     * next prayer when an interval ends.
     */
    public class MulitiTimeCount extends MulitiCountDownTimer {

        /**
         * These four field initializers run when the timer is built, capturing the current and
         * next prayer at that moment; onFinish refreshes them.
         */
        PrayerTimeCalculator.TempTimeObject current = calculator.getCurrentPrayerTimeInfo();
        String cTime = PrayerTimeManager.getTimeFormat(current.getTime());

        PrayerTimeCalculator.TempTimeObject next = calculator.getNextPrayerTimeInfo();
        String nTime = PrayerTimeManager.getTimeFormat(next.getTime());

        private List<Long> listLong;

        public MulitiTimeCount(List<Long> list, long countDownInterval) {
            super(list, countDownInterval);
            listLong = list;
        }

        @Override
        public void onTick(List<Long> list) {
            // dateCount is 1 when the next prayer falls on a later date than the current one, so
            // the total span crosses midnight.
            int dateCount = current.getDate().equals(next.getDate()) ? 0 : 1;
            double total = PrayerTimeManager.getTotalDifference(cTime, nTime, dateCount); // 获得中间的总距离
            // date is 0 when the next prayer is today on the phone's clock and 1 otherwise, and it
            // sets the day offset for the remaining time.
            int date = PrayerTimeCalculator.getPhoneYYMMDD().equals(next.getDate()) ? 0 : 1;
            String centerTime = PrayerTimeManager.getTimeFormat(nTime);
            String centerTimeToShow = PrayerTimeManager.getHHMM(PrayerTimeManager.getTimeDifference(centerTime, date));
            double left = PrayerTimeManager.getTimeDifference(centerTime, date);
            // Fraction of the span still left. For example, if the helpers report 5400 left of a
            // 10800 span, the ring is set to 0.5.
            double percent = left / total;
            remindCircleCounter.setCur(percent);
            mRemindPrayerTimeCenter.setText("-" + centerTimeToShow);
        }

        @Override
        public void onFinish(List<Long> list) {
            // Re-reads current and next so later ticks measure the new span.
            current = calculator.getCurrentPrayerTimeInfo();
            cTime = PrayerTimeManager.getTimeFormat(current.getTime());
            next = calculator.getNextPrayerTimeInfo();
            nTime = PrayerTimeManager.getTimeFormat(next.getTime());
            if (list != null && list.size() > 0) {
                // Drops the interval that just finished.
                list.remove(0);
                if (list.size() == 0) {
                    // When today's intervals are used up, this queues the time to the next prayer
                    // with day offset 1, times 1000, on listLong, the list given to the
                    // constructor.
                    long intervalTime = PrayerTimeManager.getTimeDifference(PrayerTimeManager.getTimeFormat(nTime), 1);
                    listLong.add(intervalTime * 1000);
                }
                updatePrayerTimeText();
            } else {
                // An empty or null list ends the countdown.
                cancel();
            }
        }

        public long getListLong() {
            // Head of the queue, or 0 when it is empty or null.
            return (listLong != null && listLong.size() > 0) ? listLong.get(0) : 0;
        }

    }

    private void initialCounter() {
        List<Long> listLong = new ArrayList<Long>();

        // Cancels any earlier timer so repeated onResume calls don't leave two timers ticking.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }

        if (prayerTimesList != null && prayerTimesList.size() > 0) {
            mPrayerTimes = prayerTimesList.get(0).getmPrayerTimes();

            // One queued interval per prayer time of the first day: the day-0 difference from
            // PrayerTimeManager, times 1000.
            for (int i = 0; i < mPrayerTimes.size(); i++) {
                String time = mPrayerTimes.get(i).getPrayerTime();
                long internalTime = PrayerTimeManager.getTimeDifference(PrayerTimeManager.getTimeFormat(time), 0);
                listLong.add(internalTime * 1000);
            }

            // Timer ticks every 1000; with no prayer list, no timer is created and the text is
            // only set once by updatePrayerTimeText.
            mTimeCount = new MulitiTimeCount(listLong, 1000);
            mTimeCount.start();
        }
    }

    private void updatePrayerTimeText() {
        PrayerTimeCalculator.TempTimeObject next = calculator.getNextPrayerTimeInfo();
        String nTime = PrayerTimeManager.getTimeFormat(next.getTime());

        PrayerTimeCalculator.TempTimeObject cur = calculator.getCurrentPrayerTimeInfo();

        // Same day-offset rule as onTick, so the text set here matches the first tick.
        int date = PrayerTimeCalculator.getPhoneYYMMDD().equals(next.getDate()) ? 0 : 1;
        String centerTime = PrayerTimeManager.getTimeFormat(nTime);
        String centerTimeToShow = PrayerTimeManager.getHHMM(PrayerTimeManager.getTimeDifference(centerTime, date));
        mRemindPrayerTimeCenter.setText("-" + centerTimeToShow);
        // The top line shows the current prayer's name and time; onTick only updates the centre
        // text.
        mRemindPrayerTimeTop.setText(cur.getName() + " " + cur.getTime());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counter is rebuilt and the text refreshed on every resume, because onPause paused
        // the timer. Sound starts only if the current prayer's ring is enabled.
        initialCounter();
        updatePrayerTimeText();
        if (toPlayMusic()) {
            playMusic();
        }
    }
}
