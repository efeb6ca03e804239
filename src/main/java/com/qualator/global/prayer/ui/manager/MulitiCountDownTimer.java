/*
 * Counts down several remaining-time values at once through a Handler. Each MSG_RUN message
 * subtracts the interval from every list entry in place, then calls onFinish if any entry went
 * negative, otherwise onTick. The handler then posts the next message while the list is non-empty.
 * start and resume post a message; cancel and pause remove pending ones. The list is shared with
 * the subclass callbacks and changed directly.
 */
package com.qualator.global.prayer.ui.manager;

import android.os.Handler;
import android.os.Message;

import java.util.List;

public abstract class MulitiCountDownTimer {

    protected List<Long> mListLong;
    protected long mCountdownInterval;
    protected boolean mIsFinish = false;
    protected static final int MSG_RUN = 1;

    public MulitiCountDownTimer(List<Long> list, long countDownInterval) {
        this.mListLong = list;
        this.mCountdownInterval = countDownInterval;
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the timer, and the callbacks run on that thread.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (MulitiCountDownTimer.this) {

                if (msg.what == MSG_RUN) {

                    if (mListLong != null) {
                        for (int i = 0; i < mListLong.size(); i++) {
                            long value = mListLong.get(i);
                            value -= mCountdownInterval;

                            // Example: entries 3000 and 500 with interval 1000 become 2000 and
                            // -500, so this pass calls onFinish instead of onTick. The flag is
                            // then cleared for the next pass.
                            if (value < 0) {
                                mIsFinish = true;
                            }

                            mListLong.set(i, value);
                        }
                    }

                    if (mIsFinish) {
                        mIsFinish = false;
                        onFinish(mListLong);
                    } else {

                        onTick(mListLong);
                    }

                    // Rescheduling also follows onFinish; the loop stops only on a null or empty
                    // list, or after cancel or pause.
                    if (mListLong != null && mListLong.size() > 0) {
                        sendMessageDelayed(obtainMessage(MSG_RUN), mCountdownInterval);
                    }

                }
            }
        }
    };

    public final void cancel() {
        mHandler.removeMessages(MSG_RUN);
    }

    public final void resume() {
        Message msg = mHandler.obtainMessage(MSG_RUN);
        // Front of queue, so the next decrement runs immediately, ahead of already queued
        // messages.
        mHandler.sendMessageAtFrontOfQueue(msg);
    }

    public final void pause() {
        mHandler.removeMessages(MSG_RUN);
    }

    public abstract void onFinish(List<Long> list);

    public abstract void onTick(List<Long> list);

    public final synchronized MulitiCountDownTimer start() {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_RUN));
        return this;
    }
}
