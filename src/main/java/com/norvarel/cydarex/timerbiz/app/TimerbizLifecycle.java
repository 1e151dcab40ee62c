/*
 * Module lifecycle component registered under the name module_timerbiz; its init only writes a
 * marker line to the ModuleMapping log tag.
 */
package com.norvarel.cydarex.timerbiz.app;

import com.norvarel.framework.annotation.Component;
import com.norvarel.framework.router.support.AbsLifecycle;
import com.norvarel.platform.log.Logger;

@Component("module_timerbiz")
public class TimerbizLifecycle extends AbsLifecycle {

    @Override
    public void init() {
        Logger.info("ModuleMapping","----------------------------module_timerbiz");
    }
}
