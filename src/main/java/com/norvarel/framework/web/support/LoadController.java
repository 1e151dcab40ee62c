package com.norvarel.framework.web.support;

/**
 * Turns fetched page content into the data a web view loads (null or "" loads the URL instead).
 */
public interface LoadController {
    String process(String url, String content);

    /** Base URL the processed data is loaded under. */
    String getBaseUrl();
}
