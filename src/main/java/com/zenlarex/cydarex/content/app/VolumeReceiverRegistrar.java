/*
 * Registers a VolumeBroadcastReceiver for volume-change broadcasts on a given context and keeps
 * the receiver in a field; ContentApplication hands an instance to the EventCallback service as a
 * payload.
 */
package com.zenlarex.cydarex.content.app;

import android.content.Context;
import android.content.IntentFilter;

import com.norvarel.qkbase.main.callback.Payload;
import com.zenlarex.cydarex.content.videodetail.VolumeBroadcastReceiver;

import java.util.concurrent.atomic.AtomicInteger;

public class VolumeReceiverRegistrar implements Payload {
    private AtomicInteger counter = new AtomicInteger(0);
    private boolean initialized = false;
    private VolumeBroadcastReceiver volumeReceiver;


    public void registerVolumeReceiver(Context context) {
        // A null context registers nothing; each call registers a new receiver and replaces the
        // stored reference.
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            volumeReceiver = new VolumeBroadcastReceiver();
            context.registerReceiver(volumeReceiver, filter);
        }
    }
}
