/*
 * A reset chain with a single handler, ResetTipsHandler; getItems returns this same list, so
 * changes made through it affect dispatch.
 */
package com.zenlarex.cydarex.timerbiz.module.reset;

import java.util.ArrayList;
import java.util.List;

public class DefaultResetChain extends ResetChain{
    private List<ResetHandler> handlers = new ArrayList<>(2);

    public DefaultResetChain() {
        handlers.add(new ResetTipsHandler());
    }

    @Override
    public List<ResetHandler> getItems() {
        return handlers;
    }

}
