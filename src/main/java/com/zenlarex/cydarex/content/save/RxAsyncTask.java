/*
 * Runs doInBackground on the RxJava io scheduler and delivers its result to onPostExecute on the
 * Android main thread. onPreExecute is called first, on the caller's thread.
 */
package com.zenlarex.cydarex.content.save;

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
	 * Set from onSubscribe when execute runs; cancel uses it to stop delivery, and a second
	 * execute replaces it.
	 */
	private Disposable disposable;

	protected abstract Result doInBackground(Params... params);
	protected void onPreExecute() {}
	protected void onPostExecute(Result result) {}

	public void cancel() {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
	}

	/**
	 * Subscription happens immediately inside this call. The returned value is this same instance,
	 * so it can be stored and cancelled later.
	 */
	@Deprecated
	public RxAsyncTask<Params, Progress, Result> execute(final Params... params) {
		onPreExecute();
		Observable.create(new ObservableOnSubscribe<Result>() {

			@Override
			public void subscribe(ObservableEmitter<Result> emitter) {
				// doInBackground must not return null. RxJava 2 rejects null items, so the task
				// goes to onError, which passes null to onPostExecute.
				emitter.onNext(doInBackground(params));
				emitter.onComplete();

			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Result>() {
					@Override
					public void onSubscribe(Disposable disposable) {
						// Storing the disposable here is what lets cancel reach the running
						// subscription.
						RxAsyncTask.this.disposable = disposable;
					}

					@Override
					public void onNext(Result s) {
						RxAsyncTask.this.onPostExecute(s);
					}

					@Override
					public void onError(Throwable throwable) {
						// A failed run is logged and reported to onPostExecute as null.
						Logger.error("TAG", "RxJavaAsyncTask:" + throwable);
						RxAsyncTask.this.cancel();
						RxAsyncTask.this.onPostExecute(null);
					}

					@Override
					public void onComplete() {

					}
				});
		return this;
	}
}
