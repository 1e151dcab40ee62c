package com.norvarel.framework.http.napi;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * Body of a napi response. It can be read once.
 */
public class NapiResponse implements Closeable {
    private final ResponseBody body;

    public NapiResponse(ResponseBody body) {
        this.body = body;
    }

    public InputStream getInputStream() {
        return body.byteStream();
    }

    public MediaType contentType() {
        return body.contentType();
    }

    public String string() throws IOException {
        return body.string();
    }

    @Override
    public void close() {
        body.close();
    }
}
