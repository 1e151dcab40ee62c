/*
 * Supplies the fixed, ordered list of login handlers that HandlerChain.dispatch walks.
 */
package com.zenlarex.cydarex.timerbiz.module.chain.report;

import java.util.ArrayList;
import java.util.List;

/**
 * login handler chain
 */
public class DefaultChain extends HandlerChain {
    List<LoginHandler> handlers = new ArrayList<>();

    public DefaultChain() {
        // Order matters: a logged-out user stops the chain here, so the passport report runs only
        // for logged-in users.
        handlers.add(new LoginRewardHandler());
        handlers.add(new PassportReporter());
    }

    @Override
    public List<LoginHandler> getItems() {
        return handlers;
    }
}
