/*
 * Turns a Bundle of request parameters into the query or form string that MuslimPrayerHttpTool
 * sends. The base class keeps the url, method, parser and update id. This subclass supplies only
 * getEncodedParams, which walks the Bundle keys and joins the encoded pairs.
 */
package com.qualator.global.http.impl;

import android.os.Bundle;

import com.qualator.global.http.bean.MuslimPrayerBaseBean;
import com.qualator.global.http.parse.MuslimPrayerMainParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Request whose parameters are the string values of a Bundle; null values are left out.
 */
public class MuslimPrayerHttpParameter<T extends MuslimPrayerBaseBean, D> extends MuslimPrayerHttpBaseParameter<T, D, Bundle> {

	public MuslimPrayerHttpParameter(String url, Bundle params, int requestMethod,
			MuslimPrayerMainParser<T, D> parser, int updateId) {
		super(url, params, requestMethod, parser, updateId);
	}

	@Override
	public String getEncodedParams() {
		StringBuilder sb = new StringBuilder();
		Bundle params = getParams();
		// A null Bundle gives an empty string, so the tool adds no query and sends an empty POST
		// body.
		if (params == null) {
			return "";
		}
		try {
			for (String key : params.keySet()) {
				// getString returns null for values that are not strings, so those entries are
				// dropped along with real nulls.
				String value = params.getString(key);
				if (value != null) {
					// The ampersand goes before every pair but the first. For example, a="x y" and
					// b="1" give "a=x+y&b=1", in the order of the Bundle's keySet.
					sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(key, "UTF-8")).append('=')
							.append(URLEncoder.encode(value, "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java platform, so this wrap only satisfies the
			// checked exception.
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
