/*
 * Builds and binds a feed card that shows a title, one 16:9 cover image, an optional live-viewer
 * count and a bottom bar. The constructor inflates the layout, finds the views and creates the top
 * and bottom bar binders. It also styles the title and tag views by a feature switch that each
 * holder reads once. onItemCreated then adjusts paddings, margins and the cover height, and
 * applies the page's title color. Each onBindData call stores the model that the click handler
 * later reads, fills the bars, cover and count, and reports a page event; a click opens the
 * model's landing link and reports a second event.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.cydarex.content.base.observable.ClickThrottle;
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.utils.FeedUtils;
import com.norvarel.cydarex.content.feed.widgets.TplNewsBottomBar;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

public class LiveCardItem extends FeedItemHolder {

    private NetworkImageView coverImage;
    private View picCountTips;
    private TextView picCountText;
    private NewsItemModel newsItem;
    private TplNewsBottomBar bottomBar;
    private NewsBottomBarBinder bottomBarPresenter;
    private TopBarHelper topBarPresenter;
    private ViewStub tipsStub;
    /**
     * Nothing in this class sets it to false, so the count view is taken through tipsStub.
     */
    private boolean useViewStub = true;
    /**
     * Read once when the holder is created, so a later change of the switch reaches only holders
     * created afterwards. It picks between the two title, tag and padding styles here and in
     * onUpdate.
     */
    private boolean supportApEnabled = ContentSwitch.getInstance().isFeedCardUiOptEnabled();
    private TextView titleView;

    public LiveCardItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        super(parent, inflater.inflate(R.layout.tpl_live_opt, parent, false), viewType);
        titleView = (TextView) getItemView().findViewById(R.id.inew_text_title);
        coverImage = (NetworkImageView) getItemView().findViewById(R.id.inew_img_pic);
        picCountTips = getItemView().findViewById(R.id.ll_images_num_tips);
        picCountText = (TextView) getItemView().findViewById(R.id.inew_text_pic_count);
        bottomBar = (TplNewsBottomBar) getItemView().findViewById(R.id.tpl_bottom_bar);
        ViewStub statusViewStub = (ViewStub) getItemView().findViewById(R.id.vs_item_top_bar);
        bottomBarPresenter = new NewsBottomBarBinder(LiveCardItem.this, bottomBar, true);
        topBarPresenter = new TopBarHelper(statusViewStub, R.id.item_top_bar);
        tipsStub = (ViewStub) getItemView().findViewById(R.id.vs_image_num_tips_layout);
        // Clicks anywhere on the card go through ClickThrottle to findActivity, which needs a
        // bound model.
        ClickThrottle.create(getItemView())
                .setThrottledClickListener(this::findActivity);
        // 处理封面图
        float imgHeight = FeedItemHelper.getItemWidth(this) * 9f / 16f;
        // Provisional 16:9 height from the full item width: a width of 1080 gives 607.5, truncated
        // to 607. getVideoView later replaces it with a height based on the width less dp30.
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        layoutParams.height = (int) (imgHeight);
        coverImage.setLayoutParams(layoutParams);
        View textLiveTagView = itemView.findViewById(R.id.inew_live_tag_text_view);
        View lottieLiveTagView = itemView.findViewById(R.id.inew_live_tag_lottie_view);
        View enTextLiveTagView = itemView.findViewById(R.id.inew_live_card_tag_view);
        // With the switch on, only the third tag view shows, the title gets a thin stroke and the
        // cover gets rounded corners. Otherwise the text and animated tags show and the title uses
        // fake bold.
        if (supportApEnabled) {
            enTextLiveTagView.setVisibility(View.VISIBLE);
            titleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            titleView.getPaint().setStrokeWidth(0.2f);
            coverImage.setRoundingRadius(dp6);
            textLiveTagView.setVisibility(View.GONE);
            lottieLiveTagView.setVisibility(View.GONE);
        } else {
            titleView.getPaint()
                    .setFakeBoldText(true);
            textLiveTagView.setVisibility(View.VISIBLE);
            lottieLiveTagView.setVisibility(View.VISIBLE);
            enTextLiveTagView.setVisibility(View.GONE);
        }
        bottomBar.setOnDeleteClickListener(LiveCardItem::onDeleteClick);
    }

    private static void onDeleteClick(View view) {
        // do nothing
    }

    @Override
    public void onItemCreated(IPageProvider pageProvider) {
        super.onItemCreated(pageProvider);
        // Runs two layout passes and then sets the title color; none of these steps read the bound
        // model.
        onUpdate();
        getVideoView();
        applyTitleColor(pageProvider);
    }

    /**
     * Leaves the layout's own title color in place when there is no provider or it returns no
     * color.
     */
    private void applyTitleColor(IPageProvider provider) {
        ColorStateList titleColor = null;
        if (provider != null) {
            titleColor = provider.getTitleColor();
        }
        if (titleColor != null && titleView != null) {
            titleView.setTextColor(titleColor);
        }
    }

    private void onUpdate() {
        // With the switch on, spacing moves onto the title's parent and the bottom bar. In both
        // modes the title's top margin is cleared when it has margin params, and the bar height is
        // WRAP_CONTENT with the switch on or dp30 otherwise.
        if (supportApEnabled) {
            ViewParent parent = titleView.getParent();
            if (parent instanceof View) {
                ((View) parent).setPadding(0, dp8, 0, 0);
            }
            bottomBar.setPadding(0, dp6, 0, dp8);
            bottomBar.setTextSize(14);
        }
        ViewGroup.LayoutParams textLayoutParams = titleView.getLayoutParams();
        if (textLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) textLayoutParams).topMargin = 0;
            titleView.setLayoutParams(textLayoutParams);
        }
        ViewGroup.LayoutParams bottomBarLp = bottomBar.getLayoutParams();
        bottomBarLp.height = supportApEnabled ? ViewGroup.LayoutParams.WRAP_CONTENT : dp30;
        bottomBar.setLayoutParams(bottomBarLp);
    }

    private void getVideoView() {
        // Gives the title, cover and bottom divider the same dp15 side insets, then recomputes the
        // cover height from the narrowed width. For example, a width of 1080 with dp30 at 90 gives
        // 990 * 9 / 16 = 556.875, stored as 556.
        titleView.setPadding(dp15, 0, dp15, 0);
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            int topMargin = dp15;
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = topMargin;
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = topMargin;
            coverImage.setLayoutParams(layoutParams);
        }
        View divider = getItemView().findViewById(R.id.view_bottom_dividing);
        ViewGroup.LayoutParams param = divider.getLayoutParams();
        if (param instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) param).leftMargin = dp15;
            ((ViewGroup.MarginLayoutParams) param).rightMargin = dp15;
            divider.setLayoutParams(param);
        }
        float imgHeight = (FeedItemHelper.getItemWidth(this) - dp30) * 9f / 16f;
        ViewGroup.LayoutParams layoutParams1 = coverImage.getLayoutParams();
        layoutParams1.height = (int) (imgHeight);
        coverImage.setLayoutParams(layoutParams1);
    }

    private void findActivity(View view) {
        // Does nothing before the first bind or when the model has no landing link.
        if (newsItem == null) {
            return;
        }
        String landLink = newsItem.getLandLink();
        if (landLink == null) {
            return;
        }
        FeedUtils.reloadPlugin(getItemView().getContext(), landLink);
        String position = getBoundPosition() + "";
        // The event details are a JSON string built by concatenation: memberId "42" at position 3
        // gives {"authoid":42,"index_num":3}.
        EventReport.reportChannelSelectedEvent(554, 708, "1", "", "{\"authoid\":" + newsItem.getMemberId() + ",\"index_num\":" + position + "}");
    }

    @Override
    public void onBindData(NewsItemModel model, int position) {
        if (model == null) {
            return;
        }
        // Kept for findActivity, which reads it on click.
        this.newsItem = model;
        topBarPresenter.bindTopBar(this, model);
        topBarPresenter.bindTitle(this, titleView, model);
        // Bound after bindTopBar, so isTopBarShown reflects this model's top bar.
        bottomBarPresenter.bind(model, topBarPresenter.isTopBarShown());
        String[] covers = model.getCover();
        // With no covers, the image from the last bind is cleared.
        if (covers != null && covers.length > 0) {
            coverImage.setImage(covers[0]);
        } else {
            coverImage.setImage((String) null);
        }
        // A non-null read count shows the tips view with the count followed by a fixed suffix. The
        // stub is inflated on first use, and its view and text are reused afterwards.
        if (model.getReadCount() != null) {
            if (useViewStub && picCountTips == null) {
                picCountTips = tipsStub.inflate();
                picCountText = (TextView) picCountTips.findViewById(R.id.inew_text_pic_count);
            }
            picCountTips.setVisibility(View.VISIBLE);
            String contents = model.getReadCount() + "人正在凑热闹";
            picCountText.setText(contents);
        } else {
            if (useViewStub) {
                // After inflation, ViewStub.setVisibility applies to the inflated view, so this
                // also hides a count shown by an earlier bind. Before inflation it keeps the
                // layout uninflated.
                tipsStub.setVisibility(View.GONE);
            } else {
                picCountTips.setVisibility(View.GONE);
            }
        }
        String item = model.getMemberId();
        String position1 = position + "";
        // Reported on every bind, in the same JSON shape as the click event, using the bind
        // position.
        EventReport.reportPageEventExtra(554, 707, "1", "", "{\"authoid\":" + item + ",\"index_num\":" + position1 + "}");
    }
}
