package com.norvarel.cydarex.content.article.template;

import java.io.IOException;

/**
 * One step of the article template chain.
 */
public interface Interceptor2 {
    interface Chain {
        TemplateRequest request();

        TemplateResponse proceed(TemplateRequest request) throws IOException;
    }

    /**
     * runInMainThread is true when the caller runs on the main looper.
     */
    TemplateResponse intercept(Chain chain, boolean runInMainThread) throws IOException;

    String getName();
}
