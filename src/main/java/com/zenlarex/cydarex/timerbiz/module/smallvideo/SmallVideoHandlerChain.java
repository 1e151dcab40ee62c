/*
 * Reset chain for the small-video stage, holding only ResetVideoLimitHandler. The list is built
 * once in the constructor, and getItems returns that same instance on every call, so any change a
 * caller makes to it persists.
 */
package com.zenlarex.cydarex.timerbiz.module.smallvideo;

import com.zenlarex.cydarex.timerbiz.module.reset.ResetChain;
import com.zenlarex.cydarex.timerbiz.module.reset.ResetHandler;
import com.zenlarex.cydarex.timerbiz.module.reset.ResetVideoLimitHandler;

import java.util.ArrayList;
import java.util.List;

public class SmallVideoHandlerChain extends ResetChain {
    private List<ResetHandler> handlers = new ArrayList<>(2);

    public SmallVideoHandlerChain() {
        handlers.add(new ResetVideoLimitHandler());
    }

    @Override
    public List<ResetHandler> getItems() {
        return handlers;
    }
}
