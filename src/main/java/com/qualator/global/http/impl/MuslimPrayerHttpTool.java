/*
 * Sends one request described by a parameter object and sorts the outcome into a data-type code.
 * request builds the URL or form body, reads the reply as UTF-8 and throws IOException on network
 * failure or a non-2xx status. requsetData maps those exceptions to codes, then runs the
 * parameter's parser and maps its result. fail stores the type and message on the hull and logs
 * them when debug is on.
 */
package com.qualator.global.http.impl;

import android.util.Log;

import com.qualator.global.http.MuslimPrayerHttpConstant;
import com.qualator.global.http.bean.MuslimPrayerBaseBean;
import com.qualator.global.http.bean.MuslimPrayerDataHull;
import com.qualator.global.http.parse.MuslimPrayerMainParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Runs a request synchronously through HttpURLConnection (so the JVM proxy settings apply) and
 * wraps the outcome in a hull; never returns null.
 */
public class MuslimPrayerHttpTool<T extends MuslimPrayerBaseBean> {
	private static final String TAG = "MuslimPrayerHttpTool";

	public <D> MuslimPrayerDataHull<T> requsetData(MuslimPrayerHttpBaseParameter<T, D, ?> parameter) {
		MuslimPrayerDataHull<T> hull = new MuslimPrayerDataHull<T>();
		String body;
		try {
			body = request(parameter);
		} catch (UnknownHostException e) {
			return fail(hull, MuslimPrayerHttpConstant.DATA_TYPE_NET_NULL, e.toString());
		} catch (IOException e) {
			return fail(hull, MuslimPrayerHttpConstant.DATA_TYPE_NET_ERROR, e.toString());
		}
		MuslimPrayerMainParser<T, D> parser = parameter.getParser();
		// Without a parser the body is not looked at, even when it is empty, and the hull keeps a
		// null entity and message.
		if (parser == null) {
			hull.setDataType(MuslimPrayerHttpConstant.DATA_TYPE_NO_PARSER);
		} else if (body.length() == 0) {
			fail(hull, MuslimPrayerHttpConstant.DATA_TYPE_DATA_NULL, "empty reply");
		} else {
			try {
				T entity = parser.parseData(body);
				if (entity != null) {
					hull.setDataType(MuslimPrayerHttpConstant.DATA_TYPE_SUCCESS);
					hull.setDataEntity(entity);
				} else if (parser.getErrorCode() != 0) {
					fail(hull, MuslimPrayerHttpConstant.DATA_TYPE_SERVER_ERROR, "" + parser.getErrorCode());
				} else {
					fail(hull, MuslimPrayerHttpConstant.DATA_TYPE_DATA_NULL, "no data");
				}
			} catch (Exception e) {
				fail(hull, MuslimPrayerHttpConstant.DATA_TYPE_PARSE_ERROR, e.toString());
			}
		}
		return hull;
	}

	private MuslimPrayerDataHull<T> fail(MuslimPrayerDataHull<T> hull, int dataType, String errorMsg) {
		hull.setDataType(dataType);
		hull.setErrorMsg(errorMsg);
		if (MuslimPrayerHttpConstant.isDebug) {
			Log.d(TAG, dataType + " " + errorMsg);
		}
		return hull;
	}

	private String request(MuslimPrayerHttpBaseParameter<T, ?, ?> parameter) throws IOException {
		String params = parameter.getEncodedParams();
		boolean post = parameter.getRequestMethod() == MuslimPrayerHttpConstant.HTTP_POST;
		String url = parameter.getUrl();
		if (!post && params.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + params;
		}
		if (MuslimPrayerHttpConstant.isDebug) {
			Log.d(TAG, (post ? "POST " : "GET ") + url + (post ? " " + params : ""));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(MuslimPrayerHttpConstant.TIMEOUT);
			conn.setReadTimeout(MuslimPrayerHttpConstant.TIMEOUT);
			// The POST body must be written before getResponseCode, because that call sends the
			// request. An empty string still sends an empty form.
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Statuses outside 200–299 become IOException, which requsetData reports as a network
			// error.
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			// The whole body is buffered first and decoded at once, so a multibyte character split
			// across two 4096-byte reads is not broken.
			String body = buf.toString("UTF-8");
			if (MuslimPrayerHttpConstant.isDebug) {
				Log.d(TAG, code + " " + body);
			}
			return body;
		} finally {
			// disconnect runs on every path, including the thrown status error.
			conn.disconnect();
		}
	}
}
