/*
 * Builds the fixed list of start processors that this chain exposes through getItems.
 */
package com.norvarel.cydarex.timerbiz.module.article;

import com.norvarel.cydarex.timerbiz.module.processor.timerstart.CoinSpanTipsProcessor;
import com.norvarel.cydarex.timerbiz.module.processor.timerstart.LuckyEggStartProcessor;
import com.norvarel.cydarex.timerbiz.module.processor.timerstart.NoLoginTipsProcessor;
import com.norvarel.cydarex.timerbiz.module.processor.timerstart.QkTimerStartProcessor;
import com.norvarel.cydarex.timerbiz.module.processor.timerstart.ReadTipsStartProcessor;
import com.norvarel.cydarex.timerbiz.module.processor.timerstart.StartProcessorChain;
import com.norvarel.cydarex.timerbiz.module.processor.timerstart.TimerLoginStateProcessor;
import com.norvarel.cydarex.timerbiz.module.processor.timerstart.TimerStartProcessor;
import com.norvarel.cydarex.timerbiz.module.processor.timerstart.TimerViewCreateProcessor;

import java.util.ArrayList;
import java.util.List;

public class TimerStartProcessorList extends StartProcessorChain {

  private List<TimerStartProcessor> processors;

  public TimerStartProcessorList() {
    // Processors are added in the order below, and getItems returns this same list object in that
    // order. Reordering these lines changes the order callers see.
    processors = new ArrayList<>();
    processors.add(new LuckyEggStartProcessor());
    processors.add(new TimerViewCreateProcessor());
    processors.add(new CoinSpanTipsProcessor());
    processors.add(new NoLoginTipsProcessor());
    processors.add(new TimerLoginStateProcessor());
    processors.add(new ReadTipsStartProcessor());
    processors.add(new QkTimerStartProcessor());
  }

  @Override
  public List<TimerStartProcessor> getItems() {
    return processors;
  }


}
