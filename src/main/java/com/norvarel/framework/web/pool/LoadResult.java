/*
 * Plain holder for a load outcome, written by LoadResultCallback.
 */
package com.norvarel.framework.web.pool;

public class LoadResult {
    boolean success;
    String content;
}
