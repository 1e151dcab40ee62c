/*
 * Shows a news card with a title above a wide 16:9 picture, a play overlay with the video
 * duration, a top bar from a stub and a bottom bar. The constructor inflates the play-layout stub
 * and creates the top- and bottom-bar binders. It styles the title according to a content switch
 * and loads two placeholder titles. onItemCreated sets margins, padding and the picture height
 * from the item width. onBindData replaces an empty title, binds the top bar and then the bottom
 * bar, picks a cover, sets the duration and reports the show.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.base.observable.ClickThrottle;
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.widgets.TplNewsBottomBar;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

/**
 * BigPicNewsItem
 */
public class BigPicNewsItem extends FeedItemHolder {

    private final boolean useSmallLayout = false;
    private final NewsBottomBarBinder bottomBarBinder;
    private final TopBarHelper       topBarBinder;

    private final TextView           titleView;
    private final NetworkImageView   picView;
    private       TextView           videoTimeView;
    private final TplNewsBottomBar   bottomBar;
    private NewsItemModel newsItem;
    /**
     * Both placeholders stay null if getContext returns null in the constructor. In that case only
     * an empty title is replaced, and it is replaced with null.
     */
    private String emptyTitle;
    private String emptyFeedTitle;

    public BigPicNewsItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        super(parent, inflater.inflate(R.layout.tpl_news_big_pic_opt, parent, false), viewType);
        titleView = getItemView().findViewById(R.id.inew_text_title);
        picView = getItemView().findViewById(R.id.inew_img_pic);
        videoTimeView = getItemView().findViewById(R.id.inew_text_video_time);
        getItemView().findViewById(R.id.ll_play);
        bottomBar = getItemView().findViewById(R.id.tpl_bottom_bar);
        ViewStub bottomBarNewsStub = getItemView().findViewById(R.id.vs_item_top_bar);
        bottomBarBinder = new NewsBottomBarBinder(this, bottomBar, true);
        topBarBinder = new TopBarHelper(bottomBarNewsStub, R.id.item_top_bar);
        ViewStub bigPicVideoStub = getItemView().findViewById(R.id.vs_item_play_layout);
        // The stub is inflated eagerly, so the play layout exists on every card. A ViewStub can be
        // inflated only once, and this constructor runs once per holder.
        View videoRlRoot = bigPicVideoStub.inflate();

        View llPlay = videoRlRoot.findViewById(R.id.ll_play);
        // This reassignment replaces the lookup made earlier, so the duration view used by
        // onBindData is the one inside the inflated play layout.
        videoTimeView = videoRlRoot.findViewById(R.id.inew_text_video_time);
        if (llPlay != null) {
         llPlay.setVisibility(View.VISIBLE);
        }
        ClickThrottle.create(getItemView()).setThrottledClickListener(this::onItemClick);
        // When the switch is on, the title gets a thin 0.2 stroke over its fill and the picture
        // gets dp6 rounded corners; otherwise the title uses fake bold.
        if (ContentSwitch.getInstance().isFeedCardUiOptEnabled()) {
            titleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            titleView.getPaint().setStrokeWidth(0.2f);
            picView.setRoundingRadius(dp6);
        } else {
            titleView.getPaint().setFakeBoldText(true);
        }
        bottomBar.setOnDeleteClickListener(BigPicNewsItem::onDeleteClick);
        Context context = getContext();
        if (context != null) {
            emptyTitle = context.getString(R.string.short_video_empty_title);
            emptyFeedTitle = context.getString(R.string.short_video_feed_item_empty_title);
        }
    }

    @Override
    public void onItemCreated(IPageProvider pageProvider) {
        super.onItemCreated(pageProvider);
        adjustTitleAndBottomBar();
        layoutPicAndDivider();
    }

    private void adjustTitleAndBottomBar() {
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
            titleView.setLayoutParams(layoutParams);
        }
        layoutParams = bottomBar.getLayoutParams();
        // The height is changed in place without setLayoutParams, so it takes effect at the next
        // layout pass.
        layoutParams.height = ScreenUtil.dp2px(30f);
    }

    private void layoutPicAndDivider() {
        int padding = ScreenUtil.dp2px(15f);
        titleView.setPadding(padding, 0, padding, 0);
        ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = padding;
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = padding;
            picView.setLayoutParams(layoutParams);
        }
        View dividingView = getItemView().findViewById(R.id.view_bottom_dividing);
        layoutParams = dividingView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = padding;
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = padding;
            dividingView.setLayoutParams(layoutParams);
        }
        int picWidth = TemplateHelper.getItemWidth(this);
        // The picture is 16:9 inside the side padding. For example, a width of 1080px and padding
        // of 45px give (1080 − 90) × 9 / 16 = 556.875, set as 556.
        float picHeight = (picWidth - padding * 2) * 9f / 16f;
        layoutParams = picView.getLayoutParams();
        layoutParams.height = (int) picHeight;
        picView.setLayoutParams(layoutParams);
    }

    private void onItemClick(View v) {
        // Clicks before the first bind do nothing.
        if (newsItem == null) return;
        TemplateHelper.openItem(this, newsItem);
    }

    @Override
    public void onBindData(NewsItemModel itemModel, int position) {
        if (itemModel == null) {
            return;
        }

        // A title that is empty, or equal to the short-video placeholder, is replaced on the model
        // with the feed placeholder.
        if (TextUtils.isEmpty(itemModel.title) || TextUtils.equals(itemModel.title, emptyTitle)) {
            itemModel.setTitle(emptyFeedTitle);
        }

        this.newsItem = itemModel;
        topBarBinder.bindTopBar(this, itemModel);
        topBarBinder.bindTitle(this, titleView, itemModel);
        // The bottom bar needs to know whether the top bar is shown, so bindTopBar has to run
        // first.
        bottomBarBinder.bind(itemModel, topBarBinder.isTopBarShown());

        String[] cover = itemModel.getCover();
        // newCoverImage wins, and the first cover is the fallback. With neither, the empty load
        // replaces the previous image.
        String coverImage = itemModel.newCoverImage;
        if (TextUtils.isEmpty(coverImage)) {
            if (cover != null && cover.length > 0) {
                coverImage = cover[0];
            }
        }

        picView.setImage(coverImage);
        if (videoTimeView != null) {
            String videoTime = itemModel.getVideoTime();
            // An empty duration or "0" sets empty text. The view is always rewritten, so a reused
            // holder never keeps an old duration.
            if (!TextUtils.isEmpty(videoTime) && !"0".equals(videoTime)) {
                videoTimeView.setText(videoTime);
            } else {
                videoTimeView.setText("");
            }
        }
        TemplateHelper.reportItemShow(this, itemModel, position);
    }

    private static void onDeleteClick(View view) {
    }
}
