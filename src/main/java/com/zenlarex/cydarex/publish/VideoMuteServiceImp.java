/*
 * Implements the mute service as thin delegation to the VideoMuteNotifier singleton. The service
 * is not declared singleton, but every instance shares that one notifier, so registrations made
 * through any instance receive every mute change.
 */
package com.zenlarex.cydarex.publish;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.zenlarex.cydarex.content.news.IVideoMuteService;

@QkServiceDeclare(api = IVideoMuteService.class)
public class VideoMuteServiceImp implements IVideoMuteService {
    
    @Override
    public void registerObserver(IVideoMuteService.MuteObserver observer) {
        VideoMuteNotifier.getInstance().register(observer);
    }

    @Override
    public boolean isRegistered(MuteObserver observer) {
        return VideoMuteNotifier.getInstance().isRegistered(observer);
    }

    @Override
    public void unregisterObserver(IVideoMuteService.MuteObserver observer) {
        VideoMuteNotifier.getInstance().unregister(observer);
    }

    @Override
    public void setMute(boolean mute) {
        // Returns before observers are notified, because the notifier posts the dispatch through
        // ThreadManager.
        VideoMuteNotifier.getInstance().setMute(mute);
    }
}
