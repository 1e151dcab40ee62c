package com.norvarel.framework.http.napi.handler;

import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.NapiResponse;
import com.norvarel.framework.http.napi.util.CloseUtil;

import java.io.IOException;

/**
 * Reads a response body as text.
 */
public class ResponseParser {

    /**
     * The whole body in its declared charset (UTF-8 when none); "" without a body. Closes the
     * response.
     */
    public static String parseToString(HttpResponse response) throws IOException {
        if (response == null) {
            return null;
        }
        try {
            NapiResponse body = response.getResponse();
            return body == null ? "" : body.string();
        } finally {
            CloseUtil.closeQuietly(response);
        }
    }
}
