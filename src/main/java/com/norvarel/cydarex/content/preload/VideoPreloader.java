/*
 * Preloads video players ahead of playback and keeps them in an LRU cache that destroys players
 * when they leave it. The base class decides whether the network allows preloading and builds one
 * preloaded QkVideoView per item. DetailVideoPreloader drives it. A provider is set, and
 * prepareData hands over the list and clears old players. preloadVideoData is then called with
 * visible positions, skips repeats and submits a runnable to a thread pool. That runnable asks the
 * provider for items and preloads each one not yet cached. A RecommendEvent resets the repeat
 * check and retries with the last positions.
 */
package com.norvarel.cydarex.content.preload;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.content.base.service.RecentStateCache;
import com.norvarel.cydarex.content.base.utils.VideoDefinitionUtil;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.norvarel.cydarex.content.newsdetail.recommend.RecommendEvent;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.content.utils.VideoJsonUtils;
import com.norvarel.cydarex.videoplayer.QkVideoView;
import com.norvarel.cydarex.videoplayer.utils.VideoUrlUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class VideoPreloader {

    /**
     * Null until DetailVideoPreloader.preloadVideos creates it. While it is null, no players are
     * built or kept.
     */
    VideoLruCache videoViewCache;
    private static final String TAG = VideoPreloader.class.getSimpleName();
    private static final boolean DEBUG = com.airbnb.lottie.L.DBG;
    /**
     * Read once when the instance is built; true only when the stored value is 1. It is applied to
     * each player created afterwards.
     */
    private boolean enableP2p = ((Integer) PreferenceUtil.getParam(FeedAppUtils.getAppContext(), "key_video_p2p_revise_detail_ab", 0)) == 1;

    VideoPreloader() {
    }

    /**
     * Wi-Fi always allows preloading. Any other connection allows it only while
     * RecentStateCache.enabled is set.
     */
    boolean isNetworkUsable() {
        boolean enablePreloadData = NetworkUtil.isWifiConnected(FeedAppUtils.getAppContext());
        if (!enablePreloadData) {
            enablePreloadData = NetworkUtil.isNetworkConnected(FeedAppUtils.getAppContext()) && RecentStateCache.enabled;
        }
        return enablePreloadData;
    }

    /**
     * Does nothing unless videoInfo exists, isPreload is 1, a stream matches the default
     * format's quality, and a cache exists to hold the view.
     */
    protected void preloadVideoView(@NonNull NewsItemModel newsItemModel) {
        if (DEBUG) {
            Log.d(TAG, "preloadWithCreateVideoView() id== " + newsItemModel.id + " title== " + newsItemModel.title);
        }
        VideoModel videoModel = newsItemModel.videoInfo;
        if (videoModel == null || videoModel.isPreload != 1) {
            return;
        }
        // Chooses the stream whose quality matches the default format. When no stream matches,
        // nothing is preloaded.
        VideoInfoModel videoInfoModel = videoModel.optQuality(VideoDefinitionUtil.getQualityFormat(videoModel.defaultFormat));
        if (videoInfoModel != null && videoViewCache != null) {
            if (DEBUG) {
                Log.d(TAG, "preloadWithCreateVideoView() 开始预加载视频");
            }
            // Built on the application context, so the player does not hold an activity.
            QkVideoView qkVideoView = new QkVideoView(App.get());
            qkVideoView.setExternInfo(String.valueOf(2002));
            qkVideoView.getPlayerConfig().enableP2p = enableP2p;
            qkVideoView.getPlayerConfig().mVideoType = 2;
            qkVideoView.preLoad(VideoUrlUtils.convertRemoteUrl(videoInfoModel.url,newsItemModel.id), VideoJsonUtils.toVideoInfoJson(videoModel));
            // The view is only created when a cache exists to hold it.
            if (videoViewCache != null) {
                // Putting into a full cache evicts the least recently used player, and
                // entryRemoved destroys it.
                videoViewCache.put(newsItemModel.id, qkVideoView);
            }
        }
    }

    /**
     * Evicts every player, which destroys each one, and leaves the cache in place at the same
     * capacity.
     */
    protected void clearVideoCache() {
        if (DEBUG) {
            Log.d(TAG, "clearVideoCache() ");
        }
        if (videoViewCache != null) {
            videoViewCache.clearMemory2();
        }
    }


    /**
     * LruCache counts each entry as size 1 by default, so maxSize is the number of players kept.
     */
    protected static class VideoLruCache extends LruCache<String, QkVideoView> {

        VideoLruCache(int maxSize) {
            super(maxSize);
            if (DEBUG) {
                Log.d(TAG, "VideoLruCache() maxCapacity== " + maxSize);
            }
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, QkVideoView oldValue, QkVideoView newValue) {
            if (DEBUG) {
                Log.d(TAG, "entryRemoved() key== " + key + " oldValue== " + oldValue);
            }
            if (oldValue != null) {
                oldValue.onDestroy();
            }
        }

        void clearMemory2() {
            if (DEBUG) {
                Log.d(TAG, "clearMemory() ");
            }
            if (size() > 0) {
                // Evicting down to zero sends each entry through entryRemoved, unlike clearing a
                // map.
                trimToSize(0);
            }
        }
    }

    /**
     * Singleton driver for detail-page preloading. It subscribes to EventBus when it is created,
     * and setProvider must be called before any preloading can happen.
     */
    public static class DetailVideoPreloader extends VideoPreloader {

        private final static String TAG2 = DetailVideoPreloader.class.getSimpleName();
        private final static boolean DEBUG = com.airbnb.lottie.L.DBG;
        /**
         * The last array passed to preloadVideoData. The pool runnable reads it when it runs, and
         * the RecommendEvent handler reads it to retry.
         */
        private int[] positions;

        private PlayerCallback preloadProvider;
        /**
         * Reads preloadProvider and positions when it runs, not when it is scheduled, so calls
         * made in between change what it loads.
         */
        private Runnable preloadRunnable = new Runnable() {
            @Override
            public void run() {
                if (preloadProvider != null) {
                    preloadVideos(preloadProvider.getPreloadData(positions));
                }
            }
        };
        /**
         * -1 means no position has been handled yet, so the next call always goes ahead.
         */
        private int previousPosition = -1;

        public static DetailVideoPreloader getInstance() {
            return DetailVideoPreloaderHolder.instance;
        }

        private DetailVideoPreloader() {
            // The guard keeps EventBus from throwing on a second registration of the same
            // subscriber.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        public void setProvider(@NonNull PlayerCallback provider) {
            this.preloadProvider = provider;
        }

        /**
         * A null or empty list is ignored and the existing players are kept. Otherwise the old
         * players are destroyed, the provider gets the new list and the repeat check is reset.
         */
        public void prepareData(@Nullable List<NewsItemModel> newsItemModels) {
            if (DEBUG) {
                Log.d(TAG2, "prepareData() newsItemModels size== " + (newsItemModels == null ? null : newsItemModels.size()));
            }
            if (newsItemModels == null || newsItemModels.isEmpty()) {
                return;
            }
            clearVideoCache();
            if (preloadProvider != null) {
                preloadProvider.prepareData(newsItemModels);
            }
            previousPosition = -1;
        }

        /**
         * Example: positions {4} right after prepareData (previousPosition -1) checks the network,
         * submits the runnable and records 4. A second call with {4} returns at once.
         */
        public void preloadVideoData(int[] positions) {
            if (DEBUG) {
                Log.d(TAG2, "preloadVideoData() positions array== " + (positions == null ? null : positions.length));
            }
            this.positions = positions;
            if (this.positions == null || this.positions.length <= 0) {
                return;
            }
            if (DEBUG) {
                Log.d(TAG2, "preloadVideoData() position== " + this.positions[0] + " mPreviousPosition== " + previousPosition);
            }
            if (previousPosition == this.positions[0]) {
                return;
            }
            boolean enablePreloadData = isNetworkUsable();
            if (DEBUG) {
                Log.d(TAG2, "preloadVideoData() enablePreloadData== " + enablePreloadData);
            }
            if (enablePreloadData) {
                ThreadPool.getInstance().execute(preloadRunnable);
            }
            // Updated even when the network check failed. The same position is not retried until
            // prepareData or a RecommendEvent resets it.
            previousPosition = this.positions[0];
        }

        /**
         * Runs on a pool thread. Items already in the cache are skipped, so repeated calls only
         * add players that are missing.
         */
        private void preloadVideos(@Nullable List<NewsItemModel> newsItemModels) {
            if (DEBUG) {
                Log.d(TAG2, "preloadVideo() newsItemModel size== " + (newsItemModels == null ? null : newsItemModels.size()));
            }
            if (newsItemModels == null || newsItemModels.size() <= 0) {
                return;
            }
            // The cache is created lazily with a size from ContentSwitch. A size of 0 or less
            // means no cache, so no item is preloaded.
            synchronized (this) {
                if (videoViewCache == null) {
                    int maxCapacity = ContentSwitch.getInstance().getVideoViewInstanceCount();
                    if (maxCapacity > 0) {
                        videoViewCache = new VideoLruCache(maxCapacity);
                    }
                }
            }
            for (NewsItemModel newsItemModel : newsItemModels) {
                // Checked before each item, so an interrupt from the pool stops the loop between
                // players.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                if (newsItemModel == null || TextUtils.isEmpty(newsItemModel.id)) {
                    continue;
                }
                QkVideoView qkVideoView = videoViewCache == null ? null : videoViewCache.get(newsItemModel.id);
                if (DEBUG) {
                    Log.d(TAG2, "preloadVideo() videoView== " + qkVideoView + " title== " + newsItemModel.title);
                }
                if (qkVideoView == null) {
                    preloadVideoView(newsItemModel);
                }
            }
            if (DEBUG) {
                Log.d(TAG2, "preloadVideo() mVideoViewArray size== " + (videoViewCache == null ? null : videoViewCache.size()));
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(RecommendEvent recommendEvent) {
            if (DEBUG) {
                Log.d(TAG2, "onEventMainThread() 用户使用流量在视频详情页点击继续播放");
            }
            // The reset makes preloadVideoData run again for the same position. With no stored
            // positions, it returns at once.
            previousPosition = -1;
            preloadVideoData(positions);
        }

        /**
         * After this call, a runnable still in the queue finds no provider and does nothing.
         * setProvider and prepareData must be called again before preloading can resume.
         */
        public void onActivityDestroy2() {
            if (DEBUG) {
                Log.d(TAG2, "onActivityDestroy() ");
            }
            clearVideoCache();
            if (preloadProvider != null) {
                preloadProvider.clear();
            }
            this.preloadProvider = null;
            this.positions = null;
        }

        private static class DetailVideoPreloaderHolder {
            private final static DetailVideoPreloader instance = new DetailVideoPreloader();
        }
    }
}
