package com.norvarel.cydarex.content.sys;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@QKServiceInterfaceDeclare
@SdkClass
public interface SystemEventService {

    void addListener(String event, SystemEventListener listener);

    void removeListener(String event, SystemEventListener listener);

    /**
     * Has no callback methods; the bus only stores and removes listeners per event string.
     */
    interface SystemEventListener {

    }
}
