package com.norvarel.cydarex.content.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The reply-callback data an H5 page hands to the detail screen.
 */
@Keep
public class H5ReplayCallbackModel implements Serializable {
}
