/*
 * AndroidViewModel base that gives resource access through the Application and provides a
 * transformer that ends an Rx stream once the ViewModel is cleared. onCleared pushes true into a
 * shared BehaviorSubject that every takeUntilDestroyed stream listens to.
 */
package com.zenlarex.cydarex.elder.base.viewmodel;

import android.app.Application;
import android.content.Context;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

public class BaseViewModel extends AndroidViewModel {
    /**
     * Starts at false and turns true in onCleared; as a BehaviorSubject it replays its latest
     * value to new subscribers.
     */
    private final BehaviorSubject<Boolean> destroySignal = BehaviorSubject.createDefault(false);

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * getContext and getAppContext both return the Application, never an Activity.
     */
    public Context getContext() {
        return getApplication();
    }

    public Context getAppContext() {
        return getApplication();
    }

    public String getString(@StringRes int resId) {
        return getApplication().getResources().getString(resId);
    }

    public int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(getApplication(), resId);
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        destroySignal.onNext(true);
    }

    /** ViewModel 销毁时结束上游 */
    public <T> ObservableTransformer<T, T> takeUntilDestroyed() {
        return new ObservableTransformer<T, T>() {
            @Override
            @NonNull
            public ObservableSource<T> apply(@NonNull Observable<T> upstream) {
                // The filter lets only true through, so the initial false never stops the stream;
                // if the transformer is applied after onCleared, the replayed true makes takeUntil
                // complete the stream immediately.
                return upstream.takeUntil(
                        destroySignal.filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(@NonNull Boolean aBoolean) throws Exception {
                                return isTrue(aBoolean);
                            }

                            public boolean isTrue(@NonNull Boolean aBoolean) throws Exception {
                                return aBoolean;
                            }
                        })
                );
            }
        };
    }
}
