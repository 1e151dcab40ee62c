/*
 * Tips chain for the small-video timer, built in a fixed order. A handler that returns true stops
 * the handlers after it, so moving entries changes which tips win. It matches VideoTipsChain
 * except that it has no RecommendCountHandler.
 */
package com.zenlarex.cydarex.timerbiz.module.smallvideo;

import com.zenlarex.cydarex.timerbiz.module.action.ActionHandler;
import com.zenlarex.cydarex.timerbiz.module.action.CoinRewardHandler;
import com.zenlarex.cydarex.timerbiz.module.action.LoginStateHandler;
import com.zenlarex.cydarex.timerbiz.module.action.LuckyEggHandler;
import com.zenlarex.cydarex.timerbiz.module.action.NativeTaskTipsHandler;
import com.zenlarex.cydarex.timerbiz.module.action.NoLoginTipsHandler;
import com.zenlarex.cydarex.timerbiz.module.action.ReadNewsTipsHandler;
import com.zenlarex.cydarex.timerbiz.module.action.TimerViewCreateHandler;
import com.zenlarex.cydarex.timerbiz.module.action.TipsChain;

import java.util.ArrayList;
import java.util.List;

public class SmallVideoTipsChain extends TipsChain {
    private List<ActionHandler> handlers = new ArrayList<>();

    public SmallVideoTipsChain() {
        handlers.add(new LuckyEggHandler());
        handlers.add(new TimerViewCreateHandler());
        handlers.add(new CoinRewardHandler());
        handlers.add(new NoLoginTipsHandler());
        handlers.add(new LoginStateHandler());
        // ReadNewsTipsHandler always returns false, so it never blocks NativeTaskTipsHandler,
        // which runs last and is the only handler here shown to resume the timer.
        handlers.add(new ReadNewsTipsHandler());
        handlers.add(new NativeTaskTipsHandler());
    }

    @Override
    public List<ActionHandler> getItems() {
        return handlers;
    }
}
