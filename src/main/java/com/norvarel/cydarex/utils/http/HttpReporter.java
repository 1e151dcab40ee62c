package com.norvarel.cydarex.utils.http;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpResponse;

/**
 * Told about each finished request (a failure comes as an ErrorResponse).
 */
public interface HttpReporter {

    void report(HttpRequest request, HttpResponse response);
}
