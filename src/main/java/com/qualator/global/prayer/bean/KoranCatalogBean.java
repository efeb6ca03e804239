/*
 * Holds one catalog entry with an id name, a display name, an int order mapping and a path, each
 * set and read through plain accessors. No data key is kept, since getDataKey always returns null.
 */
package com.qualator.global.prayer.bean;

import com.qualator.global.http.bean.MuslimPrayerBaseBean;

public class KoranCatalogBean implements MuslimPrayerBaseBean {

    private static final long serialVersionUID = 1L;

    private String  id_name;
    private String  koran_name;
    /**
     * An int, so it reads 0 when never set, and an unset entry cannot be told apart from one set
     * to 0.
     */
    private int koran_order_mapping;
    private String  koran_path;

    public String getId_name() {
        return id_name;
    }

    public void setId_name(String id_name) {
        this.id_name = id_name;
    }

    public String getKoran_name() {
        return koran_name;
    }

    public void setKoran_name(String koran_name) {
        this.koran_name = koran_name;
    }

    public String getKoran_path() {
        return koran_path;
    }

    public void setKoran_path(String koran_path) {
        this.koran_path = koran_path;
    }

    public int getKoran_order_mapping() {
        return koran_order_mapping;
    }

    public void setKoran_order_mapping(int koran_order_mapping) {
        this.koran_order_mapping = koran_order_mapping;
    }

    @Override
    public void setDataKey(String dataKey) {

    }

    @Override
    public String getDataKey() {
        return null;
    }

}
