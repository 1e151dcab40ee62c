package com.norvarel.cydarex.content.model;

import android.support.annotation.Keep;

/**
 * Posted when the storage permission asked for saving an image has been answered; the web view then
 * saves the image the user picked.
 */
@Keep
public class SaveImageEvent {
}
