package com.norvarel.framework.http.napi;

import com.norvarel.framework.core.utils.NameValueUtils.NameValuePair;

import java.io.Closeable;
import java.util.List;

/**
 * A received response (status, headers, body). Close it when done.
 */
public interface HttpResponse extends Closeable {

    int getCode();

    String getMessage();

    List<NameValuePair> getHeaders();

    /**
     * Body length in bytes, or -1 when unknown.
     */
    long getContentLength();

    /**
     * The body, or null when there is none.
     */
    NapiResponse getResponse();

    @Override
    void close();

    /**
     * First header of that name (case-insensitive), or null.
     */
    default String header(String name) {
        List<NameValuePair> headers = getHeaders();
        if (headers == null || name == null) {
            return null;
        }
        for (NameValuePair pair : headers) {
            if (name.equalsIgnoreCase(pair.getName())) {
                return pair.getValue();
            }
        }
        return null;
    }
}
