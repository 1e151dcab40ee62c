package com.norvarel.qkbase.view.activity.contract;

/**
 * What every BaseActivity screen supplies: its layout and its page cmd for reports.
 */
public interface ActivityContract {

    /** Layout resource set as content view, or 0 for none. */
    int getLayoutView();

    /** Page cmd used when reporting the page's use time. */
    int setCurrentPageCmd();
}
