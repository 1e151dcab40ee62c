package com.zenlarex.cydarex.content.tab;

import android.content.Context;

/**
 * Tab views of the news tab bar, built like the video tab's.
 */
public class TabIndicatorView extends TabViewCreator {

    public TabIndicatorView(Context context) {
        super(context);
    }
}
