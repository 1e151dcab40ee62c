/*
 * Fixes the order of the tip handlers for one timer report. Because dispatch stops at the first
 * handler returning true, this order decides which handlers run at all.
 */
package com.zenlarex.cydarex.timerbiz.module.chain.tip;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示挂件  默认链式处理
 */
public class DefaultTipChain extends TipChain {

    private List<TipHandler> handlers = new ArrayList<>();

    public DefaultTipChain() {
        // TextTipHandler comes first, so a failed or empty report ends the chain before any
        // handler reads its data. CoinTaskHandler precedes NativeTaskHandler, so a daily max or
        // missing next task ends the chain before the timer is re-armed.
        handlers.add(new TextTipHandler());
        handlers.add(new ProgressHandler());
        handlers.add(new CoinTaskHandler());
        handlers.add(new BannerRewardHandler());
        handlers.add(new NativeTaskHandler());
        handlers.add(new LuckyEggHandler());
        handlers.add(new PopupHandler());
        handlers.add(new GuideTipHandler());
        handlers.add(new TimerRewardHandler());
        handlers.add(new DragCloseTipHandler());
    }

    @Override
    public List<TipHandler> getItems() {
        return handlers;
    }
}
