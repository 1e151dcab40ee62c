/*
 * Feed card holder that shows one large cover image above a bottom bar, keeping the image at a
 * 16:9 ratio of the available width. The constructor inflates the layout, wires a throttled card
 * click that opens the video detail, and sizes the image from the full content width.
 * onItemCreated then fixes the bottom bar height, adds 15dp side margins to the image and divider,
 * and recomputes the image height for the narrower width. onBindItem stores the model that the
 * click handler later uses, configures the bottom bar, loads the first cover and reports the item
 * as shown.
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
import com.zenlarex.cydarex.content.view.TplNewsBottomBar;

public class BigPicViewHolder2 extends ItemHolder {
    private NetworkImageView picView;
    private View dividingView;
    private TplNewsBottomBar bottomBar;
    private BottomBarConfigurer bottomBarHelper;
    /**
     * Set only by onBindItem and read by the click handler, so it stays null until the first
     * non-null bind.
     */
    private NewsItemModel model;

    public BigPicViewHolder2(LayoutInflater inflater, ViewGroup container, int viewType) {
        super(container, inflater.inflate(R.layout.tpl_single_big_pic_ql, container, false), viewType);
        picView = getItemView().findViewById(R.id.inew_img_pic);
        bottomBar = getItemView().findViewById(R.id.tpl_bottom_bar);
        bottomBarHelper = new BottomBarConfigurer(this, bottomBar, true);
        ClickThrottler.of(getItemView()).setThrottledClickListener(this::findActivityFromView);

        // First 16:9 height from the full content width. For example, a width of 1080 gives 1080 *
        // 9 / 16 = 607.5, which is truncated to 607. getVideoView replaces this once the margins
        // are applied.
        float ratio = FeedNavigator.getContentWidth(this) * 9 * 1.0f / 16;
        ViewGroup.LayoutParams params = picView.getLayoutParams();
        params.height = (int) (ratio);
        picView.setLayoutParams(params);

        bottomBar.setOnDeleteClickListener(BigPicViewHolder2::onDeleteClick);
    }

    /**
     * Runs on a throttled click anywhere on the card and opens the video detail for whichever
     * model was bound last.
     */
    private void findActivityFromView(View v) {
        FeedNavigator.openVideoDetail(this, model);
    }

    @Override
    public void onBindItem(NewsItemModel model, int position) {
        // A null model leaves the previous model and image in place.
        if (model == null) {
            return;
        }
        this.model = model;
        bottomBarHelper.bindConfig(model, false);

        // Only the first cover is shown. A null or empty cover array clears the image the
        // recycled view already had.
        if (model.getCover() != null && model.getCover().length > 0) {
            picView.setImage(model.getCover()[0]);
        } else {
            picView.setImage((String) null);
        }
        // This is reported on every bind, so a recycled holder reports again for each new item and
        // position.
        FeedNavigator.reportItemShow(this, model, position);
    }

    private static void onDeleteClick(View view) {
    }

    @Override
    public void onItemCreated(IPageProvider page) {
        super.onItemCreated(page);
        prepare();
        getVideoView();
    }

    /**
     * Forces the bottom bar to 30dp, whatever height the layout declares.
     */
    private void prepare() {
        bottomBar.getLayoutParams().height = ScreenUtil.dp2px(30f);
    }

    /**
     * Applies 15dp left and right margins to the picture and the divider, then derives the picture
     * height from the width left after those margins.
     */
    private void getVideoView() {
        int rightPadding = ScreenUtil.dp2px(15f);
        ViewGroup.LayoutParams layoutParams1 = picView.getLayoutParams();
        // Margins are set only when the parent supplies MarginLayoutParams. The height below
        // subtracts both margins in either case.
        if (layoutParams1 instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams1).leftMargin = rightPadding;
            ((ViewGroup.MarginLayoutParams) layoutParams1).rightMargin = rightPadding;
            picView.setLayoutParams((ViewGroup.MarginLayoutParams) layoutParams1);
        }

        dividingView = getItemView().findViewById(R.id.view_bottom_dividing);
        ViewGroup.LayoutParams layoutParams2 = dividingView.getLayoutParams();
        if (layoutParams2 instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams2).leftMargin = rightPadding;
            ((ViewGroup.MarginLayoutParams) layoutParams2).rightMargin = rightPadding;
            dividingView.setLayoutParams((ViewGroup.MarginLayoutParams) layoutParams2);
        }
        // For example, with a content width of 1080 and 15dp equal to 45px: 1080 - 90 = 990, and
        // 990 * 9 / 16 = 556.875, which is truncated to a height of 556.
        float pictureWidth = FeedNavigator.getContentWidth(this) - rightPadding * 2;
        float ratio = pictureWidth * 9 / 16;
        ViewGroup.LayoutParams params = picView.getLayoutParams();
        params.height = (int) (ratio);
        picView.setLayoutParams(params);
    }
}
