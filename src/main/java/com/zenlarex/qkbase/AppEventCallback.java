package com.zenlarex.qkbase;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.qkbase.main.callback.EventCallback;
import com.norvarel.qkbase.main.callback.Payload;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's side of EventCallback: a module hands the app a payload, which goes out on the app's
 * event bus to whoever subscribes to its type. The content module's VolumeReceiverRegistrar has no
 * subscriber: ElderApplication registers the volume receiver itself.
 */
@QkServiceDeclare(api = EventCallback.class, singleton = true)
public class AppEventCallback implements EventCallback {

    @Override
    public void onEvent(Payload payload) {
        EventBus.getDefault().post(payload);
    }
}
