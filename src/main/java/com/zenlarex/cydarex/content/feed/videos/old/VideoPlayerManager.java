/*
 * Keeps a ring of three QkmPlayerView instances so the current video and its previous and next
 * neighbours can be buffered ahead of a swipe. init() must run first to fill the ring.
 * obtainPlayer() then picks the player for a video, preferring one that already holds its URL,
 * recomputes the neighbour slots and resets them. preload() buffers the current video unless it is
 * already loaded, plus both neighbours from the start. cancelPreload() rebuilds that state from
 * saved positions. The preloaded flag is shared between obtainPlayer() and preload().
 */
package com.zenlarex.cydarex.content.feed.videos.old;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.norvarel.platform.log.Logger;
import com.zenlarex.cydarex.content.feed.util.FeedVideoJsonHelper;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.cydarex.media.player.QkmPlayerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VideoPlayerManager {

    /**
     * Passed unchanged as the threshold argument of every QkmPreload call.
     */
    private static final long PRELOAD_THRESHOLD = 200;

    /**
     * Holds keys 0, 1 and 2, filled by init(); every other method except setVideoTabType
     * dereferences it and throws NullPointerException if init() has not run.
     */
    private SparseArray<QkmPlayerView> players;
    private int currentIndex = 0;
    /**
     * prevIndex and nextIndex start at 0, like currentIndex, and become currentIndex's ring
     * neighbours after the first obtainPlayer().
     */
    private int prevIndex;
    private int nextIndex;
    private QkmPlayerView currentPlayer;
    /**
     * True once the current player holds the current video's URL; obtainPlayer() recomputes it and
     * preload() sets it after loading.
     */
    public boolean preloaded;

    private VideoInfoModel currentInfo;
    private VideoInfoModel prevInfo;
    private VideoInfoModel nextInfo;
    private VideoModel videoModel;


    @Retention(RetentionPolicy.SOURCE)
    @interface VideoType {
    }


    public void init(Context context, VideoItem videoItem) {
        // Repeated calls are ignored once the ring exists, so all three players keep the source
        // type of the first videoItem as their extra info.
        if (players != null && players.size() != 0) {
            return;
        }
        Logger.error("videoPlayer", "填充播放器start");
        long start = SystemClock.elapsedRealtime();
        players = new SparseArray<>();
        for (int i = 0; i < 3; i++) {
            QkmPlayerView player = new QkmPlayerView(context);
            player.QkmSetExtraInfo(String.valueOf(videoItem.sourceType));
            players.put(i, player);
            PlayerController.getInstance().attachView(player);
        }
        Logger.error("videoPlayer", "填充播放器end:" + (SystemClock.elapsedRealtime() - start));
    }

    //返回可用播放器
    public QkmPlayerView obtainPlayer(VideoInfoModel videoInfoModel) {
        // Cleared first, so a null model, an empty URL or a URL that no player holds leaves it
        // false and keeps currentIndex unchanged.
        preloaded = false;
        if (videoInfoModel != null) {
            String url = videoInfoModel.url;
            if (!TextUtils.isEmpty(url)) {
                Logger.error("videoPlayer", "获取播放器，当前path:" + videoInfoModel.url);
                Logger.error("videoPlayer", "cur:" + currentIndex + ",pre:" + prevIndex + ",next:" + nextIndex);
                // Next is checked before previous and current, so a forward swipe reuses the
                // player that buffered that video.
                if (url.equals(players.get(nextIndex).QkmGetVideoPath())) {
                    Logger.error("videoPlayer", "检测到下一个已经预加载");
                    currentIndex = nextIndex;
                    preloaded = true;
                } else if (url.equals(players.get(prevIndex).QkmGetVideoPath())) {
                    Logger.error("videoPlayer", "检测到上一个已经预加载");
                    currentIndex = prevIndex;
                    preloaded = true;
                } else if (url.equals(players.get(currentIndex).QkmGetVideoPath())) {
                    preloaded = true;
                    Logger.error("videoPlayer", "检测到当前播放器已经预加载");
                }
            }
        }


        // Wraps within the ring: currentIndex 0 gives prev 2 and next 1, currentIndex 2 gives prev
        // 1 and next 0, and currentIndex 1 gives 0 and 2.
        if (currentIndex == 0) {
            prevIndex = 2;
            nextIndex = currentIndex + 1;
        } else if (currentIndex == 2) {
            prevIndex = currentIndex - 1;
            nextIndex = 0;
        } else {
            prevIndex = currentIndex - 1;
            nextIndex = currentIndex + 1;
        }
        Logger.error("videoPlayer", "切换后cur:" + currentIndex + ",pre:" + prevIndex + ",next:" + nextIndex);
        Logger.error("videoPlayer", "是否预加载:" + preloaded);

        Logger.error("videoPlayer", "reset播放器");
        // Both neighbour slots are cleared for fresh preloads; after moving to the next player,
        // the old current player becomes prev and is reset here.
        players.get(prevIndex).QkmReset();
        players.get(nextIndex).QkmReset();

        currentPlayer = players.get(currentIndex);
        Logger.error("videoPlayer", "切换后当前播放器mPlayer:" + currentPlayer);
        return currentPlayer;

    }


    public void preload(long duration, VideoInfoModel currentInfo,
                        VideoInfoModel nextInfo, VideoInfoModel prevInfo, VideoModel videoModel) {
        this.currentInfo = currentInfo;
        this.nextInfo = nextInfo;
        this.prevInfo = prevInfo;
        this.videoModel = videoModel;
        // Skips reloading the current video when obtainPlayer() found it already buffered or an
        // earlier call has loaded it.
        if (!preloaded) {
            if (currentInfo != null) {
                String currentPath = currentInfo.url;
                if (!TextUtils.isEmpty(currentPath) && videoModel != null) {
                    Logger.error("videoPlayer", "预加载本条视频，URL：" + currentPath);
                    Logger.error("videoPlayer", "预加载本条视频，播放器：" + players.get(currentIndex));
                    Logger.error("videoPlayer", "预加载本条视频，进度：" + duration);
                    // When h265_switch is set, the model's JSON form is tried first, and the plain
                    // URL is used only when that call returns -1.
                    if (videoModel.h265_switch) {
                        org.json.JSONObject h265Param = FeedVideoJsonHelper.toVideoJson(videoModel);
                        // A negative duration is clamped to 0, so buffering then starts from the
                        // beginning.
                        int preRes = players.get(currentIndex).QkmPreload(h265Param, PRELOAD_THRESHOLD, duration < 0 ? 0 : duration);
                        if (preRes == -1) {
                            players.get(currentIndex).QkmPreload(currentPath, PRELOAD_THRESHOLD, duration < 0 ? 0 : duration);
                        }
                    } else {
                        players.get(currentIndex).QkmPreload(currentPath, PRELOAD_THRESHOLD, duration < 0 ? 0 : duration);
                    }

                    preloaded = true;
                }
            }
        }
        // Neighbours are buffered from position 0 on every call, whatever the value of preloaded.
        if (nextInfo != null) {
            String nextPath = nextInfo.url;
            if (!TextUtils.isEmpty(nextPath)) {
                Logger.error("videoPlayer", "预加载下一条视频，url：" + nextPath);
                Logger.error("videoPlayer", "预加载下一条视频，播放器：" + players.get(nextIndex));
                Logger.error("videoPlayer", "预加载下一条视频，进度：" + duration);
                // videoModel is the current video's, so a neighbour is preloaded by its own URL.
                players.get(nextIndex).QkmPreload(nextPath, PRELOAD_THRESHOLD, 0);
            }
        }
        if (prevInfo != null) {
            String prePath = prevInfo.url;
            if (!TextUtils.isEmpty(prePath)) {
                Logger.error("videoPlayer", "预加载上一条视频，URL：" + prePath);
                Logger.error("videoPlayer", "预加载上一条视频，播放器：" + players.get(prevIndex));
                Logger.error("videoPlayer", "预加载上一条视频，进度：" + duration);
                players.get(prevIndex).QkmPreload(prePath, PRELOAD_THRESHOLD, 0);
            }
        }
    }

    public void cancelPreload(boolean reload) {
        // Positions are read before any reset and passed back as start positions to QkmPreload.
        long curDura = players.get(currentIndex).QkmGetCurrentPos();
        long preDura = players.get(prevIndex).QkmGetCurrentPos();
        long nextDura = players.get(nextIndex).QkmGetCurrentPos();
        players.get(prevIndex).QkmReset();
        players.get(nextIndex).QkmReset();
        Logger.error("videoPlayer-cancel", "is before cancel:" + reload);
        // Falls back to PlayerController's current data when preload() has not stored any.
        if (currentInfo == null) {
            currentInfo = PlayerController.getInstance().getVideoInfo();
        }
        if (videoModel == null) {
            videoModel = PlayerController.getInstance().getVideoModel();
        }
        // true resets and reloads the current player at its saved position, with the same
        // h265_switch fallback as preload(); false asks the player to reconnect in place instead.
        if (reload) {
            players.get(currentIndex).QkmReset();
            if (currentInfo != null && !TextUtils.isEmpty(currentInfo.url) && videoModel != null) {
                if (videoModel.h265_switch) {
                    org.json.JSONObject h265Param = FeedVideoJsonHelper.toVideoJson(videoModel);
                    int preRes = players.get(currentIndex).QkmPreload(h265Param, PRELOAD_THRESHOLD, curDura);
                    if (preRes == -1) {
                        players.get(currentIndex).QkmPreload(currentInfo.url, PRELOAD_THRESHOLD, curDura);
                    }
                } else {
                    players.get(currentIndex).QkmPreload(currentInfo.url, PRELOAD_THRESHOLD, curDura);
                }
            }
        } else {
            players.get(currentIndex).QkmReconnectWithoutViewRestart();
            players.get(currentIndex).QkmReconnect();
        }
        // Neighbours are reloaded only when videoModel is non-null, even though only their URLs
        // are passed.
        if (prevInfo != null && !TextUtils.isEmpty(prevInfo.url) && videoModel != null) {
            players.get(prevIndex).QkmPreload(prevInfo.url, PRELOAD_THRESHOLD, preDura);
        }
        if (nextInfo != null && !TextUtils.isEmpty(nextInfo.url) && videoModel != null) {
            players.get(nextIndex).QkmPreload(nextInfo.url, PRELOAD_THRESHOLD, nextDura);
        }
    }


    public void setVideoTabType(int type) {
        if (players == null || players.size() <= 0) {
            return;
        }
        // The loop index doubles as the key, which matches because init() uses keys 0 to 2.
        for (int i = 0; i < (players.size()); i++) {
            players.get(i).QkmSetVideoTabType(type);
        }
    }
}
