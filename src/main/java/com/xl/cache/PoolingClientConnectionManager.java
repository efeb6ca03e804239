/*
 * Builds lazily and then shares one HttpClient for the image loader's downloads. The client sits
 * on a ThreadSafeClientConnManager, so several loader threads may use it at once, and its route
 * planner asks the JVM's default ProxySelector for each request.
 */
package com.xl.cache;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.net.ProxySelector;

/**
 * The one HttpClient of the image loader, over a thread-safe connection pool. Routes follow the
 * JVM's ProxySelector, so the http.proxyHost and http.proxyPort settings apply.
 */
public class PoolingClientConnectionManager {

	private static HttpClient sHttpClient;

	/**
	 * synchronized so that two threads calling at once cannot each build a client; after the first
	 * call the same instance is returned.
	 */
	public static synchronized HttpClient get() {
		if (sHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			// Five seconds to open the connection, then twenty seconds of silence on the socket
			// before a read fails.
			HttpConnectionParams.setConnectionTimeout(params, 5 * 1000);
			HttpConnectionParams.setSoTimeout(params, 20 * 1000);
			SchemeRegistry registry = new SchemeRegistry();
			// Only the http scheme on port 80 is registered, so the pool has no socket factory for
			// https URLs.
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			DefaultHttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
			client.setRoutePlanner(new ProxySelectorRoutePlanner(registry, ProxySelector.getDefault()));
			sHttpClient = client;
		}
		return sHttpClient;
	}
}
