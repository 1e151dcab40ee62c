/*
 * Backs a view pager of tab fragments taken from a TabFragmentPagerItems list. getItem fills each
 * fragment's argument bundle with its tab menu fields and its position. instantiateItem records
 * each created fragment by item id in a weak reference, so getCachedFragment can return it later.
 * Item ids pack the position into the high 32 bits and the menu cid into the low bits. A fragment
 * whose stored cid or position no longer matches the list is stale: getItemPosition reports it as
 * POSITION_NONE so it is rebuilt, and destroyItem removes it instead of detaching it.
 */
package com.zenlarex.cydarex.content.feed.videos;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.norvarel.qkbase.main.blueprint.model.TopMenu;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;

public class TabFragmentPagerItemAdapter extends FragmentPagerAdapter {

    /**
     * Weak references keyed by getItemId, so the map never keeps a fragment alive. Entries are
     * added in instantiateItem and dropped in destroyItem.
     */
    private final Map<Long, Reference<Fragment>> fragmentRefs;
    private final FragmentManager fragmentManager;
    private final TabFragmentPagerItems items;

    public TabFragmentPagerItemAdapter(FragmentManager fm, TabFragmentPagerItems items) {
        super(fm);
        fragmentRefs = new ArrayMap<>(items.size());
        this.items = items;
        this.fragmentManager = fm;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        final VideosTabItem item = this.getItemAt(position);
        return item != null ? item.getTitle() : super.getPageTitle(position);
    }

    @Override
    public Fragment getItem(int position) {
        final VideosTabItem item = this.getItemAt(position);
        if (item != null) {
            final Fragment fm = item.getTabFragment().getFragment();
            Bundle bundle = item.getBundle();
            Bundle arguments = fm.getArguments();
            try {
                // Existing arguments are merged into the item's bundle unless both are the same
                // object, so other keys already on the fragment survive. The menu fields written
                // next overwrite any matching keys.
                if (arguments != null && bundle != arguments) {
                    bundle.putAll(arguments);
                }

                bundle.putParcelable("field_menu", item.getMenu());
                bundle.putInt("field_label_cid", item.getMenu().getCid());
                bundle.putString("field_label_name", item.getMenu().getName());
                bundle.putString("field_label_extra", item.getMenu().getExtra());
                bundle.putInt("field_label_container_cid", items.getContainCid());
                bundle.putInt("field_label_c_type", item.getMenu().getCType());
                // The cid and position stored here are what isStaleFragment later compares against
                // the current items.
                bundle.putInt("field_label_pos", position);
            } catch (Exception ignored) {
            }
            fm.setArguments(bundle);
            return fm;
        } else {
            // A position outside 0..size-1 yields a null item, so an out-of-range request fails
            // here with the position in the message.
            throw new NullPointerException(String.format("position not allow[%s]", position));
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            fragmentRefs.put(getItemId(position), new WeakReference<>((Fragment) item));
        }
        return item;
    }

    private TopMenu getTopMenu(int position) {
        VideosTabItem itemAt = getItemAt(position);
        return itemAt == null ? null : itemAt.getMenu();
    }

    @Override
    public long getItemId(int position) {
        // Example: position 2 with cid 7 gives (2 << 32) | 7 = 8589934599. When no menu exists,
        // only the position part is used.
        long itemId = (long) position << 32;
        TopMenu topMenu = getTopMenu(position);
        return topMenu == null ? itemId : (itemId | topMenu.getCid());
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        fragmentRefs.remove(getItemId(position));
        Fragment fragment = (Fragment) object;
        // A fragment that still matches its slot takes the normal FragmentPagerAdapter path, which
        // detaches it. A stale one is removed from the fragment manager outright, with state loss
        // allowed.
        if (!isStaleFragment(fragment)) {
            super.destroyItem(container, position, object);
        } else {
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.remove(fragment);
            trans.commitAllowingStateLoss();
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        if (!(object instanceof Fragment)) {
            return super.getItemPosition(object);
        }
        // 为了在数据调整时，重新创建相应的Fragment
        if (isStaleFragment((Fragment) object)) {
            return PagerAdapter.POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    /**
     * Returns true only when the arguments hold a non-negative cid and position, and either that
     * position is past the end of the list or the menu now at that position has a different cid.
     * Missing arguments or keys count as not stale. Example: args cid 5, pos 3 with three items
     * gives true.
     */
    private boolean isStaleFragment(Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        Bundle args = fragment.getArguments();
        if (args == null) {
            return false;
        }
        int cid = args.getInt("field_label_cid", -1);
        int pos = args.getInt("field_label_pos", -1);
        if (cid < 0 || pos < 0) {
            return false;
        }
        if (pos >= items.size()) {
            return true;
        }
        return items.get(pos).getMenu().getCid() != cid;
    }

    public Fragment getCachedFragment(int pos) {
        int count = items.size();
        // Returns null for an out-of-range position, for a fragment never instantiated, or for one
        // already collected.
        if (pos >= count || pos < 0) {
            return null;
        }
        long itemId = getItemId(pos);
        Reference<Fragment> reference = fragmentRefs.get(itemId);
        return reference != null ? reference.get() : null;
    }

    /**
     * Return the item data at specific position.
     */
    public VideosTabItem getItemAt(int position) {
        // Out-of-range positions give null rather than throwing, and getItem and getPageTitle rely
        // on this.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }
}
