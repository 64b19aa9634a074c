/*
 * Stands in for the HTTP client of the bundled AT Internet XiTi tracker, missing from the recovered
 * code. Plain stand-in: the XiTi servers are outside, so a hit is kept in {@link #sentUrls} and
 * answered with 200 OK; nothing leaves the device.
 */
package com.a.a;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicHttpResponse;

public class NetworkClient {

    private static NetworkClient instance;

    /** URLs of the hits, in the order they were executed. */
    public final List<String> sentUrls = Collections.synchronizedList(new ArrayList<String>());

    private NetworkClient() {
    }

    public static synchronized NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    public HttpResponse execute(HttpGet request) throws IOException {
        sentUrls.add(request.getURI().toString());
        return new BasicHttpResponse(HttpVersion.HTTP_1_1, HttpStatus.SC_OK, "OK");
    }
}
