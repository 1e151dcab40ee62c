/*
 * Collects the Rx subscriptions a view model makes so that all of them are disposed together when
 * the ViewModel is cleared. add checks the argument's type before handing it to addDisposable.
 */
package com.zenlarex.cydarex.taskcenter.arch;

import android.arch.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseViewModel extends ViewModel {

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 添加Rx中取消的支持 {@link BaseViewModel#onCleared()}
     */
    public void add(Object disposable) {
        // Anything that is not a Disposable is rejected with IllegalArgumentException instead of
        // failing later on the cast. A null argument also fails the instanceof test and is
        // rejected here.
        if (!(disposable instanceof Disposable)) {
            throw new IllegalArgumentException("参数有误,请传入可取消的订阅者");
        }
        addDisposable((Disposable) disposable);
    }

    /**
     * Adds given {@code Disposable} to the {@code CompositeDisposable}.
     *
     * @param disposable the disposable to add
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    protected void onCleared() {
        // dispose, unlike clear, leaves the composite disposed, so anything added after this point
        // is disposed immediately.
        if (disposables != null) disposables.dispose();
    }
}
