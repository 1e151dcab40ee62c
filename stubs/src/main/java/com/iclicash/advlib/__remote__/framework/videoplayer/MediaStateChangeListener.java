// Stand-in for the iclicash CPC ad SDK: play-state callback of an ad's video (state 5 = completed).
package com.iclicash.advlib.__remote__.framework.videoplayer;

public interface MediaStateChangeListener {

    void onPlayintStateChanged(int state, long position);
}
