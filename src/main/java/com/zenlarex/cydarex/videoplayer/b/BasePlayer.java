/*
 * Defines the contract for a playback engine. Subclasses implement initialize with a
 * PlayerConfig2, a type string and an extend-info map keyed by IQkmPlayer.QkmExtendInfoType. They
 * also return a render view from createPlayer, accept a Surface and an IMediaDataSource, drive
 * playback, and answer state, status and reporting calls. The base class holds only the
 * PlayerCallback given to setListener.
 */
package com.zenlarex.cydarex.videoplayer.b;

import android.content.Context;
import android.view.Surface;

import com.zenlarex.cydarex.videoplayer.ijk.IRenderView;
import com.cydarex.media.player.utils.IQkmPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public abstract class BasePlayer {

    /**
     * Stays null until setListener is called, and a later call replaces the earlier callback.
     * Subclass code should check it for null before notifying.
     */
    protected PlayerCallback listener;

    public void setListener(PlayerCallback listener) {
        this.listener = listener;
    }

    public abstract void initialize(Context context, PlayerConfig2 config,
                                    String type, HashMap<IQkmPlayer.QkmExtendInfoType, Object> extendInfo);

    public abstract IRenderView createPlayer(Context context);

    public abstract void setSurface(Surface surface);

    public abstract void setDataSource(IMediaDataSource source);

    public abstract void prepare();

    public abstract void resume();

    public abstract void pause();

    public abstract void stopPlayback();

    public abstract void release();

    public abstract void reset();

    public abstract void seekTo(long position);

    public abstract void setVolume(float left, float right);

    public abstract long getDuration();

    public abstract boolean isPlaying();

    public abstract long getBufferedPosition();

    public abstract void reportEvent(String eventId, long duration, JSONObject jData);

    public abstract void reportTimedEvent(String eventId, long duration, JSONObject jData);

    public abstract void reportEventMap(String eventId, Map<String, String> mapData, JSONObject jData);

    public abstract int getPlayerState();

    public abstract JSONObject getStatusInfo();

    public abstract String getCurrentUrl();
}
