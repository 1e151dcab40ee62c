package com.norvarel.framework.common.mvp;

/**
 * Base of the app's view contracts.
 */
public interface BaseView extends IView {
    void showEmptyView(String msg);
}
