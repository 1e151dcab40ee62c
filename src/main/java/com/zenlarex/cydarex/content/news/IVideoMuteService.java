/*
 * Declares a video mute switch: callers set the mute state, and observers that expose their own
 * setMute callback can be registered, checked and removed.
 */
package com.zenlarex.cydarex.content.news;

import android.support.annotation.Keep;

import com.example.baselib.annotation.SdkClass;

@SdkClass
@Keep
public interface IVideoMuteService {

    void registerObserver( MuteObserver observer);

    boolean isRegistered( MuteObserver observer);

    void unregisterObserver( MuteObserver observer);

    void setMute(boolean isMute);

    @SdkClass
    interface MuteObserver {
        void setMute(boolean isMute);
    }
}
