package com.norvarel.cydarex.content.sys;

import android.support.annotation.Keep;

/**
 * Posted when the user changed the font size; detail pages read the new size from the preferences.
 */
@Keep
public class FontSizeEvent {
}
