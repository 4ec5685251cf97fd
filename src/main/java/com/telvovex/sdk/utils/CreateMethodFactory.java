/*
 * Hands out an object whose create opens an HttpURLConnection for a method and URL and sets its
 * timeouts; the caller then writes, connects and reads.
 */
package com.telvovex.sdk.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * How a request is made: one HTTP connection per request.
 */
public class CreateMethodFactory {

    public interface CreateMethod {
        HttpURLConnection create(String method, String url) throws IOException;
    }

    public static CreateMethod create() {
        return new CreateMethod() {
            @Override
            public HttpURLConnection create(String method, String url) throws IOException {
                // openConnection only prepares the connection; nothing is sent until the caller
                // connects or reads.
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod(method);
                // The limit is 15000 ms for connecting and 15000 ms for each read; a slower server
                // makes the caller's I/O throw SocketTimeoutException.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                return conn;
            }
        };
    }
}
