package com.norvarel.framework.http.napi;

import com.norvarel.framework.core.utils.NameValueUtils.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HttpResponse over an OkHttp response.
 */
class OkHttpResponse implements HttpResponse {
    private final Response response;
    private NapiResponse body;

    OkHttpResponse(Response response) {
        this.response = response;
    }

    @Override
    public int getCode() {
        return response.code();
    }

    @Override
    public String getMessage() {
        return response.message();
    }

    @Override
    public List<NameValuePair> getHeaders() {
        Headers headers = response.headers();
        List<NameValuePair> list = new ArrayList<>(headers.size());
        for (int i = 0; i < headers.size(); i++) {
            list.add(new NameValuePair(headers.name(i), headers.value(i)));
        }
        return list;
    }

    @Override
    public long getContentLength() {
        ResponseBody b = response.body();
        return b == null ? -1 : b.contentLength();
    }

    @Override
    public synchronized NapiResponse getResponse() {
        if (body == null && response.body() != null) {
            body = new NapiResponse(response.body());
        }
        return body;
    }

    @Override
    public void close() {
        response.close();
    }
}
