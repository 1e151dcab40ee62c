/*
 * Contract for list entries: view type, title, enabled flag and typed payload.
 */
package com.zenlarex.cydarex.elder.base.api;

public interface ListItem<T> {

    int getViewType();

    String getTitle();

    boolean isEnabled();

    T getData();
}
