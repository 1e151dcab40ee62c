package com.norvarel.framework.common.mvp;

/**
 * The presenter of a page that plays video.
 */
public interface PlayerCallback extends IPresenter {
}
