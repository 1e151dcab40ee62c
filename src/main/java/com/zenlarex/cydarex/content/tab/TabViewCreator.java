/*
 * Builds each tab of a SmartTabLayout as a TabTextView showing the adapter's page title at 18 dip,
 * with one color state list loaded in the constructor and shared by every tab.
 */
package com.zenlarex.cydarex.content.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.feed.news.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zenlarex.cydarex.content.view.TabTextView;

public class TabViewCreator implements SmartTabLayout.TabProvider {
    private ColorStateList tabTextColor;
    private SparseIntArray pageTypeCache;

    public TabViewCreator(Context context) {
        // Loaded once so every tab reuses the same ColorStateList, which picks its color from the
        // view's state.
        tabTextColor = ContextCompat.getColorStateList(context, R.color.tab_text_red_black);
        pageTypeCache = new SparseIntArray();
    }

    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        final CharSequence pageTitle = adapter.getPageTitle(position);
        final TabTextView tabTextView = new TabTextView(container.getContext());
        tabTextView.setText(pageTitle);
        // COMPLEX_UNIT_DIP scales the size by screen density only, not by the user's font scale.
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tabTextView.setTextColor(tabTextColor);
        return tabTextView;
    }
}
