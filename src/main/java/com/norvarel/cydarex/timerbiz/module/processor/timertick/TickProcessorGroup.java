/*
 * Tick chain that holds only the countdown processor; the list is package-visible and can be added
 * to after construction.
 */
package com.norvarel.cydarex.timerbiz.module.processor.timertick;

import java.util.ArrayList;
import java.util.List;

public class TickProcessorGroup extends TickProcessorChain {

    List<TickProcessor> processors = new ArrayList<>(4);

    public TickProcessorGroup() {
        processors.add(new CountdownTickProcessor());
    }

    @Override
    public List<TickProcessor> getItems() {
        return processors;
    }
}
