/*
 * Supplies the handler list for the album timer. The constructor builds seven ActionHandler
 * instances once, and getItems, the TipsChain override, returns that same list. AlbumTimerModule
 * installs an instance of this class as its statusListener.
 */
package com.zenlarex.cydarex.timerbiz.module.album;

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
 * 图集计时里面的tips集合
 *
 */
public class AlbumTaskProvider extends TipsChain {

    private List<ActionHandler> tasks;

    /**
     * Handlers are appended in a fixed sequence, from the lucky egg handler first to the native
     * task tips handler last. The list matches ArticleTaskProvider's entry for entry.
     */
    public AlbumTaskProvider() {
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
        // Returns the field itself, not a copy, so any change a caller makes alters this
        // provider's list.
        return tasks;
    }
}
