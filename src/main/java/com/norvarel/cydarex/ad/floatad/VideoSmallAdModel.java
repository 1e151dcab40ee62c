package com.norvarel.cydarex.ad.floatad;

/**
 * The small ad shown over a video: how many seconds it stays.
 */
public class VideoSmallAdModel {

    private int showTimeLength;

    public int getShowTimeLength() {
        return showTimeLength;
    }
}
