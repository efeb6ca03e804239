/*
 * Turns a JSON document with a top-level "catalog" array into bean lists, one bean per array
 * entry, in array order. getKoranCataLog builds catalog beans holding the Arabic name, id name,
 * path and array position. getKoranChapter walks the same array to build chapter beans and stamps
 * each with the mapping value the caller passes. Both methods create the result list before
 * parsing and catch every exception, so bad input yields an empty or partly filled list, never
 * null.
 */
package com.qualator.global.prayer.parse.impl;

import com.qualator.global.prayer.bean.KoranCatalogBean;
import com.qualator.global.prayer.bean.KoranChapterBean;
import com.qualator.global.prayer.parse.PrayerBaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrayerKoranParser extends PrayerBaseParser {

    private static final String JSON_CATALOG_KEY = "catalog";

    /**
     * The order mapping is the index i in the JSON array, so three entries get 0, 1 and 2. A
     * missing "ar_name", "id_name" or "path" makes getString throw, which ends the loop and leaves
     * only the earlier entries in the list.
     */
    public static List<KoranCatalogBean> getKoranCataLog(String json) {
        List<KoranCatalogBean> catalogList = null;
        JSONObject rootJson = null;

        try {
            catalogList = new ArrayList<KoranCatalogBean>();
            // A string that is not a JSON object throws here, and the still empty list is
            // returned.
            rootJson = new JSONObject(json);
            if (rootJson != null && has(rootJson, JSON_CATALOG_KEY)) {
                JSONArray arrays = rootJson.getJSONArray(JSON_CATALOG_KEY);
                if (arrays != null && arrays.length() > 0) {
                    for (int i = 0; i < arrays.length(); i++) {
                        JSONObject entry = arrays.getJSONObject(i);
                        if (entry != null) {
                            KoranCatalogBean catalogObj = new KoranCatalogBean();
                            catalogObj.setKoran_name(entry.getString("ar_name"));
                            catalogObj.setId_name(entry.getString("id_name"));
                            catalogObj.setKoran_path(entry.getString("path"));
                            catalogObj.setKoran_order_mapping(i);
                            catalogList.add(catalogObj);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return catalogList;
    }

    /**
     * Walks the "catalog" array the same way as getKoranCataLog, but "path" is not read and every
     * chapter gets the same mapping. Example: mapping 4 with two entries gives (order 0, mapping
     * 4) and (order 1, mapping 4).
     */
    public static List<KoranChapterBean> getKoranChapter(String json, int mapping) {
        List<KoranChapterBean> chapterList = null;
        JSONObject rootJson = null;

        try {
            chapterList = new ArrayList<KoranChapterBean>();
            rootJson = new JSONObject(json);
            if (rootJson != null && has(rootJson, JSON_CATALOG_KEY)) {
                JSONArray arrays = rootJson.getJSONArray(JSON_CATALOG_KEY);
                if (arrays != null && arrays.length() > 0) {
                    for (int i = 0; i < arrays.length(); i++) {
                        JSONObject entry = arrays.getJSONObject(i);
                        if (entry != null) {
                            KoranChapterBean chapter = new KoranChapterBean();
                            chapter.setKoran_chapter_name(entry.getString("ar_name"));
                            chapter.setKoran_chapter_id_name(entry.getString("id_name"));
                            chapter.setKoran_chapter_order(i);
                            chapter.setKoran_chapter_catalog_mapping(mapping);
                            chapterList.add(chapter);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return chapterList;
    }

}
