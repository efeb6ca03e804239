/*
 * Base class for the app's own server responses, which arrive wrapped in a JSONP-style call. The
 * text must contain one of two JSONP markers from PrayerConstant, and the JSON between the
 * parentheses is kept in dataBody. canParse accepts errNum codes 1, 2 or 70 inside the message
 * object and passes any other code to setErrorMsg. getData re-parses dataBody and returns its
 * content object. Both calls share status and dataBody, so getData is valid only after canParse
 * has run on the same text.
 */
package com.qualator.global.prayer.parse;

import com.qualator.global.http.bean.MuslimPrayerBaseBean;
import com.qualator.global.http.parse.MuslimPrayerMainParser;
import com.qualator.global.prayer.tools.PrayerConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 服务器json分析主类，穆斯林自有的解析，有自己的格式。
 */
public abstract class PrayerMasterParser<T extends MuslimPrayerBaseBean> extends MuslimPrayerMainParser<T, JSONObject> {

    protected final String HEAD = "message";
    protected final String STATUS = "errNum";
    protected final String BODY = "content";

    private int status;

    protected String dataBody;

    protected String getLocationData() {
        return null;
    }

    @Override
    protected final boolean canParse(String data) {
        try {

            if ((data.contains(PrayerConstant.Global.APP_JSONP) || data.contains(PrayerConstant.Global.APP_UPGRADE_JSONP))) {
                // The slice runs from just after the first "(" to just before the last ")", so
                // parentheses inside the JSON survive: for name({"a":"(x)"}) it keeps {"a":"(x)"}.
                dataBody = data.substring(data.indexOf("(") + 1, data.lastIndexOf(")"));
                JSONObject dataJSON = new JSONObject(dataBody);
                if (dataJSON.has(HEAD)) {
                    JSONObject messageJson = dataJSON.getJSONObject(HEAD);
                    status = getInt(messageJson, STATUS);

                    // A failing code is reported through setErrorMsg and falls through to return
                    // false; a missing message object returns false with no error set.
                    if (status != STATE.SUCCESS && status != STATE.SUCCESS_ONE && status != STATE.SUCCESS_TWO) {
                        setErrorMsg(status);
                    } else {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    protected JSONObject getData(String data) throws JSONException {
        JSONObject responseDataJSON = null;
        if (status == STATE.SUCCESS || status == STATE.SUCCESS_ONE || status == STATE.SUCCESS_TWO) {
            JSONObject dataJSON = new JSONObject(dataBody);
            if (dataJSON != null) {
                // Only the object under content reaches subclasses; message and errNum are
                // dropped.
                responseDataJSON = getJSONObject(dataJSON, BODY);
            }
        }
        return responseDataJSON;
    }

    public interface STATE {
        int SUCCESS = 1;
        int SUCCESS_ONE = 2;
        int SUCCESS_TWO = 70;
    }

}
