/*
 * Configures the timer for page type 2, the key that TimerModuleRegistry maps to this class.
 * BaseTimerModule supplies the finish and visibility handling. This class only fills in the six
 * listener fields and supplies its own tag.
 */
package com.zenlarex.cydarex.timerbiz.module.album;

import com.zenlarex.cydarex.timerbiz.module.article.BaseTimerModule;
import com.zenlarex.cydarex.timerbiz.module.click.DefaultClickChain;
import com.zenlarex.cydarex.timerbiz.module.ticker.TimerTickDispatcher;
import com.zenlarex.cydarex.timerbiz.module.chain.tip.DefaultTipChain;
import com.zenlarex.cydarex.timerbiz.module.reset.DefaultResetChain;
import com.zenlarex.cydarex.timerbiz.module.chain.report.DefaultChain;

/**
 * 图集阶段
 *
 */
public class AlbumTimerModule extends BaseTimerModule {

    public AlbumTimerModule() {
        // Passes 2 as the page, the same number the registry uses to choose this class.
        super(2);
    }

    @Override
    public void initComponents() {
        /**
         * 设置UI提供者
         */
        statusListener = new AlbumTaskProvider();
        /**
         * 设置上报器
         */

        reportListener = new DefaultTipChain();

        /**
         * 设置开始监听
         */
        startListener = new DefaultChain();

        /**
         * 设置结果回调
         */
        resultListener = new DefaultClickChain();

        /**
         * 设置进度监听
         */
        progressListener = new TimerTickDispatcher();

        /**
         * 设置重置监听
         */
        resetListener = new DefaultResetChain();
    }

    @Override
    public String getTimerTag() {
        // This fixed string differs from ArticleTimerModule's tag only in its last word.
        return "key_timer_day_unlogin_reach_max_for_album";
    }
}
