package com.norvarel.cydarex.lifecycle;

/**
 * App-level lifecycle: first start, return from the background, going to the background.
 */
public interface AppLifeListener {
    void onColdStart();

    void onWarmStart();

    void onBackground();
}
