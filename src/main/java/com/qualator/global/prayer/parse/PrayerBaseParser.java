/*
 * Null-tolerant JSON key check shared by parsers; a null object reports false.
 */
package com.qualator.global.prayer.parse;

import org.json.JSONObject;

/**
 * Desc: json解析基础类
 */
public class PrayerBaseParser {

    public static boolean has(JSONObject json, String key) {
        return json == null ? false : json.has(key);
    }
}
