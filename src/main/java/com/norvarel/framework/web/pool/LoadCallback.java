package com.norvarel.framework.web.pool;

/**
 * Result of fetching a page's content before it is loaded into a web view.
 */
public interface LoadCallback {
    void onSuccess(String content);

    void onFailed(String error);
}
