/*
 * Tab fragment callback that also binds a top-menu object and refreshes its tab.
 */
package com.zenlarex.cydarex.content.base.service;

public interface TabFragmentCallback<TopMenu> extends ICrazyTabFragment {

    void bindTopMenu(TopMenu topMenu);

    void refreshTab();

}
