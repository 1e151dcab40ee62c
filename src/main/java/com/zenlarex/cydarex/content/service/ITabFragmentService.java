/*
 * Generic contract for turning a menu bean into a tab FragmentProvider and naming its plugin.
 * INSTANCE binds it to TagFragmentServiceImp over TopMenu, and FROM_HOME and FROM_VIDEO are fixed
 * int constants.
 */
package com.zenlarex.cydarex.content.service;

import android.os.Bundle;
import android.support.annotation.Keep;

import com.norvarel.qkbase.main.blueprint.model.TopMenu;
import com.zenlarex.cydarex.content.base.service.FragmentProvider;

@Keep
public interface ITabFragmentService<T> {

    ITabFragmentService<TopMenu> INSTANCE = new TagFragmentServiceImp();

    int FROM_HOME = 1;
    int FROM_VIDEO = 2;

    String getPluginName();

    String getPluginVersion();

    /**
     * 获取tab数据
     */
    FragmentProvider getTabFragment(T menuBean, Bundle bundle, int type);

    /**
     * 读取255
     */
    void readLocal255();
}
