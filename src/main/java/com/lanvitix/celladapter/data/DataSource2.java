/*
 * Minimal list operations shared by ObservableList and every cell group.
 */
package com.lanvitix.celladapter.data;

import java.util.List;

public interface DataSource2<T> {
    int indexOf(T t);

    void add(T t);

    List<T> subList(int start, int end);
}
