/*
 * Operations the feed uses to control one item's video playback, from playAt through destroy.
 */
package com.norvarel.cydarex.content.feed.template.item.play;

public interface PlayController {

    void replay();

    void playAt(long startTime);

    boolean isPlaying();

    void start();

    void pause();

    boolean isFullScreen();

    void destroy();

}
