package com.norvarel.cydarex.growth.sdk.redbag;

/**
 * The red-bag (reward pop-up) service of the growth SDK: pages post their events to it.
 */
public interface IRedBagService {

    void postEvent(RedBagEvent event);
}
