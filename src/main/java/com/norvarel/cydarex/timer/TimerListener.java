/*
 * Receives timer events as an integer type plus a string content.
 */
package com.norvarel.cydarex.timer;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@SdkClass
@QKServiceInterfaceDeclare
public interface TimerListener {
    void onTimerEvent(int type, String content);
}
