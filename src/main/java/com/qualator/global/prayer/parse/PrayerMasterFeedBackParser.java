/*
 * Base class for feedback responses that carry an integer error_no at the top level. canParse
 * stores that code, and rejects text that is not JSON or lacks the key. getData then returns the
 * whole response only when the code is 0, and null otherwise.
 */
package com.qualator.global.prayer.parse;

import com.qualator.global.http.bean.MuslimPrayerBaseBean;
import com.qualator.global.http.parse.MuslimPrayerMainParser;

import org.json.JSONObject;

/**
 * Desc: 服务器json分析主类，有自己的格式的建议反馈json解析。
 */
public abstract class PrayerMasterFeedBackParser<T extends MuslimPrayerBaseBean> extends MuslimPrayerMainParser<T, JSONObject> {

    public static final String FEED_BACK_STRING = "error_no";

    /**
     * Stays -1 until canParse reads a code, so getData needs canParse to have run first on this
     * instance.
     */
    private int status = -1;

    @Override
    protected boolean canParse(String data) {
        try {
            JSONObject response = new JSONObject(data);
            if (response.has(FEED_BACK_STRING)) {
                status = response.getInt(FEED_BACK_STRING);
            } else {
                return false;
            }
        } catch (Exception e) {

            return false;
        }
        return true;
    }


    @Override
    protected JSONObject getData(String data) throws Exception {
        JSONObject response = null;
        if (status == STATE.SUCCESS) {
            response = new JSONObject(data);
        }
        return response;
    }

    public interface STATE {
        int SUCCESS = 0;
    }

}
