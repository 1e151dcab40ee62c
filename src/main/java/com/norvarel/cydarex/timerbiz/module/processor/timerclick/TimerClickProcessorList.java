/*
 * Click chain in fixed order: reward, lucky egg, then billing animation. Because the first two can
 * return true, the billing step runs only when neither of them handled the click.
 */
package com.norvarel.cydarex.timerbiz.module.processor.timerclick;

import java.util.ArrayList;
import java.util.List;

public class TimerClickProcessorList extends TimerClickProcessorChain {
    List<TimerClickProcessor> processors = new ArrayList<>(4);

    public TimerClickProcessorList() {
        // reward
        processors.add(new RewardClickProcessor());
        // egg
        processors.add(new LuckyEggClickProcessor());
        // billing anim 结束
        processors.add(new BillingAnimProcessor());
    }

    @Override
    public List<TimerClickProcessor> getItems() {
        return processors;
    }
}
