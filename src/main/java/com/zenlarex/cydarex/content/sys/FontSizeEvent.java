/*
 * Empty event posted to signal a font size change. @Keep stops code shrinking from removing or
 * renaming it.
 */
package com.zenlarex.cydarex.content.sys;

import android.support.annotation.Keep;

@Keep
public class FontSizeEvent {
}
