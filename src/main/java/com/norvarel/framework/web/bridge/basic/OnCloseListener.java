package com.norvarel.framework.web.bridge.basic;

/**
 * Asked before a page closes itself through the X5 bridge; false keeps the page open.
 */
public interface OnCloseListener {
    boolean onClose();
}
