/*
 * A fixed click chain, run in this order: task center, lucky egg, then billing animation.
 */
package com.zenlarex.cydarex.timerbiz.module.click;

import java.util.ArrayList;
import java.util.List;

public class DefaultClickChain extends ClickChain {
    /**
     * getItems returns this list itself, so changes made through it alter the chain.
     */
    List<ClickHandler> handlers = new ArrayList<>(4);

    public DefaultClickChain() {
        handlers.add(new TaskCenterClickHandler());
        handlers.add(new LuckyEggClickHandler());
        handlers.add(new BillingAnimClickHandler());
    }

    @Override
    public List<ClickHandler> getItems() {
        return handlers;
    }
}
