/*
 * Receives the start index and items of each insertion.
 */
package com.lanvitix.celladapter.data;

import android.support.annotation.NonNull;

import java.util.List;

public interface ListObserver<T> {
    <E extends T> void onItemsInserted(int position, @NonNull List<E> items);
}
