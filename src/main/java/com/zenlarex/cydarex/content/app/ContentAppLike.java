/*
 * Marks the content module's startup class for the main process and holds EMPTY_STRING, which
 * ContentApplication passes when registering the module as "content".
 */
package com.zenlarex.cydarex.content.app;

import com.norvarel.cydarex.ApplicationLikeAnnotation;
import com.norvarel.cydarex.AppManagerBase;
import com.norvarel.cydarex.BuildProps;

/**
 * 模块的启动类(ApplicationLike)
 */
@ApplicationLikeAnnotation(process = "main")
public class ContentAppLike extends AppManagerBase<ContentApplication, BuildProps> {

    public static final String EMPTY_STRING = createEmptyString();

    private static String createEmptyString() {
        return "";
    }

}
