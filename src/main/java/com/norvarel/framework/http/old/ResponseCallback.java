package com.norvarel.framework.http.old;

/**
 * A Response used as the parsing end of a running request.
 */
public interface ResponseCallback extends Response {
}
