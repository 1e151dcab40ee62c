/*
 * Article timer for the not-logged-in case: wires the default processor set and names its own
 * preference key for the daily limit.
 */
package com.norvarel.cydarex.timerbiz.module.article;

import com.norvarel.cydarex.timerbiz.module.processor.fullcircle.DefaultFullCircleProcessor;
import com.norvarel.cydarex.timerbiz.module.processor.report.DefaultReportProcessor;
import com.norvarel.cydarex.timerbiz.module.processor.reset.ResetProcessorList;
import com.norvarel.cydarex.timerbiz.module.processor.timerclick.TimerClickProcessorList;
import com.norvarel.cydarex.timerbiz.module.processor.timertick.TickProcessorGroup;

/**
 * 未登录场景下的文章计时模块
 */
public class UnloginArticleTimerModule extends ArticleTimerBaseModule {

  @Override
  public void initProcessors() {
    // Each call replaces all six processors with new instances, including a new start processor
    // list.
    this.startProcessor = new TimerStartProcessorList();
    this.reportProcessor = new DefaultReportProcessor();
    this.fullCircleProcessor = new DefaultFullCircleProcessor();
    this.clickProcessor = new TimerClickProcessorList();
    this.tickProcessor = new TickProcessorGroup();
    this.resetProcessor = new ResetProcessorList();
  }

  /**
   * 未登录时文章计时当日达到上限的标识在sp中的key
   */
  @Override
  public String getTimerKey() {
    return "key_timer_day_unlogin_reach_max_for_article";
  }

  public UnloginArticleTimerModule() {
    // Passes 1 as the initial state to the base timer.
    super(1);
  }
}
