/*
 * Builds a RightPicItemHolder and restyles it before returning it. The title is set to 17 dip
 * without fake bold, and the bottom bar height to 26 dp. The bar's read tips, ghost and time are
 * turned off, and the play button is hidden.
 */
package com.zenlarex.cydarex.content.feed.factory;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.zenlarex.cydarex.content.feed.card.RightPicItemHolder;
import com.zenlarex.cydarex.content.feed.lifecycle.CardFactory;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.view.TplNewsBottomBar;

public class BottomBarHideHolderFactory implements CardFactory<NewsItemModel> {
    @Override
    public ItemHolder createCard(LayoutInflater inflater, ViewGroup parent, int viewType) {
        RightPicItemHolder viewHolder = new RightPicItemHolder(inflater, parent, viewType);
        // prepare hands back the title TextView that the next lines restyle.
        TextView titleView = viewHolder.prepare();
        titleView.getPaint().setFakeBoldText(false);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
        TplNewsBottomBar newsBottomBar= viewHolder.getVideoView();
        ViewGroup.LayoutParams lParams = newsBottomBar.getLayoutParams();
        // 26 dp is converted to pixels so the bar height scales with screen density.
        lParams.height = ScreenUtil.dp2px(26f);
        newsBottomBar.setLayoutParams(lParams);
        TplNewsBottomBar.BottomBarConfig config = newsBottomBar.getConfig();
        config.setReadTipsShow(false);
        config.setGhostShow(false);
        config.setTimeEnabled(false);
        // Hiding the play button is the one step the two other bottom-bar factories do not take.
        viewHolder.setShowPlayButton(false);
        return viewHolder;
    }
}
