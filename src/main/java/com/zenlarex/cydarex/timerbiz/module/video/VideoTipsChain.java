/*
 * Tips chain for the video timer in a fixed priority order, where a handler returning true stops
 * the handlers after it. It is the small-video chain with RecommendCountHandler placed after
 * NoLoginTipsHandler.
 */
package com.zenlarex.cydarex.timerbiz.module.video;

import com.zenlarex.cydarex.timerbiz.module.action.ActionHandler;
import com.zenlarex.cydarex.timerbiz.module.action.CoinRewardHandler;
import com.zenlarex.cydarex.timerbiz.module.action.LoginStateHandler;
import com.zenlarex.cydarex.timerbiz.module.action.LuckyEggHandler;
import com.zenlarex.cydarex.timerbiz.module.action.NativeTaskTipsHandler;
import com.zenlarex.cydarex.timerbiz.module.action.NoLoginTipsHandler;
import com.zenlarex.cydarex.timerbiz.module.action.ReadNewsTipsHandler;
import com.zenlarex.cydarex.timerbiz.module.action.RecommendCountHandler;
import com.zenlarex.cydarex.timerbiz.module.action.TimerViewCreateHandler;
import com.zenlarex.cydarex.timerbiz.module.action.TipsChain;

import java.util.ArrayList;
import java.util.List;

public class VideoTipsChain extends TipsChain {
    private List<ActionHandler> handlers = new ArrayList<>();

    public VideoTipsChain() {
        handlers.add(new LuckyEggHandler());
        handlers.add(new TimerViewCreateHandler());
        handlers.add(new CoinRewardHandler());
        handlers.add(new NoLoginTipsHandler());
        // Placed before the login and read-news handlers, so a true result here keeps them and
        // NativeTaskTipsHandler from running.
        handlers.add(new RecommendCountHandler());
        handlers.add(new LoginStateHandler());
        handlers.add(new ReadNewsTipsHandler());
        // This handler always returns false, so NativeTaskTipsHandler, the last entry, still
        // decides whether the timer resumes.
        handlers.add(new NativeTaskTipsHandler());
    }

    @Override
    public List<ActionHandler> getItems() {
        return handlers;
    }
}
