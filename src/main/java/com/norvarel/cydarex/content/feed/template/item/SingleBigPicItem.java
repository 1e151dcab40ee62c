/*
 * Shows one news item as a wide picture with a bottom bar, and opens the item on a throttled
 * click. The constructor sets the picture to 16:9 of the item width. onItemCreated then adds 15dp
 * side margins to the picture and the bottom divider, sets the height again to 16:9 of the
 * narrower width, and fixes the bottom bar at 30dp. onBindData stores the model for the click
 * handler, binds the bottom bar, loads the first cover and reports the item as shown.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.base.observable.ClickThrottle;
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.widgets.TplNewsBottomBar;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

public class SingleBigPicItem extends FeedItemHolder
{
    private NetworkImageView picView;
    private TplNewsBottomBar bottomBar;
    private View bottomDividingView;
    private NewsBottomBarBinder bottomBarBinder;
    private NewsItemModel newsItem;

    public SingleBigPicItem(LayoutInflater inflater, ViewGroup viewGroup, int viewType)
    {
        super(viewGroup, inflater.inflate(R.layout.tpl_single_big_pic, viewGroup, false), viewType);

        picView = (NetworkImageView) getItemView().findViewById(R.id.inew_img_pic);
        bottomBar = (TplNewsBottomBar) getItemView().findViewById(R.id.tpl_bottom_bar);

        bottomBarBinder = new NewsBottomBarBinder(this, bottomBar, true);

        // The click handler reads newsItem, so a click before the first onBindData passes null to
        // FeedItemHelper.openItem.
        ClickThrottle.create(getItemView()).setThrottledClickListener(this::findActivity);

        // This is the first 16:9 height, from the full item width. For example, a width of 1080
        // gives 1080 * 9 / 16 = 607.5, cast down to 607. getVideoView replaces it once the margins
        // are set.
        float ratio = FeedItemHelper.getItemWidth(this) * 9 * 1.0f / 16;

        ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
        layoutParams.height = (int)ratio;
        picView.setLayoutParams(layoutParams);

        bottomBar.setOnDeleteClickListener(SingleBigPicItem::onDeleteClick);
    }

    private void findActivity(View view)
    {
        FeedItemHelper.openItem(this, newsItem);
    }

    @Override
    public void onBindData(NewsItemModel model, int position)
    {
        // A null model returns early and leaves the previous model, image and bottom bar in place.
        if (model == null)
        {
            return;
        }
        newsItem = model;
        bottomBarBinder.bind(model, false);

        // Only the first cover URL is used. With no covers, setImage is not called, so the view
        // keeps whatever it showed before.
        final String[] picUrls = model.getCover();
        if (picUrls != null && picUrls.length > 0)
        {
            picView.setImage(picUrls[0]);
        }
        FeedItemHelper.reportItemShow(this, model, position);
    }

    @Override
    public void onItemCreated(IPageProvider pageProvider)
    {
        super.onItemCreated(pageProvider);

        // onItemCreated runs on a holder that is already built, so these layout changes overwrite
        // the height set in the constructor.
        onUpdate();
        getVideoView();
    }

    private void onUpdate()
    {
        bottomBar.getLayoutParams().height = ScreenUtil.dp2px(30.0f);
    }

    private void getVideoView()
    {
        // 15dp in pixels, used as both side margins. At a density of 3 this is 45.
        final int b = ScreenUtil.dp2px(15.0f);

        ViewGroup.LayoutParams lp = picView.getLayoutParams();
        // Margins are only set when the parent gives margin-capable layout params. Otherwise only
        // the height below changes.
        if (lp instanceof ViewGroup.MarginLayoutParams)
        {
            ((ViewGroup.MarginLayoutParams)lp).leftMargin = b;
            ((ViewGroup.MarginLayoutParams)lp).rightMargin = b;
            picView.setLayoutParams(lp);
        }

        bottomDividingView = getItemView().findViewById(R.id.view_bottom_dividing);
        lp = bottomDividingView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams)
        {
            ((ViewGroup.MarginLayoutParams)lp).leftMargin = b;
            ((ViewGroup.MarginLayoutParams)lp).rightMargin = b;
            bottomDividingView.setLayoutParams(lp);
        }

        // This is the 16:9 height of the width left after both margins. For example, width 1080
        // and margin 45 give (1080 - 90) * 9 / 16 = 556.875, cast to 556. The width is reduced
        // even when the margins were not applied.
        float ratio = (FeedItemHelper.getItemWidth(this) - b * 2) * 9 * 1.0f / 16;
        lp = picView.getLayoutParams();
        lp.height = (int)ratio;
        picView.setLayoutParams(lp);
    }

    private static void onDeleteClick(View view)
    {
    }
}
