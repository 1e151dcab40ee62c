/*
 * Builds and binds a feed card that shows a news title above a row of up to three cover images,
 * with a top bar, a bottom bar and an optional live or topic child strip. The constructor finds
 * the views, shapes the images according to a style switch read once, and registers a throttled
 * click and a page visibility listener. onItemCreated then sets margins, paddings and the image
 * row height from the item width. onBindData fills the text, image count, covers and child strip
 * for each model. The click and the listener both act on the model stored by the last onBindData.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.base.observable.ClickThrottle;
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.PageVisibilityListener;
import com.norvarel.cydarex.content.feed.widgets.TplNewsBottomBar;
import com.zenlarex.cydarex.content.model.ContentChildModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.round.RoundCornersTransformation;

public class MorePicNewsTemplate
        extends FeedItemHolder {
    private TextView titleText;// 标题

    private TplNewsBottomBar bottomBar;

    private TopBarHelper topBarHolder;

    private NewsBottomBarBinder bottomBarBinder;

    private View dividerView; // 底部分割线

    private TextView picCountView;

    private View picCountTipsView;

    /**
     * Holds the three cover views in display order, so cover index i always loads into
     * picViews[i].
     */
    private NetworkImageView[] picViews;

    private NewsItemModel newsItem;

    private ViewStub liveStatusStub;

    private ViewStub topicStatusStub;

    private LiveStatusBarHolder liveChildHolder;

    private TopicStatusBarHolder topicChildHolder;

    /**
     * Read once in the constructor, so a change of the feature switch only reaches holders created
     * afterwards.
     */
    private boolean isNewStyle;

    public MorePicNewsTemplate(LayoutInflater layoutInflater, ViewGroup viewGroup, int type) {
        // The layout is inflated against the parent so its layout params fit, but it is not
        // attached; the base holder takes the view.
        super(viewGroup, layoutInflater.inflate(R.layout.tpl_news_more_pic, viewGroup, false), type);

        lazyPicCount = false;

        isNewStyle = ContentSwitch.getInstance().isFeedCardUiOptEnabled();

        titleText = getItemView().findViewById(R.id.inew_text_title);
        bottomBar = getItemView().findViewById(R.id.tpl_bottom_bar);
        NetworkImageView imgPic0 = getItemView().findViewById(R.id.inew_img_pic0);
        NetworkImageView imgPic1 = getItemView().findViewById(R.id.inew_img_pic1);
        NetworkImageView imgPic2 = getItemView().findViewById(R.id.inew_img_pic2);
        dividerView = getItemView().findViewById(R.id.view_bottom_dividing);
        picCountView = getItemView().findViewById(R.id.inew_text_pic_count);
        picCountTipsView = getItemView().findViewById(R.id.ll_images_num_tips);
        picViews = new NetworkImageView[]{imgPic0, imgPic1, imgPic2};

        TplNewsBottomBar bottomBar = getItemView().findViewById(R.id.tpl_bottom_bar);
        ViewStub bottomBarStub = getItemView().findViewById(R.id.vs_item_top_bar);
        bottomBarBinder = new NewsBottomBarBinder(this, bottomBar, true);
        topBarHolder = new TopBarHelper(bottomBarStub, R.id.item_top_bar);

        liveStatusStub = getItemView().findViewById(R.id.tpl_child_live_status);
        topicStatusStub = getItemView().findViewById(R.id.tpl_child_topic_status);

        liveChildHolder = new LiveStatusBarHolder(liveStatusStub, R.id.lsb_child_article);
        topicChildHolder = new TopicStatusBarHolder(topicStatusStub, R.id.tsb_child_article);

        // Taps anywhere on the card are filtered by ClickThrottle before the bound item is opened.
        ClickThrottle.create(getItemView()).setThrottledClickListener(new ClickThrottle.ClickCallback() {
            @Override
            public void onClick(View view) {
                findActivity(view);
            }
        });

        bottomBar.setOnDeleteClickListener(view -> onDeleteClick(view));

        if (isNewStyle) {
            // In the new style only the outer corners are rounded: the left edges of the first
            // image and the right edges of the third, so the row reads as one rounded strip.
            imgPic0.setCornerType(RoundCornersTransformation.CornerType.LEFT);
            imgPic0.setRoundingRadius(dp6);
            imgPic2.setCornerType(RoundCornersTransformation.CornerType.RIGHT);
            imgPic2.setRoundingRadius(dp6);
            // A thin 0.2 stroke over the fill thickens the title slightly, where the old style
            // uses fake bold instead.
            titleText.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            titleText.getPaint().setStrokeWidth(0.2f);
        } else {
            // Old style: each image is 80dp tall and a third of the screen width after removing
            // dp4. For example, a 1080 px screen with a dp4 of 12 px gives 356 px per image.
            int imageHeight = ScreenUtil.dip2px(App.get(), 80f);
            int imageWidth = (ScreenUtil.getScreenWidth(App.get()) - dp4) / 3;
            imgPic0.setImageWidthAndHeight(imageWidth, imageHeight);
            imgPic1.setImageWidthAndHeight(imageWidth, imageHeight);
            imgPic2.setImageWidthAndHeight(imageWidth, imageHeight);
            titleText.getPaint().setFakeBoldText(true);
        }

        addStateListener(new PageVisibilityListener() {
            @Override
            public void onPageVisibilityChanged(boolean isVisible) {
                if (liveChildHolder == null) {
                    return;
                }
                // Leaving the page stops the live strip. Returning rebinds it only when the last
                // bound item has a live child card, so nothing is bound before the first
                // onBindData.
                if (!isVisible) {
                    liveChildHolder.stop();
                } else if (newsItem != null && newsItem.child_card != null
                        && "live".equals(newsItem.child_card.type)) {
                    liveChildHolder.bind(MorePicNewsTemplate.this, newsItem, getLabelCid());
                }
            }
        });
    }

    /**
     * Returns the title view found in the constructor.
     */
    public TextView onUpdate() {
        return titleText;
    }

    /**
     * Returns the bottom bar found in the constructor.
     */
    public TplNewsBottomBar getVideoView() {
        return bottomBar;
    }

    @Override
    public void onItemCreated(IPageProvider provider) {
        super.onItemCreated(provider);

        // Order: base setup first, then margins and bottom bar height, then paddings and the image
        // row height, then the provider's title color.
        updateLayoutParams();

        updatePadding();

        applyTitleColor(provider);
    }

    private void applyTitleColor(IPageProvider provider) {
        // The title keeps its layout color when there is no provider or the provider returns no
        // color.
        ColorStateList color = null;
        if (provider != null) {
            color = provider.getTitleColor();
        }
        if (color != null && titleText != null) {
            titleText.setTextColor(color);
        }
    }

    private void updateLayoutParams() {
        // New style only: the title's parent gets dp8 top padding, and the bottom bar gets tighter
        // padding and a text size of 14.
        if (isNewStyle) {
            ViewParent parent = titleText.getParent();
            if (parent instanceof View) {
                ((View) parent).setPadding(0, dp8, 0, 0);
            }
            bottomBar.setPadding(0, dp6, 0, dp8);
            bottomBar.setTextSize(14);
        }
        ViewGroup.LayoutParams mParams = titleText.getLayoutParams();
        if (mParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) mParams).topMargin = 0;
            titleText.setLayoutParams(mParams);
        }

        mParams = bottomBar.getLayoutParams();
        // The bottom bar wraps its content in the new style and is fixed at dp30 in the old one.
        mParams.height = isNewStyle ? ViewGroup.LayoutParams.WRAP_CONTENT : dp30;
        bottomBar.setLayoutParams(mParams);
    }

    private void updatePadding() {

        titleText.setPadding(dp15, 0, dp15, 0);

        ViewGroup.LayoutParams mParams;
        View picView = findView(R.id.inew_lin_picture_set);
        // findView may return null. In that case mParams is null, the instanceof test fails and
        // the image row keeps its inflated size.
        mParams = picView == null ? null : picView.getLayoutParams();
        if (mParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) mParams).leftMargin = dp15;
            ((ViewGroup.MarginLayoutParams) mParams).rightMargin = dp15;

            // The height is a third of the item width minus the dp30 side margins and dp4 gaps,
            // times the ratio. For example, with 960 left over each cell is 320, so the row is 213
            // tall in the new style or 240 in the old one.
            final float ratio = isNewStyle ? 2.0f / 3 : 3.0f / 4;

            ((ViewGroup.MarginLayoutParams) mParams).height = (int) (((TemplateHelper.getItemWidth(this) - dp30 - dp4) / 3) * ratio);

            picView.setLayoutParams(mParams);
        }

        // The divider is inset by dp15 on both sides to line up with the title padding and the
        // image row margins. setLayoutParams is called with the same object so the change gets
        // laid out.
        if (dividerView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) dividerView.getLayoutParams()).leftMargin = dp15;
            ((ViewGroup.MarginLayoutParams) dividerView.getLayoutParams()).rightMargin = dp15;
            dividerView.setLayoutParams(dividerView.getLayoutParams());
        }
    }

    private static void onDeleteClick(View view) {

    }

    private void findActivity(View v) {
        // Opens whatever item was last bound; before any bind, newsItem is still null.
        TemplateHelper.openItem(this, newsItem);
    }

    private boolean lazyPicCount = false;

    private ViewStub picCountStub;

    private RequestOptions requestOptions;

    @Override
    public void onBindData(NewsItemModel newsItemModel, int position) {

        // A null model is ignored, and the holder keeps showing its previous item.
        if (newsItemModel == null) return;
        newsItem = newsItemModel;

        // bindTopBar must run before the bottom bar binding, which reads isTopBarShown for this
        // item.
        topBarHolder.bindTopBar(this, newsItem);
        topBarHolder.bindTitle(this, titleText, newsItem);

        bottomBarBinder.bind(newsItem, topBarHolder.isTopBarShown());

        String[] covers = newsItem.getCover();
        if (newsItem.imageItemModels != null && newsItem.imageItemModels.size() > 0) {
            if (lazyPicCount && picCountTipsView == null) {
                picCountTipsView = picCountStub.inflate();
                picCountView = picCountTipsView.findViewById(R.id.inew_text_pic_count);
            }
            // The label is the number of image models followed by 图, so five images give "5图". It
            // counts image models, not covers.
            String picCount = newsItem.imageItemModels.size() + "图";
            picCountTipsView.setVisibility(View.VISIBLE);
            picCountView.setText(picCount);
        } else {
            if (lazyPicCount) {
                picCountStub.setVisibility(View.GONE);
            } else {
                picCountTipsView.setVisibility(View.GONE);
            }
        }

        // At most three covers load. Image views past covers.length are cleared.
        if (covers != null && covers.length > 0) {
            for (int i = 0; i < covers.length && i < 3; i++) {
                // The request options are built once per holder and reused for every cover: a
                // placeholder while loading, then center crop and 8dp rounded corners.
                if (requestOptions == null) {
                    requestOptions = new RequestOptions()
                            .placeholder(R.drawable.bg_tpl_rec_left_pic_img)
                            .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(ScreenUtil.dp2px(8f))));
                }
                Glide.with(picViews[i].getContext()).load(covers[i]).apply(requestOptions).into(picViews[i]);
            }
        }
        // With two covers the loop starts at 2 and clears only the third view. With null covers
        // all three are cleared, which also cancels any Glide load left from the item this view
        // showed before.
        for (int i = covers == null ? 0 : Math.min(covers.length, 3); i < 3; i++) {
            Glide.with(picViews[i].getContext()).clear(picViews[i]);
        }
        // The show report and the child-card views are updated whether or not there are covers.
        TemplateHelper.reportItemShow(this, newsItem, position);

        final ContentChildModel childCard = newsItem.child_card;
        // A child card type other than live or topic hides both stubs and shows the divider.
        if (childCard == null) {
            liveStatusStub.setVisibility(View.GONE);
            topicStatusStub.setVisibility(View.GONE);
            dividerView.setVisibility(View.VISIBLE);
        } else if ("live".equals(childCard.type)) {
            liveChildHolder.bind(this, newsItem, getLabelCid());
            // Setting a ViewStub visible inflates it on first use; setting it GONE leaves it
            // uninflated if it never was.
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
            dividerView.setVisibility(View.VISIBLE);
        }

    }

}
