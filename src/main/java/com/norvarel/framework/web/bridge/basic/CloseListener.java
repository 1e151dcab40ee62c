package com.norvarel.framework.web.bridge.basic;

/**
 * Asked before a page closes itself through the bridge; false keeps the page open.
 */
public interface CloseListener {
    boolean onClose();
}
