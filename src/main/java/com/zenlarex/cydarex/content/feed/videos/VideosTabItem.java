/*
 * Pairs a top menu with its fragment provider and argument bundle as one pager page, titled with
 * the menu name at width 1.0. Equality and hashing use only the menu's cid and content type. Two
 * items for the same menu therefore compare equal even with different bundles or providers.
 */
package com.zenlarex.cydarex.content.feed.videos;

import android.os.Bundle;

import java.util.Arrays;

import com.norvarel.qkbase.main.blueprint.model.TopMenu;
import com.ogaclejapan.smarttablayout.utils.PagerItem;
import com.zenlarex.cydarex.content.base.service.FragmentProvider;

/**
 * Content of tab.
 */
public class VideosTabItem extends PagerItem {
    private final TopMenu menu;
    private final Bundle args;
    private FragmentProvider tabFragment;

    public VideosTabItem(TopMenu menu, FragmentProvider fragment, Bundle args) {
        super(menu.getName(), 1.0F);
        this.tabFragment = fragment;
        this.menu = menu;
        this.args = args;
    }

    public Bundle getBundle() {
        return args;
    }

    public TopMenu getMenu() {
        return menu;
    }

    /**
     * An item whose menu is null equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof VideosTabItem)) {
            return false;
        }

        VideosTabItem item = (VideosTabItem) obj;
        TopMenu oitem = item.getMenu();
        if (oitem == null || menu == null) {
            return false;
        }

        return oitem.getCid() == menu.getCid() && oitem.getCType() == menu.getCType();

    }

    @Override
    public int hashCode() {
        // Falls back to identity hashing when there is no menu, which matches equals treating such
        // items as equal only to themselves.
        if (menu == null) {
            return System.identityHashCode(this);
        }
        // Hashes exactly the two fields that equals compares, so equal items always share a hash
        // code.
        return Arrays.hashCode(new Object[] {menu.getCid(), menu.getCType()});
    }

    public FragmentProvider getTabFragment() {
        return tabFragment;
    }
}
