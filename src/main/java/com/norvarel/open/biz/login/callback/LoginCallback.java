package com.norvarel.open.biz.login.callback;

/**
 * Result of a login SDK call. A failure is reported through onFailed, which hands it on to
 * onFailure and then onError, so a listener may override whichever it uses.
 */
public abstract class LoginCallback<T> {

    public abstract void onSuccess(T result);

    public void onFailed(Throwable error) {
        onFailure(error);
    }

    public void onFailure(Throwable error) {
        onError(error);
    }

    public void onError(Throwable error) {
    }

    public void onCancel() {
    }

    /** Called after onSuccess or a failure. */
    public void onComplete() {
    }

    public void onFinish() {
    }
}
