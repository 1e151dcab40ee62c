package com.norvarel.cydarex.ad.feeds;

/**
 * A feed ad step whose failure can be logged later.
 */
interface FeedAdTask {

    void log();
}
