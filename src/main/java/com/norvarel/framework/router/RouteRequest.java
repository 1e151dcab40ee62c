package com.norvarel.framework.router;

import android.net.Uri;
import android.os.Bundle;

/**
 * One route call: the URL, the extras given to the target, intent flags and request code.
 * Interceptors may change the flags and extras before the target opens.
 */
public class RouteRequest {

    private final Uri uri;
    private final Bundle extras = new Bundle();
    private int flags;
    private int requestCode = -1;

    RouteRequest(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void addFlags(int flags) {
        this.flags |= flags;
    }

    public int getFlags() {
        return flags;
    }

    void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
