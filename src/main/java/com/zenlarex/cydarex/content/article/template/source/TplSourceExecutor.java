/*
 * Configures its pool base with one core and one maximum thread, so queued template downloads run
 * one at a time.
 */
package com.zenlarex.cydarex.content.article.template.source;

import com.zenlarex.cydarex.content.article.template.WebThreadPoolExecutor;

import java.util.concurrent.TimeUnit;

public class TplSourceExecutor extends WebThreadPoolExecutor {

    public TplSourceExecutor() {
        super(1, 1, 0L, TimeUnit.MILLISECONDS, 10);
    }

}
