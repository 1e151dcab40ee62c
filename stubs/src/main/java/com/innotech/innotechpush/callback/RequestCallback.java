// Stand-in for the innotech push SDK: result of a push-server request (alias etc.).
package com.innotech.innotechpush.callback;

public interface RequestCallback {

    void onSuccess(String msg);

    void onFail(String msg);
}
