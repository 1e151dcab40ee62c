/*
 * Creates a RightPicNewsItem and restyles it in place before returning it. The title loses fake
 * bold and becomes 17 dip, the bottom bar gets a fixed height of 26 dp with its time, delete and
 * comment parts hidden, and the play button is turned off.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.RightPicNewsItem;
import com.norvarel.cydarex.content.feed.widgets.TplNewsBottomBar;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class BottomBarHiddenNewsFactory implements ViewHolderFactory<NewsItemModel> {

    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        RightPicNewsItem feedItemHolder = new RightPicNewsItem(inflater, parent, viewType);

        TextView onUpdate = feedItemHolder.getTitleView();
        onUpdate.getPaint().setFakeBoldText(false);
        onUpdate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

        //底栏
        TplNewsBottomBar videoView = feedItemHolder.getBottomBar();
        // The existing params are edited and set back rather than replaced, which keeps the width
        // and other fields from inflation; setLayoutParams is what makes the new height take
        // effect.
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.height = ScreenUtil.dpToPx(26.0F);
        videoView.setLayoutParams(params);
        TplNewsBottomBar.BarConfig config = videoView.getConfig();
        config.setTimeVisible(false);
        config.setDeleteVisible(false);
        config.setCommentVisible(false);
        feedItemHolder.setShowPlayButton(false);
        return feedItemHolder;
    }
}
