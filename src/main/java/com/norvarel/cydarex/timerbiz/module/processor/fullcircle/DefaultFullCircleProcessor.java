/*
 * Fixes the full-circle chain order: CoinRewardProcessor runs first, then PassportProcessor, which
 * always ends the chain.
 */
package com.norvarel.cydarex.timerbiz.module.processor.fullcircle;

import java.util.ArrayList;
import java.util.List;

public class DefaultFullCircleProcessor extends FullCircleProcessor {
    List<FullCircleHandler> processors = new ArrayList<>();

    public DefaultFullCircleProcessor() {
        processors.add(new CoinRewardProcessor());
        processors.add(new PassportProcessor());
    }

    @Override
    public List<FullCircleHandler> getItems() {
        return processors;
    }
}
