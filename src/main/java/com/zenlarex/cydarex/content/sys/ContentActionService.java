/*
 * Defines the service contract for publishing a string action with a data payload to listeners
 * registered per action key. The annotations mark it for the framework's service declaration and
 * lookup.
 */
package com.zenlarex.cydarex.content.sys;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@QKServiceInterfaceDeclare
@SdkClass
public interface ContentActionService {
    void sendAction(String action, String data);

    void addActionListener(String action, ActionListener listener);

    void removeActionListener(String action, ActionListener listener);

    public interface ActionListener {
        /**
         * The argument is the data string given to sendAction, not the action key.
         */
        void onAction(String action);
    }
}
