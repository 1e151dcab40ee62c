/*
 * Declares one service method, getP2pPath, which returns a path string and holds no state.
 */
package com.zenlarex.cydarex.videoplayer;

import android.support.annotation.Keep;

import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@Keep
@QKServiceInterfaceDeclare
public interface IP2POnlineService {
    String getP2pPath();
}
