/*
 * Reads an HTTP response body as a string through ResponseParser and closes the response whatever
 * happens. Any failure while parsing gives null, and errors from close are ignored.
 */
package com.zenlarex.cydarex.content.utils;

import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.handler.ResponseParser;

public class ResponseStringUtils {

    public static String readResponseString(HttpResponse response) {
        String result = null;
        try {
            result = ResponseParser.parseToString(response);
        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
        } finally {
            try {
                // The close runs in finally, so the response is released on both the success path
                // and the failure path.
                response.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

}
