package com.norvarel.cydarex.content;

import android.content.Context;

import com.norvarel.framework.router.Router;

public class ContentNavigator {

    public static int taskRequestCode = 3001;
    /**
     * These are public and not final, so reassigning them changes which prefixes navigate skips.
     */
    public static String taskPath = "/task";
    public static String personPath = "/person";
    public static int personRequestCode = 1001;
    public static int defaultRequestCode = 1001;

    public static void navigate(Context context, String path, int code) {

        if (path.startsWith(taskPath)) {
            // 任务页路径不在此处理
        } else if (path.startsWith(personPath)) {
            // 个人页路径不在此处理
        } else {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                openUrl(context, path);
            } else if (path.startsWith("qkan://app")) {
                Router.build(path).go(context);
            }
        }
    }

    public static void openUrl(Context context, String path) {

    }
}
