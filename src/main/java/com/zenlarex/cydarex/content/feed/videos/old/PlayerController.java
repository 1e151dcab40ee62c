/*
 * Drives one shared video player view for a feed item, from binding to teardown. bind attaches the
 * player to a container, starts a preload, registers for network events and asks a loader for the
 * playable video info. The loader's result then prepares and possibly starts playback. Player
 * callbacks update the inherited state flags, forward events to the bound PlayerControl and add
 * statistics to a VideoDataWatcher, which destroy reports before clearing the fields. All state
 * lives in the singleton's fields, so start, pause and preload do little until bind has run.
 * Network broadcasts arrive through EventBus on the main thread and can switch the decorator state
 * or re-request the video info.
 */
package com.zenlarex.cydarex.content.feed.videos.old;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.basic.AppBasicInfo;
import com.norvarel.cydarex.basic.BaseInfo;
import com.zenlarex.cydarex.content.app.ContextUtils;
import com.zenlarex.cydarex.content.feed.util.FeedVideoJsonHelper;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.zenlarex.cydarex.content.supportap.PlayerCacheConfig;
import com.cydarex.media.player.QkmPlayData;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.utils.IQkmPlayer;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Keeps playback state in the inherited flags field, which is written through the setXxxState
 * helpers and read by isStateCompleted and onError.
 */
public class PlayerController extends VideoPlayerFlags {
    /**
     * Created once with the singleton and reused across bindings; it supplies the player view and
     * does the preloading.
     */
    private final VideoPlayerManager playerManager = new VideoPlayerManager();

    private ViewGroup container;
    private PlayerControl control;
    private VideoLoader loader;
    /**
     * The soft reference can be cleared under memory pressure, in which case bind stops after
     * storing the fields and before touching the player.
     */
    private SoftReference<Context> contextRef;
    private VideoItem item;
    private VideoInfoModel currentInfo;
    private VideoDataWatcher dataWatcher;
    private QkmPlayerView player;

    /**
     * duration is refreshed from the player in onPrepared and onRenderStart; clearState sets it
     * back to 0, as it does videoWidth and videoHeight.
     */
    private long duration;
    private int videoWidth;
    private int videoHeight;
    /**
     * Captured in cancelPreload and read by the mobile-network event to decide whether to call
     * cancelPreload(false).
     */
    private boolean wasPlaying;
    /**
     * Set to true by cancelPreload(false) and passed on to playerManager.cancelPreload by later
     * calls.
     */
    private boolean preloadCancelled;
    /**
     * Read once in the constructor, so the singleton never sees later changes to this preference.
     */
    private final boolean autoCloseScreen;
    /**
     * Passed as the size argument to every QkmPreload call in this class.
     */
    private int preloadSize = 200;

    /**
     * The JVM initializes Holder once, on first access, so every caller shares one instance.
     */
    public static PlayerController getInstance() {
        return Holder.INSTANCE;
    }

    private PlayerController() {
        autoCloseScreen = (boolean) PreferenceUtil.getParam(
                ContextUtils.getAppContext(), "key_auto_close_screen", false);
    }

    /**
     * Records whether the player is rendering. When playing is false it only marks the preload as
     * cancelled. When it is true it forwards the stored mark to the manager, so an earlier false
     * call makes this pass true.
     */
    public void cancelPreload(boolean playing) {
        if(control == null) {
            return;
        }
        wasPlaying = isRendering();
        if(!playing) {
            preloadCancelled = true;
        }
        if(playing) {
            playerManager.cancelPreload(preloadCancelled);
        }
    }

    public boolean isPlaying() {
        return control != null && isRendering();
    }

    /**
     * Version 15 is chosen when the three-version cache config is on, otherwise 0. The log level
     * is 3 in debug builds, otherwise 88. QkmInitPlayer comes last in the chain, so every setting
     * is applied before initialization.
     */
    private void configurePlayer(QkmPlayerView player) {
        player.QkmSetVerion(PlayerCacheConfig.isThreeVersionEnabled() ? 15 : 0);
        player.QkmSetMaxBufferDuration(PlayerCacheConfig.getMaxCacheDuration());
        player
                .QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT)
                .QkmSetLogLevel(App.isDebug() ? 3 : 88)
                .QkmSetVolume(1)
                .QkmInitPlayer();
    }

    /**
     * A null container or control makes bind return before any field is assigned, so fields from
     * the previous binding stay in place. The order of the steps matters: the player must be
     * obtained before applyLoop and attachToContainer dereference it, and the watcher must exist
     * before notifyStart reads its extra info.
     */
    protected void bind(ViewGroup container, PlayerControl control,
                        VideoLoader loader, @NonNull VideoItem item) {
        if(container == null || control == null) {
            return;
        }
        contextRef = new SoftReference<>(container.getContext());
        this.container = container;
        this.control = control;
        this.loader = loader;
        this.item = item;
        Context context = contextRef.get();
        if(container.getContext() == null || context == null) {
            return;
        }
        // Picks the network flag from the item's index, for example index 1 gives 4194304, index 2
        // gives 8388608 and any other index gives 0.
        int networkFlag = this.item.index == 2 ? 8388608 :
                (this.item.index == 1 ? 4194304 : 0);
        setNetworkState(networkFlag);
        setVideoSource(131072);
        playerManager.init(context, this.item);
        player = playerManager.obtainPlayer(this.item.videoInfo);
        playerManager.setVideoTabType(this.item.cmd);
        applyLoop(this.item);
        playerManager.preload(this.item.position, this.item.videoInfo, this.item.recommendInfo,
                this.item.nextVideoInfo, this.item.videoModel);
        dataWatcher = new VideoDataWatcher(item.sourceType, item.sourceTag,
                item.flags, this.item.playUrl);
        // A muted item is recorded as auto-play 1, otherwise 0.
        dataWatcher.setAutoPlay(this.item.muteSound ? 1 : 0);
        dataWatcher.setAlbumId(this.item.trackId);
        attachToContainer();
        setKeepScreenOn(true);
        notifyStart();
        // The singleton is bound many times, and EventBus throws if the same subscriber registers
        // twice, so registration is checked first.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Without a connection no info is requested here; currentInfo stays null, so a later
        // network event with value 1 or 3 calls requestVideoInfo.
        if(!NetworkUtil.isNetworkConnected(context)) {
            setDecoratorState(32768);
            if(this.control != null) {
                this.control.onNoNetwork();
            }
            return;
        }
        requestVideoInfo();
    }

    private void applyLoop(VideoItem item) {
        // Items with hidden controls play in a loop.
        player.QkmSetLoop(item.hideControls);
    }

    /**
     * Configures a player view and installs its listeners. Each listener ignores events unless the
     * view is the player currently held in the field.
     */
    public void attachView(final QkmPlayerView player) {
        configurePlayer(player);
        setListeners(player);
    }

    private void attachToContainer() {
        // Index 0 puts the player behind the container's other children, since it is drawn first.
        container.addView(player, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Sends the watcher's extra info (when there is any) and the item URL to the control before
     * any loading starts.
     */
    private void notifyStart() {
        if(control == null) {
            return;
        }
        if(getExtraInfo() != null) {
            control.onExtraInfo(getExtraInfo());
        }
        control.onVideoUrl(item.url);
    }

    private void requestVideoInfo() {
        // When bind received no loader, a VideoInfoLoader is created; every call replaces the
        // callback on the loader.
        if(loader == null) {
            loader = new VideoInfoLoader();
        }
        loader.setCallback(new VideoInfoLoader.LoadCallback() {
            @Override
            public void onFailure() {
                notifyLoadFailed();
            }

            @Override
            public void onSuccess(@NonNull VideoInfoModel info, @NonNull VideoModel model) {
                // After destroy the control is null, so a late success is dropped without touching
                // the player.
                if(control == null) {
                    return;
                }
                control.onVideoReady();
                currentInfo = info;
                prepareVideo(currentInfo, model);
                // Only auto-play items start here; any other item waits for an explicit start
                // call.
                if(item.autoPlay) {
                    checkNetworkAndStart();
                }
            }

            @Override
            public void onAddressInfo(String type, String tag, String params) {
                // Copies the three address strings into the watcher for reporting.
                dataWatcher.stateTag = type;
                dataWatcher.sourceTag = tag;
                dataWatcher.extraTag = params;
            }
        });
        loader.load(contextRef, item);
    }

    private void prepareVideo(VideoInfoModel videoInfo, VideoModel videoModel) {
        // Missing info, an empty URL or a missing model is reported through onLoadFailed and
        // nothing is prepared.
        if(videoInfo == null || TextUtils.isEmpty(videoInfo.url) ||
                videoModel == null) {
            notifyLoadFailed();
            return;
        }
        Logger.error("videoPlayer", "传递到setVideoPath，是否用过预加载：" + playerManager.preloaded);
        // The manager's preloaded flag lets the preload happen at most once per binding, even if
        // the info is loaded again. With h265_switch on, the JSON description is tried first and
        // the plain URL is used when that call returns -1. A negative item position is clamped, so
        // -1 starts at 0.
        if(!playerManager.preloaded) {
            playerManager.preloaded = true;
            Logger.error("videoPlayer", "传递到setVideoPath，执行预加载:" + item.position);
            if (videoModel.h265_switch) {
                int result = player.QkmPreload(FeedVideoJsonHelper.toVideoJson(videoModel),
                        preloadSize, item.position < 0 ? 0 : item.position);
                if (result == -1) {
                    player.QkmPreload(videoInfo.url, preloadSize,
                            item.position >= 0 ? item.position : 0);
                }
            } else {
                player.QkmPreload(videoInfo.url, preloadSize,
                        item.position >= 0 ? item.position : 0);
            }
        }
        // Storing the info on the item is what getVideoInfo later returns.
        item.videoInfo = videoInfo;
        Logger.error("videoPlayer", "URL：" + videoInfo.url);
        Logger.error("videoPlayer", "size：" + videoInfo.size);
        Logger.error("videoPlayer", "bitrate：" + videoInfo.bitrate);
        dataWatcher.videoId = item.id;
        dataWatcher.url = item.videoInfo.url;
        dataWatcher.videoType = item.index;
    }

    /**
     * 预加载视频
     * @param videoUrl 视频地址
     */
    public void preload(VideoModel videoModel, String videoUrl, long startPosition) {
        // Returns silently without a URL, a player or a model. It uses the same JSON-then-URL
        // fallback as prepareVideo but does not clamp startPosition.
        if(TextUtils.isEmpty(videoUrl) || player == null || videoModel == null) {
            return;
        }
        if(videoModel.h265_switch){
            int result = player.QkmPreload(FeedVideoJsonHelper.toVideoJson(videoModel), preloadSize,
                    startPosition);
            if(result == -1) {
                player.QkmPreload(videoUrl, preloadSize, startPosition);
            }
        }else{
            player.QkmPreload(videoUrl, preloadSize, startPosition);
        }
        // start does nothing until bind has created a watcher.
        start();
    }

    /**
     * On Wi-Fi playback starts at once. On mobile data the decorator state is set, the remaining
     * data size is shown, and playback starts only if the control allows it. With neither network
     * nothing happens.
     */
    private void checkNetworkAndStart() {
        if(control == null) {
            return;
        }
        if(NetworkUtil.isWifi(ContextUtils.getAppContext())) {
            start();
        } else if(NetworkUtil.isMobile(ContextUtils.getAppContext())) {
            setDecoratorState(16384);
            control.onShowSize(getDisplaySize());
            if(control.isMobileNetworkAllowed()) {
                start();
            }
        }
    }

    /**
     * Casts the player's layout params to FrameLayout.LayoutParams, so its parent must supply that
     * type or the cast fails. Gravity keeps the resized view centered.
     */
    public void setSize(final int width, final int height) {
        if(player != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) player.getLayoutParams();
            params.width = width;
            params.height = height;
            params.gravity = Gravity.CENTER;
            player.setLayoutParams(params);
        }
    }

    /**
     * The statistics are finished before QkmReset because getProgressPercent and getSdkReport read
     * from the live player. Nulling control first makes any late loader or player callbacks skip
     * notifications.
     */
    protected void destroy() {
        Logger.error("videoPlayer", "播放器执行销毁操作");
        super.reset();
        if (loader != null) {
            loader.release();
        }
        control = null;
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if(dataWatcher != null) {
            dataWatcher.stopWatchTiming();
            // Stores the playback percentage at the moment of teardown, e.g. 30 s into a 120 s
            // video gives 25.
            dataWatcher.destroyCurrentPercent = getProgressPercent();
            dataWatcher.stopBlockTiming();
            // 上报播放统计数据
            dataWatcher.setSdk2Json(getSdkReport(player));
            dataWatcher.report();
        }
        Logger.error("videoPlayer", "播放器准备销毁");
        if(player != null && player.getParent() != null) {
            ((ViewGroup) player.getParent()).removeView(player);
        }
        Logger.error("videoPlayer", "播放器销毁完毕");
        setKeepScreenOn(false);
        if(player != null) {
            long start = SystemClock.elapsedRealtime();
            player.QkmReset();
            Logger.error("videoPlayer", "销毁耗时：" + (SystemClock.elapsedRealtime() - start));
        }
        clearState();
    }

    /**
     * Uses the SDK's own report when it has one. Otherwise it builds an object with just
     * playertype from the play data, and it returns null when there is neither.
     */
    private JSONObject getSdkReport(QkmPlayerView player) {

        if (player == null) {
            return null;
        }
        // A JSONException from put is caught and printed, which leaves the report empty.
        JSONObject report = player.QkmGetSdkReport();
        if (report == null && player.getPlayDat() != null) {
            report = new JSONObject();
            try {
                report.put("playertype", player.getPlayDat().mMediaPlayerType);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return report;
    }

    private void setKeepScreenOn(boolean keepScreenOn) {
        if(player != null) {
            player.setKeepScreenOn(keepScreenOn);
        }
    }

    /**
     * The player, loader and context reference are kept so the next bind can reuse them; the flags
     * are zeroed after super.reset has run.
     */
    private void clearState() {
        currentInfo = null;
        item = null;
        dataWatcher = null;
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
        container = null;
        flags = 0;
    }

    private void notifyLoadFailed() {
        if(control == null) {
            return;
        }
        control.onLoadFailed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseInfo baseInfo) {
        // Once playback has completed, network changes are ignored.
        if(isStateCompleted()) {
            return;
        }
        switch (baseInfo.getValue()) {
            // Value 1 clears the decorator state, forwards the stored cancel mark and notifies the
            // control; info is fetched only if it never loaded, for example when bind ran offline.
            case 1:
                setDecoratorState(0);
                playerManager.cancelPreload(preloadCancelled);
                if(control != null) {
                    control.onNetworkRestored();
                }
                if(currentInfo == null) {
                    requestVideoInfo();
                }
                break;
            // Value 2 sets the same no-network decorator state as bind and stops the watch timer.
            case 2:
                setDecoratorState(32768);
                dataWatcher.stopWatchTiming();
                if(control != null) {
                    control.onNoNetwork();
                }
                break;
            // Value 3 mirrors the mobile branch of checkNetworkAndStart and also cancels the
            // preload if the player was rendering when cancelPreload last ran.
            case 3:
                setDecoratorState(16384);
                if(wasPlaying) {
                    playerManager.cancelPreload(false);
                }
                if(control != null) {
                    control.onShowSize(getDisplaySize());
                }
                if(currentInfo == null) {
                    requestVideoInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据播放进度——显示流量消耗
     * @return 流量消耗格式化
     */
    public String getDisplaySize() {
        // "2M" is shown when no size is known yet.
        if(currentInfo == null || TextUtils.isEmpty(currentInfo.size)) {
            return "2M";
        }
        String srcSize = currentInfo.size;
        // Treats the last character of the size as its unit. For example "10.5M" at 40 percent
        // progress gives 10.5 × 0.6 = 6.3, rounded to two decimals, so the result is "6.3M". A
        // number that does not parse returns the raw size string.
        String sizeDigits = srcSize.substring(0, srcSize.length() - 1);
        try {
            int progressPercent = getProgressPercent();
            float baseFlow = Float.parseFloat(sizeDigits) * ((100 - progressPercent) * 0.01f);
            float finalBaseFlow = Math.round(baseFlow * 100) * 1.0f / 100;
            return finalBaseFlow + srcSize.substring(srcSize.length() - 1, srcSize.length());
        } catch (NumberFormatException e) {
            return currentInfo.size;
        }
    }

    /**
     * 获取播放进度百分比
     * @return 进度百分比
     */
    @Deprecated
    private int getProgressPercent() {
        // The result is truncated to a whole percent, e.g. 59999 of 120000 gives 49.
        if(player == null) {
            return 0;
        }
        return (int) (player.QkmGetCurrentPos() * 1.0f /
                player.QkmGetDuration() * 100);
    }

    public long getCurrentPosition() {
        if(player == null) {
            return 0;
        }
        return player.QkmGetCurrentPos();
    }

    /**
     * Only reports what the player says about rendering; it is false when there is no player.
     */
    public boolean isRendering() {
        return player != null && player.QkmIsRending();
    }

    public boolean isStateCompleted() {
        // Compares the bits selected by the mask with 134217728, the same number that onCompletion
        // passes to setControllerState.
        return (flags & 0xe000000) == 134217728;
    }

    public void seekTo(long position) {
        if(player == null) {
            return;
        }
        player.QkmSeekTo(position);
    }

    /**
     * Unlike start, this always keeps the screen on, whatever autoCloseScreen is set to.
     */
    public void restart() {
        player.QkmRestart();
        setKeepScreenOn(true);
    }

    protected VideoInfoModel getVideoInfo() {
        // Returns null between destroy and the next bind, because clearState nulls the item.
        if(item == null) {
            return null;
        }
        return item.videoInfo;
    }

    protected VideoModel getVideoModel() {
        if(item == null) {
            return null;
        }
        return item.videoModel;
    }

    public void start() {
        // Needs both a player and a watcher, so it has no effect before bind or after destroy.
        if(player == null || dataWatcher == null) {
            return;
        }
        player.QkmStart();
        // loadTime is set only by the first start, so onRenderStart measures render time from that
        // first start.
        if(dataWatcher.loadTime == 0){
            dataWatcher.loadTime = SystemClock.elapsedRealtime();
        }
        setControllerState(33554432);
        dataWatcher.startWatchTiming();
        if(autoCloseScreen) {
            setKeepScreenOn(true);
        }
    }

    public void pause() {
        if(player == null) {
            return;
        }
        // Each pause is counted, and watch timing stops until playback resumes.
        player.QkmPause();
        setControllerState(67108864);
        if(dataWatcher != null) {
            dataWatcher.clickPauseNum++;
            dataWatcher.stopWatchTiming();
        }
        if(autoCloseScreen) {
            setKeepScreenOn(false);
        }
    }

    public HashMap<String, Object> getExtraInfo() {
        // Returns the watcher's own map, or null when nothing is bound.
        if(dataWatcher == null) {
            return null;
        }
        return dataWatcher.extraInfo;
    }

    /**
     * Every info and error callback first checks that the reporting view is the current player, so
     * events from a view that is no longer in use change nothing.
     */
    private void setListeners(final QkmPlayerView player) {
        Logger.error("videoPlayer", "==========initVideoListener==============");
        player.setOnRenderClickListener(new IQkmPlayer.OnRenderClickListener() {

            @Override
            public void onRenderClick() {
                Logger.error("videoPlayer", "onRenderClick");
                setAttachState(512);
                if (control != null) {
                    // Reads the playing state from the field's player, not from the listener's
                    // argument.
                    control.onPlayerClick(PlayerController.this.player.QkmIsPlaying());
                }
            }
        });

        player.setOnInfoListener(new IQkmPlayer.OnInfoListener() {
            @Override
            public void onPrepared() {
                if (player != PlayerController.this.player) {
                    return;
                }
                Logger.error("videoPlayer", "onPrepared:"+player);
                setControllerState(0);
                duration = player.QkmGetDuration();
                if (control != null) {
                    control.onPrepared(duration);
                }
            }

            @Override
            public void onRenderStart() {
                if (player != PlayerController.this.player) {
                    return;
                }
                Logger.error("videoPlayer", "onRenderStart");
                setControllerState(33554432);
                duration = player.QkmGetDuration();
                if (control != null) {
                    control.onDurationChanged(duration);
                }
                // Fills in the first-render statistics; e.g. with loadTime 1000 and now 1450,
                // renderUseTime is 450 ms. Each render start also adds one view.
                dataWatcher.totalTime = duration;
                dataWatcher.renderUseTime = SystemClock.elapsedRealtime() - dataWatcher.loadTime;
                dataWatcher.firstPlayTime = AppBasicInfo.getInstance().getTime();
                dataWatcher.videoVv++;
                dataWatcher.startWatchTiming();
            }

            @Override
            public void onBufferingStart(int delayTime) {
                if (player != PlayerController.this.player) {
                    return;
                }
                Logger.error("videoPlayer", "onBufferingStart");
                setControllerState(0);
                // Each buffering stall is counted and timed from this moment; watch time pauses
                // until onBufferingEnd.
                dataWatcher.blockNum++;
                dataWatcher.blockStartTime = SystemClock.elapsedRealtime();
                dataWatcher.stopWatchTiming();
                if (control != null) {
                    control.onBufferingStart();
                }
            }

            @Override
            public void onBufferingEnd(int buffer) {
                if (player != PlayerController.this.player) {
                    return;
                }
                Logger.error("videoPlayer", "onBufferingEnd");
                setControllerState(33554432);
                // Adds the reported buffer value, closes the stall timer and resumes watch timing.
                dataWatcher.addBufferingTime(buffer);
                dataWatcher.stopBlockTiming();
                dataWatcher.startWatchTiming();
                if (control != null) {
                    control.onBufferingEnd();
                }
            }

            @Override
            public void onSeekStart(int position) {
                if (player != PlayerController.this.player) {
                    return;
                }
                Logger.error("videoPlayer", "onSeekStart");
                setControllerState(0);
                dataWatcher.stopWatchTiming();
                if (control != null) {
                    // A seek reuses the buffering-start notification so the control shows the same
                    // loading UI.
                    control.onBufferingStart();
                }
            }

            @Override
            public void onSeekLoadComplete(int buffer) {
                if (player != PlayerController.this.player) {
                    return;
                }
                Logger.error("videoPlayer", "onSeekLoadComplete");
                setControllerState(33554432);
                dataWatcher.startWatchTiming();
                if (control != null) {
                    control.onSeekComplete();
                }
                // A seek that lands at position 0 is counted as a replay view.
                if (player.QkmGetCurrentPos() == 0) {//重播的时候计数
                    dataWatcher.videoVv++;
                }
            }

            @Override
            public void onBufferingUpdate(int progress) {
                if (player != PlayerController.this.player) {
                    return;
                }
                if (control != null) {
                    control.onBufferingUpdate(progress);
                }
            }

            @Override
            public void onCompletion(boolean hasHeaderFooter, int external) {
                if (player != PlayerController.this.player) {
                    return;
                }
                Logger.error("videoPlayer", "onCompletion");
                setControllerState(134217728);
                setAttachState(1280);
                // Copies the fields into locals; the state flags are already set before the method
                // returns on a missing watcher or control.
                VideoDataWatcher dataWatcher = PlayerController.this.dataWatcher;
                PlayerControl control = PlayerController.this.control;
                if(dataWatcher == null || control == null) {
                    return;
                }
                dataWatcher.completionNum++;
                dataWatcher.stopWatchTiming();
                // The screen may turn off only when the completion had no header or footer and
                // auto-close is enabled.
                if(!hasHeaderFooter && autoCloseScreen) {
                    setKeepScreenOn(false);
                }
                control.onCompletion(dataWatcher.completionNum,
                        dataWatcher.watchTime, dataWatcher.totalTime);
            }

            @Override
            public void onVideoSizeChanged(int width, int height,
                                           int sar_num, int sar_den) {
                if (player != PlayerController.this.player) {
                    return;
                }
                Logger.error("videoPlayer", "onVideoSizeChanged");
                videoWidth = width;
                videoHeight = height;
                if (control != null) {
                    control.onVideoSize(videoWidth, videoHeight);
                }
            }

            @Override
            public void onReportPlayData(QkmPlayData playData) {
                if (player != PlayerController.this.player) {
                    return;
                }
                Logger.error("videoPlayer", "onReportPlayData");

                // Copies the SDK's per-stage timing costs and connection details into the
                // watcher's SDK fields for the report.
                int dnsUseTime = playData.mDnsParser.mCost1;
                int ipUseTime = playData.mConnect.mCost1;
                int firstPackageUseTime = playData.mFirstPkgRcv.mCost1;
                int firstRenderArrUseTime = playData.mFirstVidRcv.mCost1;
                int firstRenderComUseTime = playData.mFirstVidRender.mCost1;
                int errorCode = playData.mIsP2PFailed;

                dataWatcher.putSdkField("dnsUseTime", dnsUseTime);
                dataWatcher.putSdkField("ipUseTime", ipUseTime);
                dataWatcher.putSdkField("firstPackageUseTime", firstPackageUseTime);
                dataWatcher.putSdkField("firstRenderArrUseTime", firstRenderArrUseTime);
                dataWatcher.putSdkField("firstRenderComUseTime", firstRenderComUseTime);
                dataWatcher.putSdkField("videoPath", playData.mPlayUrl);
                dataWatcher.putSdkField("connectIpAdd", playData.mConnectIpAddr);
                // p2pType is 1 when the player reports any P2P info, otherwise 0.
                dataWatcher.putSdkField("p2pType", TextUtils.isEmpty(player.QkmGetP2PInfo()) ? 0 : 1);
                dataWatcher.putSdkField("isP2PFailed", errorCode);
            }

            @Override
            public void onReplay(boolean isPrepare) {
                if (player != PlayerController.this.player) {
                    return;
                }
                Logger.error("videoPlayer", "onReplay");
                setControllerState(33554432);
                if (control != null) {
                    control.onReplay(isPrepare);
                }
            }

            @Override
            public void onInfo(int arg) {

            }

        });

        player.setOnErrorListener(new IQkmPlayer.OnErrorListener() {
            @Override
            public void onError(int errorCode) {
                // Records the error code on the watcher and marks the controller and player states
                // before deciding whether to notify.
                if (player != PlayerController.this.player) {
                    return;
                }
                Logger.error("videoPlayer", "onError:" + errorCode);
                if (dataWatcher == null) {
                  return;
                }
                dataWatcher.putSdkField("errorCode", errorCode);
                setControllerState(67108864);
                setPlayerState(64);
                dataWatcher.stopWatchTiming();
                dataWatcher.errorCode = errorCode;
                // When the masked bits equal 32768, the number bind and the network-lost event
                // pass to setDecoratorState, the method returns before onPlayError and keeps the
                // screen-on state as it is.
                if ((flags & 0xc000) == 32768) {
                    return;
                }
                if (control != null) {
                    control.onPlayError(errorCode);
                }
                if (autoCloseScreen) {
                    setKeepScreenOn(false);
                }
            }
        });

    }

    /**
     * Lazy-holder idiom: INSTANCE is built when getInstance first touches Holder.
     */
    private static class Holder {
        private static final PlayerController INSTANCE = new PlayerController();
    }
}
