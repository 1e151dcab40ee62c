/*
 * Service-declared callback that receives each event as an opaque Payload.
 */
package com.norvarel.qkbase.main.callback;

import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@QKServiceInterfaceDeclare
public interface EventCallback {
    void onEvent(Payload payload);
}
