/*
 * A list of tab items for the videos pager that also carries a container cid. The adapter copies
 * that cid into every tab fragment's arguments. equals compares the items pairwise, in order.
 */
package com.zenlarex.cydarex.content.feed.videos;

import android.content.Context;

import com.ogaclejapan.smarttablayout.utils.PagerItems;

public class TabFragmentPagerItems extends PagerItems<VideosTabItem> {

    private final int containCid;

    public TabFragmentPagerItems(Context context, int containCid) {
        super(context);
        this.containCid = containCid;
    }

    public int getContainCid() {
        return containCid;
    }


    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TabFragmentPagerItems)) {
            return false;
        }
        TabFragmentPagerItems other = (TabFragmentPagerItems) o;
        if (other.size() != size()) {
            return false;
        }
        // A null element on either side makes the lists unequal, even when both are null.
        // containCid is not part of the comparison.
        for (int i = 0, len = size(); i < len; i++) {
            VideosTabItem p1 = this.get(i);
            VideosTabItem p2 = other.get(i);
            if (p1 != null && p2 != null) {
                if (!p1.equals(p2)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }
}
