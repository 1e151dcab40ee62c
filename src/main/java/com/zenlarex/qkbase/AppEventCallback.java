package com.zenlarex.qkbase;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.qkbase.main.callback.EventCallback;
import com.norvarel.qkbase.main.callback.Payload;
import com.zenlarex.cydarex.content.app.VolumeReceiverRegistrar;

/**
 * The app's side of EventCallback: a module hands over a payload and the app runs it in its own
 * context. The content module hands over its volume receiver registrar.
 */
@QkServiceDeclare(api = EventCallback.class, singleton = true)
public class AppEventCallback implements EventCallback {

    @Override
    public void onEvent(Payload payload) {
        if (payload instanceof VolumeReceiverRegistrar) {
            ((VolumeReceiverRegistrar) payload).registerVolumeReceiver(App.get());
        }
    }
}
