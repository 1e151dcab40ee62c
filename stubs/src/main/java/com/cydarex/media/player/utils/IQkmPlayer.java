// Stand-in for the cydarex Qkm media player SDK: the player's listener and option types.
package com.cydarex.media.player.utils;

import com.cydarex.media.player.QkmPlayData;

public interface IQkmPlayer {

    enum AspectRatio {
        AR_ASPECT_FIT_PARENT,
        AR_ASPECT_FILL_PARENT,
        AR_ASPECT_WRAP_CONTENT
    }

    enum PlayerMode {
        PLAYER_MODE_MP4,
        PLAYER_MODE_LIVE_FLV
    }

    /** Keys of the extra info a host attaches to a play for the SDK's reports. */
    enum QkmExtendInfoType {
        QKM_EXTEND_INFO_CONTENT_ID,
        QKM_EXTEND_INFO_SOURCE,
        QKM_EXTEND_INFO_OTHER
    }

    interface OnErrorListener {
        void onError(int what);
    }

    interface OnRenderClickListener {
        void onRenderClick();
    }

    /** Called in a player's order: onPrepared, onVideoSizeChanged, onRenderStart, ..., onCompletion. */
    interface OnInfoListener {
        void onInfo(int what);

        void onPrepared();

        void onRenderStart();

        void onBufferingStart(int value);

        void onBufferingEnd(int value);

        void onSeekStart(int value);

        void onSeekLoadComplete(int value);

        void onBufferingUpdate(int percent);

        void onCompletion(boolean loop, int percent);

        void onVideoSizeChanged(int width, int height, int sarNum, int sarDen);

        void onReportPlayData(QkmPlayData data);

        void onReplay(boolean fromCache);
    }
}
