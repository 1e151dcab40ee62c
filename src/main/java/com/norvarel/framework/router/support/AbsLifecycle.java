package com.norvarel.framework.router.support;

/**
 * A module's start-up component (@Component); init runs when the router registers the module.
 */
public abstract class AbsLifecycle {

    public abstract void init();
}
