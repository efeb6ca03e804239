package com.qualator.global.http.bean;

import java.io.Serializable;

/**
 * Base of every bean a parser fills.
 */
public interface MuslimPrayerBaseBean extends Serializable {
	public void setDataKey(String dataKey);

	public String getDataKey();
}
