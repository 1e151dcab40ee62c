/*
 * Builds a MorePicViewHolder and restyles it before returning it. The title is set to 17 dip
 * without fake bold, and the bottom bar height to 26 dp. The bar's read tips, ghost and time are
 * turned off.
 */
package com.zenlarex.cydarex.content.feed.factory;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.zenlarex.cydarex.content.feed.card.MorePicViewHolder;
import com.zenlarex.cydarex.content.feed.lifecycle.CardFactory;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.view.TplNewsBottomBar;

public class CompactBottomBarHolderFactory implements CardFactory<NewsItemModel> {
    @Override
    public ItemHolder createCard(LayoutInflater inflater, ViewGroup parent, int viewType) {
        MorePicViewHolder viewHolder = new MorePicViewHolder(inflater, parent, viewType);
        // prepare hands back the title TextView that the next two lines restyle.
        TextView titleView = viewHolder.prepare();
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
        titleView.getPaint().setFakeBoldText(false);
        TplNewsBottomBar newsBottomBar= viewHolder.getVideoView();
        ViewGroup.LayoutParams lParams = newsBottomBar.getLayoutParams();
        // 26 dp is converted to pixels so the bar height scales with screen density.
        lParams.height = ScreenUtil.dp2px(26f);
        newsBottomBar.setLayoutParams(lParams);
        TplNewsBottomBar.BottomBarConfig config = newsBottomBar.getConfig();
        config.setReadTipsShow(false);
        config.setGhostShow(false);
        config.setTimeEnabled(false);
        return viewHolder;
    }
}
