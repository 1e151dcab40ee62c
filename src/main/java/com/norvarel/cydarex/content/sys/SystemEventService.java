package com.norvarel.cydarex.content.sys;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@QKServiceInterfaceDeclare
@SdkClass
public interface SystemEventService {

    void addListener(String event, SystemEventListener listener);

    void removeListener(String event, SystemEventListener listener);

    /**
     * Receives the data of the event string it was added under.
     */
    interface SystemEventListener {
        void onEvent(String data);
    }
}
