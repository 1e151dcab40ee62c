package com.norvarel.framework.http.old;

/**
 * A ResponseCallback that unwraps the API envelope in getObj.
 */
public interface ResponseParser extends ResponseCallback {
}
