/*
 * Turns an HTTP response body into a String and closes the response afterwards, whether parsing
 * succeeded or threw.
 */
package com.norvarel.cydarex.content.http;

import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.handler.ResponseParser;

/**
 * 请求内容读取工具
 *
 */

public class HttpBodyReader {
    /**
     * 读取请求的原始内容，转换为一个String返回；若读取过程中出现异常返回null
     */
    public static String readBodyString(HttpResponse response) {
        try {
            return ResponseParser.parseToString(response);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // Close errors are swallowed so they cannot replace the parsed result or the null
            // fallback.
            try {
                response.close();
            } catch (Exception ignored) {
            }
        }

        return null;
    }
}
