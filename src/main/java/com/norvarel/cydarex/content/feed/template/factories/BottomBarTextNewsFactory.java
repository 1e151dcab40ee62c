/*
 * Creates a BigPicItem and adjusts it before returning. The title is set to 17 dip without fake
 * bold, and the bottom bar is fixed at 26 dp high with its time, delete and comment parts hidden.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.BigPicItem;
import com.norvarel.cydarex.content.feed.widgets.TplNewsBottomBar;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class BottomBarTextNewsFactory implements
        ViewHolderFactory<NewsItemModel> {
    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        BigPicItem feedItemHolder = new BigPicItem(inflater, parent, viewType);
        //标题
        TextView onUpdate = feedItemHolder.getTitleView();
        onUpdate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        onUpdate.getPaint().setFakeBoldText(false);

        //底栏
        TplNewsBottomBar videoView = feedItemHolder.getBottomBar();
        // Height is set in pixels from dpToPx(26.0F), so the bar has the same physical size at any
        // screen density; the params must be written back with setLayoutParams to take effect.
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.height = ScreenUtil.dpToPx(26.0F);
        videoView.setLayoutParams(params);
        TplNewsBottomBar.BarConfig config = videoView.getConfig();
        config.setTimeVisible(false);
        config.setDeleteVisible(false);
        config.setCommentVisible(false);

        return feedItemHolder;
    }
}
