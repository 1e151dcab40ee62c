/*
 * Broadcasts video mute changes to registered observers through one shared registry. setMute hands
 * the notification to ThreadManager.post instead of calling observers inline.
 */
package com.zenlarex.cydarex.publish;

import com.norvarel.framework.core.utils.ThreadManager;
import com.norvarel.cydarex.observable.ObserverRegistry;
import com.zenlarex.cydarex.content.news.IVideoMuteService;

public class VideoMuteNotifier extends ObserverRegistry<IVideoMuteService.MuteObserver> {

    public static VideoMuteNotifier getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class creates the instance on first use of getInstance, relying on
     * class-initialization locking instead of explicit synchronization.
     */
    private static class InstanceHolder {

        private static VideoMuteNotifier instance = new VideoMuteNotifier();
    }


    public void setMute(boolean isMute) {
        ThreadManager.post(()-> notifyMuteChanged(isMute));
    }

    private void notifyMuteChanged(boolean isMute) {
        // Holds the lock on the shared observers collection for the whole pass.
        synchronized(observers) {
            // Walks from the last index down, so removing the current entry during a callback does
            // not make the loop skip the next one.
            for(int i = observers.size() - 1; i >= 0; --i) {
                observers.get(i).setMute(isMute);
            }
        }
    }
}
