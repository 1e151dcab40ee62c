/*
 * Registers one API under id 100198, passing through the enabled flag it is given.
 */
package com.norvarel.cydarex.http;

import com.norvarel.framework.http.old.ApiModule;
import com.norvarel.framework.http.old.ApiRegistry;
import com.zenlarex.cydarex.content.api.KuaiLaiKanListApi;

/**
 * app初始化请求接口
 *
 */
public class HttpApiManager_app implements ApiModule {

    @Override
    public void addModuleApis(boolean enabled) {
        ApiRegistry.register(100198, new KuaiLaiKanListApi(), enabled);
    }
}
