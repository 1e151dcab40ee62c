package io.reactivex.internal.a;

import io.reactivex.k;

public interface b<T> {
    /**
     * Implementers return a k with the same element type T.
     */
    k<T> E_();
}
