package com.norvarel.qkbase.main.utils;

/**
 * Supplies report data only when the report is actually sent.
 */
public interface ReportCallback<T> {
    T get();
}
