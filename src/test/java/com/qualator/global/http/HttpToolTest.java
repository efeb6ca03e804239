/*
 * Runs MuslimPrayerHttpTool against a local HttpServer whose status code and body each test sets,
 * then checks the data type of the returned hull, what the server received and how replies are
 * parsed. The server handler records the request into seen and answers with code and reply, so
 * each get call first stores those two fields and then issues one request through the tool. The
 * three tests cover each outcome's data type, GET and POST encoding of a Bundle, and the wrapped
 * reply used by StartUpParser.
 */
package com.qualator.global.http;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.qualator.global.http.bean.MuslimPrayerDataHull;
import com.qualator.global.http.impl.MuslimPrayerHttpParameter;
import com.qualator.global.http.impl.MuslimPrayerHttpTool;
import com.qualator.global.http.parse.MuslimPrayerMainParser;
import com.qualator.global.prayer.bean.LocationBean;
import com.qualator.global.prayer.parse.impl.GoogleMapInfoParser;
import com.qualator.global.prayer.parse.impl.StartUpParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HTTP tool's hull for each outcome, its request encoding, and the reply envelopes' rules. */
@RunWith(RobolectricTestRunner.class)
public class HttpToolTest {
    /**
     * Started fresh before each test on a free port and stopped after it.
     */
    private HttpServer server;
    private String url;
    private int code;
    private String reply;
    /**
     * Last request as method, raw query, Content-Type header and body, joined by single spaces;
     * absent parts print as "null".
     */
    private String seen;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            seen = ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
                    + ex.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] b = reply.getBytes(StandardCharsets.UTF_8);
            // HttpServer takes -1 as "no body", so an empty reply sends no content; a length of 0
            // would mean a chunked body instead.
            ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/x";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * The parser comes in raw because MuslimPrayerHttpParameter is built with it as is; the
     * three-argument overload always uses GET to url with an empty Bundle.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private MuslimPrayerDataHull get(String to, int status, String body, MuslimPrayerMainParser parser, int method,
            Bundle params) {
        code = status;
        reply = body;
        return new MuslimPrayerHttpTool().requsetData(new MuslimPrayerHttpParameter(to, params, method, parser, 0));
    }

    private MuslimPrayerDataHull get(int status, String body, MuslimPrayerMainParser<?, ?> parser) {
        return get(url, status, body, parser, MuslimPrayerHttpConstant.HTTP_GET, new Bundle());
    }

    /**
     * One geocoding result with an address, coordinates, a locality and a country, as
     * GoogleMapInfoParser reads it.
     */
    private static final String PLACE = "{\"formatted_address\":\"Mecca, Saudi Arabia\",\"geometry\":{\"location\":"
            + "{\"lat\":21.42,\"lng\":39.83}},\"address_components\":[{\"long_name\":\"Mecca\",\"types\":[\"locality\"]},"
            + "{\"short_name\":\"SA\",\"types\":[\"country\"]}]}";

    @Test
    public void hullTypeForEachOutcome() {
        // With status 200 and a parsable result the hull type is 259 and the entity is a
        // LocationBean.
        MuslimPrayerDataHull ok = get(200, "{\"status\":\"OK\",\"results\":[" + PLACE + "]}", new GoogleMapInfoParser(true));
        assertEquals(259, ok.getDataType());
        LocationBean.CityLocation c = ((LocationBean) ok.getDataEntity()).getCityInfo().get(0);
        // The country comes from short_name and is lower-cased from "SA" to "sa"; getLocation
        // joins latitude, longitude and a trailing 3 with "|".
        assertEquals("Mecca|sa|21.42|39.83|3", c.getCityName() + "|" + c.getCountry() + "|" + c.getLocation());
        // Each later line changes one thing: a non-OK status gives 256, a result without fields
        // 261, an empty body 260, status 500 with a valid body 257, and a null parser 262.
        assertEquals(256, get(200, "{\"status\":\"ZERO_RESULTS\",\"results\":[]}", new GoogleMapInfoParser(true)).getDataType());
        assertEquals(261, get(200, "{\"status\":\"OK\",\"results\":[{}]}", new GoogleMapInfoParser(true)).getDataType());
        assertEquals(260, get(200, "", new GoogleMapInfoParser(true)).getDataType());
        assertEquals(257, get(500, "{\"status\":\"OK\",\"results\":[]}", new GoogleMapInfoParser(true)).getDataType());
        assertEquals(262, get(200, "ok", null).getDataType());
        // The proxy host is cleared so the request to the unresolvable host fails at lookup and
        // yields 258, then any earlier setting is put back even if the assertion fails.
        String proxy = System.getProperty("http.proxyHost");
        System.clearProperty("http.proxyHost");
        try {
            assertEquals(258, get("http://no-such-host.invalid/x", 200, "", null, MuslimPrayerHttpConstant.HTTP_GET, null).getDataType());
        } finally {
            if (proxy != null) {
                System.setProperty("http.proxyHost", proxy);
            }
        }
    }

    @Test
    public void getSendsAQueryAndPostAFormWithoutNullValues() {
        Bundle b = new Bundle();
        b.putString("city", "مكة المكرمة");
        b.putString("tn", null);
        get(url, 200, "", null, MuslimPrayerHttpConstant.HTTP_GET, b);
        // A GET carries no Content-Type and no body, so those parts print as "null" and an empty
        // string; UTF-8 bytes are percent-encoded and the space becomes '+'.
        assertEquals("GET city=%D9%85%D9%83%D8%A9+%D8%A7%D9%84%D9%85%D9%83%D8%B1%D9%85%D8%A9 null ", seen);
        // The POST reuses the same Bundle, so "tn" is still null and still dropped.
        b.putString("email", "a@b.c");
        get(url, 200, "", null, MuslimPrayerHttpConstant.HTTP_POST, b);
        // POST has no query, sends form-urlencoded UTF-8, and encodes '@' as %40.
        assertEquals("POST null application/x-www-form-urlencoded; charset=UTF-8 "
                + "city=%D9%85%D9%83%D8%A9+%D8%A7%D9%84%D9%85%D9%83%D8%B1%D9%85%D8%A9&email=a%40b.c", seen);
    }

    @Test
    public void jsonpReplyPassesOnErrNum1_2_70AndReportsOthers() {
        // The JSON envelope sits inside a function-call wrapper; %d is filled with the errNum
        // under test.
        String reply = "ghao123_309e56efe6ffc4c2({\"message\":{\"errNum\":%d},\"content\":{\"data\":[{\"version\":\"3\","
                + "\"url\":\"http://x/a.apk\",\"needupdate\":1}]}})";
        // errNum 1, 2 and 70 each give type 259.
        for (int ok : new int[] { 1, 2, 70 }) {
            assertEquals(259, get(200, String.format(reply, ok), new StartUpParser()).getDataType());
        }
        // Any other errNum gives type 256 and its value as the error message, here "3".
        MuslimPrayerDataHull refused = get(200, String.format(reply, 3), new StartUpParser());
        assertEquals(256, refused.getDataType());
        assertEquals("3", refused.getErrorMsg());
        // Bare JSON without the wrapper gives 260, and the wrapper name alone with no parentheses
        // gives 261.
        assertEquals("not a JSONP reply", 260, get(200, "{\"message\":{\"errNum\":1}}", new StartUpParser()).getDataType());
        assertEquals(261, get(200, "ghao123_309e56efe6ffc4c2", new StartUpParser()).getDataType());
    }
}
