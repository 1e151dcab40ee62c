/*
 * Declares a framework service for preparing the player's native libraries; PlayerSoServiceImpl
 * registers against it as a non-singleton.
 */
package com.zenlarex.cydarex.content.service;

import android.support.annotation.Keep;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@QKServiceInterfaceDeclare()
@Keep
@SdkClass
public interface IPlayerSoService {

    /**
     * 加载所有的so
     */
    void loadPlayerAllSo();

    /**
     * 记录播放器so压缩包的地址和md5
     */
    void downPlayerSo();
}
