/*
 * One logged share, holding the time it happened and the share key it matched; ShareRewardManager
 * stores lists of these as JSON.
 */
package com.zenlarex.cydarex.content.share;

public class ShareRecord {
    private long timestamp = 0;
    String tag;

    public ShareRecord(long timeStamp, String tag) {
        this.timestamp = timeStamp;
        this.tag = tag;
    }


    public long getTimestamp() {
        return timestamp;
    }

    public String getTag() {
        return tag;
    }
}
