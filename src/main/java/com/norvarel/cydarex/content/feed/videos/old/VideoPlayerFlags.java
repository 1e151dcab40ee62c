/*
 * Packs player and controller states into one int. Each setter clears its own bit range and ORs in
 * the new value, leaving the other range as it was. The annotation types are source-only markers
 * with no members.
 */
package com.norvarel.cydarex.content.feed.videos.old;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 视频播放器标记状态
 */
public class VideoPlayerFlags {

    /**
     * 0x07 << 25 covers bits 25 to 27, and CONTROLLER_STATE_MASK covers bits 14 and 15.
     */
    protected static final int PLAYER_STATE_MASK = 0x07 << 25;
    protected static final int[] playerStates = {0, 1 << 25, 1 << 26, 1 << 27};
    protected static final int[] bufferStates = {1 << 23, 1 << 22, 0};
    protected static final int[] decoratorStates = {0, 1 << 17};
    protected static final int CONTROLLER_STATE_MASK = 0x03 << 14;
    protected static final int[] controllerStates = {0, 1 << 14, 2 << 14};
    int stateFlags;

    public void setPlayerState(@PlayerState int state) {
        updateState(state, PLAYER_STATE_MASK);
    }

    public void setControllerState(@ControllerState int state) {
        updateState(state, CONTROLLER_STATE_MASK);
    }

    public void updateState(int newState, int scope) {
        // Example: with flags 1 << 25 | 1 << 14, setPlayerState(1 << 26) gives 1 << 26 | 1 << 14.
        // newState is not masked, so any bits it has outside scope are set as well.
        int oldState = stateFlags;
        // 清除 scope 范围内的旧状态后写入新状态
        stateFlags = newState | (~scope & oldState);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayerState {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoSource {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NetworkState {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AttachState {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BufferState {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DecoratorState {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ControllerState {
    }

}
