/*
 * Forwards every IVideoMuteService call to the implementation that ServiceLocator returns at call
 * time, keeping no observer list or mute state of its own. A lazily created instance is exposed
 * through getInstance via a holder class.
 */
package com.zenlarex.cydarex.content.newsdetail;

import com.norvarel.framework.core.service.ServiceLocator;
import com.zenlarex.cydarex.content.news.IVideoMuteService;

public class VideoMuteServiceImpl implements IVideoMuteService{
    @Override
    public void registerObserver(MuteObserver observer) {
        // The lookup is repeated in each method, so the target can change between calls if the
        // locator's registration changes.
        ServiceLocator.getService(IVideoMuteService.class).registerObserver(observer);
    }

    @Override
    public boolean isRegistered(MuteObserver observer) {
        return ServiceLocator.getService(IVideoMuteService.class).isRegistered(observer);
    }

    @Override
    public void unregisterObserver(MuteObserver observer) {
        ServiceLocator.getService(IVideoMuteService.class).unregisterObserver(observer);
    }

    @Override
    public void setMute(boolean isMute) {
        ServiceLocator.getService(IVideoMuteService.class).setMute(isMute);
    }

    private static class InstanceHolder {
        private static VideoMuteServiceImpl INSTANCE = new VideoMuteServiceImpl();
    }

    public static VideoMuteServiceImpl getInstance(){
        return InstanceHolder.INSTANCE;
    }
}
