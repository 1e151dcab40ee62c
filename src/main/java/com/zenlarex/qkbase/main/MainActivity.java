/*
 * Hosts the main screen. On content init it goes full screen, installs MainActivityContentView and
 * puts a SplashFragment into fl_fragment_container. initWidgets then builds the bottom tabs
 * through BottomTabManager and selects the tab a route asks for. Red-pack observation starts only
 * when SplashViewModel's finishEvent fires, and the prompt is added to the current tab's child
 * fragment manager. Back presses go first to the current tab's fragment, unwrapping a
 * FragmentWrapper, then return to tab 0 from a non-default tab, and finally go through a two-press
 * exit check.
 */
package com.zenlarex.qkbase.main;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkbase.main.BackPressHandler;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.cydarex.appexit.AppExitManager;
import com.norvarel.cydarex.appexit.ExitContext;
import com.norvarel.cydarex.base.R;
import com.norvarel.cydarex.plugin.framework.runtime.fragment.FragmentWrapper;
import com.norvarel.cydarex.utils.statusbar.StatusBarConfig;
import com.zenlarex.qkbase.main.widget.BottomBarLayout;
import com.zenlarex.qkbase.main.widget.MainActivityContentView;
import com.zenlarex.cydarex.elder.api.bean.ElderApiResult;
import com.zenlarex.cydarex.elder.base.error.ErrorHandlingObserver;
import com.zenlarex.cydarex.elder.core.RetrofitClient;
import com.zenlarex.cydarex.elder.ui.dialog.NewUserImageUnLoginDialog;
import com.zenlarex.cydarex.elder.ui.fragment.SplashFragment;
import com.zenlarex.cydarex.elder.utils.RxJavaUtils;
import com.zenlarex.cydarex.elder.viewmodel.NewUserRedPackUnLoginViewModel;
import com.zenlarex.cydarex.elder.viewmodel.SplashViewModel;

import io.reactivex.annotations.NonNull;

import java.util.List;

/**
 * 主Activity
 */
@Route(value = {"qkan://app/main", "qkan://app/main_video"}, interceptors = "qkan://appMainInterceptor")
public class MainActivity extends BaseActivity implements ExitContext {

    MainActivityContentView contentView;
    private BottomBarLayout bottomBar;
    private FrameLayout fragmentContainer;
    private BottomTabManager tabManager;
    // Wall-clock time of the last back press that went through the exit check in confirmExit.
    private long lastBackTime;
    // Set by callback for "book_hasInterceptDialog", reported for "check_hasInterceptDialog", and
    // cleared in onDestroy.
    private boolean interceptDialogShown = false;

    private View contentRoot;

    private BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's slot id and package name are sent to downloadWithdrawReport; an
            // empty slot id sends nothing. The result is not used, and errors are left to
            // ErrorHandlingObserver.
            String adSlotId = intent.getStringExtra("adslotid");
            String packageName = intent.getStringExtra("pkgname");
            if (TextUtils.isEmpty(adSlotId)) {
                return;
            }
            RetrofitClient.getInstance(context).getApi().downloadWithdrawReport(adSlotId, packageName)
                    .compose(RxJavaUtils.applySchedulers())
                    .subscribe(new ErrorHandlingObserver<ElderApiResult>() {
                        @Override
                        public void onNext(@NonNull ElderApiResult result) {
                        }
                    });
        }
    };

    @Override
    public void doBeforeInit() {
        getWindow().setBackgroundDrawableResource(R.color.white);
    }

    @Override
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig.StatusBarConfigBuilder().setFitsSystemWindows(false).build();
    }

    @Override
    protected void initContentView() {
        Window window = getWindow();
        if (window != null) {
            // Full screen is requested before setContentView installs the content view.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        contentView = new MainActivityContentView(this);
        setContentView(contentView);
        bottomBar = contentView.bottomBar;
        fragmentContainer = contentView.fragmentContainer;
        contentRoot = contentView.divider;

        showSplash();
    }

    private void showSplash() {
        getSupportFragmentManager().beginTransaction()
                .replace(com.zenlarex.kuailaikan.news.R.id.fl_fragment_container, new SplashFragment()).commitAllowingStateLoss();

    }

    // Each true value adds a new dialog under the tag new_user_red_pack_un_login. A false or null
    // value, or no current fragment, adds nothing.
    private void observeRedPack() {
        //观察红包数据
        NewUserRedPackUnLoginViewModel redPackUnlogin = ViewModelProviders.of(this).get(NewUserRedPackUnLoginViewModel.class);
        redPackUnlogin.redPackVisible.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean show) {
                Fragment fragment = tabManager.getCurrentFragment();
                if (fragment != null && Boolean.TRUE.equals(show)) {
                    fragment.getChildFragmentManager().beginTransaction().add(new NewUserImageUnLoginDialog(),
                            "new_user_red_pack_un_login").commitAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void initWidgets() {
        // Tabs must exist before showRouteTab, because it looks up tab indices and the current
        // fragment.
        tabManager = new BottomTabManager(this, bottomBar);
        tabManager.setupTabs();
        //等splash 流程走完后再展示红包指引弹窗
        ViewModelProviders.of(this).get(SplashViewModel.class).finishEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean finish) {
                observeRedPack();
            }
        });
        showRouteTab(getIntent());
    }

    // A main route reaches the running activity again (singleTask, CLEAR_TOP).
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls return this route rather than the launching one.
        setIntent(intent);
        showRouteTab(intent);
    }

    /**
     * qkan://app/main_video selects the video tab, a field_target_cid of a bottom tab selects that
     * tab; the shown tab's fragment gets the route's extras (VideosFragment scrolls to the channel
     * its field_target_cid names).
     */
    private void showRouteTab(Intent intent) {
        Uri route = intent.getData();
        int target = RouteParams.getInstance(intent).getInt("field_target_cid", -1);
        // The main_video path forces the video tab's cid 1010002 whatever field_target_cid says;
        // any other route uses field_target_cid.
        int cid = route != null && "/main_video".equals(route.getPath()) ? 1010002 : target;
        // A missing or unknown cid gives index -1 and the tab is left unchanged, yet the current
        // tab still receives the extras below.
        if (tabManager.indexOfCid(cid) >= 0) {
            changeBottomTab(cid);
        }
        Fragment tab = tabManager.getCurrentFragment();
        if (tab != null && tab.getArguments() != null && intent.getExtras() != null) {
            Bundle args = tab.getArguments();
            // Merged into the fragment's existing arguments bundle; with no field_target_cid, -1
            // is written below.
            args.putAll(intent.getExtras());
            // A cid from the route's query arrives as a string; the tab reads an int.
            args.putInt("field_target_cid", target);
        }
    }

    @Override
    public void onBack(View view) {
        Fragment fragment = tabManager.getCurrentFragment();
        if (fragment instanceof FragmentWrapper) {
            fragment = ((FragmentWrapper) fragment).getWrappedFragment();
        }
        if (fragment instanceof BackPressHandler && ((BackPressHandler) fragment).handleBackPress()) {
            return;
        }
        this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key repeats from a held button are ignored so a single hold is not treated as several
        // back presses.
        if (keyCode == KeyEvent.KEYCODE_BACK && (event == null || event.getRepeatCount() == 0)) {
            Fragment fragment = tabManager.getCurrentFragment();
            if (fragment instanceof FragmentWrapper) {
                fragment = ((FragmentWrapper) fragment).getWrappedFragment();
            }
            boolean consumed = fragment instanceof BackPressHandler && ((BackPressHandler) fragment).handleBackPress();
            if (consumed) {
                return true;
            }
            // From a non-default tab, back returns to index 0 and is consumed. For example, on the
            // video tab 1010002 against default 1010001 it switches to tab 0.
            if (tabManager != null && tabManager.getCurrentCid() != tabManager.getDefaultCid()) {
                tabManager.selectTab(tabManager.getCurrentIndex(), 0, -1);
                return true;
            }
            return confirmExit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Returns true only for the check name after the book name has been received; any other name
    // returns false.
    public boolean callback(String name, Bundle data) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        switch (name) {
            case "book_hasInterceptDialog":
                interceptDialogShown = true;
                break;
            case "check_hasInterceptDialog":
                if (interceptDialogShown) {
                    return true;
                }
                break;
        }
        return false;
    }

    // A first press, or one more than 2000 ms after the last, asks AppExitManager.shouldExit. When
    // that returns false a toast is shown, and either way the time is recorded and the answer
    // returned. A press at 11500 after one at 10000 is 1500 apart, so the activity finishes
    // instead.
    private boolean confirmExit() {
        long now = System.currentTimeMillis();
        if (now - lastBackTime > 2000L) {
            boolean ok = AppExitManager.getInstance().shouldExit(this);
            if (!ok) {
                QkToast.show(App.get(), "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u770b\u4ebf\u70b9");
            }
            lastBackTime = System.currentTimeMillis();
            return ok;
        } else {
            finish();
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so a recreated activity starts without the intercept mark; the tab manager then
        // drops its entry from the shared list.
        interceptDialogShown = false;
        if (tabManager != null) {
            tabManager.unregister();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // An exception from saving state is logged and swallowed rather than crashing.
        try {
            super.onSaveInstanceState(outState);
        } catch (Throwable ignored) {
            Logger.error("get exception on MainActivity");
        }

    }

    //处理内存重启时的fragment 管理
    @Override
    public void initSavedInstanceState(Bundle savedInstanceState) {
        super.initSavedInstanceState(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // Every restored fragment is removed in one transaction, because BottomTabManager starts
        // with an empty fragments array and would not track them.
        if (fragments != null && fragments.size() > 0) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
        }
    }

    public void changeBottomTab(int cid) {
        if (tabManager == null) {
            return;
        }
        // The cid must belong to a tab; an unknown cid gives index -1 to selectTab. showRouteTab
        // checks this before calling.
        tabManager.selectTab(tabManager.getCurrentIndex(), tabManager.indexOfCid(cid), -1);
    }

    @Override
    protected void initSlide() {

    }

    @Override
    public int setCurrentPageCmd() {
        return 8002;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public int getLayoutView() {
        return com.zenlarex.kuailaikan.news.R.layout.activity_main;
    }

}
