package com.norvarel.framework.web.base;

/**
 * A PageEventListener to override only the events needed.
 */
public abstract class PageEventAdapter extends PageEventListener {
}
