/*
 * Sends one feedback report to the server, built from the fields of a FeedBackBean, and reports
 * success or failure through an optional callback. doInBackground passes the bean's fields to
 * PrayerHttpApi.feedBackUpload and returns its hull; the superclass then calls onPostExecute or
 * one of the failure hooks, and every path reports to the callback when one is set.
 */
package com.qualator.global.prayer.asyn.impl;

import android.content.Context;

import com.qualator.global.http.bean.MuslimPrayerDataHull;
import com.qualator.global.prayer.asyn.PrayerHttpAsyncTask;
import com.qualator.global.prayer.bean.FeedBackBean;
import com.qualator.global.prayer.fun.manager.PrayerHttpApi;

/**
 * Uploads a user feedback request
 *
 */
public class PrayerFeedBackTask extends PrayerHttpAsyncTask<FeedBackBean> {
    private FeedBackBean mBean;
    private FeedBackCallBack mCallBack;

	public PrayerFeedBackTask(Context context, FeedBackBean bean) {
		super(context);
        mBean = bean;
	}
	@Override
	public MuslimPrayerDataHull<FeedBackBean> doInBackground() {
        // With no bean, no upload is made and null is returned to the superclass.
        if(mBean!=null){
            return PrayerHttpApi.feedBackUpload(
                    0, mBean.getProductLine(),
                    mBean.getDescription(), mBean.getEmail(),
                    mBean.getFeedback_type(), mBean.getMobile_brand(),
                    mBean.getMobile_model(),mBean.getMobile_app_version(),mBean.getMobile_net_type());
        }
        return null;
	}

	@Override
    public void onPostExecute(int dataType, FeedBackBean dataEntity) {
        if (mCallBack != null) {
            // Success needs both a non-null entity and its own success flag; a returned bean whose
            // flag is false counts as UNSUCESS.
            if (dataEntity != null && dataEntity.isSuccess()) {
                mCallBack.onFinish(FeedBackCallBack.SUCCESS);
            } else {
                mCallBack.onFinish(FeedBackCallBack.UNSUCESS);
            }
        }
    }

    /**
     * All three failure hooks call super first and then report UNSUCESS, so callers see a single
     * failure code whatever the cause.
     */
    @Override
    public void netNull() {
        super.netNull();
        if (mCallBack != null) {
            mCallBack.onFinish(FeedBackCallBack.UNSUCESS);
        }
    }

    @Override
    public void netErr(int dataType, String errMsg) {
        super.netErr(dataType, errMsg);
        if (mCallBack != null) {
            mCallBack.onFinish(FeedBackCallBack.UNSUCESS);
        }
    }

    @Override
    public void dataNull(int dataType, String errMsg) {
        super.dataNull(dataType, errMsg);
        if (mCallBack != null) {
            mCallBack.onFinish(FeedBackCallBack.UNSUCESS);
        }
    }

    public void setmCallBack(FeedBackCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface FeedBackCallBack {
        int SUCCESS = 1;
        int UNSUCESS = 2;

        void onFinish(int resultCode);
    }
}
