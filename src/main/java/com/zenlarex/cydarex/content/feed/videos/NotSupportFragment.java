/*
 * Shows a placeholder page for a tab. It inflates its own layout and writes the string form of the
 * tab menu, read from the fragment arguments, into a text view.
 */
package com.zenlarex.cydarex.content.feed.videos;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.qkbase.main.blueprint.model.TopMenu;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.feed.base.FeedBaseFragment;
import com.zenlarex.cydarex.content.utils.TopMenuBundleUtils;

public class NotSupportFragment extends FeedBaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.frag_not_support, container, false);
        // With no arguments the text view keeps whatever text the layout gives it.
        Bundle args = getArguments();
        if (args != null) {
            TopMenu topMenuFromBundle = TopMenuBundleUtils.getTopMenuFromBundle(args);
            TextView textView = inflate.findViewById(R.id.tv_not_support_text);
            textView.setText(topMenuFromBundle.toString());
        }
        return inflate;
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 because the view is inflated directly in onCreateView instead.
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }
}
