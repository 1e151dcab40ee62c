/*
 * Sets up the content module when the application starts. attachBaseContext registers the module,
 * installs this object as the app context, and wires the URL router into the bridge. It also
 * re-registers activity lifecycle callbacks and starts loading the first-page cache. onCreate
 * records whether this is the main process, queues service setup, starts LifecycleTracker so
 * ActivityStack is filled, and subscribes to EventBus. startProcessEnd then sets up the player
 * cache in the main process only, and repeated network-state events are dropped before they reach
 * the player.
 */
package com.zenlarex.cydarex.content.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.open.qbase.videoplayer.utils.VideoCacheUtils;
import com.norvarel.qkbase.main.callback.EventCallback;
import com.norvarel.cydarex.app.AbsLifeManagerApplication;
import com.norvarel.cydarex.basic.BaseInfo;
import com.norvarel.cydarex.bridge.BridgeUtil;
import com.norvarel.cydarex.bridge.IBridgeComponent;
import com.zenlarex.cydarex.content.app.context.ActivityLifecycleHolder;
import com.zenlarex.cydarex.content.app.context.AppContextWrapper;
import com.zenlarex.cydarex.content.app.bridge.H5Bridge;
import com.zenlarex.cydarex.content.app.bridge.UrlRouter;
import com.zenlarex.cydarex.content.feed.news.FirstPageCache;
import com.zenlarex.cydarex.content.supportap.PlayerCacheConfig;
import com.zenlarex.cydarex.content.sys.FontSizeActionBinder;
import com.cydarex.media.player.QkmPlayerView;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContentApplication extends AbsLifeManagerApplication {

    private static ContentApplication instance;

    public static boolean isNeedEvent;

    /**
     * Set in initAppComponents, so it stays false until onCreate has run; startProcessEnd depends
     * on it.
     */
    private boolean mainProcess; // 是否为主进程
    /**
     * Holds the last network value seen; an event with the same value is dropped.
     */
    private int lastNetworkState = -1;
    public static HashMap<String,String> sCacheCommentsMap = new HashMap<>();

    @Deprecated
    public static ContentApplication getInstance() {
        return instance;
    }

    /**
     * Returns the shared wrapper, which attachBaseContext points at this application.
     */
    public static Context get(){
        return AppContextWrapper.getWrapper();
    }

    public Activity getTaskTop(){
        return ActivityStack.getInstance().getTopActivity();
    }

    public void onApplicationForeground() {

    }

    public void onApplicationBackground() {

    }
    public void onActivityNewIntent(Activity activity, Intent data) {
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        com.norvarel.cydarex.ModuleRegistry.getInstance().register("content", ContentAppLike.EMPTY_STRING);
        // Must come before the getWrapper() check below and before anything that reads the app
        // context.
        AppContextWrapper.getInstance().setContext(this);
        instance = this;
        UrlRouter router = new UrlRouter();
        IBridgeComponent.HOST.register(router.getHost(), router);
        BridgeUtil.registerUrlAdapter(router);
        if (AppContextWrapper.getWrapper() != null) {
            // Unregistering first prevents ActivityLifecycleHolder from being registered twice if
            // this runs again.
            App.get().unregisterActivityLifecycleCallbacks(ActivityLifecycleHolder.getInstance());
            App.get().registerActivityLifecycleCallbacks(ActivityLifecycleHolder.getInstance());
        }

        // Passing false means that, on the main thread, the cache load is moved to the thread
        // pool.
        loadFeedOnStart(false);
    }

    private void initServices() {
        ServiceLocator.getService(EventCallback.class).onEvent(new VolumeReceiverRegistrar());
        H5Bridge.init();
        FontSizeActionBinder.register();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initAppComponents();
    }

    // 主线程调用时切到线程池中加载首页缓存
    private void loadFeedOnStart(boolean isSubThread) {
        // Trace: attachBaseContext on the main thread passes false, so prefetchFeed goes to
        // ThreadPool, which calls loadFeedOnStart(true) and loads the cache on that worker.
        if (isSubThread || !isMainThread())
            FirstPageCache.getInstance().loadFromCache();
        else {
            ThreadPool.getInstance().execute(this::prefetchFeed);
        }
    }

    private void prefetchFeed() {
        loadFeedOnStart(true);
    }

    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private void configurePlayerCache() {
        File videoCachePath = VideoCacheUtils.getCacheDir(this);
        // Creates the cache directory if it is missing, then gives the player its absolute path
        // and the configured size limit.
        if (!videoCachePath.exists()) {
            videoCachePath.mkdirs();
        }
        QkmPlayerView.QkmSetCache(videoCachePath.getAbsolutePath(), PlayerCacheConfig.getMaxCacheSize());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The check avoids unregistering a subscriber that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void setDebugMode(boolean isDebug) {

    }

    public void onApplicationStackClear() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseInfo baseInfo) {

        // For values 1, 1, 2, the player is notified for the first 1 and for 2 only.
        if (lastNetworkState == baseInfo.getValue()) {
            return;
        }

        lastNetworkState = baseInfo.getValue();

        // Player exceptions are printed and swallowed, so nothing propagates back into EventBus.
        try {
            QkmPlayerView.QkmXunleiP2PNetworkChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerLifecycleCallbacks() {
        App.get().registerActivityLifecycleCallbacks(LifecycleTracker.getInstance());
    }

    private void initAppComponents() {
        // Read later by startProcessEnd, which sets up the player cache only when this is true.
        mainProcess = ProcessUtils.isMainProcess(this);

        // Posted to the main looper, so service setup runs after onCreate returns rather than
        // inside it.
        new Handler(Looper.getMainLooper()).post(this::initServices);

        //初始化生命周期监听
        registerLifecycleCallbacks();

        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void startProcessEnd() {
        // Cache setup runs only in the main process. PlayerCacheConfig.load comes first because
        // configurePlayerCache reads getMaxCacheSize; failures are printed and ignored.
        if(mainProcess) {
            try {
                PlayerCacheConfig.load();
                configurePlayerCache();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
