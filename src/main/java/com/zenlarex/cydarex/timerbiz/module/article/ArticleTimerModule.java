/*
 * Configures the timer for page type 1 by filling in the six listener fields inherited through
 * BaseTimerModule, which holds the finish and visibility logic. Its components are the same
 * classes AlbumTimerModule uses, apart from the status provider.
 */
package com.zenlarex.cydarex.timerbiz.module.article;

import com.zenlarex.cydarex.timerbiz.module.click.DefaultClickChain;
import com.zenlarex.cydarex.timerbiz.module.ticker.TimerTickDispatcher;
import com.zenlarex.cydarex.timerbiz.module.reset.DefaultResetChain;

/**
 * 文章阶段
 *
 */
public class ArticleTimerModule extends BaseTimerModule {

    public ArticleTimerModule() {
        // Page 1 is the number TimerModuleRegistry uses to pick this class.
        super(1);
    }

    @Override
    public void initComponents() {
        /**
         * 设置UI提供者
         */
        statusListener = new ArticleTaskProvider();
        /**
         * 设置上报器
         */
        reportListener = new com.zenlarex.cydarex.timerbiz.module.chain.tip.DefaultTipChain();

        /**
         * 设置开始监听
         */
        startListener = new com.zenlarex.cydarex.timerbiz.module.chain.report.DefaultChain();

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
        // Differs from the album tag only in its suffix.
        return "key_timer_day_unlogin_reach_max_for_article";
    }
}
