/*
 * Builds and binds a feed card that shows a bold title over a full-width 16:9 picture with a play
 * overlay and a shared bottom bar. The constructor inflates the layout and the play-layout stub,
 * wires a throttled click that opens the video detail, and loads two placeholder title strings.
 * onItemCreated then fixes margins and sizes once per holder. onBindItem runs for each item: it
 * swaps in the placeholder title, lets TopBarHelper bind the top bar and title, passes the top
 * bar's visibility to BottomBarConfigurer, loads the cover, sets the duration text and reports the
 * impression.
 */
package com.zenlarex.cydarex.content.feed.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.base.service.template.IPageProvider;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.observable.ClickThrottler;
import com.zenlarex.cydarex.content.view.TplNewsBottomBar;

/**
 * 大图模式条目
 */
public class BigPicItemHolder extends ItemHolder {
    private final TopBarHelper topBarBinder;
    private final BottomBarConfigurer bottomBarConfigurer;
    private NewsItemModel newsItem;

    private final TextView titleView;
    private final NetworkImageView picView;
    /**
     * Found inside the inflated play layout rather than the main layout, so it is assigned only
     * after the stub is inflated in the constructor.
     */
    private TextView videoTimeView;
    private final TplNewsBottomBar bottomBar;
    private String emptyTitle;//缺省的时候的文本
    private String emptyFeedTitle;//缺省的时候的用于显示的文本

    public BigPicItemHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        super(parent, layoutInflater.inflate(R.layout.tpl_news_big_pic_opt_ql, parent, false), viewType);
        titleView = (TextView) getItemView().findViewById(R.id.inew_text_title);
        picView = (NetworkImageView) getItemView().findViewById(R.id.inew_img_pic);
        bottomBar = (TplNewsBottomBar) getItemView().findViewById(R.id.tpl_bottom_bar);
        bottomBarConfigurer = new BottomBarConfigurer(this, bottomBar, true);
        ViewStub topLineStub = (ViewStub) getItemView().findViewById(R.id.vs_item_top_bar);//顶部栏
        topBarBinder = new TopBarHelper(topLineStub, R.id.item_top_bar);
        ViewStub playLayoutStub = (ViewStub) getItemView().findViewById(R.id.vs_item_play_layout);
        // The stub is inflated on every construction, so the duration label and play layout exist
        // for every item; a ViewStub can be inflated only once, so this must not move into the
        // per-item bind.
        View inflate = playLayoutStub.inflate();
        View playLayout = inflate.findViewById(R.id.ll_play);
        videoTimeView = (TextView) inflate.findViewById(R.id.inew_text_video_time);
        if (playLayout != null) {
            playLayout.setVisibility(View.VISIBLE);
        }
        ClickThrottler.of(getItemView()).setThrottledClickListener(this::onItemClick);
        titleView.getPaint().setFakeBoldText(true);//大图标题加粗

        bottomBar.setOnDeleteClickListener(BigPicItemHolder::onDeleteClick);
        // When no context is available both placeholder strings stay null, so the title check in
        // onBindItem can only match an empty title, and that title is then set to null.
        Context context = getViewContext();
        if (context != null) {
            emptyTitle = context.getString(R.string.short_video_empty_title);
            emptyFeedTitle = context.getString(R.string.short_video_feed_item_empty_title);
        }
    }

    @Override
    public void onItemCreated(IPageProvider pageProvider) {
        super.onItemCreated(pageProvider);
        // prepare and applyImageLayout run once per holder, after the base class has handled the
        // page provider, and their sizes are not recomputed on later binds.
        prepare();
        applyImageLayout();
    }

    private void prepare() {
        ViewGroup.LayoutParams lp = titleView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            //标题到顶部距离置为0
            ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) lp;

            marginLp.topMargin = 0;
            titleView.setLayoutParams(marginLp);
        }
        //调整底部栏的高度
        lp = bottomBar.getLayoutParams();
        // Only the height of the bar's existing params object is changed, to 30dp; setLayoutParams
        // is not called here.
        lp.height = ScreenUtil.dp2px(30.0F);
    }

    /**
     * 调整标题、图片和分割线的边距，图片按16:9设置高度
     */
    private void applyImageLayout() {
        int padding = ScreenUtil.dp2px(15.0F);
        titleView.setPadding(padding, 0, padding, 0);
        ViewGroup.LayoutParams spliceLayoutParams = picView.getLayoutParams();
        if (spliceLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) spliceLayoutParams;
            marginLp.leftMargin = padding;
            marginLp.rightMargin = padding;
            picView.setLayoutParams(marginLp);
        }
        View dividerView = getItemView().findViewById(R.id.view_bottom_dividing);//分割线
        ViewGroup.LayoutParams dividerLayoutParams = dividerView.getLayoutParams();
        if (dividerLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) dividerLayoutParams;
            marginLp.leftMargin = padding;
            marginLp.rightMargin = padding;
            dividerView.setLayoutParams(marginLp);
        }
        // Example: with a content width of 1080 px and 15dp equal to 45 px, the width is 1080 - 90
        // = 990 and the height is 990 * 9 / 16 = 556.875, which the int cast truncates to 556.
        float imgWidth = FeedNavigator.getContentWidth(this) - padding * 2;
        float imgHeight = imgWidth * 9 / 16;
        spliceLayoutParams = picView.getLayoutParams();
        spliceLayoutParams.height = (int) imgHeight;
        picView.setLayoutParams(spliceLayoutParams);
    }

    private void onItemClick(View view) {
        // A click that arrives before the first bind has no item to open, so it is ignored.
        if (newsItem == null) return;
        FeedNavigator.openVideoDetail(this, newsItem);
    }

    @Override
    public void onBindItem(NewsItemModel newsItem, int position) {
        if (newsItem == null) return;
        // The model itself is changed, so anything that reads newsItem.title later sees the
        // placeholder and not the empty or default text.
        if (TextUtils.isEmpty(newsItem.title) || TextUtils.equals(newsItem.title, emptyTitle)) {
            newsItem.setTitle(emptyFeedTitle);
        }
        this.newsItem = newsItem;
        topBarBinder.bindTopBar(this, newsItem);
        topBarBinder.setTitle(this, titleView, newsItem);//设置标题
        bottomBarConfigurer.bindConfig(newsItem, topBarBinder.isTopBarVisible());//设置底部栏
        String[] coverImages = newsItem.getCover();
        String newImage = newsItem.newCoverImage;
        //设置图片,优先使用newCoverImage
        if (TextUtils.isEmpty(newImage) && coverImages != null && coverImages.length > 0) {
            newImage = coverImages[0];
        }

        if (!TextUtils.isEmpty(newImage)) {
            picView.setImage(newImage);
        }
        if (videoTimeView != null) {
            String videoTime = newsItem.getVideoTime();
            // A duration of "0" counts as missing; the text is cleared instead of hidden so a
            // recycled holder never shows the previous item's time.
            if (!TextUtils.isEmpty(videoTime)&&!"0".equals(videoTime)) {
                videoTimeView.setText(videoTime);
            } else {
                videoTimeView.setText("");
            }
        }
        FeedNavigator.reportItemShow(this, newsItem, position);
    }

    private static void onDeleteClick(View view) {

    }
}
