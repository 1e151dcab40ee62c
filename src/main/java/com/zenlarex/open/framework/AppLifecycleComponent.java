/*
 * Registers a lifecycle component named "app" whose init step does nothing.
 */
package com.zenlarex.open.framework;

import com.norvarel.framework.annotation.Component;
import com.norvarel.framework.router.support.AbsLifecycle;

@Component("app")
public class AppLifecycleComponent extends AbsLifecycle {
    @Override
    public void init() {
    }
}
