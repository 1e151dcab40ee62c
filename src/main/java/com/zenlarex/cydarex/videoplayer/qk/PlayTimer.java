/*
 * Accumulates how long media has actually played, driven by player events. First frame, end of
 * loading and resume start a span; start of loading, pause, completion, error and destroy close it
 * and add it to the total. A startTime of 0 marks no open span, so repeated stops add nothing.
 * getPlayTime includes the open span only while the player reports playing.
 */
package com.zenlarex.cydarex.videoplayer.qk;

import android.os.SystemClock;

import com.zenlarex.cydarex.videoplayer.core.MediaControl;
import com.zenlarex.cydarex.videoplayer.core.MediaPlayerListenerAdapter;

public class PlayTimer extends MediaPlayerListenerAdapter {

  private MediaControl player;
  private long startTime;
  public long totalElapsed;

  public PlayTimer(MediaControl player) {
    this.player = player;
  }

  public void start() {
    this.startTime = SystemClock.elapsedRealtime();
  }

  public void stop() {
    // Example: a start at 5000 ms and a stop at 8000 ms add 3000 ms to totalElapsed.
    if (startTime > 0) {
      totalElapsed += (SystemClock.elapsedRealtime() - startTime);
      startTime = 0;
    }
  }

  private long getAccumulated() {
    return totalElapsed;
  }

  public long getPlayTime() {
    if (player != null) {
      // While paused, only the closed spans count; while playing, the running span is added.
      return player.isPlaying() ? getCurrentElapsed() : getAccumulated();
    }

    return 0;
  }

  @Override public void onFirstFrameStart(long elapsed) {
    start();
  }

  @Override public void onLoadStart(int mediaLoadType) {
    stop();
  }

  @Override public void onLoadEnd(int mediaLoadType) {
    start();
  }

  @Override public void onPerformDestroy(boolean keepLayoutAlive) {
    stop();
  }

  @Override public void onMediaPause() {
    stop();
  }

  @Override public void onResumeStart() {
    start();
  }

  @Override public void onCompletion() {
    stop();
  }

  @Override public void onError(int code, String msg) {
    stop();
  }

  private long getCurrentElapsed() {
    return startTime > 0 ? (totalElapsed + (SystemClock.elapsedRealtime() - startTime)) : totalElapsed;
  }


}
