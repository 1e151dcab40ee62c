package com.norvarel.cydarex.content.feed.template.item;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;

/**
 * Report checks shared by the card templates.
 */
public class FeedReportHelper {

    /**
     * A show report is skipped once the holder's activity is gone (null or finishing).
     */
    public static boolean isShowReportSkipped(FeedItemHolder holder) {
        return TemplateHelper.isActivityGone(holder);
    }
}
