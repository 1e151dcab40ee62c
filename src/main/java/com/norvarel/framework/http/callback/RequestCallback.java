package com.norvarel.framework.http.callback;

import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.ProgressUpdateEvent;

/**
 * Result of a RequestUtils request, delivered on the main thread.
 */
public abstract class RequestCallback<T> {

    public abstract void onSuccess(T data);

    public void onFailed(APIStatus status) {
    }

    public void onProgress(ProgressUpdateEvent updateEvent) {
    }
}
