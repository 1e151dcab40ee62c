/*
 * Supplies the handler list for the article timer, with the same seven ActionHandler types in the
 * same sequence as AlbumTaskProvider. The constructor builds the list once and getItems returns
 * it. ArticleTimerModule installs an instance of this class as its statusListener.
 */
package com.zenlarex.cydarex.timerbiz.module.article;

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

/**
 * 文章阶段 item集合
 *
 */
public class ArticleTaskProvider extends TipsChain {

    private List<ActionHandler> tasks;

    /**
     * Each construction makes fresh handler objects, so two providers never share a handler
     * instance.
     */
    public ArticleTaskProvider() {
        tasks = new ArrayList<>();
        tasks.add(new LuckyEggHandler());

        tasks.add(new TimerViewCreateHandler());

        tasks.add(new CoinRewardHandler());
        tasks.add(new NoLoginTipsHandler());

        tasks.add(new LoginStateHandler());

        tasks.add(new ReadNewsTipsHandler());

        tasks.add(new NativeTaskTipsHandler());
    }

    @Override
    public List<ActionHandler> getItems() {
        // Hands back the stored list, not a copy, so changes made by a caller persist in this
        // provider.
        return tasks;
    }
}
