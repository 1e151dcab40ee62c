// Stand-in for the login SDK (com.norvarel.open.biz.login): result callback of its calls. A failure goes
// to onFailure (which forwards to onError), then onComplete and onFinish follow every call.
package com.norvarel.open.biz.login.callback;

public abstract class LoginCallback<T> {

    public abstract void onSuccess(T data);

    public void onFailure(Throwable e) {
        onError(e);
    }

    public void onError(Throwable e) {
    }

    public void onFailed(Throwable e) {
        onFailure(e);
    }

    public void onCancel() {
    }

    public void onComplete() {
    }

    public void onFinish() {
    }
}
