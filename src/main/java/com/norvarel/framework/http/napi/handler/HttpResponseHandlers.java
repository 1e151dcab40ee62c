package com.norvarel.framework.http.napi.handler;

import com.norvarel.framework.http.napi.HttpResponse;

import java.io.IOException;

/**
 * Response-reading helpers.
 */
public class HttpResponseHandlers {

    /**
     * See ResponseParser.parseToString.
     */
    public static String parseToString(HttpResponse response) throws IOException {
        return ResponseParser.parseToString(response);
    }
}
