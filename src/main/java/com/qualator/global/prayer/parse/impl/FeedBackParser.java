/*
 * Turns a feedback response into a FeedBackBean whose success flag is true when error_no is 0.
 * Null input, or any read error, yields null instead of a bean.
 */
package com.qualator.global.prayer.parse.impl;

import com.qualator.global.prayer.bean.FeedBackBean;
import com.qualator.global.prayer.parse.PrayerMasterFeedBackParser;

import org.json.JSONObject;

/**
 * Desc: 反馈函数解析
 */
public class FeedBackParser extends PrayerMasterFeedBackParser<FeedBackBean> {

    @Override
    public FeedBackBean parse(JSONObject data) throws Exception {
        if (data == null) {
            return null;
        }
        try {
            boolean success = (data.getInt(FEED_BACK_STRING) == STATE.SUCCESS);
            FeedBackBean feedBackBean = new FeedBackBean();
            feedBackBean.setSuccess(success);

            return feedBackBean;
        } catch (Exception e) {

        }
        return null;
    }
}
