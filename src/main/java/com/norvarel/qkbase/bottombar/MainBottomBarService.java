package com.norvarel.qkbase.bottombar;

/**
 * The main screen's bottom bar.
 */
public interface MainBottomBarService {
    int getCurrentSelectedCid();
}
