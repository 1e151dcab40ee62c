/*
 * Base activity that runs a fixed set of setup hooks in onCreate, tracks whether the page is
 * visible, and reports how long it was in front. The hooks run in this order: saved state,
 * pre-init, swipe-back setup, layout, status bar styling, widgets, listeners, post-init.
 * Subclasses override the empty hook methods to add their own setup. Each onResume records a
 * device-clock and server-clock baseline, and the next onPause reports time elapsed against both.
 * Network requests held by the request tracker and RxJava disposables are cancelled in finish and
 * onDestroy. Storage permission callbacks are stored in a SparseArray under a generated request
 * code, which onRequestPermissionsResult looks up, invokes and removes.
 */
package com.norvarel.qkbase.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.View;

import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.framework.core.utils.ThreadManager;
import com.norvarel.framework.http.napi.HttpRequest2;
import com.norvarel.framework.web.support.WebResultDispatcher;
import com.norvarel.qkbase.SlidrHelper;
import com.norvarel.qkbase.main.utils.ReportCallback;
import com.norvarel.qkbase.permission.PermissionDenyForwarder;
import com.norvarel.qkbase.permission.PermissionHelper;
import com.norvarel.qkbase.view.activity.contract.ActivityContract;
import com.norvarel.cydarex.base.R;
import com.norvarel.cydarex.basic.AppBasicInfo;
import com.norvarel.cydarex.event.AppWakeEvent;
import com.norvarel.cydarex.http.HttpHelper4Sdk;
import com.norvarel.cydarex.report.BaseReport;
import com.norvarel.cydarex.report.ReportEvent;
import com.norvarel.cydarex.utils.ColorResolver;
import com.norvarel.cydarex.utils.http.HttpLifecycle;
import com.norvarel.cydarex.utils.http.RequestTracker;
import com.norvarel.cydarex.utils.statusbar.StatusBarConfig;
import com.norvarel.cydarex.utils.statusbar.StatusBarUtils;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;
import com.r0adkll.slidr.model.SlidrListener;
import com.r0adkll.slidr.model.SlidrPosition;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses change behaviour by overriding the empty hook methods below, which onCreate calls in
 * a fixed order.
 */
public abstract class BaseActivity extends FragmentActivity implements ActivityContract, HttpLifecycle {

    public static final SlidrPosition POSITION = SlidrPosition.LEFT;
    public final SlidrListenerWrapper slidrInterfaceWrapper = null;
    /**
     * EDGE is always true, so every Slidr config here uses DISTANCE_THRESHOLD (0.35) rather than
     * DISTANCE_THRESHOLD_FOR_NOT_SIDE (0.5).
     */
    public final boolean EDGE = true;
    public static final float DISTANCE_THRESHOLD_FOR_NOT_SIDE = 0.5f;
    public static final float DISTANCE_THRESHOLD = 0.35f;
    public static final float VELOCITY_THRESHOLD = 5f;
    public static final float SCRIM_START_ALPHA = 0.8f;
    public static final float SCRIM_END_ALPHA = 0f;
    public static final int SCRIM_COLOR = Color.BLACK;
    /**
     * Each Slidr config copies this listener when it is built, so setSlidrListener must be called
     * before initSlide runs, for example in initSavedInstanceState or doBeforeInit.
     */
    protected SlidrListener mSlidrListener;
    protected boolean isShowRedConfig = true;
    /**
     * Set from elapsedRealtime in milliseconds on every onResume; it is the device-clock baseline
     * for the use-time report sent from onPause.
     */
    public long cpuResumeTime;
    public long cpuStartTime;
    /**
     * Server-clock baseline taken from AppBasicInfo on every onResume, paired with cpuResumeTime.
     */
    public long serverResumeTime;
    public String memberId;
    /**
     * Holds a single observer; registerLifeObserve replaces any earlier one.
     */
    protected ActivityLifeObserver activityLifeObserve;
    /**
     * When true, onCreate leaves mPageCmd unchanged and initContentView skips setContentView.
     */
    protected boolean mFromPluginActivity = false;
    /**
     * Page id used as the report key and event cmd in onPageUseTimeEvent.
     */
    public int mPageCmd;
    /**
     * True from onCreate or onResume until onPause sets it false.
     */
    protected boolean isShow;
    private static final String TAG = "BaseActivity";
    /**
     * Created lazily by addDisposable and disposed in onDestroy.
     */
    io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    public static final int USE_TIME = 100;

    /**
     * Stays null unless a subclass assigns it; while it is null, the three request helpers below
     * do nothing.
     */
    protected RequestTracker mDefaultHttpManager = null;
    //使用SparseArray来存储权限请求回调
    private SparseArray<PermissionCallback> mPermissionCallback = new SparseArray<>();

    /**
     * Registers a request with the tracker so that abortAllHttpRequest can cancel it later.
     */
    public final void addHttpHolder(HttpRequest2 httpHolder) {
        if (mDefaultHttpManager == null) {
            return;
        }
        mDefaultHttpManager.addRequest(httpHolder);
    }

    public final void removeHttpHolder(HttpRequest2 httpHolder) {
        if (mDefaultHttpManager == null) {
            return;
        }
        mDefaultHttpManager.removeRequest(httpHolder);
    }

    /**
     * Called from both finish and onDestroy, so tracked requests are cancelled on whichever of the
     * two runs first.
     */
    public final void abortAllHttpRequest() {
        if (mDefaultHttpManager == null) {
            return;
        }
        mDefaultHttpManager.cancelAll();
    }

    public void onBack(View view) {
        this.finish();
    }

    @Override
    public void finish() {
        // The observer is told before requests are cancelled and before the framework finishes the
        // activity.
        if (activityLifeObserve != null) {
            activityLifeObserve.onFinish();
        }

        abortAllHttpRequest();

        super.finish();
    }

    private boolean isUserLeave;

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Set when the user moves the activity to the background, such as by pressing Home;
        // onResume clears it again.
        isUserLeave = true;
    }

    public boolean isUserLeave() {
        return isUserLeave;
    }

    /**
     * Lets a subclass run FragmentActivity.onCreate directly, skipping this class's hook sequence.
     */
    protected final void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 分发顺序
     * onCreate -> initSavedInstanceState -> doBeforeInit -> initSlide -> initContentView
     * -> 状态栏配置 -> initWidgets ->setListener -> doAfterInit
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 插件Activity不在此处设置页面cmd
        if (!mFromPluginActivity) {
            // Assigned first so that every later step and report sees the page id.
            mPageCmd = setCurrentPageCmd();
        }

        cpuStartTime = SystemClock.elapsedRealtime();//页面启动时间
        initSavedInstanceState(savedInstanceState);
        setActivityShow(true);
        doBeforeInit();
        // Slidr is set up before the layout, so a listener set in initWidgets or later is not
        // used.
        initSlide();
        initContentView();
        // With the default config from getStatusBarConfig, enabled is whatever the builder
        // defaults to. When enabled and fitsSystemWindows are both set, the content fits system
        // windows and the bar gets the colour. Without fitsSystemWindows, the colour is applied to
        // the content only when darkIcons is set.
        StatusBarConfig statusBarConfig = getStatusBarConfig();
        if (statusBarConfig.enabled) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setLightStatusBar(this, statusBarConfig.fullScreen);
            if (statusBarConfig.fitsSystemWindows) {
                StatusBarUtils.setContentFitsSystemWindows(this, true);
                StatusBarUtils.setStatusBarColor(this, statusBarConfig.color);
            } else {
                if (statusBarConfig.darkIcons)
                    StatusBarUtils.setContentStatusBarColor(this, statusBarConfig.color);
            }
        }
        initWidgets();
        setListener();
        doAfterInit();
    }

    /**
     * 前置配置(onCreate 中在布局初始化前调用)
     */
    public void doBeforeInit() {
    }

    /**
     * 后置配置(onCreate 末尾调用)
     */
    public void doAfterInit() {
    }

    /**
     * 设置页面滑动返回监听器
     *
     * @param listener
     */
    protected void setSlidrListener(SlidrListener listener) {
        mSlidrListener = listener;
    }

    /**
     * 初始化Activity 布局
     */
    @SuppressLint("ResourceType")
    protected void initContentView() {
        // A layout id of zero or below means the subclass sets its own content; plugin activities
        // never call setContentView here.
        int layoutId = getLayoutView();
        if (layoutId > 0) {
            if (mFromPluginActivity) {
                return;
            }
            setContentView(getLayoutView());
        }
    }

    /**
     * 初始化Activity 侧滑关闭事件
     */
    protected void initSlide() {
        // With status bar styling enabled, the translucent variant is used and no secondary colour
        // is set. Otherwise the secondary colour is primary_dark.
        if (getStatusBarConfig().enabled) {
            initTranslucentSlide();
        } else {
            final int primaryColor = getResources().getColor(R.color.primary);
            final int primaryDarkColor = getResources().getColor(R.color.primary_dark);
            SlidrConfig slidrConfig = new SlidrConfig.Builder()
                    .primaryColor(primaryColor)
                    .secondaryColor(primaryDarkColor)
                    .scrimColor(SCRIM_COLOR)
                    .position(POSITION)
                    .scrimStartAlpha(SCRIM_START_ALPHA)
                    .scrimEndAlpha(SCRIM_END_ALPHA)
                    .velocityThreshold(VELOCITY_THRESHOLD)
                    .distanceThreshold(EDGE ? DISTANCE_THRESHOLD : DISTANCE_THRESHOLD_FOR_NOT_SIDE)
                    .edge(EDGE)
                    .listener(mSlidrListener)
                    .build();

            SlidrHelper.attach(this, slidrConfig);
        }
    }

    /**
     * Same Slidr settings as initSlide, but without a secondary colour.
     */
    protected void initTranslucentSlide() {
        final int primaryColor = getResources().getColor(R.color.primary);
        SlidrConfig slidrConfig = new SlidrConfig.Builder()
                .primaryColor(primaryColor)
                .scrimColor(SCRIM_COLOR)
                .position(POSITION)
                .scrimStartAlpha(SCRIM_START_ALPHA)
                .scrimEndAlpha(SCRIM_END_ALPHA)
                .velocityThreshold(VELOCITY_THRESHOLD)
                .distanceThreshold(EDGE ? DISTANCE_THRESHOLD : DISTANCE_THRESHOLD_FOR_NOT_SIDE)
                .edge(EDGE).listener(mSlidrListener)
                .build();

        SlidrHelper.attach(this, slidrConfig);
    }

    /**
     * 路由侧滑结束层背景颜色
     *
     * @param endColor 滑动结束背景颜色
     */
    protected void initSlide(String endColor) {
        // The colour string is parsed with "#000000" passed as the fallback; a value such as
        // "#FFFFFF" becomes the secondary colour of the slide.
        final int backEndColor = ColorResolver.parseColor(endColor, "#000000");
        final int primaryColor = getResources().getColor(R.color.primary);
        SlidrConfig slidrConfig = new SlidrConfig.Builder()
                .primaryColor(primaryColor)
                .secondaryColor(backEndColor)
                .scrimColor(SCRIM_COLOR)
                .position(POSITION)
                .scrimStartAlpha(SCRIM_START_ALPHA)
                .scrimEndAlpha(SCRIM_END_ALPHA)
                .velocityThreshold(VELOCITY_THRESHOLD)
                .distanceThreshold(EDGE ? DISTANCE_THRESHOLD : DISTANCE_THRESHOLD_FOR_NOT_SIDE)
                .edge(EDGE)
                .listener(mSlidrListener)
                .build();

        SlidrHelper.attach(this, slidrConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The baselines are reset on every resume, so each report covers only the latest
        // foreground period.
        cpuResumeTime = SystemClock.elapsedRealtime();//页面恢复时间
        serverResumeTime = AppBasicInfo.getInstance().getServerTime(); // 服务器返回时间
        isUserLeave = false;
        setActivityShow(true);
        if (activityLifeObserve != null)
            activityLifeObserve.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reported before isShow is cleared, using the baselines from the last onResume.
        onPageUseTimeEvent(mPageCmd, cpuResumeTime, serverResumeTime);//页面关闭时间上报
        setActivityShow(false);
        HttpHelper4Sdk.onPause();
        View currentFocusView = getCurrentFocus();
        if (currentFocusView != null)
            KeyboardUtils.hideKeyboard(this, currentFocusView);
        if (activityLifeObserve != null)
            activityLifeObserve.onPause();

    }

    /**
     * 上报页面使用时长
     **/
    public static void onPageUseTimeEvent(final int cmd, final long cpuTime, final long serverTime) {
        // The event is built lazily by the supplier, so both clocks are read when BaseReport calls
        // get(), not at the moment of the pause.
        BaseReport.reportSupplied(cmd, new ReportCallback() {
            @Override
            public Object get() {
                // Elapsed milliseconds are divided by 1000 and rounded. For example, cpuTime
                // 10,000 and a current elapsedRealtime of 25,400 give 15.4, which is reported as
                // 15. The server-clock difference goes through the same arithmetic into the JSON
                // status text.
                return new ReportEvent.Builder(cmd, 3, USE_TIME).setUseTime(
                        Math.round((SystemClock.elapsedRealtime() - cpuTime) * 1f / 1000)).setStatusText(
                        String.format("{\"server_use_time\":%1$s}",
                                Math.round((AppBasicInfo.getInstance().getServerTime() - serverTime) * 1f / 1000))).build().toMap();
            }
        });
    }

    /**
     * Lets a subclass run FragmentActivity.onDestroy directly, without the cleanup done in
     * onDestroy.
     */
    protected final void superOnDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests are cancelled again here because the activity can be destroyed without finish
        // being called.
        abortAllHttpRequest();
        unDisposable();
        // The isRegistered check means subclasses that never registered with EventBus are handled
        // too.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to WebResultDispatcher first, then to FragmentActivity, which passes it
        // on to its fragments.
        WebResultDispatcher.getInstance().onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void initSavedInstanceState(Bundle savedInstanceState) {

    }

    public void registerLifeObserve(ActivityLifeObserver observer) {
        // Overwrites any previously registered observer.
        this.activityLifeObserve = observer;
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(clazz, null);
    }

    /**
     * Called by both initSlide and onCreate, and returns a new config built from the builder
     * defaults each time; override it to enable status bar styling.
     */
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig.StatusBarConfigBuilder().build();
    }

    public void startActivity(Class<? extends Activity> clazz, Bundle bundle) {
        // The bundle's entries are copied into the intent extras only when the bundle is non-null.
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivity4Res(Class<? extends Activity> cls, int requestCode) {
        startActivity4Res(cls, requestCode, null);
    }

    public void startActivity4Res(Class<? extends Activity> cls, int requestCode, Bundle bundle) {
        // Works like startActivity, but the result comes back through onActivityResult with the
        // given requestCode.
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);

    }

    protected boolean hasNetworkRequest() {
        return false;
    }

    public void dialogIsShow() {
    }

    public void dialogCancelClick() {

    }

    public void dialogConfirmClick() {
    }

    public void initWidgets() {

    }

    public void setListener() {

    }

    public boolean getActivityShow() {
        return isShow;
    }

    public void setActivityShow(boolean isShow) {
        this.isShow = isShow;
    }

    public static void onAppWake(Context cx) {
        // Posts to the default EventBus, so every subscriber currently registered receives the
        // event.
        EventBus.getDefault().post(new AppWakeEvent());
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void startActivityForResult(@RequiresPermission Intent intent, int requestCode, @Nullable Bundle options) {
        // A null intent is ignored here instead of being passed to the framework.
        if (intent != null) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, @Nullable Bundle options) {
        // Same null guard as startActivityForResult, for starts made from a fragment.
        if (intent != null) {
            super.startActivityFromFragment(fragment, intent, requestCode, options);
        }
    }

    /**
     * onResume and onPause are called after this activity's own work; onFinish is called at the
     * start of finish.
     */
    public interface ActivityLifeObserver {
        void onResume();

        void onPause();

        void onFinish();
    }

    /**
     * lock and unlock do nothing.
     */
    public static class SlidrListenerWrapper implements SlidrInterface {
        @Override
        public void lock() {
        }

        @Override
        public void unlock() {
        }
    }

    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        // Created on first use; after unDisposable has run, RxJava disposes any disposable added
        // to the disposed composite at once.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }

        if (disposable != null) mCompositeDisposable.add(disposable);
    }

    public void unDisposable() {
        // Disposes every disposable added so far.
        if (null != mCompositeDisposable) mCompositeDisposable.dispose();
    }

    /*
     * 把非透明或者半透明的Activity转换为透明
     */
    protected void convertActivityToTranslucent(final Activity activity) {
        // Runs 200 ms later on the ThreadManager handler and does nothing if the activity is no
        // longer alive by then.
        ThreadManager.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ActivityUtils.isActivityAlive(activity)) {
                    return;
                }
                // Only on SDK versions above 20. Through reflection, the code reads the activity's
                // ActivityOptions and then calls convertToTranslucent with a null listener. Any
                // failure is caught and ignored, so the activity stays as it was.
                if (Build.VERSION.SDK_INT > 20) {
                    try {
                        Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
                        getActivityOptions.setAccessible(true);
                        Object options = getActivityOptions.invoke(activity);

                        Class<?>[] classes = Activity.class.getDeclaredClasses();
                        Class<?> translucentConversionListenerClazz = null;
                        // Keeps the last nested class whose name matches. If none matches, the
                        // value stays null, getDeclaredMethod throws, and the catch below absorbs
                        // the failure.
                        for (Class clazz : classes) {
                            if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                                translucentConversionListenerClazz = clazz;
                            }
                        }
                        Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                                translucentConversionListenerClazz, ActivityOptions.class);
                        convertToTranslucent.setAccessible(true);
                        convertToTranslucent.invoke(activity, null, options);
                    } catch (Throwable t) {
                    }
                }

            }
        }, 200);

    }

    /**
     * 6.0后存储权限
     */
    public void requestStoragePermissions(PermissionCallback callback) {
        // Below Android 6.0, permissions are granted at install, so the callback succeeds at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If the permission is already granted, onGranted is called synchronously and no
            // request is made.
            if (checkEachSelfPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                if (callback != null) {
                    callback.onGranted();
                }
            } else {
                // The result arrives in onRequestPermissionsResult under this code. A null
                // callback is still stored there and is simply removed when the result arrives.
                int requestCode = getRequestCode(mPermissionCallback);
                mPermissionCallback.put(requestCode, callback);
                PermissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode,
                        new PermissionDenyForwarder(this, requestCode));
            }
        } else {
            if (callback != null) {
                callback.onGranted();
            }
        }
    }

    /**
     * Linear probe upward from 45235 to the first free key. For example, if 45235 and 45236 are in
     * use, it returns 45237.
     */
    public <T> int getRequestCode(SparseArray<T> array) {
        int requestCode = 45235;
        while (array.indexOfKey(requestCode) >= 0) {
            requestCode++;
        }

        return requestCode;
    }

    /**
     * Returns false at the first permission not granted; an empty array returns true.
     */
    private boolean checkEachSelfPermission(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Both methods default to doing nothing, so subclasses override only the outcome they need.
     */
    public abstract static class PermissionCallback {
        public void onGranted() {
        }

        public void onDenied(String[] permissions) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = mPermissionCallback.get(requestCode);
        if (callback != null) {
            // An empty result, as when the request is interrupted, is reported as a denial of
            // every requested permission.
            if (grantResults.length == 0) {
                callback.onDenied(permissions);
            } else {
                List<String> deniedPermissions = new ArrayList<>();
                // Pairs each permission with the grant result at the same index, and collects only
                // the denied permissions.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permissions[i]);
                    }
                }

                if (deniedPermissions.isEmpty()) {
                    callback.onGranted();
                } else {
                    callback.onDenied(deniedPermissions.toArray(new String[0]));
                }
            }
        }

        // Removed in every case, including codes that had no callback, so each code can be reused
        // by getRequestCode.
        mPermissionCallback.remove(requestCode);
    }
}
