/*
 * Listens for system volume-change broadcasts and, when the music-stream volume really changes,
 * posts it on EventBus and saves it to preferences under "key_system_volume".
 */
package com.zenlarex.cydarex.content.videodetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.norvarel.framework.core.utils.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 广播接收器，监听音量变化
 */
public class VolumeBroadcastReceiver extends BroadcastReceiver {

    /**
     * Starts at -1, which is never a real volume, so the first broadcast always posts and saves.
     */
    int lastVolume = -1;
    AudioManager audioManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        try {
            String action = intent.getAction();
            if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                if (audioManager == null) {
                    // The AudioManager is taken lazily from the application context and reused on
                    // later broadcasts.
                    audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                }
                int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Broadcasts that repeat the same level are ignored, so subscribers see only real
                // changes.
                if (lastVolume != curVolume) {
                    lastVolume = curVolume;
                    EventBus.getDefault().post(new VolumeChangedEvent(lastVolume));
                    PreferenceUtil.putInt(context, "key_system_volume", lastVolume);
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
