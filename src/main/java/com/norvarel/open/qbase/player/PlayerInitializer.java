package com.norvarel.open.qbase.player;

import com.norvarel.framework.core.service.QkServiceDeclare;

/**
 * Prepares the player's native library folder before a video view plays.
 */
@QkServiceDeclare(api = PlayerCallback.class, singleton = true)
public class PlayerInitializer implements PlayerCallback {

    @Override
    public void init() {
        PlayerSoLoader.prepare();
    }
}
