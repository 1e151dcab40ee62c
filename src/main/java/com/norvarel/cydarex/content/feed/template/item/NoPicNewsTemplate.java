/*
 * Builds and binds a text-only news card with a title, top bar, bottom bar and an optional live or
 * topic child strip. The bind step also handles pinned cards: whether a card is pinned, and
 * whether it ends the pinned block, decide the divider visibility and the bottom bar height and
 * padding. The style switch and the pinned count are read once in the constructor, and layout
 * insets are set in onItemCreated. The click handler and the page visibility listener use the
 * model stored by the last onBindData.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.content.base.observable.ClickThrottle;
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.PageVisibilityListener;
import com.norvarel.cydarex.content.feed.widgets.TplNewsBottomBar;
import com.zenlarex.cydarex.content.model.ContentChildModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;

public class NoPicNewsTemplate
        extends FeedItemHolder {

    private TextView titleText;// 标题

    private TplNewsBottomBar bottomBar;

    private TopBarHelper topBarHolder;

    private NewsBottomBarBinder bottomBarBinder;

    private View dividerView; // 底部分割线

    private NewsItemModel newsItem;

    private ViewStub liveStatusStub;

    private ViewStub topicStatusStub;

    private LiveStatusBarHolder liveChildHolder;

    private TopicStatusBarHolder topicChildHolder;

    private boolean isNewStyle;

    /**
     * Pinned item count read from preferences in the constructor, default 0. It is used only when
     * the page provider reports a top size of 0.
     */
    private int topItemCount;

    public NoPicNewsTemplate(LayoutInflater layoutInflater, ViewGroup viewGroup, int type) {
        super(viewGroup, layoutInflater.inflate(R.layout.tpl_news_no_pic, viewGroup, false), type);

        // Read once per holder, so switch changes only reach holders created later.
        isNewStyle = ContentSwitch.getInstance().isFeedCardUiOptEnabled();

        titleText = getItemView().findViewById(R.id.inew_text_title);

        bottomBar = getItemView().findViewById(R.id.tpl_bottom_bar);

        dividerView = getItemView().findViewById(R.id.view_bottom_dividing);

        ViewStub bottomBarStub = getItemView().findViewById(R.id.vs_item_top_bar);
        bottomBarBinder = new NewsBottomBarBinder(this, bottomBar, true);
        topBarHolder = new TopBarHelper(bottomBarStub, R.id.item_top_bar);

        liveStatusStub = getItemView().findViewById(R.id.tpl_child_live_status);
        topicStatusStub = getItemView().findViewById(R.id.tpl_child_topic_status);

        liveChildHolder = new LiveStatusBarHolder(liveStatusStub, R.id.lsb_child_article);
        topicChildHolder = new TopicStatusBarHolder(topicStatusStub, R.id.tsb_child_article);

        ClickThrottle.create(getItemView()).setThrottledClickListener(new ClickThrottle.ClickCallback() {
            @Override
            public void onClick(View view) {
                findActivity(view);
            }
        });

        // The new style thickens the title with a thin stroke; the old style uses fake bold.
        if (isNewStyle) {
            titleText.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            titleText.getPaint().setStrokeWidth(0.2f);
        } else {
            titleText.getPaint().setFakeBoldText(true);
        }

        bottomBar.setOnDeleteClickListener(view -> onDeleteClick(view));

        // With the default 0, position >= -1 holds for every position, so every card counts as
        // ending the pinned block whenever the provider reports a top size of 0.
        topItemCount = PreferenceUtil.getInt(App.get(), "feed_top_item_count", 0);

        addStateListener(new PageVisibilityListener() {
            @Override
            public void onPageVisibilityChanged(boolean isVisible) {
                if (liveChildHolder == null) {
                    return;
                }
                // Leaving the page stops the live strip. Returning rebinds it only if the last
                // bound item has a live child card.
                if (!isVisible) {
                    liveChildHolder.stop();
                } else if (newsItem != null && newsItem.child_card != null
                        && "live".equals(newsItem.child_card.type)) {
                    liveChildHolder.bind(NoPicNewsTemplate.this, newsItem, getLabelCid());
                }
            }
        });
    }

    @Override
    public void onItemCreated(IPageProvider provider) {
        super.onItemCreated(provider);

        // Zeroes the title's top margin.
        onUpdate();

        // Pads the title by dp15 on each side and insets the divider to match.
        getVideoView();

        applyTitleColor(provider);
    }

    private void applyTitleColor(IPageProvider provider) {
        // The title keeps its layout color when there is no provider or no provider color.
        ColorStateList color = null;
        if (provider != null) {
            color = provider.getTitleColor();
        }
        if (color != null && titleText != null) {
            titleText.setTextColor(color);
        }
    }

    private void onUpdate() {
        ViewGroup.LayoutParams mParams = titleText.getLayoutParams();
        if (mParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) mParams).topMargin = 0;
            titleText.setLayoutParams(mParams);
        }
    }

    private void getVideoView() {

        titleText.setPadding(dp15, 0, dp15, 0);

        if (dividerView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) dividerView.getLayoutParams()).leftMargin = dp15;
            ((ViewGroup.MarginLayoutParams) dividerView.getLayoutParams()).rightMargin = dp15;
            dividerView.setLayoutParams(dividerView.getLayoutParams());
        }
    }

    private static void onDeleteClick(View view) {

    }

    private void findActivity(View v) {
        TemplateHelper.openItem(this, newsItem);
    }

    @Override
    public void onBindData(NewsItemModel newsItemModel, int position) {

        // A null model is ignored, and the holder keeps its previous content.
        if (newsItemModel == null) return;
        newsItem = newsItemModel;

        // The top bar is bound first because the bottom bar binding reads isTopBarShown.
        topBarHolder.bindTopBar(this, newsItem);
        topBarHolder.bindTitle(this, titleText, newsItem);

        bottomBarBinder.bind(newsItem, topBarHolder.isTopBarShown());

        // TextUtils.equals treats a null tips value as unequal, so a card with no tips is never
        // pinned.
        boolean isTopCard = TextUtils.equals(newsItem.getTips(), "置顶");
        // If the provider reports no top size, the last pinned card is found by position. For
        // example, with topItemCount = 2, position 1 ends the block and 2 onward are past it.
        // Otherwise the model decides.
        boolean endTopCard = getPageProvider().getTopSize() == 0 ? position >= topItemCount - 1 : newsItem.isEndTopCard();

        // The divider and bottom bar are set from the pinned state before the child strip is
        // handled, and the child strip may hide the divider again.
        updateDividerVisibility(isTopCard, endTopCard);

        updateBottomBarLayout(isTopCard, endTopCard);

        TemplateHelper.reportItemShow(this, newsItemModel, position);

        // A live or topic child card hides the divider whatever the pinned logic chose. A null or
        // other type leaves it as set above.
        final ContentChildModel childCard = newsItem.child_card;
        // A child card type other than live or topic hides both stubs.
        if (childCard == null) {
            liveStatusStub.setVisibility(View.GONE);
            topicStatusStub.setVisibility(View.GONE);
        } else if ("live".equals(childCard.type)) {
            liveChildHolder.bind(this, newsItem, getLabelCid());
            liveStatusStub.setVisibility(View.VISIBLE);
            topicStatusStub.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else if ("topic".equals(childCard.type)) {
            topicChildHolder.bind(this, newsItem, getLabelCid());
            liveStatusStub.setVisibility(View.GONE);
            topicStatusStub.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.GONE);
        } else {
            liveStatusStub.setVisibility(View.GONE);
            topicStatusStub.setVisibility(View.GONE);
        }
    }

    private void updateDividerVisibility(boolean isTopCard, boolean endTopCard) {
        // Only a pinned card inside the block hides its divider, so pinned cards run together and
        // the last one is set off from the cards after it.
        dividerView.setVisibility((isTopCard && !endTopCard) ? View.GONE : View.VISIBLE);
    }

    private void updateBottomBarLayout(boolean isTopCard, boolean endTopCard) {
        ViewGroup.LayoutParams mParams = bottomBar.getLayoutParams();
        // The height wraps its content in the new style or for a pinned card; otherwise it is
        // fixed at dp30.
        mParams.height = (isNewStyle || isTopCard) ? ViewGroup.LayoutParams.WRAP_CONTENT : dp30;
        bottomBar.setLayoutParams(mParams);

        // Worked cases: an old-style unpinned card gets no padding. An old-style pinned card gets
        // dp4 on top, plus dp8 below only on the block's last card. The new style gets dp2 on top
        // and dp8 below, except pinned cards inside the block, which get 0 below.
        int top = 0, bottom = 0;
        if (isNewStyle) {
            top = dp2;
            bottom = (isTopCard && !endTopCard) ? 0 : dp8;
        } else if (isTopCard) {
            top = dp4;
            bottom = endTopCard ? dp8 : 0;
        }
        bottomBar.setPadding(0, top, 0, bottom);
    }

}
