/*
 * Shows a feed item as a rounded cover image beside its title, with a bottom bar, an optional top
 * bar and, for videos, a duration label and an in-place playing state. onBindItem stores the item,
 * binds the top bar, title and bottom bar, loads or clears the cover with Glide, sets the duration
 * and playing overlay, then sends a show report. A click on the whole item opens the video detail
 * page for the stored item. onShown and onHidden start and stop the embedded playing view.
 */
package com.zenlarex.cydarex.content.feed.card;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.app.ContextUtils;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.observable.ClickThrottler;
import com.zenlarex.cydarex.content.view.TplNewsBottomBar;
import com.zenlarex.cydarex.content.view.VideoPlayingView;

/**
 * Left-image feed item implementation.
 * Displays a thumbnail image on the left with title text on the right.
 */
public class LeftPicFeedItem extends ItemHolder {

    private TextView titleView;
    /**
     * Captured from the layout at construction and restored on every bind, so a font colour set
     * for one item does not carry over to the next item bound to this recycled view.
     */
    private ColorStateList defaultTitleColors;
    private ImageView coverView;
    private TextView videoTimeView;
    private View shadeView;
    private VideoPlayingView playerView;
    private View playingTipsView;
    private View leftRootView;

    private TopBarHelper topBarHolder;
    private BottomBarConfigurer bottomBarHelper;
    private NewsItemModel item;
    /**
     * Built on the first bind that has a cover, then reused for later binds of this holder.
     */
    RequestOptions requestOptions;

    public LeftPicFeedItem(LayoutInflater inflater, ViewGroup parent, int feedType) {
        super(parent, inflater.inflate(R.layout.tpl_rec_left_pic_ql, parent, false), feedType);

        titleView = getItemView().findViewById(R.id.inew_text_title);
        defaultTitleColors = titleView.getTextColors();
        coverView = getItemView().findViewById(R.id.inew_img_pic);
        videoTimeView = getItemView().findViewById(R.id.inew_text_video_time);
        shadeView = getItemView().findViewById(R.id.cover_shade_view);
        playerView = getItemView().findViewById(R.id.video_player_view);
        playingTipsView = getItemView().findViewById(R.id.video_playing_tips);
        leftRootView = getItemView().findViewById(R.id.inew_rect_left_root_view);

        TplNewsBottomBar bottomBarV = getItemView().findViewById(R.id.tpl_bottom_bar);
        TplNewsBottomBar.BottomBarConfig config = bottomBarV.getConfig();
        // This card's bottom bar hides the ghost, read-tips and time parts.
        config.setGhostShow(false);
        config.setReadTipsShow(false);
        config.setTimeEnabled(false);
        ViewStub topBarStub = getItemView().findViewById(R.id.vs_item_top_bar);

        bottomBarHelper = new BottomBarConfigurer(this, bottomBarV, true);
        topBarHolder = new TopBarHelper(topBarStub, R.id.item_top_bar);

        // The click goes through ClickThrottler's listener and opens the detail page for whatever
        // item was bound last.
        ClickThrottler.of(getItemView())
                .setThrottledClickListener((view) -> {
                    findActivityFromView(view);
                });
        bottomBarV.setOnDeleteClickListener(LeftPicFeedItem::onDeleteClick);
    }

    private void findActivityFromView(View v) {
        FeedNavigator.openVideoDetail(this, item);
    }
    private static void onDeleteClick(View v) {
        // No action on delete.
    }

    @Override
    public void onBindItem(NewsItemModel itemModel, int position) {
        if (itemModel == null) {
            return;
        }
        // Stored for the click handler and onShown, which run after binding.
        this.item = itemModel;

        topBarHolder.bindTopBar(this, itemModel);
        bindTitle(titleView, itemModel);
        // The bottom bar is told whether the top bar is visible, so the top bar has to be bound
        // first.
        bottomBarHelper.bindConfig(itemModel, topBarHolder.isTopBarVisible());
        String[] cover = itemModel.getCover();
        if (cover != null && cover.length > 0) {
            final String loadUrl = cover[0];
            // The placeholder shows while loading. Centre-crop runs before the 8 dp corners, so
            // the corners are cut from the cropped image.
            if(requestOptions == null){
                RoundedCorners roundedCorners= new RoundedCorners(ScreenUtil.dp2px(8.0F));
                requestOptions=RequestOptions.placeholderOf(R.drawable.bg_tpl_rec_left_pic_img) .transform(new MultiTransformation<>(new CenterCrop(),roundedCorners));
            }
            Glide.with(coverView.getContext())
                    .load(loadUrl)
                    .apply(requestOptions)
                    .into(coverView);
        } else {
            // Clearing cancels any pending load and removes the previous cover from this recycled
            // view.
            Glide.with(coverView.getContext()).clear(coverView);
        }
        boolean isVideo = itemModel.getContentType() == NewsItemModel.CONTENT_TYPE_VIDEO;
        if (videoTimeView != null) {
            videoTimeView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            String videoTime = itemModel.getVideoTime();
            // An empty or "0" duration shows blank text; for example, "03:21" is shown but "0" is
            // not.
            if (isVideo && !TextUtils.isEmpty(videoTime) && !"0".equals(videoTime)) {
                videoTimeView.setText(videoTime);
            } else {
                videoTimeView.setText("");
            }
        }
        // Runs after the duration visibility is set, so a playing video hides the duration again.
        updatePlayingState(isVideo,itemModel.isPlaying);

        FeedNavigator.reportItemShow(this, itemModel, position);
    }

    public void bindTitle(TextView titleView, NewsItemModel data) {
        titleView.setText(data.getTitle());
        // A read item's title is disabled, so the default colour list shows its disabled colour.
        titleView.setEnabled(!data.isRead());

        // 设置标题颜色
        titleView.setTextColor(defaultTitleColors);
        try {
            // Color.parseColor throws on a malformed string. The title then keeps the default
            // colours, and the error is logged only in debug builds.
            if (!TextUtils.isEmpty(data.getFontColor())) {
                // A parsed colour replaces the whole colour list, so read and unread titles then
                // look the same.
                titleView.setTextColor(Color.parseColor(data.getFontColor()));
            }
        } catch (Exception e) {
            if (ContextUtils.isDebug()) {
                Log.e("RvBaseFeedItem", "bindData: ", e);
            }
        }
    }


    /**
     * While playing, the duration is hidden, the tip and shade are shown, and the background turns
     * flat grey. Otherwise the selector background returns, and the duration keeps the visibility
     * onBindItem gave it.
     */
    private void updatePlayingState(boolean isVideo,boolean isPlaying) {
        if (isVideo && isPlaying) {
            videoTimeView.setVisibility(View.GONE);
            playingTipsView.setVisibility(View.VISIBLE);
            shadeView.setVisibility(View.VISIBLE);
            leftRootView.setBackground(new ColorDrawable(0xFFF5F5F5));
        } else {
            playingTipsView.setVisibility(View.GONE);
            shadeView.setVisibility(View.GONE);
            leftRootView.setBackgroundResource(R.drawable.selector_white_gray);
        }
    }
    /**
     * Starts the playing view when this video item is marked as playing.
     */
    @Override
    protected void onShown() {
        super.onShown();
        // item is the last bound model, so a holder that was never bound does nothing here.
        if (item != null && item.getContentType() == NewsItemModel.CONTENT_TYPE_VIDEO) {
            if (item.isPlaying && playerView != null) {
                playerView.startPlay();
            }
        }
    }

    /**
     * Stops the playing view.
     */
    @Override
    protected void onHidden() {
        super.onHidden();

        // Runs whatever the item type is, so non-video items also stop the view.
        if (playerView != null) {
            playerView.stopPlay();
        }
    }
}
