/*
 * Media-player listener that implements IMediaPlayerListener and overrides none of its callbacks.
 */
package com.norvarel.cydarex.content.feed.template.item.play.listeners;

import com.norvarel.cydarex.videoplayer.core.IMediaPlayerListener;

public class EmptyPlayListener implements IMediaPlayerListener {}
