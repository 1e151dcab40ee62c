/*
 * Creates a MorePicNewsTemplate and restyles it before returning. The TextView from onUpdate()
 * gets 17 dip text without fake bold, and the bar from getVideoView() is fixed at 26 dp high with
 * time, delete and comment hidden.
 */
package com.norvarel.cydarex.content.feed.template.factories;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.item.MorePicNewsTemplate;
import com.norvarel.cydarex.content.feed.widgets.TplNewsBottomBar;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class BottomBarSmallNewsFactory implements ViewHolderFactory<NewsItemModel> {
    @Override
    public FeedItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        MorePicNewsTemplate feedItemHolder = new MorePicNewsTemplate(inflater, parent, viewType);
        //标题
        TextView onUpdate = feedItemHolder.onUpdate();
        onUpdate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        onUpdate.getPaint().setFakeBoldText(false);

        //底栏
        TplNewsBottomBar videoView = feedItemHolder.getVideoView();
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        // dpToPx converts the 26 dp to device pixels. The edited params must be written back with
        // setLayoutParams for the new height to apply, while the width stays as inflated.
        params.height = ScreenUtil.dpToPx(26.0F);
        videoView.setLayoutParams(params);
        TplNewsBottomBar.BarConfig config = videoView.getConfig();
        config.setTimeVisible(false);
        config.setDeleteVisible(false);
        config.setCommentVisible(false);
        return feedItemHolder;
    }
}
