/*
 * Shows one news item with a single picture and opens it on a throttled click. The constructor
 * first sets the picture height to 78/336 of the item width. onItemCreated then adds 15dp side
 * margins and sets the height to 16:9 of the remaining width, so the constructor height only lasts
 * until that call. Each bind stores the model, loads the first cover or clears the image, and
 * reports the item as shown.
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
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

public class SingleSmallPicItem extends FeedItemHolder
{
    private NetworkImageView picView;
    private NewsItemModel newsItem;

    public SingleSmallPicItem(LayoutInflater inflater, ViewGroup viewGroup, int viewType)
    {
        super(viewGroup, inflater.inflate(R.layout.tpl_single_small_pic, viewGroup, false), viewType);

        picView = (NetworkImageView) getItemView().findViewById(R.id.inew_img_pic);
        // The click handler reads newsItem, which stays null until the first non-null bind.
        ClickThrottle.create(getItemView()).setThrottledClickListener(this::findActivity);

        // For example, item width 1080 gives 1080 * 78 / 336 = 250.7, cast to 250.
        float ratio = FeedItemHelper.getItemWidth(this) * 78 * 1.0f / 336;
        ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
        layoutParams.height = (int)ratio;
        picView.setLayoutParams(layoutParams);
    }

    private void findActivity(View view)
    {
        FeedItemHelper.openItem(this, newsItem);
    }

    @Override
    public void onBindData(NewsItemModel model, int position)
    {
        // A null model returns early, so the previous model and image remain.
        if (model == null)
        {
            return;
        }

        newsItem = model;
        final String[] picUrls = model.getCover();
        if (picUrls != null && picUrls.length > 0)
        {
            picView.setImage(picUrls[0]);
        }
        else
        {
            // Passing null clears the image, so a holder bound again to an item without covers
            // does not keep the earlier cover.
            picView.setImage((String) null);
        }
        FeedItemHelper.reportItemShow(this, model, position);
    }

    @Override
    public void onItemCreated(IPageProvider pageProvider)
    {
        super.onItemCreated(pageProvider);
        onUpdate();
    }

    private void onUpdate()
    {
        final int b = ScreenUtil.dp2px(15.0f);

        ViewGroup.LayoutParams lp = picView.getLayoutParams();
        // Margins apply only when the layout params support them; the height below is set either
        // way.
        if (lp instanceof ViewGroup.MarginLayoutParams)
        {
            ((ViewGroup.MarginLayoutParams)lp).leftMargin = b;
            ((ViewGroup.MarginLayoutParams)lp).rightMargin = b;
            picView.setLayoutParams(lp);
        }

        // For example, width 1080 and a 45px margin (15dp at density 3) give 990 * 9 / 16 =
        // 556.875, cast to 556.
        float ratio = (FeedItemHelper.getItemWidth(this) - b * 2) * 9 * 1.0f / 16;
        lp = picView.getLayoutParams();
        lp.height = (int)ratio;
        picView.setLayoutParams(lp);
    }
}
