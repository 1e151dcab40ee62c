/*
 * Base RxJava observer that turns stream errors into user-facing handling: an ApiException with
 * code -126 logs the user out and opens the login screen, other ApiExceptions show a toast, and
 * every other error goes to reportError. Subclasses supply onNext; onComplete does nothing.
 */
package com.zenlarex.cydarex.elder.base.error;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.norvarel.framework.core.common.App;
import com.norvarel.open.biz.login.ui.LoginLauncher;
import com.norvarel.open.biz.login.ui.base.LoginParams;
import com.norvarel.open.qbase.account.LoginEvent;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.qkui.toast.QkToast;
import com.zenlarex.cydarex.elder.base.api.ApiException;
import com.zenlarex.cydarex.elder.core.LoginManager;
import com.zenlarex.cydarex.taskcenter.utils.ClickThrottle;

import io.reactivex.observers.DisposableObserver;

import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import retrofit2.HttpException;

public abstract class ErrorHandlingObserver<T> extends DisposableObserver<T> {

    @Override
    public void onError(Throwable throwable) {
        if (throwable instanceof ApiException) {
            ApiException exception = (ApiException) throwable;
            if (exception.getCode() == -126) {
                //登出用户
                if (!UserInfoManager.isLoggedIn() || ClickThrottle.isFastClick()) {
                    return;
                }
                // LoginManager.logout runs a main-thread check and throws IllegalStateException
                // otherwise, so this error must be delivered on the main thread.
                LoginManager.getInstance(App.get()).logout();
                LoginParams loginParams = new LoginParams();
                LoginLauncher.getInstance().toLogin(App.get(), loginParams);

                // Posted only after the login screen has been launched; subscribers receive a
                // LoginEvent built with 2.
                EventBus.getDefault().post(new LoginEvent(2));
            } else {
                // Falls back to a fixed network-unavailable text when the server message is null
                // or empty.
                if(!TextUtils.isEmpty(exception.getMessage())){
                    QkToast.show(App.get(), exception.getMessage());
                }else {
                    QkToast.show(App.get(), "网络不可用，请稍后重试");
                }

            }
        } else {
            reportError(throwable);
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * Prints the stack trace for non-API errors; subclasses may override this and call super to
     * keep the trace.
     */
    protected void reportError(Throwable throwable) {
        throwable.printStackTrace();
        if (throwable instanceof ProtocolException) {
        } else if (throwable instanceof HttpException) {
        } else if (throwable instanceof JsonParseException || throwable instanceof JSONException || throwable instanceof ParseException) {
        } else if (throwable instanceof UnknownHostException) {
        } else if (throwable instanceof ConnectException) {
        } else if (throwable instanceof SocketTimeoutException) {
        } else if (throwable instanceof NullPointerException) {
        }
    }
}
