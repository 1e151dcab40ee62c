package com.norvarel.cydarex.utils.http.response;

/**
 * Toast 弹出逻辑定制
 */
public interface ErrorToastPolicy {

    /**
     * 是否忽略toast
     */
    boolean ignoreErrorToast();
}
