/*
 * Singleton that drives one embedded video at a time. A Builder gathers the parent view, ids and
 * options. apply() tears down any current playback, saving its position into an in-memory history,
 * and then builds a fresh VideoItem. start() loads the native player libraries, attaches the
 * controller to the parent, merges any saved history for the same id, and binds the item to the
 * shared PlayerController before installing the listener. release() performs the same teardown and
 * drops the controller and parent, so apply must be called before start.
 */
package com.zenlarex.cydarex.content.feed.videos.old;

import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.norvarel.framework.core.service.ServiceLocator;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.zenlarex.cydarex.content.service.IPlayerSoService;

import java.util.LinkedList;

public class VideoPlayerManager2 {

    private VideoController videoController;
    private ViewGroup parentView;

    private PlayerCallback playerListener;

    /**
     * Saved items for cacheable videos, newest first. Entries are only ever added, so one id can
     * appear several times and the first match wins.
     */
    private LinkedList<VideoItem> historyList;
    private VideoItem videoItem;
    /**
     * Subscription left by the history lookup in prepareHistory and checked in cancelPending.
     */
    private io.reactivex.disposables.Disposable disposable;

    private VideoPlayerManager2() {
    }

    /**
     * The instance is created when getInstance first loads this holder class, which the JVM does
     * once and thread-safely.
     */
    private static class SingletonHolder {

        private static final VideoPlayerManager2 instance = new VideoPlayerManager2();
    }

    public static VideoPlayerManager2 getInstance() {
        return SingletonHolder.instance;
    }

    public static class Builder {

        private final ViewGroup parent;
        private final String id;
        private final String from;
        private final String url;
        private final int index;

        private VideoInfoModel videoInfo;
        private VideoInfoModel nextVideoInfo;
        private VideoInfoModel recommendInfo;

        private String source;
        private int sourceType;
        private int flags;
        private String sourceTag;
        /**
         * -1 means no start position was given, and mergeHistory then takes the saved position for
         * the same id.
         */
        private long startPosition = -1;

        private boolean autoPlay = true;
        private boolean hideControls;
        private boolean fullScreen = false;
        private boolean cacheable = true;
        private VideoController controller;
        private PlayerCallback listener;
        private boolean pendingStart;
        private boolean muteSound = false;
        private VideoModel videoModel;
        private String playUrl;

        private int cmd;
        private String trackId;

        /**
         * Rejects a null parent because apply and start attach the controller to it.
         */
        public Builder(ViewGroup parent, String id, int index, String from, String url) {
            if (parent == null) {
                throw new IllegalArgumentException("not find parent");
            }
            this.parent = parent;
            this.id = id;
            this.index = index;
            this.from = from;
            this.url = url;
        }

        public Builder setVideoInfo(VideoInfoModel videoInfo) {
            this.videoInfo = videoInfo;
            return this;
        }

        public Builder setVideoModel(VideoModel videoModel) {
            this.videoModel = videoModel;
            return this;
        }

        public Builder setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be chained.
         */
        public void setTrackId(String trackId){
            this.trackId = trackId;
        }

        /**
         * Sets pendingStart, which apply copies into VideoItem.pendingStart.
         */
        public Builder enableAutoPlay() {
            this.pendingStart = true;
            return this;
        }

        public Builder setCmd(int cmd) {
            this.cmd = cmd;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setSourceType(int sourceType, @Nullable String sourceTag) {
            this.sourceType = sourceType;
            this.sourceTag = sourceTag;
            return this;
        }

        public Builder setStartPosition(@IntRange(from = 0L) long startPosition) {
            this.startPosition = startPosition;
            return this;
        }

        public Builder setController(VideoController controller) {
            this.controller = controller;
            return this;
        }

        public Builder setListener(PlayerCallback listener) {
            this.listener = listener;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public Builder setMuteSound(boolean muted) {
            this.muteSound = muted;
            return this;
        }
    }


    /**
     * Tears down the previous playback before building the new item. detachView saves the old item
     * to history, destroys the shared PlayerController and detaches the old controller unless it
     * already sits in builder.parent. The controller, parent and listener are replaced only
     * afterwards, so the teardown acts on the previous ones.
     */
    public VideoPlayerManager2 apply(Builder builder) {
        VideoPlayerManager2.this.detachView(builder.parent);

        videoItem = new VideoItem();
        videoItem.id = builder.id;
        videoItem.from = builder.from;
        videoItem.url = builder.url;
        videoItem.index = builder.index;

        videoItem.videoInfo = builder.videoInfo;
        videoItem.nextVideoInfo = builder.nextVideoInfo;
        videoItem.recommendInfo = builder.recommendInfo;

        // The builder's source string is stored as the item title.
        videoItem.title = builder.source;
        videoItem.sourceType = builder.sourceType;
        videoItem.flags = builder.flags;
        videoItem.sourceTag = builder.sourceTag;
        videoItem.position = builder.startPosition;

        videoItem.autoPlay = builder.autoPlay;
        videoItem.hideControls = builder.hideControls;
        videoItem.fullScreen = builder.fullScreen;
        videoItem.pendingStart = builder.pendingStart;
        videoItem.cacheable = builder.cacheable;
        videoItem.muteSound = builder.muteSound;
        videoItem.videoModel = builder.videoModel;
        videoItem.playUrl = builder.playUrl;
        videoItem.cmd = builder.cmd;
        videoItem.trackId = builder.trackId;

        parentView = builder.parent;
        videoController = builder.controller;
        playerListener = builder.listener;

        return this;
    }

    /**
     * Does nothing until apply has set an item. Native libraries load first, history is merged
     * before startPlayback binds the item, and the listener is set last. A controller must have
     * been supplied to the builder, since attachToParent dereferences it.
     */
    public VideoPlayerManager2 start() {
        if (videoItem == null) {
            return this;
        }
        loadPlayerSo();
        attachToParent();
        prepareHistory();
        startPlayback();
        attachListener();
        return this;
    }

    /**
     * Non-cacheable items skip history, and the first call only creates the empty list. Otherwise
     * it finds the newest entry with the same id. fromIterable runs on the calling thread when no
     * scheduler is given, so mergeHistory finishes before start continues. When nothing matches,
     * firstOrError signals NoSuchElementException, which is only printed.
     */
    private void prepareHistory() {
        if (!videoItem.cacheable) {
            return;
        }
        if (historyList == null) {
            historyList = new LinkedList<>();
            return;
        }
        disposable = io.reactivex.Observable
                .fromIterable(historyList)
                .filter(this::isSameVideo)
                .firstOrError()
                .subscribe(this::mergeHistory, Throwable::printStackTrace);
    }

    /**
     * Used as the filter predicate for each history entry.
     */
    private boolean isSameVideo(VideoItem item) throws Exception {
        return item.id.equals(videoItem.id);
    }

    /**
     * Takes the saved video info when the entry has one. It takes the saved position only when no
     * explicit start was given: a start of -1 with a saved 42000 resumes at 42000, while a start
     * of 0 stays at 0.
     */
    private VideoPlayerManager2 mergeHistory(VideoItem item) {
        if (item.videoInfo != null) {
            videoItem.videoInfo = item.videoInfo;
        }
        if (videoItem.position < 0) {    //if <0 set position for history
            videoItem.position = item.position;
        }
        return this;
    }

    private void startPlayback() {
        // The same controller is passed in both of the first two roles, and the item carries the
        // merged history state.
        PlayerController.getInstance().bind(videoController, videoController, null, videoItem);
        videoController.setVideoItem(videoItem);
    }

    private void attachListener() {
        videoController.setListener(playerListener);
    }

    private void loadPlayerSo() {
        ServiceLocator.getService(IPlayerSoService.class).loadPlayerAllSo();
    }

    private void attachToParent() {
        videoController.attachTo(parentView);
    }

    /**
     * Used by apply; the given view lets the controller stay attached when it is reused in the
     * same parent.
     */
    private void detachView(View view) {
        cancelPending();
        detachFromParent(view);
        videoItem = null;
    }

    /**
     * Passes no view, so the controller is always removed from its parent, and then drops the
     * controller and parent; a later start needs a new apply.
     */
    public void release() {
        cancelPending();
        detachFromParent(null);
        videoItem = null;
        videoController = null;
        parentView = null;
    }

    /**
     * Runs before every teardown. saveToHistory reads position and video info from
     * PlayerController, so it has to happen before destroy.
     */
    private void cancelPending() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.isDisposed();
        }
        saveToHistory();
        PlayerController.getInstance().destroy();
    }


    /**
     * Always resets the controller. If it is already a child of the given view it stays there for
     * reuse. Otherwise it is removed from any parent, which the cast requires to be a ViewGroup.
     */
    private void detachFromParent(@Nullable View view) {
        if (videoController == null) {
            return;
        }
        videoController.reset();
        if (view != null && view == videoController.getParent()){    // already attached to the given view, keep it there
            return;
        }
        ViewParent parent = videoController.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(videoController);
        }
    }

    /**
     * Records only cacheable items, and only while a controller exists. A completed video is
     * stored at position 0 so a return starts over; otherwise the live position is saved. Adding
     * at the head lets the next lookup find this entry before older ones with the same id.
     */
    private void saveToHistory() {
        if (videoItem == null || !videoItem.cacheable) {
            return;
        }
        if (historyList == null) {
            historyList = new LinkedList<>();
        }
        if (videoController != null) {
            videoItem.paused = isFinished();
            videoItem.position = PlayerController.getInstance().isStateCompleted() ? 0 : getCurrentPosition();
            videoItem.videoInfo = getCurrentVideoInfo();
            historyList.add(0, videoItem);
        }
    }

    public PlayerControl getVideoController() {
        return videoController;
    }

    public VideoPlayerManager2 resume() {
        if (videoController != null) {
            videoController.resume();
        }
        return this;
    }

    public VideoPlayerManager2 pause() {
        if (videoController != null) {
            videoController.pause();
        }
        return this;
    }

    public boolean onBack() {
        return videoController != null && videoController.onBack();
    }

    /**
     * Unlike pause, this has no null check, so a controller must have been set by apply.
     */
    public void stopPlayback() {
        PlayerController.getInstance().pause();
        videoController.stop();
    }

    public boolean isPlaying() {
        return PlayerController.getInstance().isPlaying();
    }

    public VideoInfoModel getCurrentVideoInfo() {
        return PlayerController.getInstance().getVideoInfo();
    }

    public boolean isFinished() {
        return PlayerController.getInstance().isRendering();
    }

    public long getCurrentPosition() {
        return PlayerController.getInstance().getCurrentPosition();
    }

    /**
     * Forwards the portrait and landscape container suppliers to the controller; requires a
     * controller set by apply.
     */
    public void setViewProviders(ViewProvider<? extends ViewGroup> portraitProvider, ViewProvider<? extends ViewGroup> landscapeProvider) {
        videoController.setContainers(portraitProvider, landscapeProvider);
    }
}
