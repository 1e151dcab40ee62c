/*
 * Watches system volume-change broadcasts and, when the music stream volume differs from the last
 * value seen, posts a VolumeChangeEvent on the default EventBus and saves the value under
 * "key_system_volume" in preferences.
 */
package com.norvarel.cydarex.content.videodetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.norvarel.framework.core.utils.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;

public class VolumeBroadcastReceiver extends BroadcastReceiver {
    AudioManager audioManager;
    /**
     * Starting at -1 means the first broadcast always differs from the stream volume, so it is
     * always posted and saved.
     */
    int lastVolume = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        try {
            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                if (audioManager == null) {
                    // Fetched once from the application context and reused for later broadcasts to
                    // this instance.
                    audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                }
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // The broadcast fires for any stream's change, so this check filters out events
                // where the music volume stayed the same.
                if (lastVolume != currentVolume) {
                    lastVolume = currentVolume;
                    EventBus.getDefault().post(new VolumeChangeEvent(lastVolume));
                    PreferenceUtil.putInt(context, "key_system_volume", lastVolume);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
