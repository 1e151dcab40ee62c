/*
 * LoadCallback that ignores both outcomes; ForwardingLoadCallback extends it.
 */
package com.norvarel.framework.web.pool;

public class NoopLoadCallback implements LoadCallback {
    @Override
    public void onSuccess(String content) {

    }

    @Override
    public void onFailed(String errMsg) {

    }
}
