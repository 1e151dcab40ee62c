/*
 * Runs a background computation on an RxJava I/O thread and delivers its result on the Android
 * main thread, through onPreExecute, doInBackground and onPostExecute hooks. execute calls
 * onPreExecute on the calling thread, then subscribes a one-item Observable whose result reaches
 * onPostExecute. A failure is logged and reaches onPostExecute as null. The subscription that
 * RxJava hands back is kept in one field, so dispose can cancel the pending delivery.
 */
package com.norvarel.cydarex.content.task;

import com.norvarel.platform.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

@Deprecated
public abstract class RxAsyncTask<Params, Progress, Result> {
    /**
     * Set in onSubscribe. Each execute call replaces it, so dispose acts only on the most recent
     * run.
     */
    private Disposable disposable;

    /**
     * 取消
     */
    public void dispose() {
        // The null check covers dispose being called before execute has subscribed.
        if ((disposable != null) && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 执行
     */
    @Deprecated
    public RxAsyncTask<Params, Progress, Result> execute(final Params... params) {
        // Runs synchronously on the caller's thread, before any background work starts.
        onPreExecute();

        Observable.create(new ObservableOnSubscribe<Result>() {
            @Override
            public void subscribe(ObservableEmitter<Result> e) {
                // RxJava 2 rejects a null item, so a null result goes to onError, which passes
                // null to onPostExecute. An exception thrown here is also routed to onError.
                e.onNext(doInBackground(params));
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
    public void onNext(Result value) {
                        onPostExecute(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("TAG", "RxJavaAsyncTask:" + e);
                        dispose();
                        onPostExecute(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return this;
    }

    /**
     * 准备数据之前需要进行的操作
     */
    protected void onPreExecute() {

    }

    /**
     * 子类回调该函数获取传入的参数，执行任务
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * 任务结束之后的操作
     */
    protected void onPostExecute(Result result) {

    }

}
