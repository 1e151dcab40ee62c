/*
 * Start chain for the video timer that sets the order in which eight processors see a start. The
 * lucky egg processor comes first, so on a pending day it binds its own view and stops the chain
 * before the normal view is created. QkTimerStartProcessor comes last, so its resume decision runs
 * only when no earlier processor returned true.
 */
package com.norvarel.cydarex.timerbiz.module.video;

import com.norvarel.cydarex.timerbiz.module.processor.timerstart.CoinSpanTipsProcessor;
import com.norvarel.cydarex.timerbiz.module.processor.timerstart.LuckyEggStartProcessor;
import com.norvarel.cydarex.timerbiz.module.processor.timerstart.NoLoginTipsProcessor;
import com.norvarel.cydarex.timerbiz.module.processor.timerstart.QkTimerStartProcessor;
import com.norvarel.cydarex.timerbiz.module.processor.timerstart.ReadTipsStartProcessor;
import com.norvarel.cydarex.timerbiz.module.processor.timerstart.RecommendVideoCountProcessor;
import com.norvarel.cydarex.timerbiz.module.processor.timerstart.StartProcessorChain;
import com.norvarel.cydarex.timerbiz.module.processor.timerstart.TimerLoginStateProcessor;
import com.norvarel.cydarex.timerbiz.module.processor.timerstart.TimerStartProcessor;
import com.norvarel.cydarex.timerbiz.module.processor.timerstart.TimerViewCreateProcessor;

import java.util.ArrayList;
import java.util.List;

public class VideoStartProcessorGroup extends StartProcessorChain {

    private List<TimerStartProcessor> processors = new ArrayList<>();

    public VideoStartProcessorGroup() {
        processors.add(new LuckyEggStartProcessor());
        processors.add(new TimerViewCreateProcessor());
        processors.add(new CoinSpanTipsProcessor());
        processors.add(new NoLoginTipsProcessor());
        processors.add(new RecommendVideoCountProcessor());
        processors.add(new TimerLoginStateProcessor());
        // This processor returns false on every path, so it never keeps QkTimerStartProcessor from
        // running.
        processors.add(new ReadTipsStartProcessor());
        processors.add(new QkTimerStartProcessor());
    }

    @Override
    public List<TimerStartProcessor> getItems() {
        return processors;
    }
}
