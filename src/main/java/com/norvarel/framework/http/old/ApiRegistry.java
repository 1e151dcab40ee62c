package com.norvarel.framework.http.old;

import android.util.SparseArray;

/**
 * APIs registered by request code.
 */
public class ApiRegistry {

    private static final SparseArray<ApiRequest> APIS = new SparseArray<>();

    /**
     * A disabled API is not registered; a code registered twice keeps the last API.
     */
    public static synchronized void register(int requestCode, ApiRequest api, boolean enabled) {
        if (api == null || !enabled) {
            return;
        }
        APIS.put(requestCode, api);
    }
}
