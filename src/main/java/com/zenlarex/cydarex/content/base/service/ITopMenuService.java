/*
 * Maps a menu id to a tab type through one shared instance built from TopMenuServiceImpl.
 */
package com.zenlarex.cydarex.content.base.service;

import android.support.annotation.Keep;

@Keep
public interface ITopMenuService {

    ITopMenuService INSTANCE = new TopMenuServiceImpl();

    int map(int menuId, int defaultTabType);
}
