package com.zenlarex.cydarex.elder.utils;

import com.zenlarex.cydarex.elder.api.bean.ElderApiResult;
import com.zenlarex.cydarex.elder.base.api.ApiException;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RxJavaUtils {

    /**
     * Subscribes on the io scheduler and delivers on the main thread.
     */
    public static <T> ObservableTransformer<T, T> ioMainTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return ioMainTransformer();
    }

    /**
     * Unwraps a successful result into its payload; any other code becomes an ApiException.
     */
    public static <T> Function<ElderApiResult<T>, T> apiResultMapper() {
        return result -> {
            if (!result.isSuccess()) {
                throw new ApiException(result.getCode(), result.getMessage());
            }
            return result.getResult();
        };
    }
}
