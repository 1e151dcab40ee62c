/*
 * Feed card holder with one cover image. The image height starts at 78/336 of the content width in
 * the constructor. onItemCreated then gives the image 15dp side margins and a 16:9 height based on
 * the remaining width. A throttled card click opens the video detail for the model stored by the
 * last bind. Each bind loads the first cover and reports an exposure.
 */
package com.zenlarex.cydarex.content.feed.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.base.service.template.IPageProvider;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.observable.ClickThrottler;

public class SmallPicViewHolder extends ItemHolder {
    private NetworkImageView picView;
    private NewsItemModel model;

    public SmallPicViewHolder(LayoutInflater inflater, ViewGroup container, int viewType) {
        super(container, inflater.inflate(R.layout.tpl_single_small_pic_ql, container, false), viewType);
        picView = getItemView().findViewById(R.id.inew_img_pic);
        ClickThrottler.of(getItemView()).setThrottledClickListener(this::findActivityFromView);

        // For example, a width of 1080 gives 1080 * 78 / 336 ≈ 250.7, which is truncated to 250.
        // prepare overwrites this once the item is created.
        float ratio = FeedNavigator.getContentWidth(this) * 78 * 1.0f / 336;
        ViewGroup.LayoutParams params = picView.getLayoutParams();
        params.height = (int) (ratio);
        picView.setLayoutParams(params);
    }

    /**
     * Uses the model from the latest onBindItem, which is null before the first bind.
     */
    private void findActivityFromView(View v) {
        FeedNavigator.openVideoDetail(this, model);
    }

    @Override
    public void onBindItem(NewsItemModel model, int position) {
        // A null model keeps the previous bind's model and image.
        if (model == null) {
            return;
        }
        this.model = model;

        // Only the first cover is used. With no covers, the recycled image is cleared.
        if (model.getCover() != null && model.getCover().length > 0) {
            picView.setImage(model.getCover()[0]);
        } else {
            picView.setImage((String) null);
        }
        // Reported on every bind, so a recycled holder reports again.
        FeedNavigator.reportItemShow(this, model, position);
    }

    @Override
    public void onItemCreated(IPageProvider page) {
        super.onItemCreated(page);
        prepare();
    }

    /**
     * For example, with a content width of 1080 and 15dp equal to 45px, the picture is 990 wide
     * and 990 * 9 / 16 = 556.875, which is truncated to 556.
     */
    private void prepare() {
        int rightPadding = ScreenUtil.dp2px(15f);
        ViewGroup.LayoutParams layoutParams1 = picView.getLayoutParams();
        // Margins are applied only for MarginLayoutParams. The width calculation below subtracts
        // them either way.
        if (layoutParams1 instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams1).leftMargin = rightPadding;
            ((ViewGroup.MarginLayoutParams) layoutParams1).rightMargin = rightPadding;
            picView.setLayoutParams((ViewGroup.MarginLayoutParams) layoutParams1);
        }

        float pictureWidth = FeedNavigator.getContentWidth(this) - rightPadding * 2;
        float ratio = pictureWidth * 9 / 16;
        ViewGroup.LayoutParams params = picView.getLayoutParams();
        params.height = (int) (ratio);
        picView.setLayoutParams(params);
    }
}
