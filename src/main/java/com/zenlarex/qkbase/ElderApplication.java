/*
 * Boots the app in every process and splits startup around privacy approval. attachBaseContext
 * sets the debug flag, context, process name and preferences. Unless the approval flag is already
 * 1, it also swaps the ActivityThread's instrumentation and main-handler callback for a
 * SplashInstrumentation. If no wrapper went in, lazy components run at once and onCreate runs the
 * main ones; otherwise both wait for afterConfirm, which SplashActivity calls once the user
 * confirms. Main components start the ad SDKs, the timerbiz and content sub-applications, the
 * router and web bridges, and in the main process they watch activities to show a new-user red
 * pack dialog.
 */
package com.zenlarex.qkbase;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.bykv.vk.openvk.TTCustomController;
import com.bykv.vk.openvk.TTLocation;
import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfSdk;
import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.behavior.ActivityBehaviorTracker;
import com.norvarel.bridge.base.JSApiResolver;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.location.LocationHelper;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.AppVersionUtils;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.framework.http.RequestUtils;
import com.norvarel.framework.http.basic.HttpsUtils;
import com.norvarel.framework.http.dns.DnsManager;
import com.norvarel.framework.http.interceptor.CommonInterceptor;
import com.norvarel.framework.router.Configuration;
import com.norvarel.framework.router.Router;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.open.qbase.AppConfigProvider;
import com.norvarel.open.qbase.MultiDexApplication;
import com.norvarel.open.qbase.applifecycle.ActivateTracker;
import com.norvarel.open.qbase.applifecycle.AppLifeBroker;
import com.norvarel.open.utils.identifier.IdentifierCallback;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.web.bridge.basic.CommonUtil;
import com.norvarel.cydarex.ad.adservice.AdCallback;
import com.norvarel.cydarex.ad.adservice.AdService;
import com.norvarel.cydarex.ad.cpc.CpcAdManager;
import com.norvarel.cydarex.basic.AppConfig;
import com.norvarel.cydarex.content.app.AppInitializer;
import com.norvarel.cydarex.content.app.ContentEnv;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.lib.account.model.UserModel;
import com.norvarel.cydarex.plugin.utils.Reflector;
import com.norvarel.cydarex.ui.imageloader.ImageLoaderManager;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.zenlarex.allspark.takara.upgrade.AppUpdater;
import com.zenlarex.open.common.tracking.PrefsHelper;
import com.zenlarex.qkbase.main.MainActivity;
import com.zenlarex.cydarex.content.app.VolumeReceiverRegistrar;
import com.zenlarex.cydarex.content.app.AppContextHolder;
import com.zenlarex.cydarex.content.app.ContentApplication;
import com.zenlarex.cydarex.content.web.WebBridgeInitializer;
import com.zenlarex.cydarex.elder.core.AppFirstOpen;
import com.zenlarex.cydarex.elder.core.GlobalConfigManager;
import com.zenlarex.cydarex.elder.ui.dialog.NewUserRedPackDialog;
import com.zenlarex.cydarex.elder.viewmodel.NewUserRedPackViewModel;
import com.zenlarex.cydarex.elder.viewmodel.SplashViewModel;
import com.zenlarex.cydarex.elder.web.ADBridge;
import com.zenlarex.cydarex.elder.web.DecryptBridge;
import com.zenlarex.cydarex.taskcenter.ad.AdActivityLifecycleCallbacks;
import com.zenlarex.cydarex.timerbiz.TimerConfig;
import com.zenlarex.cydarex.timerbiz.app.TimerbizApplication;
import com.zenlarex.cydarex.timerbiz.util.AccountUtil;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

public class ElderApplication extends MultiDexApplication {
    /**
     * Set in attachBaseContext, so getInstance returns null before the application is attached;
     * the ad controller and ad services read it through getInstance.
     */
    public static ElderApplication sInstance;

    private String packageName;
    private String currentProcessName;
    private boolean mainProcess;
    /**
     * True only when the wrapper was installed; then onCreate skips the main components and
     * afterConfirm does the deferred work.
     */
    private boolean hookInstrumentation;
    /**
     * Set when the lazy components already ran during attachBaseContext, which makes afterConfirm
     * return without doing anything.
     */
    private boolean async;
    /**
     * Process-wide cache filled by getProcessName; a non-empty value short-circuits every later
     * lookup.
     */
    private static String sProcessName;
    private TimerbizApplication mTimerbizApplication;
    private ContentApplication mContentApplication;
    /**
     * The instrumentation in place before wrapping, which afterConfirm puts back when no launch
     * was swapped; it stays null if no swap took place.
     */
    private Instrumentation mOriginInstrumentation;
    private static boolean isDebug;

    public static ElderApplication getInstance() {
        return sInstance;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Two different literals are compared, so isDebug is false and App and Logger are
        // configured with false.
        isDebug = TextUtils.equals("online", "dev");
        App.debug(isDebug);
        App.setApplicationContext(this);
        Logger.configure(isDebug);
        sInstance = this;
        currentProcessName = getProcessName(base);
        packageName = getPackageName();
        // The main process is the one whose name equals the package name, e.g. "pkg" is main while
        // "pkg:push" is not; an empty package name counts as non-main.
        mainProcess = !TextUtils.isEmpty(packageName) && TextUtils.equals(packageName, currentProcessName);

        // Runs in every process and before approval is checked.
        initCommonSdk();

        // True only if approval is pending and both reflective swaps succeeded; main-process
        // status is passed on so the wrapper knows which messages to let through.
        hookInstrumentation = hookInstrumentation(mainProcess);

        configureBasicInfo();

        // No wrapper means either approval was already given or the hook failed; either way the
        // deferred work runs now, and async records this so afterConfirm will not repeat it.
        if (!hookInstrumentation) {
            async = true;
            initLazyComponents(base);
        }

        // Configured in every process, regardless of approval.
        initImageLoader(base);

    }

    /**
     * Sets up the identifier, activation tracking, ad activity callbacks and the two
     * sub-applications, attaching each sub-application to this context. It must come before
     * initMainComponents, which calls onCreate only on sub-applications already created here.
     */
    private void initLazyComponents(Context base) {
        initIdentifier();
        AppLifeBroker.getInstance().setActivateTracker(ActivateTracker.V3);
        registerActivityLifecycleCallbacks(new AdActivityLifecycleCallbacks());

        initTimerbiz();
        mContentApplication = new ContentApplication();
        mContentApplication.attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in every process and before the approval check. Each callback records an
        // "appupgrade" event whose page names the outcome and whose extra info is a copy of the
        // listener's map.
        AppUpdater.setUpgradeListener(new AppUpdater.UpgradeListener() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                DataTracker.newInnoEvent()
                        .event("appupgrade")
                        .page("success")
                        .platform("android")
                        .extendInfo(new HashMap<>(map))
                        .track();
            }

            @Override
            public void onFail(Map<String, Object> map) {
                DataTracker.newInnoEvent()
                        .event("appupgrade")
                        .page("fail")
                        .platform("android")
                        .extendInfo(new HashMap<>(map))
                        .track();
            }

            @Override
            public void onInstall(Map<String, Object> map) {
                DataTracker.newInnoEvent()
                        .event("appupgrade")
                        .page("install")
                        .platform("android")
                        .extendInfo(new HashMap<>(map))
                        .track();
            }
        });
        // With the wrapper installed, the main components wait until afterConfirm.
        if (!hookInstrumentation) {

            initMainComponents();
        }
    }

    /**
     * Sets up the content modules, then the router with the single "news_feed" module. It is
     * called from initMainComponents after the sub-applications' onCreate.
     */
    private void initRouter() {
        AppInitializer.init(this);

        Map<String, Object> kwKVS = new HashMap<String, Object>(1);
        kwKVS.put("key_app_name", "kuailaikan.news");
        kwKVS.put("key_native_id", "212");

        // The token is supplied through a lambda, so each read gets the current user's token
        // rather than one captured at startup.
        ContentEnv.init(kwKVS, () -> ElderApplication.this.getUserToken());

        Router.initialize(
                new Configuration
                        .Builder()
                        .registerModules("news_feed")
                        .build());
    }

    /**
     * Returns an empty string, never null, when there is no user or the user has no token.
     */
    private String getUserToken() {
        String token = "";
        UserModel userModel = UserManager.getInstance().getUser(this);
        if (userModel != null && userModel.getToken() != null) {
            token = userModel.getToken();
        }
        return token;
    }

    /**
     * Order matters here: the SDKs come before the sub-applications' onCreate, and startProcessEnd
     * follows the content application's onCreate. This runs from onCreate when no wrapper was
     * installed, and otherwise from afterConfirm.
     */
    private void initMainComponents() {
        AppFirstOpen.markAppOpened(this);

        initSdks();

        // Uses ProcessUtils rather than the mainProcess field. Only that process fetches the
        // global config and watches activity creation for the red pack flow.
        if (ProcessUtils.isMainProcess(this)) {
            GlobalConfigManager.getInstance(this).fetchConfig();
            registerActivityLifecycleCallbacks(new ActivityBehaviorTracker() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    super.onActivityCreated(activity, savedInstanceState);
                    ElderApplication.this.observeSplashActivity(activity);
                }
            });
        }
        // Null when initLazyComponents has not run, in which case the onCreate step is skipped.
        if (mTimerbizApplication != null) {
            mTimerbizApplication.onCreate();
        }
        if (mContentApplication != null) {
            mContentApplication.onCreate();
            mContentApplication.startProcessEnd();
        }
        initRouter();
        new VolumeReceiverRegistrar().registerVolumeReceiver(getApplicationContext());

        WebBridgeInitializer.init(getApplicationContext());
        JSApiResolver.registerApiHandler(DecryptBridge.class);
        JSApiResolver.registerApiHandler(ADBridge.class);
    }

    /**
     * Only FragmentActivity instances are watched, because ViewModelProviders and the observers
     * need one as owner. MainActivity first waits for its SplashViewModel to emit finishEvent;
     * every other FragmentActivity starts watching the red pack at once.
     */
    private void observeSplashActivity(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        if (fragmentActivity instanceof MainActivity) {
            SplashViewModel viewModel = ViewModelProviders.of(fragmentActivity).get(SplashViewModel.class);
            // The observer uses fragmentActivity as its lifecycle owner; the emitted Boolean is
            // cast but onSplashDone does not use it.
            viewModel.finishEvent.observe(fragmentActivity, new Observer() {
                @Override
                public void onChanged(@Nullable Object o) {
                    onSplashDone((Boolean) o);
                }

                public void onSplashDone(@Nullable Boolean isColdStart) {
                    observeNewUserRedPack(fragmentActivity);
                }
            });
        } else {
            observeNewUserRedPack(fragmentActivity);
        }
    }

    private void observeNewUserRedPack(FragmentActivity activity) {
        // The view model is fetched through the application, not through the activity's own view
        // model store.
        NewUserRedPackViewModel viewModel = NewUserRedPackViewModel.getInstance(activity.getApplication());
        viewModel.redPackVisible.observe(activity, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onRedPackVisible((Boolean) o);
            }

            public void onRedPackVisible(@Nullable Boolean visible) {
                // Null or false values are ignored, so only a true emission opens the dialog.
                if (visible == null || !visible) {
                    return;
                }

                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, where commit would throw.
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .add(new NewUserRedPackDialog(), "new_user_red_pack")
                        .commitAllowingStateLoss();
                // Marks the dialog as shown through the static redPackShown value right after
                // adding it.
                NewUserRedPackViewModel.redPackShown.setValue(true);
            }
        });
    }

    private void initCommonSdk() {
        PrefsHelper.init(this);

    }

    /**
     * Fixes the environment, build type, version and the _HOST entry at startup; it runs in every
     * process before approval.
     */
    private void configureBasicInfo() {
        AppConfig config = new AppConfig("online", "release");
        AppConfig.setVersionCode("10000000");
        AppConfig.setVersionName("1.0.0.000.0514.1631");
        config.put("_HOST", "http://api.example");
    }

    /**
     * Starts the ad services first, then the two ad SDKs and the privacy agreement, and last the
     * AppConfigProvider hook with this application.
     */
    private void initSdks() {
        initAdServices();
        initTtAds();
        initKsAds();
        agreePrivacy();
        ServiceLocator.get(AppConfigProvider.class).onApplicationCreate(this);
    }

    private void initIdentifier() {
        // On success the OAID goes to InnoMain twice, once as an "oaid" action map and once as a
        // single value; errors are ignored.
        JFIdentifierManager.getInstance().initIdentifier(this, new IdentifierCallback() {
            @Override
            public void onIdentifierReady(String oaid, String requestId, String extra) {
                Map<String, Object> oaidMap = new HashMap<>();
                oaidMap.put("action", "oaid");
                oaidMap.put("oaid", oaid);
                InnoMain.changeValueMap(oaidMap);
                InnoMain.setValueMap("oaid", oaid);
            }

            @Override
            public void onIdentifierError(long errCode) {
            }
        });
    }

    private void initTtAds() {
        // 穿山甲SDK初始化
        com.bykv.vk.openvk.TTVfConfig.Builder builder = new com.bykv.vk.openvk.TTVfConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .useTextureView(true)
                .appName("看亿点")
                .titleBarTheme(-1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(false)
                //允许直接下载的网络状态集合
                .directDownloadNetworkType(4, 5)
                .customController(customController)
                .asyncInit(true);

        builder.supportMultiProcess(false);
        TTVfSdk.init(ElderApplication.this, builder.build());
    }

    /**
     * Answers the ad SDK's device queries: location, IMEI and OAID come from the helpers, and
     * every isCanUse method grants access.
     */
    private final TTCustomController customController = new TTCustomController() {
        @Override
        public TTLocation getTTLocation() {
            // Assumes the helper returns at least two values and passes the first two in order; a
            // shorter array throws here.
            double[] location = LocationHelper.getLocation(ElderApplication.getInstance());
            return new TTLocation(location[0], location[1]);
        }

        @Override
        public String getDevImei() {
            return DeviceUtils.getImei(ElderApplication.getInstance());
        }

        @Override
        public String getDevOaid() {
            return JFIdentifierManager.getInstance().getOaid();
        }

        @Override
        public boolean alist() {
            return false;
        }

        @Override
        public boolean isCanUseLocation() {
            return true;
        }

        @Override
        public boolean isCanUsePhoneState() {
            return true;
        }

        @Override
        public boolean isCanUseWifiState() {
            return true;
        }

        @Override
        public boolean isCanUseWriteExternal() {
            return true;
        }
    };

    /**
     * Reached only through initMainComponents, so the agreement is set after approval when the
     * wrapper was installed, and at onCreate otherwise.
     */
    private void agreePrivacy() {
        com.qq.e.comm.managers.setting.GlobalSetting.setAgreePrivacyStrategy(true);
    }

    private void initKsAds() {
        // Debug comes from App.isDebug, which attachBaseContext set from isDebug.
        SdkConfig sdkConfig = new SdkConfig.Builder()
                .appId("YOUR_KS_APP_ID")
                .appName("看亿点_安卓_SDK")
                .showNotification(true)
                .debug(App.isDebug())
                .build();
        KsAdSDK.init(ElderApplication.this, sdkConfig);
    }

    private void initAdServices() {
        // getInstance() is this same application, set in attachBaseContext.
        ServiceLocator.get(AdService.class).initSdk(getInstance());

        // Called only for its side effect of creating the manager.
        CpcAdManager.getInstance();
        QApp.setEnableNewBridge(true);// 启用新版JSBridge
        CommonUtil.registerCpcSelfApi(getInstance());

        ServiceLocator.get(AdCallback.class).onCompleted();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iclicash.advlib.special_task");
        // Listens on the app's LocalBroadcastManager, so only broadcasts sent through it in this
        // process arrive.
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String adslotid = intent.getStringExtra("adslotid");
                String pkgname = intent.getStringExtra("pkgname");
                // Broadcasts without a slot id are dropped; a missing package name is still
                // reported, as null.
                if (TextUtils.isEmpty(adslotid)) {
                    return;
                }

                reportDownload(adslotid, pkgname);
            }
        }, filter);
    }

    /**
     * Posts signed form data: the broadcast's slot id and package name, the user's token (omitted
     * when it is empty) and the device and version fields.
     */
    private void reportDownload(String adslotid, String pkgname) {
        String token = AccountUtil.getToken(App.get());
        HashMap<String, String> reportMap = new HashMap<String, String>();

        if (!TextUtils.isEmpty(token)) {
            reportMap.put("token", token);
        }

        reportMap.put("adslotid", adslotid);
        reportMap.put("pkgname", pkgname);
        // tk and tuid come from InnoMain, read with App.get() and with AppContextHolder's context
        // respectively.
        reportMap.put("tk", InnoMain.loadInfo(App.get()));
        reportMap.put("tuid", InnoMain.loadTuid(AppContextHolder.getContext()));
        reportMap.put("dtu", AppVersionUtils.getDtu(App.get()));
        reportMap.put("version", AppVersionUtils.getVersion());

        // The URL is built from TimerConfig.baseUrl, so the host is whatever that value holds when
        // this runs.
        new RequestUtils.Builder(TimerConfig.baseUrl + "/wallet/withdraw/downloadReport")
                .params(reportMap)
                .form(true)
                .sign(true)
                .post(String.class);
    }

    private void initTimerbiz() {
        // Created only by initLazyComponents; the sub-application gets this application as its
        // base context.
        mTimerbizApplication = new TimerbizApplication();
        mTimerbizApplication.attachBaseContext(this);
    }

    public void afterConfirm() {
        // When async is true, initLazyComponents ran during attach and initMainComponents ran in
        // onCreate, so there is nothing left to do.
        if (async) {
            return;
        }

        // The gate is needed only until approval: the original instrumentation takes over again,
        // unless the wrapper already swapped a MainActivity launch, whose mapping must stay.
        try {
            ActivityThread thread = ActivityThread.currentActivityThread();
            // Reaching here means the hook succeeded, so the current instrumentation is the
            // wrapper; a failing cast or reflection call ends in the catch.
            if (!((SplashInstrumentation) thread.getInstrumentation()).isMasking()) {
                Reflector.with(thread).field("mInstrumentation").set(mOriginInstrumentation);
            }
        } catch (Exception e) {
            // the wrapper stays, passing everything on
        }
        // Same order as the unhooked path: lazy components first, then the main ones.
        initLazyComponents(getBaseContext());
        initMainComponents();
    }

    /**
     * An approval flag of 1 means no gate is needed. Otherwise the wrapper replaces
     * ActivityThread's mInstrumentation while delegating to the previous one, and also becomes the
     * main handler's mCallback, forwarding to the previous callback. Any reflection failure
     * returns false, so startup proceeds as if approved.
     */
    private boolean hookInstrumentation(boolean mainProcess) {
        if (PrivacyApproval.getApprovalFlag(this) == 1) {
            return false;
        }

        try {
            ActivityThread activityThread = ActivityThread.currentActivityThread();
            Instrumentation delegate = activityThread.getInstrumentation();
            SplashInstrumentation wrapper = new SplashInstrumentation(delegate, mainProcess);
            Reflector.with(activityThread).field("mInstrumentation").set(wrapper);
            // Stored only after the swap succeeded, so that afterConfirm can restore it.
            mOriginInstrumentation = delegate;

            Handler h = (Handler) Reflector.with(activityThread).method("getHandler", new Class[0]).call(new Object[0]);
            Reflector f = Reflector.with(h).field("mCallback");
            // The previous callback may be null; the wrapper then returns false for the messages
            // it lets through, so the handler's own handleMessage runs.
            wrapper.setOriginCallback((Handler.Callback) f.get());
            f.set(wrapper);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Tries the cached name, then /proc/<pid>/cmdline, then ActivityManager's running processes
     * matched by pid; it returns null if all of them fail.
     */
    private static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }

        sProcessName = readProcessCmdline(android.os.Process.myPid());
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }

        try {
            int pid = android.os.Process.myPid();
            sProcessName = readProcessCmdline(pid);
            if (!TextUtils.isEmpty(sProcessName)) {
                return sProcessName;
            }

            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                return sProcessName;
            }

            List<ActivityManager.RunningAppProcessInfo> runningAppList = manager.getRunningAppProcesses();

            // A null list throws inside the try; the exception is caught and the name stays unset.
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppList) {
                if (processInfo.pid == pid) {
                    sProcessName = processInfo.processName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sProcessName;
    }

    /**
     * cmdline holds NUL-separated arguments, so readLine can return the name followed by NUL
     * characters. trim strips them, since it removes characters up to U+0020 at both ends. The
     * method returns null on any error, and the reader is closed in every case.
     */
    private static String readProcessCmdline(int pid) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = bufferedReader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds an OkHttp builder with the shared interceptor, DNS and HTTPS setup and hands it to
     * ImageLoaderManager.
     */
    public void initImageLoader(Context context) {
        OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
        mBuilder.addInterceptor(CommonInterceptor.create())
                .dns(DnsManager.getInstance(context).getDns());
        HttpsUtils.configureSslContext(mBuilder);
        HttpsUtils.configureHttps(mBuilder);
        ImageLoaderManager.getInstance().setClientBuilder(mBuilder);
    }
}
