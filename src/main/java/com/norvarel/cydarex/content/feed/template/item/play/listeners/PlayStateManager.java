/*
 * Process-wide registry of playback state per news id, shared by feed items. A HashMap maps each
 * id to a PlayStateHolder that wraps one PlayState. VideoStateEvents from the default EventBus
 * update it on the main thread. getListener creates or fetches the entry for an item and returns
 * it as that item's player listener. getState and findState only read entries and never create
 * them.
 */
package com.norvarel.cydarex.content.feed.template.item.play.listeners;

import android.text.TextUtils;

import com.norvarel.cydarex.content.base.model.VideoStateEvent;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.videoplayer.core.IMediaPlayerListener;
import com.norvarel.cydarex.videoplayer.core.SimpleMediaPlayerListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayStateManager {

    /**
     * One entry per news id; entries are added and never removed here.
     */
    private Map<String, PlayStateHolder> playStates = new HashMap<>();
    private String currentNewsId;

    private PlayStateManager() {
        // Registration happens once, when InstanceHolder first builds the singleton.
        EventBus.getDefault().register(this);
    }

    public static PlayStateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoStateInteractionEvent(VideoStateEvent videoStateEvent) {
        // Events with a null or empty news id are dropped before any entry is created.
        if (TextUtils.isEmpty(videoStateEvent.newsId)) {
            return;
        }

        // An event can create the entry before any item has asked for it.
        PlayStateHolder playState = getOrCreateState(videoStateEvent.newsId);

        // The timestamp is always overwritten, but the state changes only for paused events, so a
        // non-paused event keeps the prior state.
        playState.playState.timestamp = videoStateEvent.timestamp;
        if (videoStateEvent.paused) {
            playState.playState.state = PlayState.STATE_PAUSED;
        }
    }

    public IMediaPlayerListener getListener(FeedItemHolder itemTemplate) {
        // A null holder or a holder without a model yields null, and currentNewsId is left as it
        // was.
        if (null == itemTemplate) return null;
        NewsItemModel item = itemTemplate.getItemData();
        if (null == item) return null;

        currentNewsId = item.getId();
        return getOrCreateState(item.getId());
    }

    private PlayStateHolder getOrCreateState(String newsId) {
        // Lookup is by exact id, so the same id always shares one holder and one PlayState.
        PlayStateHolder playState = playStates.get(newsId);
        if (null == playState) {
            playState = new PlayStateHolder(new PlayState());
            playStates.put(newsId, playState);
        }
        return playState;
    }

    public PlayState getState(String newsId) {
        // Returns null for an id never seen, rather than creating it as getOrCreateState does.
        PlayStateHolder stateHolder = playStates.get(newsId);
        return stateHolder != null ? stateHolder.playState : null;
    }

    public PlayState findState(FeedItemHolder itemHolder) {
        if (null == itemHolder) return null;
        NewsItemModel item = itemHolder.getItemData();
        if (null == item) return null;
        return getState(item.getId());
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, lazily and thread-safely, on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static PlayStateManager INSTANCE = new PlayStateManager();
    }

    /**
     * Extends SimpleMediaPlayerListener so a map value can be handed out directly as a listener.
     */
    private static class PlayStateHolder extends SimpleMediaPlayerListener {
        private final PlayState playState;

        private PlayStateHolder(PlayState playState) {
            this.playState = playState;
        }
    }

    public static class PlayState {

        public static int STATE_IDLE = 1;
        public static int STATE_PREPARING = 2;
        public static int STATE_PLAYING = 3;
        public static int STATE_PAUSED = 4;
        public static int STATE_COMPLETED = 5;

        private long timestamp;
        /**
         * New states start as STATE_IDLE with timestamp 0 until an event arrives.
         */
        private int state = STATE_IDLE;

        public int getState() {
            return state;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
