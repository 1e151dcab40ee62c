/*
 * Sets the report chain order. Order matters because ReportProcessor stops at the first handler
 * that returns true. Server errors come first, then the read reward, coin limit, multiple rule,
 * ReadTimerReportProcessor, lucky egg, banner, read guide, single-page coin limit and drag-close
 * tips.
 */
package com.norvarel.cydarex.timerbiz.module.processor.report;

import java.util.ArrayList;
import java.util.List;

public class DefaultReportProcessor extends ReportProcessor {
    private List<ReportHandler> processors = new ArrayList<>();

    public DefaultReportProcessor() {
        processors.add(new ServerErrorProcessor());
        processors.add(new ReadRewardProcessor());
        processors.add(new CoinLimitProcessor());
        processors.add(new MultipleRuleProcessor());
        processors.add(new ReadTimerReportProcessor());
        processors.add(new LuckyEggProcessor());
        processors.add(new BannerRewardProcessor());
        processors.add(new GuideReadProcessor());
        processors.add(new SinglePageCoinProcessor());
        processors.add(new DragCloseTipsProcessor());
    }

    @Override
    public List<ReportHandler> getItems() {
        return processors;
    }
}
