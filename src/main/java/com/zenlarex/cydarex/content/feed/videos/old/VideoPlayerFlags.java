/*
 * Packs several player state groups into the single int flags, with each group owning its own bit
 * range. Each setter passes its state, together with a mask covering that group's bits, to
 * setFlagBits; reset() clears every group at once.
 */
package com.zenlarex.cydarex.content.feed.videos.old;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 状态flag的存储及判定
 */

public class VideoPlayerFlags {
    int flags;

    protected static final int[] bufferStateMasks = {0, 0x02000000, 0x04000000, 0x08000000};

    @Retention(RetentionPolicy.SOURCE)
    public @interface BufferState {
    }

    protected static final int[] attachStateMasks = {0x00800000, 0x00400000, 0};

    @Retention(RetentionPolicy.SOURCE)
    public @interface AttachState {
    }

    //video source
    protected static final int[] videoSourceMasks = {0, 0x00020000};

    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoSource {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NetworkState {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayerState {
    }

    protected static final int[] decoratorStateMasks = {0, 0x00004000, 0x00008000};

    @Retention(RetentionPolicy.SOURCE)
    public @interface DecoratorState {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ControllerState {
    }

    public void setAttachState(@AttachState int state) {
        // 0x00C00000 is the union of the two non-zero attachStateMasks, bits 22 and 23.
        setFlagBits(state, 0x00C00000);
    }

    public void setVideoSource(@VideoSource int state) {
        setFlagBits(state, 0x00020000);
    }

    public void setNetworkState(@NetworkState int state) {

    }

    public void setPlayerState(@PlayerState int state) {

    }

    public void setDecoratorState(@DecoratorState int state) {
        // The mask 0x00C000 equals 0x0000C000, covering the decoratorStateMasks bits 14 and 15.
        setFlagBits(state, 0x00C000);
    }

    public void setControllerState(@ControllerState int state) {
        // 0x0E000000 spans bits 25 to 27, the same bits used by bufferStateMasks.
        setFlagBits(state, 0x0E000000);
    }


    // Replaces the bits selected by the mask with the given state.
    public void setFlagBits(int state, int bits) {
        // & binds tighter than |, so this computes state | (flags & ~bits). For example, flags
        // 0x00800000 with state 0x00400000 and mask 0x00C00000 gives 0x00400000. Any state bits
        // outside the mask are OR-ed in as well.
        flags = state | flags & ~bits;
    }

    public void reset() {
        flags = 0;
    }
}
