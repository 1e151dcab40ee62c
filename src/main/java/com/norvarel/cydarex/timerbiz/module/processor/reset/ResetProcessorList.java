/*
 * Fixed reset chain holding only CoinTipsResetProcessor, added in the constructor and returned
 * as-is by getItems.
 */
package com.norvarel.cydarex.timerbiz.module.processor.reset;

import java.util.ArrayList;
import java.util.List;

public class ResetProcessorList extends ResetProcessorChain {
    private List<ResetProcessor> processors = new ArrayList<>(2);

    public ResetProcessorList() {
        // 上次任务已满
        processors.add(new CoinTipsResetProcessor());
    }

    @Override
    public List<ResetProcessor> getItems() {
        return processors;
    }
}
