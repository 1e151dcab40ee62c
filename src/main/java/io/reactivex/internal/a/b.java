package io.reactivex.internal.a;

import io.reactivex.Observable;

public interface b<T> {
    /**
     * Implementers return an Observable with the same element type T.
     */
    Observable<T> E_();
}
