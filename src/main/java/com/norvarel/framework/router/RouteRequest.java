package com.norvarel.framework.router;

import android.net.Uri;
import android.os.Bundle;

/**
 * One route call: the URL, the extras given to the target, intent flags and request code.
 * Interceptors may add flags before the target opens.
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

    Bundle getExtras() {
        return extras;
    }

    public void addFlags(int flags) {
        this.flags |= flags;
    }

    int getFlags() {
        return flags;
    }

    void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    int getRequestCode() {
        return requestCode;
    }
}
