/*
 * Shows a news card with the title on the left and a small picture on the right. It adds a play
 * icon and duration for videos, a top bar, a bottom bar, and a live or topic status bar when there
 * is a child card. onItemCreated sets padding and margins and sizes the picture from the item
 * width. onBindData binds the bars, cover, video info and child card. It then queues a one-time
 * pre-draw listener that, once the title's line count is known, places the bottom bar either
 * beside the picture or below it. A page-visibility listener stops the live status bar while the
 * page is hidden and binds it again when the page is shown.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.base.observable.ClickThrottle;
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.PageVisibilityListener;
import com.norvarel.cydarex.content.feed.widgets.TplNewsBottomBar;
import com.zenlarex.cydarex.content.model.ContentChildModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

/**
 * SingleRight Item
 */
public class RightPicNewsItem extends FeedItemHolder {

    /**
     * This flag only controls the play icon; the duration view depends on the content type alone.
     * Call setShowPlayButton before binding for it to apply.
     */
    private boolean showPlayButton = true;

    private View              picRootView;
    private TextView          titleView;
    private NetworkImageView  picView;
    private TextView          videoTimeView;
    private View              playIcon;
    private NewsBottomBarBinder bottomBarBinder;
    private TopBarHelper      topBarBinder;
    private NewsItemModel     newsItem;
    private ViewStub          liveStatusStub;
    private ViewStub          topicStatusStub;
    private LiveStatusBarHolder liveChildBinder;
    private TopicStatusBarHolder topicChildBinder;
    private int picWidth;
    /**
     * This starts true and nothing in this class assigns it again, so the compact branch is the
     * one taken at every check.
     */
    private boolean compactLayout = true;
    private View              dividingView;
    /**
     * Set by the pre-draw listener and read by adjustDeleteMargin in the same pass.
     */
    private boolean titleOverlapsPic;
    private final TplNewsBottomBar bottomBar ;

    public RightPicNewsItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        super(parent, inflater.inflate(R.layout.tpl_news_right_pic_opt, parent, false), viewType);
        picRootView = getItemView().findViewById(R.id.inew_tpl_right_pic_root_view);
        titleView = getItemView().findViewById(R.id.inew_text_title);
        picView = getItemView().findViewById(R.id.inew_img_pic);
        videoTimeView = getItemView().findViewById(R.id.inew_text_video_time);
        playIcon = getItemView().findViewById(R.id.inew_img_play);
        bottomBar = getItemView().findViewById(R.id.tpl_bottom_bar);
        ViewStub bottomBarNewsStub = getItemView().findViewById(R.id.vs_item_top_bar);

        bottomBarBinder = new NewsBottomBarBinder(this, bottomBar,true);
        topBarBinder = new TopBarHelper(bottomBarNewsStub,R.id.item_top_bar);
        dividingView = getItemView().findViewById(R.id.view_bottom_dividing);

        liveStatusStub = getItemView().findViewById(R.id.tpl_child_live_status);
        topicStatusStub = getItemView().findViewById(R.id.tpl_child_topic_status);
        liveChildBinder = new LiveStatusBarHolder(liveStatusStub,R.id.lsb_child_article);
        topicChildBinder = new TopicStatusBarHolder(topicStatusStub,R.id.tsb_child_article);
        // This first width is (screen width − dp4) / 3, for example (1080 − 12) / 3 = 356.
        // layoutPicAndTitle later replaces it with a value based on the item width.
        picWidth = (ScreenUtil.getScreenWidth(itemView.getContext()) - dp4)/3;
        ClickThrottle.create(getItemView()).setThrottledClickListener(this::onItemClick);
        if (compactLayout) {
            titleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            titleView.getPaint().setStrokeWidth(0.2f);
            picView.setRoundingRadius(dp6);
        } else {
            titleView.getPaint().setFakeBoldText(true);
        }
        titleView.setMaxLines(3);
        picView.getLayoutParams().width = picWidth;
        bottomBar.setOnDeleteClickListener(RightPicNewsItem::onDeleteClick);
        addStateListener(new PageVisibilityListener() {
            @Override
            public void onPageVisibilityChanged(boolean isVisible) {
                // Hiding the page always stops the live bar. Showing it binds again only when the
                // current item has a "live" child card, so topic cards and unbound holders are
                // left alone.
                if (liveChildBinder == null) {
                    return;
                }
                if (!isVisible) {
                    liveChildBinder.stop();
                } else if (newsItem != null && newsItem.child_card != null
                        && "live".equals(newsItem.child_card.type)) {
                    liveChildBinder.bind(RightPicNewsItem.this, newsItem, getLabelCid());
                }
            }
        });
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TplNewsBottomBar getBottomBar() {
        return bottomBar;
    }

    public void setShowPlayButton(boolean showPlayButton) {
        this.showPlayButton = showPlayButton;
    }

    @Override
    public void onItemCreated(IPageProvider pageProvider) {
        super.onItemCreated(pageProvider);
        adjustBottomBarLayout();
        layoutPicAndTitle();
        applyTitleColor(pageProvider);
    }

    private void applyTitleColor(IPageProvider pageProvider) {
        // With a null provider or no title color, the title keeps the color from its layout.
        ColorStateList colorStateList = pageProvider == null ? null : pageProvider.getTitleColor();
        if (colorStateList!=null && titleView!=null){
            titleView.setTextColor(colorStateList);
        }
    }

    private void adjustBottomBarLayout() {
        if (compactLayout) {
            picRootView.setPadding(0, dp8, 0, 0);
            bottomBar.setPadding(0, dp6, 0, dp8);
            bottomBar.setTextSize(14);
        }
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
            titleView.setLayoutParams(layoutParams);
        }
        layoutParams = bottomBar.getLayoutParams();
        // In compact mode the bottom bar wraps its content instead of using a fixed 30dp height.
        layoutParams.height = compactLayout ? ViewGroup.LayoutParams.WRAP_CONTENT : dp30;
        bottomBar.setLayoutParams(layoutParams);
    }

    private void layoutPicAndTitle() {
        titleView.setPadding(dp15, 0, 0, 0);
        ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = dp15;
            picView.setLayoutParams(layoutParams);
        }
        layoutParams = dividingView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = dp15;
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = dp15;
            dividingView.setLayoutParams(layoutParams);
        }
        // For example, an item width of 1080 with dp30 = 90 and dp4 = 12 gives (1080 − 102) / 3 =
        // 326. The compact height is 326 × 2 / 3 ≈ 217; otherwise it would be 326 × 3 / 4 = 244.
        picWidth = (TemplateHelper.getItemWidth(this) - dp30 - dp4)/3;
        int picHeight = (int) (picWidth * 3 / 4f);
        if (compactLayout) picHeight = (int) (picWidth * 2 / 3f);
        View rlPic = findView(R.id.inew_rl_pic);
        // The container and the image get the same height, so the image fills its container.
        layoutParams = rlPic.getLayoutParams();
        layoutParams.height = picHeight;
        rlPic.setLayoutParams(layoutParams);
        layoutParams = picView.getLayoutParams();
        layoutParams.width = picWidth;
        layoutParams.height = picHeight;
        picView.setLayoutParams(layoutParams);
    }

    private void onItemClick(View v) {
        TemplateHelper.openItem(this, newsItem);
    }

    @Override
    public void onBindData(NewsItemModel itemModel, int position) {
        if (itemModel == null) {
            return;
        }

        this.newsItem = itemModel;
        topBarBinder.bindTopBar(this,itemModel);
        topBarBinder.bindTitle(this,titleView,itemModel);
        bottomBarBinder.bind(itemModel,topBarBinder.isTopBarShown());

        String[] cover = itemModel.getCover();
        // The image is replaced only when at least one cover exists.
        if (cover != null && cover.length > 0) {
            picView.setImage(cover[0]);
        }
        // content type 3 is a video
        boolean isVideo = itemModel.getContentType() == 3;
        if (playIcon != null) {
            // The play icon needs both a video and showPlayButton. The duration below needs only
            // the video check.
            playIcon.setVisibility(isVideo && showPlayButton ? View.VISIBLE : View.GONE);
        }

        if (videoTimeView != null) {
            videoTimeView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            String videoTime = itemModel.getVideoTime();
            // Text is set only for a video with a non-empty duration other than "0"; otherwise it
            // is cleared.
            if (isVideo && !TextUtils.isEmpty(videoTime) && !"0".equals(videoTime)) {
                videoTimeView.setText(videoTime);
            } else {
                videoTimeView.setText("");
            }
        }
        // Each bind adds a new listener. It makes one adjustment at the first pre-draw, once the
        // title line count is measured, and then removes itself.
        titleView.getViewTreeObserver().addOnPreDrawListener(new LayoutPreDrawListener());

        TemplateHelper.reportItemShow(this, itemModel, position);

        // For a null child card or any type other than "live" or "topic", both stubs are hidden and
        // the divider is shown. For "live" or "topic", only the matching stub shows and the divider
        // hides.
        ContentChildModel child_card = itemModel.child_card;
        if (child_card==null){
            liveStatusStub.setVisibility(View.GONE);
            topicStatusStub.setVisibility(View.GONE);
            dividingView.setVisibility(View.VISIBLE);
        } else if ("live".equals(child_card.type)){
            liveChildBinder.bind(this,itemModel,getLabelCid());
            liveStatusStub.setVisibility(View.VISIBLE);
            topicStatusStub.setVisibility(View.GONE);
            dividingView.setVisibility(View.GONE);
        } else if ("topic".equals(child_card.type)){
            topicChildBinder.bind(this,itemModel,getLabelCid());
            liveStatusStub.setVisibility(View.GONE);
            topicStatusStub.setVisibility(View.VISIBLE);
            dividingView.setVisibility(View.GONE);
        } else {
            liveStatusStub.setVisibility(View.GONE);
            topicStatusStub.setVisibility(View.GONE);
            dividingView.setVisibility(View.VISIBLE);
        }
    }

    private class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        /**
         * This flag stops one listener instance from running its adjustment twice. Each bind
         * registers a new instance with its own flag.
         */
        boolean laidOut;

        @Override
        public boolean onPreDraw() {
            final TextView titleView = RightPicNewsItem.this.titleView;
            final NetworkImageView picView = RightPicNewsItem.this.picView;
            final LinearLayout bottomBar = RightPicNewsItem.this.bottomBar;
            final NewsBottomBarBinder bottomBarBinder = RightPicNewsItem.this.bottomBarBinder;
            final View dividingView = RightPicNewsItem.this.dividingView;
            // If any view is missing, the listener returns true without removing itself, so it
            // tries again on the next pre-draw.
            if (laidOut || titleView == null || picView == null || bottomBarBinder == null || bottomBar == null
                    || dividingView == null) {
                return true;
            }
            laidOut = true;
            // The listener removes itself before changing layout params, so the re-layout those
            // changes cause does not run it again.
            titleView.getViewTreeObserver().removeOnPreDrawListener(this);
            RelativeLayout.LayoutParams picParams = (RelativeLayout.LayoutParams) picView.getLayoutParams();
            RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
            RelativeLayout.LayoutParams dividerParams = (RelativeLayout.LayoutParams) dividingView.getLayoutParams();
            float expectedTitleLines = titleView.getLineCount();
            boolean showReadTips = RightPicNewsItem.this.bottomBar.isReadTipsShown();

            // An anchor of 0 clears each rule. This drops placement left over from an earlier bind
            // of a reused holder before a new rule is added.
            barParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            barParams.addRule(RelativeLayout.LEFT_OF, 0);
            barParams.addRule(RelativeLayout.BELOW, 0);

            // For example, a three-line title, or shown read tips, puts the bar below; a two-line
            // title without tips keeps the bar beside the picture, aligned to its bottom.
            titleOverlapsPic = showReadTips || expectedTitleLines > 2;
            if (titleOverlapsPic) {
                picParams.bottomMargin = 0;
                barParams.bottomMargin = 0;
                dividerParams.topMargin = 0;

                // The bar goes below whichever is taller, the title or the picture container, so
                // it never overlaps either one.
                if (titleView.getMeasuredHeight() > picView.getMeasuredHeight()) {
                    barParams.addRule(RelativeLayout.BELOW, R.id.inew_text_title);
                } else {
                    barParams.addRule(RelativeLayout.BELOW, R.id.inew_rl_pic);
                }
            } else {
                barParams.addRule(RelativeLayout.LEFT_OF, R.id.inew_rl_pic);
                barParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.inew_rl_pic);
                // The bar's negative 8dp bottom margin and the divider's positive 8dp top margin
                // offset each other by the same amount.
                barParams.bottomMargin = -dp8;
                dividerParams.topMargin = dp8;
                // The source in the bottom bar is limited through applySourceLimit only in this
                // beside-the-picture case.
                bottomBarBinder.applySourceLimit(RightPicNewsItem.this.bottomBar.getConfig(), newsItem, 5);
            }
            picView.setLayoutParams(picParams);
            bottomBar.setLayoutParams(barParams);
            dividingView.setLayoutParams(dividerParams);

            adjustDeleteMargin();
            // Returning true lets the current frame draw with the new params requested.
            return true;
        }

        private void adjustDeleteMargin() {
            View delView = bottomBar.getDeleView();
            if (delView != null) {
                ViewGroup.LayoutParams layoutParams = delView.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = titleOverlapsPic ? dp15 : 0;
                    delView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    private static void onDeleteClick(View view) {
    }
}
