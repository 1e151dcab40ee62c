/*
 * Ties video playback on the shared VideoPlayerManager to one feed item's page and visibility
 * events. attach is the only way in, because the constructor is private. It registers the listener
 * as both a state listener and a page callback on the holder. Losing focus pauses playback when
 * full screen and releases it otherwise. resumeOnHide records whether playback was running at that
 * moment, so the next show can restart it. A page hide outside landscape, or onDestroyed, releases
 * the player, removes both registrations and clears the weak reference.
 */
package com.norvarel.cydarex.content.feed.template.item.play.listeners;

import com.norvarel.cydarex.content.feed.template.FeedTemplateManager;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.PageVisibilityListener;
import com.norvarel.cydarex.content.feed.template.base.VisibilityListener;
import com.norvarel.cydarex.content.feed.template.base.WeakItemHolder;
import com.norvarel.cydarex.content.feed.template.item.FeedItemHelper;
import com.norvarel.cydarex.content.feed.template.item.play.VideoPlayerManager;
import com.norvarel.cydarex.videoplayer.core.IMediaPlayerListener;

public class AttachedPlayListener extends WeakItemHolder implements PageVisibilityListener, VisibilityListener, IMediaPlayerListener {
    /**
     * Set only at a pause point when the player was playing; consumed and reset to false by the
     * next resume, so one hide leads to at most one start.
     */
    private boolean resumeOnHide;
    /**
     * True between onHidden and onShown; onForceVisibility reads it to skip a second pause that
     * would overwrite resumeOnHide.
     */
    private boolean userPaused;

    private AttachedPlayListener(FeedItemHolder holder) {
        super(holder);
    }

    @Override public void onPageVisibilityChanged(boolean visible) {
        // Landscape items keep the player alive across page hides; any other item releases it and
        // detaches completely.
        if (!visible
                && !FeedItemHelper.isLandscape(getItem())
        ) {
            // release
            VideoPlayerManager.getInstance().release();
            unregisterCallbacks();
            clearRef();
        }
    }

    @Override public void onHidden() {
        // Runs applyResume before setting the flag, so the pause or release happens whatever state
        // userPaused held before.
        applyResume(false);
        userPaused = true;
    }

    @Override public void onShown() {
        applyResume(true);
        userPaused = false;
    }

    /**
     * destroy
     */
    @Override public void onDestroyed() {
        VideoPlayerManager.getInstance().release();
        unregisterCallbacks();
        clearRef();
    }

    @Override public void onVisibilityChanged(boolean visible, boolean full) {
        // Only visible matters here; full is not consulted.
        applyResume(visible);
    }

    @Override public void onForceVisibility(boolean visible) {
        // While FeedTemplateManager reports the video option enabled, forced visibility changes
        // leave the player untouched.
        if (FeedTemplateManager.getInstance().isVideoOptEnabled()) {
            return;
        }

        // After onHidden the player is already paused or released, so isPlaying would be false;
        // skipping keeps the resumeOnHide value recorded by applyResume.
        if (userPaused && !visible) return;

        if (!visible) {
            final VideoPlayerManager vpm = VideoPlayerManager.getInstance();
            resumeOnHide = vpm.isPlaying();
            vpm.pause();
        } else {
            if (resumeOnHide) {
                resumeOnHide = false;
                VideoPlayerManager.getInstance().start();
            }
        }
    }

    /**
     * With focus false in full screen, for example while playing: resumeOnHide becomes true and
     * the player pauses. A later call with focus true starts it and clears the flag. Outside full
     * screen the player is released and resumeOnHide is left unchanged.
     */
    private void applyResume(boolean focus) {
        if (!focus) {
            final VideoPlayerManager vpm = VideoPlayerManager.getInstance();
            if (vpm.isFullScreen()) {
                resumeOnHide = vpm.isPlaying();
                vpm.pause();
            } else {
                vpm.release();
            }
        } else {
            if (resumeOnHide) {
                resumeOnHide = false;
                VideoPlayerManager.getInstance().start();
            }
        }
    }

    private void unregisterCallbacks() {
        // getItem can yield null once the weakly held item is gone, in which case there is nothing
        // to remove.
        FeedItemHolder itemTemplate = getItem();
        if (null != itemTemplate) {
            itemTemplate.removePageCallback(this);
            itemTemplate.removeStateListener(this);
        }
    }

    /**
     * The two registrations made here are exactly the ones unregisterCallbacks removes later.
     */
    public static IMediaPlayerListener attach(FeedItemHolder itemTemplate) {
        AttachedPlayListener playListener = new AttachedPlayListener(itemTemplate);
        itemTemplate.addStateListener(playListener);
        itemTemplate.addPageCallback(playListener);
        return playListener;
    }
}
