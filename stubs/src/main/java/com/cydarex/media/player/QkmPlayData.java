// Stand-in for the cydarex Qkm media player SDK: the per-play statistics the player reports.
package com.cydarex.media.player;

public class QkmPlayData {

    /** Timing of one stage of a play, in ms. */
    public static class Stage {
        public int mCost1;
        public int mCost2;
    }

    public Stage mDnsParser = new Stage();
    public Stage mConnect = new Stage();
    public Stage mFirstPkgRcv = new Stage();
    public Stage mFirstVidRcv = new Stage();
    public Stage mFirstVidRender = new Stage();
    public int mIsP2PFailed;
    public String mPlayUrl;
    public String mConnectIpAddr;
    public int mMediaPlayerType;
}
