/*
 * Exposes the shared VideoMuteObservable through IVideoMuteService, forwarding listener
 * registration, lookup, removal and the global mute flag to its single instance.
 */
package com.norvarel.cydarex.content.newsdetail;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.cydarex.content.base.service.IVideoMuteService;
import com.norvarel.cydarex.content.observable.VideoMuteObservable;

@QkServiceDeclare(api = IVideoMuteService.class)
public class VideoMuteServiceImp implements IVideoMuteService {
    @Override
    public void registerObserver(IVideoMuteService.VideoMuteListener listener) {
        VideoMuteObservable.getInstance().addListener(listener);
    }

    @Override
    public boolean isRegistered(VideoMuteListener listener) {
        return VideoMuteObservable.getInstance().containsListener(listener);
    }

    @Override
    public void unregisterObserver(VideoMuteListener listener) {
        VideoMuteObservable.getInstance().removeListener(listener);
    }

    @Override
    public void setMute(boolean isMute) {
        VideoMuteObservable.getInstance().setMuteAll(isMute);
    }

}
