/*
 * Builds one JSON object for each analytics event, holding the event type, page id and position,
 * and optionally a running count for a tag. The count is read and then advanced through
 * Statistician, so every formatLogs call that passes a countTag increments that tag's stored
 * counter. Entries from the optional Bundle are copied in last as strings.
 */
package com.qualator.global.prayer.tools;

import android.content.Context;
import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StandardLogs {
    private static final String EVENT_TYPE = "detail_event_type";
    private static final String PAGE_ID = "page_id";
    private static final String POSITION_NAME = "position";
    private static final String TIMES = "times";
    
    /**  format logs to standardize form
     */
    public static JSONObject formatLogs(Context c, String typeName, String pageId, String positionName, Bundle extra, String countTag) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(EVENT_TYPE, typeName);
            jo.put(PAGE_ID, pageId);
            jo.put(POSITION_NAME, positionName);
            // A null countTag leaves "times" out and does not touch the counter.
            if (countTag != null) {
                jo.put(TIMES, calculateTimes(c, countTag));
            }
            if (extra != null) {
                // Each extra is read with getString, so a value that is not a String becomes null.
                // JSONObject.put with a null value removes the key, so such extras drop out. An
                // extra whose key matches a standard field overwrites that field.
                Iterator<String> keys = extra.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    jo.put(key, extra.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }
    
    private static String calculateTimes(Context c, String countTag){
    	// Read before logCount and counted with this event, so the first event reports 1 and the
    	// second 2. A stored 0 is reported as 1.
    	int times = Statistician.getIntLog(c, countTag, 0) + 1;
		if (times == 0) {
			times = 1;
		}
		// The counter advances on every format call, so formatting the same event twice counts it
		// twice.
		Statistician.logCount(c, countTag);
		return String.valueOf(times);
    }
}
