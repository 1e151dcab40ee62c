package com.norvarel.framework.web.support;

/**
 * Like LoadController: processes fetched page content for loading under its base URL.
 */
public interface LoadDelegate {
    String process(String url, String content);

    String getBaseUrl();
}
