/*
 * Records a load outcome into a shared LoadResult.
 */
package com.norvarel.framework.web.pool;

class LoadResultCallback implements LoadCallback {
    LoadResultCallback(LoadResult result) {
        this.result = result;
    }
    final LoadResult result;
    @Override
    public void onSuccess(String content) {
        result.success = true;
        result.content = content;
    }

    @Override
    public void onFailed(String error) {
        // Content is left untouched, so a value from an earlier success remains.
        result.success = false;
    }
}
