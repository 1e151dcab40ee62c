package com.norvarel.framework.http.napi.handler;

import android.support.annotation.Nullable;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;

import java.io.IOException;

/**
 * Delivers the body as a String.
 */
public abstract class StringResponseHandler extends HttpRequestHandler.DefaultHttpRequestHandler<String> {

    public static String parseToString(HttpResponse response) throws IOException {
        return ResponseParser.parseToString(response);
    }

    @Override
    public String dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
        return parseToString(response);
    }
}
