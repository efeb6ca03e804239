/*
 * Holds one chapter entry: an id name, a chapter name, its order and an int catalog mapping, all
 * set and read through plain accessors with no checks.
 */
package com.qualator.global.prayer.bean;

import com.qualator.global.http.bean.MuslimPrayerBaseBean;

public class KoranChapterBean implements MuslimPrayerBaseBean {

    private static final long serialVersionUID = 1L;

    private String  koran_chapter_id_name;
    private String  koran_chapter_name;
    /**
     * Both int fields default to 0, so a chapter never given an order or mapping reads as 0 rather
     * than as missing.
     */
    private int koran_chapter_order;
    private int koran_chapter_catalog_mapping;

    public String getKoran_chapter_id_name() {
        return koran_chapter_id_name;
    }

    public void setKoran_chapter_id_name(String koran_chapter_id_name) {
        this.koran_chapter_id_name = koran_chapter_id_name;
    }

    public String getKoran_chapter_name() {
        return koran_chapter_name;
    }

    public void setKoran_chapter_name(String koran_chapter_name) {
        this.koran_chapter_name = koran_chapter_name;
    }
    
    public int getKoran_chapter_order() {
		return koran_chapter_order;
	}

	public void setKoran_chapter_order(int koran_chapter_order) {
		this.koran_chapter_order = koran_chapter_order;
	}

	public int getKoran_chapter_catalog_mapping() {
        return koran_chapter_catalog_mapping;
    }

    public void setKoran_chapter_catalog_mapping(int koran_chapter_catalog_mapping) {
        this.koran_chapter_catalog_mapping = koran_chapter_catalog_mapping;
    }

    /**
     * setDataKey discards its argument and getDataKey always returns null, so no key travels with
     * this bean.
     */
    @Override
    public void setDataKey(String dataKey) {

    }

    @Override
    public String getDataKey() {
        return null;
    }

}
