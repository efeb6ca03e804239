package com.qualator.global.http;

/**
 * Request methods and the data types a hull carries.
 */
public class MuslimPrayerHttpConstant {
	/** Logs each request and reply when true; set by the app from its configuration. */
	public static boolean isDebug = false;

	public static final int HTTP_POST = 8193;
	public static final int HTTP_GET = 8194;

	/** The server replied with an error status, reported by the parser. */
	public static final int DATA_TYPE_SERVER_ERROR = 256;
	/** I/O failure, timeout or an HTTP status outside 2xx. */
	public static final int DATA_TYPE_NET_ERROR = 257;
	/** The host could not be resolved: no network. */
	public static final int DATA_TYPE_NET_NULL = 258;
	/** The parser gave an entity. */
	public static final int DATA_TYPE_SUCCESS = 259;
	/** Empty reply, or the parser gave nothing. */
	public static final int DATA_TYPE_DATA_NULL = 260;
	/** The parser threw. */
	public static final int DATA_TYPE_PARSE_ERROR = 261;
	/** The request had no parser and succeeded. */
	public static final int DATA_TYPE_NO_PARSER = 262;

	public static final int TIMEOUT = 15 * 1000;
}
