/*
 * Restarts three player views, a main one and a previous and a next one, and keeps each one's
 * current position. The main player is either rebuilt with a fresh preload or reconnected in
 * place, depending on the flag passed in. The other two are always reset, then preloaded again
 * from their saved positions when they have a URL. When the main video data is missing, it is
 * taken from the VideoPlayerCore singleton.
 */
package com.norvarel.cydarex.content.feed.videos.old;

import android.text.TextUtils;
import android.util.SparseArray;

import com.norvarel.platform.log.Logger;
import com.zenlarex.cydarex.content.model.VideoInfoModel;
import com.zenlarex.cydarex.content.model.VideoModel;
import com.norvarel.cydarex.content.utils.VideoJsonUtils;
import com.cydarex.media.player.QkmPlayerView;

public class PlayerPreloader {

    private SparseArray<QkmPlayerView> players;
    /**
     * VideoPlayerCore.setVideoPath sets this the first time it preloads and checks it first, so
     * later path changes skip the preload.
     */
    public boolean preloaded;

    private int mainIndex = 0;
    private int prevIndex;
    private int nextIndex;

    private VideoInfoModel mainVideo;
    private VideoModel currentModel;
    private VideoInfoModel prevVideo;
    private VideoInfoModel nextVideo;

    public void resetPlayers(boolean shouldReconnect) {
        // Positions are read before any reset, because a reset would lose them. Each preload then
        // seeks back to the value saved here, e.g. a main player at 42000 is preloaded again at
        // 42000.
        long mainPos = players.get(mainIndex).QkmGetCurrentPos();
        long prevPos = players.get(prevIndex).QkmGetCurrentPos();
        long nextPos = players.get(nextIndex).QkmGetCurrentPos();

        players.get(prevIndex).QkmReset();
        players.get(nextIndex).QkmReset();
        Logger.error("videoPlayer-cancel", "is before cancel:" + shouldReconnect);

        if (mainVideo == null) {
            mainVideo = VideoPlayerCore.getInstance().getVideoInfo();
        }
        if (currentModel == null) {
            currentModel = VideoPlayerCore.getInstance().getVideoModel();
        }
        if (shouldReconnect) {
            players.get(mainIndex).QkmReset();
            if (mainVideo != null && !TextUtils.isEmpty(mainVideo.url) && currentModel != null) {
                // With h265_switch set, the JSON form of the model is tried first, and a return of
                // -1 falls back to preloading the plain URL.
                if (currentModel.h265_switch) {
                    if (players.get(mainIndex).QkmPreload(VideoJsonUtils.toVideoInfoJson(currentModel), 200L, mainPos) == -1) {
                        players.get(mainIndex).QkmPreload(mainVideo.url, 200L, mainPos);
                    }
                } else {
                    players.get(mainIndex).QkmPreload(mainVideo.url, 200L, mainPos);
                }
            }
        } else {
            players.get(mainIndex).QkmReconnectWithoutViewRestart();
            players.get(mainIndex).QkmReconnect();
        }

        if (prevVideo != null && !TextUtils.isEmpty(prevVideo.url) && currentModel != null) {
            players.get(prevIndex).QkmPreload(prevVideo.url, 200L, prevPos);
        }

        if (nextVideo != null && !TextUtils.isEmpty(nextVideo.url) && currentModel != null) {
            players.get(nextIndex).QkmPreload(nextVideo.url, 200L, nextPos);
        }
    }

}
