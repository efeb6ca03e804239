/*
 * Builds a chapter list from the "catalog" array in a JSON string. Each entry's name becomes a
 * KoranChapterBean, with its position in the array as the order and the given mapping value. Never
 * returns null: invalid JSON or a missing key gives an empty list, and an error partway through
 * keeps the chapters read before it.
 */
package com.qualator.global.prayer.parse.impl;

import com.qualator.global.prayer.bean.KoranChapterBean;
import com.qualator.global.prayer.parse.PrayerBaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc: 祷告章节解析
 */
public class PrayerKoranChapterParser extends PrayerBaseParser {

    private static final String JSON_CHAPTER_KEY = "catalog";

    public static List<KoranChapterBean> getKoranChapter(String data, int mapping) {
        List<KoranChapterBean> koranChapterList = null;
        try {
            koranChapterList = new ArrayList<KoranChapterBean>();

            JSONObject dataJSON = new JSONObject(data);

            if (has(dataJSON, JSON_CHAPTER_KEY)) {
                JSONArray catalogJSON = dataJSON.getJSONArray(JSON_CHAPTER_KEY);
                if (catalogJSON != null && catalogJSON.length() > 0) {

                    for (int i = 0; i < catalogJSON.length(); i++) {
                        JSONObject jsonObject = catalogJSON.getJSONObject(i);

                        if (jsonObject != null) {
                            KoranChapterBean koranChapterBean = new KoranChapterBean();

                            // A missing name throws, which ends the loop; the entries added before
                            // it stay in the list.
                            koranChapterBean.setKoran_chapter_name(jsonObject.getString("name"));

                            // The order is the zero-based position in the catalog array, so the
                            // first chapter gets 0.
                            koranChapterBean.setKoran_chapter_order(i);

                            koranChapterBean.setKoran_chapter_catalog_mapping(mapping);

                            koranChapterList.add(koranChapterBean);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return koranChapterList;
    }
}
