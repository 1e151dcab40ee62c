/*
 * Registers through the framework annotation as the singleton SystemEventService and forwards
 * every listener add and remove to the shared SystemEventBus, so all callers use one registry.
 */
package com.norvarel.cydarex.content.sys;

import android.os.Handler;
import android.os.Looper;

import com.norvarel.framework.core.service.QkServiceDeclare;

@QkServiceDeclare(api = SystemEventService.class, singleton = true)
public class ContentSystemServiceImp implements SystemEventService {

    private Handler mainHandler;

    public ContentSystemServiceImp() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void addListener(String event, SystemEventListener listener) {
        // Adding the same listener twice registers it twice in the bus.
        SystemEventBus.getInstance().addListener(event, listener);
    }

    @Override
    public void removeListener(String event, SystemEventListener listener) {
        SystemEventBus.getInstance().removeListener(event, listener);
    }


}
