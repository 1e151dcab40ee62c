/*
 * Preloads video players for feed items ahead of playback. prepareData hands the list to a
 * PreloadProvider, then preloadForPositions applies the network rule and runs one shared task on
 * the thread pool. That task asks the provider for items and builds a QkVideoView for each item
 * not already cached. Views live in an LRU cache keyed by item id, and its removal hook destroys
 * each player, so evicting, replacing or clearing an entry frees it.
 */
package com.zenlarex.cydarex.content.preload;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.zenlarex.cydarex.content.app.AppContextHolder;
import com.zenlarex.cydarex.content.app.context.AppContextWrapper;
import com.zenlarex.cydarex.content.base.service.TabStateCache;
import com.zenlarex.cydarex.content.feed.util.FeedVideoJsonHelper;
import com.zenlarex.cydarex.content.feed.util.VideoQualityUtil;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.zenlarex.cydarex.content.newsdetail.recommend.RecommendPlaceholder;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;
import com.zenlarex.cydarex.videoplayer.QkVideoView;
import com.zenlarex.cydarex.videoplayer.b.PlayerConfig2;
import com.zenlarex.cydarex.videoplayer.c.UriUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class PreloadManager {

    private static final String TAG = "a";
    private static final boolean DEBUG = com.airbnb.lottie.L.DBG;

    /**
     * Created lazily by VideoPreloader on the first non-empty batch, and only when the configured
     * capacity is above zero; until then it stays null, and each user checks for that.
     */
    VideoViewCache videoViewCache;
    /**
     * Read once from a stored preference when the instance is built, so later changes to the
     * preference are not seen. Only the value 1 turns it on, and it sets the player's mute flag.
     */
    private boolean p2pReviseDetailEnabled = ((Integer) PreferenceUtil.getValue(
            AppContextHolder.getInstance(), "key_video_p2p_revise_detail_ab", 0)) == 1;

    PreloadManager() {
    }

    /**
     * WiFi 下允许预加载；非 WiFi 联网时，取决于用户是否在 4G 下点击过继续播放
     */
    boolean isPreloadEnabled() {
        if (DEBUG) {
            Log.d(TAG, "enablePreloadData() Network isWifi== " + NetworkUtil.isWifi(AppContextWrapper.getWrapper())
                    + " isConnectButNotWifi== " + NetworkUtil.isConnectButNotWifi(AppContextWrapper.getWrapper())
                    + " mClickContinuePlayIn4G== " + TabStateCache.enabled);
        }

        // Wi-Fi wins outright; a non-Wi-Fi connection defers to the shared TabStateCache flag, and
        // no connection at all gives false.
        if (NetworkUtil.isWifi(AppContextWrapper.getWrapper())) {
            return true;
        }

        if (NetworkUtil.isConnectButNotWifi(AppContextWrapper.getWrapper())) {
            return TabStateCache.enabled;
        }

        return false;
    }

    /**
     * 预加载视频
     *
     * @param detailModel 详情数据
     */
    protected void preloadVideoView(@NonNull NewsItemModel detailModel) {
        if (DEBUG) {
            Log.d(TAG, "preloadWithCreateVideoView() id== " + detailModel.id + " title== " + detailModel.title);
        }

        VideoModel videoInfo = detailModel.videoInfo;
        if (videoInfo == null || videoInfo.isPreload != 1) {
            //视频信息为空 或者 不需要预加载
            return;
        }

        // Uses the variant matching the item's default format. If there is none, or no cache
        // exists to hold it, no view is created.
        VideoInfoModel videoInfoModel = videoInfo.optQuality(VideoQualityUtil.getQualityFormat(videoInfo.defaultFormat));
        if (videoInfoModel != null && videoViewCache != null) {
            if (DEBUG) {
                Log.d(TAG, "preloadWithCreateVideoView() \u5f00\u59cb\u9884\u52a0\u8f7d\u89c6\u9891");
            }
            QkVideoView videoView = new QkVideoView(App.get());
            videoView.setExternInfo(String.valueOf(2002));
            PlayerConfig2 playerConfig = videoView.getPlayerConfig();
            playerConfig.enableMute = p2pReviseDetailEnabled;
            playerConfig.retryCount = 2;
            videoView.preLoad(UriUtils.buildVideoUri(videoInfoModel.url, detailModel.id),
                    FeedVideoJsonHelper.toVideoJson(videoInfo));
            if (videoViewCache != null) {
                // Keyed by item id; putting an id that is already present replaces the old view,
                // and the removal hook destroys the replaced player.
                videoViewCache.put(detailModel.id, videoView);
            }
        }
    }

    protected void clearVideoCache() {
        if (DEBUG) {
            Log.d(TAG, "clearVideoCache() ");
        }
        if (videoViewCache != null) {
            videoViewCache.clearMemory();
        }
    }

    /**
     * sizeOf is not overridden, so capacity counts player views. With capacity 3, a fourth put
     * evicts the least recently used view and destroys its player.
     */
    protected static class VideoViewCache extends LruCache<String, QkVideoView> {

        @Override
        protected void entryRemoved(boolean evicted, String key, QkVideoView oldValue, QkVideoView newValue) {
            onVideoEvicted(evicted, key, oldValue, newValue);
        }

        VideoViewCache(int maxCapacity) {
            super(maxCapacity);
            if (DEBUG) {
                Log.d(TAG, "VideoLruCache() maxCapacity== " + maxCapacity);
            }
        }

        protected void onVideoEvicted(boolean evicted, String key, QkVideoView oldValue, QkVideoView newValue) {
            if (DEBUG) {
                Log.d(TAG, "entryRemoved() key== " + key + " oldValue== " + oldValue);
            }
            // Runs whatever the evicted flag says, so every view that leaves the cache has its
            // player destroyed; the new value is left alone.
            if (oldValue != null) {
                oldValue.destroyPlayer();
            }
        }

        void clearMemory() {
            if (DEBUG) {
                Log.d(TAG, "clearMemory() ");
            }
            if (size() > 0) {
                // Trimming to zero removes entries one by one, so each player is destroyed through
                // entryRemoved; the cache object itself stays for reuse.
                trimToSize(0);
            }
        }
    }

    public static class VideoPreloader extends PreloadManager {

        private static final String TAG = "a$a";
        private static final boolean DEBUG = com.airbnb.lottie.L.DBG;

        private PreloadProvider provider;

        /**
         * The holder class loads on first call, so the instance and its EventBus registration are
         * created lazily and once, as JVM class initialisation guarantees.
         */
        public static VideoPreloader getInstance() {
            return SingletonHolder.INSTANCE;
        }

        private static class SingletonHolder {
            private static final VideoPreloader INSTANCE = new VideoPreloader();
        }

        /**
         * Registers for RecommendPlaceholder events; release does not unregister.
         */
        private VideoPreloader() {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        public void setProvider(@NonNull PreloadProvider provider) {
            this.provider = provider;
        }

        public void prepareData(@Nullable List<NewsItemModel> newsItemModels) {
            if (DEBUG) {
                Log.d(TAG, "prepareData() newsItemModels size== "
                        + (newsItemModels == null ? null : newsItemModels.size()));
            }
            // A null or empty list is ignored, so the old views, the provider list and the
            // previous position stay as they were.
            if (newsItemModels == null || newsItemModels.isEmpty()) {
                return;
            }
            // Views built for the old list are destroyed before the provider gets the new one.
            clearVideoCache();

            if (provider != null) {
                provider.setNewsItems(newsItemModels);
            }

            //清空一下上一条数据
            mPreviousPosition = -1;
        }

        /**
         * Written on the caller's thread and read by preloadTask on a pool thread when it runs, so
         * the task uses whatever array is current at that moment.
         */
        private int[] positions;
        private int mPreviousPosition = -1;

        public void preloadForPositions(int[] newPositions) {
            if (DEBUG) {
                Log.d(TAG, "preloadVideoData() positions array== "
                        + (newPositions == null ? null : newPositions.length));
            }

            this.positions = newPositions;
            if (positions != null && positions.length > 0) {
                if (DEBUG) {
                    Log.d(TAG, "preloadVideoData() position== " + positions[0] + " mPreviousPosition== " + mPreviousPosition);
                }

                //同一位置不重复预加载
                if (mPreviousPosition == positions[0]) {
                    return;
                }

                boolean enablePreloadData = isPreloadEnabled();
                if (DEBUG) {
                    Log.d(TAG, "preloadVideoData() enablePreloadData== " + enablePreloadData);
                }
                if (enablePreloadData) {
                    ThreadPool.getInstance().execute(preloadTask);
                }

                // Recorded even when preloading is disabled, so the same position is not retried
                // until prepareData or a RecommendPlaceholder event resets it to -1.
                mPreviousPosition = positions[0];
            }
        }

        /**
         * One Runnable instance is reused for every submission, and each run reads the fields as
         * they are when it executes.
         */
        private Runnable preloadTask = new Runnable() {
            @Override
            public void run() {
                // Copied to a local so a release that nulls the field between the check and the
                // call cannot cause a null dereference.
                PreloadProvider currentProvider = provider;
                if (currentProvider != null) {
                    preloadVideos(currentProvider.getPreloadData(positions));
                }
            }
        };

        private void preloadVideos(@Nullable List<NewsItemModel> newsItemModels) {
            if (DEBUG) {
                Log.d(TAG, "preloadVideo() newsItemModel size== "
                        + (newsItemModels == null ? null : newsItemModels.size()));
            }
            if (newsItemModels == null || newsItemModels.size() <= 0) {
                return;
            }

            // Locks the preloader so two pool runs cannot each create a cache.
            synchronized (this) {
                if (videoViewCache == null) {
                    // Capacity is read only when the first batch arrives. If it is 0 or less, no
                    // cache exists, nothing is preloaded and the check repeats on the next batch.
                    int maxCapacity = ContentSwitch.getInstance().getVideoDetailRecommendPreloadCount();
                    if (maxCapacity > 0) {
                        videoViewCache = new VideoViewCache(maxCapacity);
                    }
                }
            }

            for (NewsItemModel detailModel : newsItemModels) {
                //线程被中断时停止预加载
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                if (detailModel == null || TextUtils.isEmpty(detailModel.id)) {
                    continue;
                }

                // get also marks the entry as most recently used, so items still in the window are
                // kept longer.
                QkVideoView videoView = videoViewCache == null ? null : videoViewCache.get(detailModel.id);
                if (DEBUG) {
                    Log.d(TAG, "preloadVideo() videoView== " + videoView + " title== " + detailModel.title);
                }
                if (videoView == null) {
                    preloadVideoView(detailModel);
                }
            }

            if (DEBUG) {
                Log.d(TAG, "preloadVideo() mVideoViewArray size== "
                        + (videoViewCache != null ? videoViewCache.size() : null));
            }
        }

        /**
         * Delivered on the main thread. It clears the previous position and replays the last
         * positions, so the repeat guard does not block the call and the network rule is checked
         * again.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(RecommendPlaceholder placeholder) {
            if (DEBUG) {
                Log.d(TAG, "onEventMainThread() \u7528\u6237\u4f7f\u7528\u6d41\u91cf\u5728\u89c6\u9891\u8be6\u60c5\u9875\u70b9\u51fb\u7ee7\u7eed\u64ad\u653e");
            }

            //清空一下上一条数据
            mPreviousPosition = -1;
            preloadForPositions(positions);
        }

        /**
         * Keeps the cache object, the EventBus registration and mPreviousPosition. A later event
         * replays null positions and does nothing, and a first position equal to the last one is
         * skipped until prepareData resets it.
         */
        public void release() {
            if (DEBUG) {
                Log.d(TAG, "onActivityDestroy() ");
            }

            clearVideoCache();

            if (provider != null) {
                provider.clear();
            }
            provider = null;
            positions = null;
        }
    }
}
