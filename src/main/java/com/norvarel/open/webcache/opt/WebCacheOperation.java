/*
 * Contract for web cache operations, each started through execute with a target URL.
 */
package com.norvarel.open.webcache.opt;

public interface WebCacheOperation {
    void execute(String targetUrl);
}
