package com.zenlarex.cydarex.content.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.zenlarex.cydarex.content.videodetail.VolumeChangedEvent;
import com.zenlarex.qkbase.ElderApplication;
import com.zenlarex.qkbase.PrivacyApproval;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A volume key change reaches the video screens. */
@RunWith(RobolectricTestRunner.class)
public class VolumeReceiverRegistrarTest {

    private final List<Integer> volumes = new ArrayList<>();

    @Subscribe
    public void onVolume(VolumeChangedEvent event) {
        volumes.add(event.volume);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void volumeKeyChangesArePostedOncePerNewVolume() throws Exception {
        PrivacyApproval.setApproved();
        ElderApplication app = ElderApplication.getInstance();
        app.afterConfirm();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        EventBus.getDefault().register(this);
        try {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
            idle();
            app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
            idle();
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
            app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
            idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("[0, 5]", volumes.toString());
        assertEquals(5, PreferenceUtil.getInt(app, "key_system_volume"));
    }
}
