/*
 * Binds a left-thumbnail feed card: title, rounded cover image, optional video duration, top and
 * bottom bars, and a playing state for videos. Binding stores the model. Row clicks open that
 * model through FeedItemHelper, and attach and detach use it to start or stop the inline player.
 * Items with content type 3 count as videos; a playing video swaps its duration for a playing tip
 * and gets a shaded cover.
 */
package com.norvarel.cydarex.content.feed.template.item;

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
import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.base.observable.ClickThrottle;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.widgets.TplNewsBottomBar;
import com.norvarel.cydarex.content.feed.widgets.VideoPlayingView;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class VideoLeftPicItem extends FeedItemHolder {
    private TextView titleView;
    private ImageView coverView;
    private TextView videoTimeView;
    private NewsBottomBarBinder bottomBarPresenter;
    private TopBarHelper topBarHolder;
    private RequestOptions requestOptions;
    private NewsItemModel newsItem;
    private View coverShadeView;
    private VideoPlayingView videoPlayerView;
    private View playingTipsView;
    private View leftRootView;

    public VideoLeftPicItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        super(parent, inflater.inflate(R.layout.tpl_rec_left_pic, parent, false), viewType);
        titleView = getItemView().findViewById(R.id.inew_text_title);
        coverView = getItemView().findViewById(R.id.inew_img_pic);
        videoTimeView = getItemView().findViewById(R.id.inew_text_video_time);
        coverShadeView = getItemView().findViewById(R.id.cover_shade_view);
        videoPlayerView = getItemView().findViewById(R.id.video_player_view);
        playingTipsView = getItemView().findViewById(R.id.video_playing_tips);
        leftRootView = getItemView().findViewById(R.id.inew_rect_left_root_view);
        // bottom bar
        TplNewsBottomBar tplNewsBottomBar = getItemView().findViewById(R.id.tpl_bottom_bar);
        final TplNewsBottomBar.BarConfig barConfig = tplNewsBottomBar.getConfig();
        // This card's bottom bar hides the comment, time and source fields; only the remaining
        // fields are bound later.
        barConfig.setCommentVisible(false);
        barConfig.setTimeVisible(false);
        barConfig.setFromVisible(false);
        // top bar
        ViewStub topBarStub = getItemView().findViewById(R.id.vs_item_top_bar);

        bottomBarPresenter = new NewsBottomBarBinder(this, tplNewsBottomBar, true);
        topBarHolder = new TopBarHelper(topBarStub, R.id.item_top_bar);

        // Row clicks pass through ClickThrottle and open the model from the latest bind. Before
        // any bind, that model is still null.
        ClickThrottle.create(getItemView()).setThrottledClickListener(view -> {
            findActivity(view);
        });


        tplNewsBottomBar.setOnDeleteClickListener(VideoLeftPicItem::onDeleteClick);
    }

    private static void onDeleteClick(View view) {
    }

    private void findActivity(View view) {
        FeedItemHelper.openItem(this, newsItem);
    }

    @Override
    public void onBindData(NewsItemModel newsItem, int boundPosition) {

        if (newsItem == null) {
            return;
        }
        // Stored for click handling and for onAttached, which checks it to resume playback.
        this.newsItem = newsItem;

        topBarHolder.bindTopBar(this, newsItem);

        bindTitle(titleView, newsItem);

        // bind bottom data
        bottomBarPresenter.bind(newsItem, topBarHolder.isTopBarShown());

        // Only the first cover URL is loaded. With a null or empty array, no load is issued and
        // the image view is not cleared.
        String[] cover = newsItem.getCover();
        if (cover != null && cover.length > 0) {
            String c = cover[0];
            // Built once per holder and reused. Rounded corners come after CenterCrop in the
            // MultiTransformation, so the 8dp rounding applies to the cropped image.
            if (requestOptions == null) {
                requestOptions = new RequestOptions()
                        .placeholder(R.drawable.bg_tpl_rec_left_pic_img)
                        .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(ScreenUtil.dp2px(8.0f))));
            }
            Glide.with(coverView.getContext()).load(c).apply(requestOptions).into(coverView);
        }
        boolean isVideo = newsItem.getContentType() == 3;
        if (videoTimeView != null) {
            videoTimeView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            String videoTime = newsItem.getVideoTime();
            // Duration text is set only for videos with a non-empty value other than "0". For
            // example, a video with "0" keeps a visible but empty label.
            if (isVideo && !TextUtils.isEmpty(videoTime)  && !"0".equals(videoTime)) {
                videoTimeView.setText(videoTime);
            } else {
                videoTimeView.setText("");
            }
        }
        // Runs after the duration logic and hides the label again for a playing video.
        updateVideoState(isVideo, newsItem.isPlaying);

        FeedItemHelper.reportItemShow(this, newsItem, boundPosition);
    }

    /**
     * The title is disabled once the item has been read. A model font color, when present, is
     * applied afterwards. Color.parseColor throws on an unparseable value; that exception is
     * caught and logged only in debug mode.
     */
    public void bindTitle(TextView mTvTitle, NewsItemModel newsItem) {
        mTvTitle.setText(newsItem.getTitle());
        //根据阅读记录 设置字体颜色
        mTvTitle.setEnabled(!newsItem.isRead());
        try {
            if (!TextUtils.isEmpty(newsItem.getFontColor())) {
                mTvTitle.setTextColor(Color.parseColor(newsItem.getFontColor()));
            }
        } catch (Exception e) {
            if (FeedAppUtils.isDebugMode()) {
                Log.e("RvBaseFeedItem", "bindData: ", e);
            }
        }
    }

    /**
     * A playing video shows tips and shade over a light-grey background. Every other item gets the
     * selector background back and has both overlays hidden, which resets recycled holders.
     */
    private void updateVideoState(boolean isVideo, boolean isPlaying) {
        if (isVideo && isPlaying) {
            videoTimeView.setVisibility(View.GONE);
            playingTipsView.setVisibility(View.VISIBLE);

            coverShadeView.setVisibility(View.VISIBLE);
            leftRootView.setBackground(new ColorDrawable(0xFFF5F5F5));
        } else {
            playingTipsView.setVisibility(View.GONE);

            coverShadeView.setVisibility(View.GONE);
            leftRootView.setBackgroundResource(R.drawable.selector_white_gray);
        }
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        if (newsItem != null) {
            if (newsItem.getContentType() == 3 && newsItem.isPlaying) {
                if (videoPlayerView != null) {
                    videoPlayerView.startPlay();
                }
            }
        }
    }

    @Override
    protected void onDetached() {
        // Stops the player on every detach, whether or not it was playing.
        super.onDetached();
        if (videoPlayerView != null) {
            videoPlayerView.stopPlay();
        }
    }

}
