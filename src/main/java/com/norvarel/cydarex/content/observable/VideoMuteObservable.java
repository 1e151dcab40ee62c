/*
 * Process-wide mute switch for video players. Listeners register through the inherited add and
 * remove methods. setMuteAll hands the work to ThreadManager, which then calls setMute on every
 * registered listener.
 */
package com.norvarel.cydarex.content.observable;

import com.norvarel.framework.core.utils.ThreadManager;
import com.norvarel.cydarex.content.base.service.IVideoMuteService;

/**
 * 类描述：全局音量控制观察者
 */

public class VideoMuteObservable extends ListenerRegistry<IVideoMuteService.VideoMuteListener> {


    public static VideoMuteObservable getInstance() {
        return VideoMuteObservableHolder.instance;
    }

    public void setMuteAll(boolean isMute) {
        // Returns at once; the listeners are updated later on the thread that ThreadManager.post
        // uses.
        ThreadManager.post(() -> applyMute(isMute));
    }

    private void applyMute(boolean isMute) {
        synchronized (listeners) {
            // Walking from the end keeps the lower indexes valid if a listener removes itself
            // during setMute.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).setMute(isMute);
            }
        }

    }


    private static class VideoMuteObservableHolder {
        private static VideoMuteObservable instance = new VideoMuteObservable();
    }

}
