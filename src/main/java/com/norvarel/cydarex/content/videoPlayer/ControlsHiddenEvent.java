package com.norvarel.cydarex.content.videoPlayer;

/**
 * Posted when a video player hid its controls.
 */
public class ControlsHiddenEvent {
}
