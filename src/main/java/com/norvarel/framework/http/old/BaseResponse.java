package com.norvarel.framework.http.old;

/**
 * Anything that names the url a request goes to.
 */
public interface BaseResponse {
    String getUrl();
}
