package com.qualator.global.http.impl;

import com.qualator.global.http.bean.MuslimPrayerBaseBean;
import com.qualator.global.http.parse.MuslimPrayerMainParser;

/**
 * One request: url, parameters of type P, method (MuslimPrayerHttpConstant.HTTP_GET or HTTP_POST),
 * the parser of the reply (null when the reply is not read) and an update id.
 */
public abstract class MuslimPrayerHttpBaseParameter<T extends MuslimPrayerBaseBean, D, P> {
	private String url;
	private P params;
	private int requestMethod;
	private MuslimPrayerMainParser<T, D> parser;
	private int updateId;

	protected MuslimPrayerHttpBaseParameter(String url, P params, int requestMethod,
			MuslimPrayerMainParser<T, D> parser, int updateId) {
		this.url = url;
		this.params = params;
		this.requestMethod = requestMethod;
		this.parser = parser;
		this.updateId = updateId;
	}

	public String getUrl() {
		return url;
	}

	public P getParams() {
		return params;
	}

	public int getRequestMethod() {
		return requestMethod;
	}

	public MuslimPrayerMainParser<T, D> getParser() {
		return parser;
	}

	public int getUpdateId() {
		return updateId;
	}

	/**
	 * The parameters as "k=v&k2=v2", URL-encoded in UTF-8.
	 */
	public abstract String getEncodedParams();
}
