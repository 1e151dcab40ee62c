/*
 * Declares a service interface whose nested callback receives an action name together with its
 * result and error message.
 */
package com.zenlarex.cydarex.content.service;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@QKServiceInterfaceDeclare
@SdkClass
public interface ActionObserver {

    interface ActionCallback {
        void onAction(String action, String result, String errorMsg);
    }
}
