/*
 * Holds HttpRequest2 objects added by callers, so that cancelAll can abort each one still listed
 * and then empty the list.
 */
package com.norvarel.cydarex.utils.http;

import com.norvarel.framework.http.napi.HttpRequest2;
import com.norvarel.platform.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestTracker implements HttpLifecycle {
    private List<HttpRequest2> requests = new ArrayList<>();

    public void addRequest(HttpRequest2 request) {
        if (request == null) {
            return;
        }
        // Null is ignored. The same request may be added twice, and removeRequest removes only one
        // occurrence.
        requests.add(request);
    }

    public void removeRequest(HttpRequest2 request) {
        if (request == null) {
            return;
        }

        if (requests.isEmpty()) {
            return;
        }

        requests.remove(request);
    }

    public void cancelAll() {
        if (requests.isEmpty()) {
            return;
        }

        try {
            // The iterator's remove drops entries during traversal. Null and already-canceled
            // entries are removed without an abort. If abort throws, the error is logged and the
            // later entries stay in the list.
            Iterator<HttpRequest2> iterator = requests.iterator();
            while (iterator.hasNext()) {
                HttpRequest2 request = iterator.next();
                if (request != null && !request.isCanceled()) {
                    request.abort();
                }
                iterator.remove();
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
