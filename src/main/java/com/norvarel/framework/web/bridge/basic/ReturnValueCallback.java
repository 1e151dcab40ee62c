package com.norvarel.framework.web.bridge.basic;

/**
 * Receives the value a page returns for a call native code made into it.
 */
public interface ReturnValueCallback {
    void onValue(Object value);
}
