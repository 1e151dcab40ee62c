/*
 * Shows a new-user reward card through one process-wide instance, built lazily by getInstance. The
 * card image and visibility come from the global config's new-user package or, for a user who logs
 * in after construction, from a package fetched from the API. The static redPackShown LiveData is
 * shared state: once it is true a new instance sets nothing up, and any change to it hides the
 * card. Open and close clicks become LiveData events for the view.
 */
package com.zenlarex.cydarex.elder.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zenlarex.cydarex.elder.api.bean.GlobalConfig;
import com.zenlarex.cydarex.elder.base.error.ErrorHandlingObserver;
import com.zenlarex.cydarex.elder.base.viewmodel.BaseViewModel;
import com.zenlarex.cydarex.elder.core.GlobalConfigManager;
import com.zenlarex.cydarex.elder.core.LoginManager;
import com.zenlarex.cydarex.elder.core.RetrofitClient;
import com.zenlarex.cydarex.elder.utils.RxJavaUtils;

public class NewUserRedPackViewModel extends BaseViewModel {

    /**
     * Static, so it outlives any instance and is read by the constructor to skip setup once the
     * card counts as shown.
     */
    public static final MutableLiveData<Boolean> redPackShown = new MutableLiveData<>();

    public final MutableLiveData<String> redPackText = new MutableLiveData<>();
    public final MutableLiveData<Boolean> redPackVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> openEvent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> dismissEvent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> closeEvent = new MutableLiveData<>();

    private final GlobalConfigManager.ConfigListener configListener = new GlobalConfigManager.ConfigListener() {
        @Override
        public void onConfigLoaded(@NonNull GlobalConfig config) {
            applyRedPack(config.newUserPackage);
        }
    };

    private final LoginManager.LoginListener loginListener = new LoginManager.LoginListener() {
        @Override
        public void onLoginStateChanged(LoginManager.LoginStateEvent event) {
            // Logout events are ignored; only a login triggers the fetch, which runs on an IO
            // thread, delivers on the main thread and stops when this model is destroyed.
            if (!event.isLoggedIn()) {
                return;
            }
            RetrofitClient.getInstance(getContext()).getApi()
                    .getNewUserPackage()
                    .compose(RxJavaUtils.ioMainTransformer())
                    .map(RxJavaUtils.apiResultMapper())
                    .compose(NewUserRedPackViewModel.this.takeUntilDestroyed())
                    .subscribe(new ErrorHandlingObserver<GlobalConfig.NewUserPackage>() {
                        @Override
                        public void onNext(@NonNull GlobalConfig.NewUserPackage redPack) {
                            applyRedPack(redPack);
                        }
                    });
        }
    };

    private final Observer<Boolean> redPackObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean shown) {
            // Every value posted to redPackShown, true or false, sets visibility to false.
            redPackVisible.setValue(false);
        }
    };

    private static volatile NewUserRedPackViewModel instance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * constructed instance, and the lock ensures only one is created; the application passed on
     * later calls is ignored.
     */
    public static NewUserRedPackViewModel getInstance(Application application) {
        if (instance == null) {
            synchronized (NewUserRedPackViewModel.class) {
                if (instance == null) {
                    instance = new NewUserRedPackViewModel(application);
                }
            }
        }
        return instance;
    }

    private NewUserRedPackViewModel(@NonNull Application application) {
        super(application);

        // 已经显示过
        if (redPackShown.getValue() != null && redPackShown.getValue()) {
            return;
        }
        GlobalConfig globalConfig = GlobalConfigManager.getInstance(application).getConfig();
        if (globalConfig != null) {
            applyRedPack(globalConfig.newUserPackage);
        } else {
            GlobalConfigManager.getInstance(application).addConfigListener(configListener);
        }
        // The login listener is needed only for a user who is not yet logged in at construction.
        if (!LoginManager.getInstance(application).isLoggedIn()) {
            LoginManager.getInstance(application).addLoginListener(loginListener);
        }
        redPackShown.observeForever(redPackObserver);
    }

    /**
     * Shows the card only when the package exists, its coins are positive and its image is
     * non-empty; in every other case visibility is left as it was, not reset.
     */
    private void applyRedPack(GlobalConfig.NewUserPackage redPack) {
        if (redPack != null && redPack.coins > 0) {
            final String cardImage = redPack.cardImage;
            if (!TextUtils.isEmpty(cardImage)) {
                redPackText.setValue(cardImage);
                redPackVisible.setValue(true);
            }
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        GlobalConfigManager.getInstance(getContext()).removeConfigListener(configListener);
        LoginManager.getInstance(getContext()).removeLoginListener(loginListener);
        redPackShown.removeObserver(redPackObserver);
    }

    public void onOpenClick() {
        openEvent.setValue(true);
    }

    public void onCloseClick() {
        closeEvent.setValue(true);
    }
}
