/*
 * Binds a single news item as a large-picture feed row: title, one rounded 16:9 cover, a play or
 * image-count overlay, a bottom bar, an optional top bar and an optional live or topic status
 * strip. The constructor looks up views, creates helper binders for the bars and strips, and sizes
 * the cover. onItemCreated then applies style, padding and title color once the page provider is
 * known, and onBindData stores the item and fills every part on each bind. The stored item is
 * shared with the whole-row click handler and with a page-visibility listener that stops or
 * restarts the live strip.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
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
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.PageVisibilityListener;
import com.norvarel.cydarex.content.feed.widgets.RoundBackgroundSpan;
import com.norvarel.cydarex.content.feed.widgets.TplNewsBottomBar;
import com.zenlarex.cydarex.content.model.ContentChildModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

/**
 * 大图子item
 */
public class BigPicItem extends FeedItemHolder {

    /**
     * 是否延迟加载播放和图片个数布局
     */
    private boolean lazyInflate = false;
    /**
     * TextView:标题
     */
    private TextView titleView;
    /**
     * ImageView:封面
     */
    private NetworkImageView coverImage;
    /**
     * TextView:视频时长
     */
    private TextView videoTimeView;
    /**
     * FrameLayout:播放
     */
    private FrameLayout playContainer;
    /**
     * ViewStub:播放
     */
    private ViewStub playStub;
    /**
     * Set only by inflating playStub on the lazy path. With lazyInflate false, the views looked up
     * in the constructor are used directly.
     */
    private View playLayout;
    /**
     * ImageView:播放
     */
    private ImageView playIcon;
    /**
     * View：图片个数
     */
    private View picCountLayout;
    /**
     * TextView:图片个数
     */
    private TextView picCountView;
    /**
     * ImageView:图片个数ICON
     */
    private ImageView picCountIcon;
    /**
     * TplNewsBottomBar：图底
     */
    private TplNewsBottomBar bottomBar;
    /**
     * View：底部分割线
     */
    private View bottomDividingView;

    /**
     * 顶部栏
     */
    private TopBarHelper topBarHolder;

    /**
     * Item from the latest onBindData. It is null until then, which makes row clicks and
     * visibility rebinds do nothing.
     */
    private NewsItemModel newsItem;
    private NewsBottomBarBinder bottomBarPresenter;
    /**
     * Built on the first bind that has a cover, then reused for later binds of this holder.
     */
    RequestOptions requestOptions;

    /**
     * 是否开启新样式
     */
    private boolean isNewStyle;
    /**
     * 开关
     */
    private boolean isFeatureEnabled;

    /**
     * ViewStub:多图标识
     */
    private ViewStub imageNumTipsStub;

    private ViewStub liveStatusStub;
    private ViewStub topicStatusStub;

    private LiveStatusBarHolder liveBinder;
    private TopicStatusBarHolder topicBinder;

    /**
     * One span instance per holder, reattached to each new collection title.
     */
    private RoundBackgroundSpan highlightSpan;

    public BigPicItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        super(parent, inflater.inflate(R.layout.tpl_news_big_pic, parent, false), viewType);
        // lazyInflate stays false, so every lazyInflate check in onBindData takes its non-lazy
        // side.
        lazyInflate = false;


        // Switch values are read once at construction, so a holder keeps its style for its whole
        // life.
        isNewStyle = ContentSwitch.getInstance().isFeedCardUiOptEnabled();
        isFeatureEnabled = ContentSwitch.getInstance().isRecVideoListTransitionAnimEnabled();

        titleView = (TextView) getItemView().findViewById(R.id.inew_text_title);
        coverImage = (NetworkImageView) getItemView().findViewById(R.id.inew_img_pic);
        videoTimeView = (TextView) getItemView().findViewById(R.id.inew_text_video_time);
        playContainer = (FrameLayout) getItemView().findViewById(R.id.ll_play);
        playIcon = (ImageView) getItemView().findViewById(R.id.inew_img_play);
        picCountLayout = getItemView().findViewById(R.id.ll_images_num_tips);
        picCountView = (TextView) getItemView().findViewById(R.id.inew_text_pic_count);
        picCountIcon = (ImageView) getItemView().findViewById(R.id.inew_text_pic_img);
        bottomBar = (TplNewsBottomBar) getItemView().findViewById(R.id.tpl_bottom_bar);
        bottomDividingView = getItemView().findViewById(R.id.view_bottom_dividing);
        ViewStub stub = (ViewStub) getItemView().findViewById(R.id.vs_item_top_bar);
        bottomBarPresenter = new NewsBottomBarBinder(this, bottomBar, true);
        topBarHolder = new TopBarHelper(stub, R.id.item_top_bar);
        imageNumTipsStub = (ViewStub) getItemView().findViewById(R.id.vs_image_num_tips_layout);

        liveStatusStub = (ViewStub) getItemView().findViewById(R.id.tpl_child_live_status);
        topicStatusStub = (ViewStub) getItemView().findViewById(R.id.tpl_child_topic_status);

        liveBinder = new LiveStatusBarHolder(liveStatusStub, R.id.lsb_child_article);
        topicBinder = new TopicStatusBarHolder(topicStatusStub, R.id.tsb_child_article);

        // Whole-row clicks go to findActivity, which opens the stored item.
        ClickThrottle.create(getItemView()).setThrottledClickListener(view -> findActivity(view));

        //-----------封面图-----------
        float height = FeedItemHelper.getItemWidth(this) * 9.0f / 16;
        // The initial cover height is 9/16 of the item width; a 1080 px width gives 607 px after
        // the int cast. applyPadding later replaces this with a height based on the width minus
        // the side margins.
        ViewGroup.LayoutParams coverImageParams = coverImage.getLayoutParams();
        coverImageParams.height = (int) height;
        coverImage.setLayoutParams(coverImageParams);
        //---------------------------

        if (isNewStyle) {
            // The new style thickens the title with a 0.2 stroke over the fill; the old style uses
            // fake bold text instead.
            titleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            titleView.getPaint().setStrokeWidth(0.2f);
        } else {
            titleView.getPaint().setFakeBoldText(true);
        }
        bottomBar.setOnDeleteClickListener(view -> onDeleteClick(view));

        //-----------合集高亮处理-----------
        highlightSpan = new RoundBackgroundSpan(0xff519ff4, 0xffe5f1fe);
        highlightSpan.setExtraWidth(dp6);
        highlightSpan.setRadius(dp3);
        //-------------------------------

        addStateListener(new PageVisibilityListener() {
            @Override
            public void onPageVisibilityChanged(boolean visible) {
                // Hiding the page stops the live strip. Showing it again rebinds the strip only
                // when the current item's child card type is "live"; topic strips and other items
                // are left untouched.
                if (liveBinder == null) {
                    return;
                }
                if (!visible) {
                    liveBinder.stop();
                } else if (newsItem != null && newsItem.child_card != null
                        && "live".equals(newsItem.child_card.type)) {
                    liveBinder.bind(BigPicItem.this, newsItem, getLabelCid());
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

    @Override public void onItemCreated(IPageProvider pageProvider) {
        super.onItemCreated(pageProvider);
        // Runs once per holder after creation, so the layout, padding and color changes made here
        // carry over to every later bind.
        adjustLayout();
        applyPadding();
        applyTitleColor(pageProvider);
    }

    private void applyTitleColor(IPageProvider pageProvider) {
        // A missing provider or a missing color leaves the layout's title color in place.
        final ColorStateList color = pageProvider == null ? null : pageProvider.getTitleColor();
        if (color != null && titleView != null) {
            titleView.setTextColor(color);
        }
    }

    /**
     * 调整布局
     */
    private void adjustLayout() {
        //-----------新样式-----------
        if (isNewStyle) {
            // In the new style, the title's parent gets 8 dp of top padding, and the bottom bar
            // gets tighter padding and text size 14.
            final ViewParent parent = titleView.getParent();
            if (parent instanceof View) {
                ((View) parent).setPadding(0, dp8, 0, 0);
            }

            bottomBar.setPadding(0, dp6, 0, dp8);
            bottomBar.setTextSize(14);
        }
        //--------------------------------

        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        // The title's top margin is zeroed in both styles.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
            mlp.topMargin = 0;
            titleView.setLayoutParams(mlp);
        }
        layoutParams = bottomBar.getLayoutParams();
        // The bottom bar wraps its content in the new style and is fixed at dp30 otherwise.
        layoutParams.height = isNewStyle ? ViewGroup.LayoutParams.WRAP_CONTENT : dp30;
        bottomBar.setLayoutParams(layoutParams);
    }

    /**
     * 设置标题、封面、分割线和图片个数标识的边距
     */
    private void applyPadding() {
        // title主体
        titleView.setPadding(dp15, 0, dp15, 0);
        // cover主体
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
            mlp.leftMargin = dp15;
            mlp.rightMargin = dp15;
            // The cover keeps 16:9 inside 15 dp side margins. If the item is 1080 px wide and dp30
            // is 90 px, the height is 990 * 9 / 16 = 556 px after integer division.
            mlp.height = (FeedItemHelper.getItemWidth(this) - dp30) * 9 / 16;
            coverImage.setLayoutParams(mlp);
        }
        // 底部分割线
        layoutParams = bottomDividingView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
            mlp.leftMargin = dp15;
            mlp.rightMargin = dp15;
            bottomDividingView.setLayoutParams(mlp);
        }

        if (picCountLayout != null) {
            final ViewGroup.MarginLayoutParams layoutParamsOfTip = (ViewGroup.MarginLayoutParams) picCountLayout.getLayoutParams();
            // The tip's right margin is added to rather than replaced, so its layout margin is
            // kept and dp15 is stacked on top to line it up with the inset cover.
            layoutParamsOfTip.rightMargin += dp15;
            picCountLayout.setLayoutParams(layoutParamsOfTip);
        }
    }

    private static void onDeleteClick(View view) {
    }

    /**
     * 整个子条目的点击回调
     *
     * @param view View
     */
    private void findActivity(View view) {
        // Clicks that arrive before the first bind are ignored.
        if (newsItem == null) return;
        FeedItemHelper.openItem(this, newsItem);
    }

    @Override public void onBindData(NewsItemModel item, int position) {
        if (item == null) return;
        newsItem = item;

        //---------顶部栏---------
        topBarHolder.bindTopBar(this, item);
        // The top bar is bound first, then the title, and the bottom bar binding receives whether
        // the top bar ended up shown.
        topBarHolder.bindTitle(this, titleView, item);
        bottomBarPresenter.bind(item, topBarHolder.isTopBarShown());
        //------------------------

        //----------------封面图----------------
        String[] cover = item.getCover();
        // Without a cover URL, no Glide request is made. Images are center-cropped and then
        // rounded with 8 dp corners, with a placeholder shown while loading.
        if (cover != null && cover.length > 0) {
            if (requestOptions == null) {
                requestOptions = new RequestOptions()
                        .placeholder(R.drawable.bg_tpl_rec_left_pic_img)
                        .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(ScreenUtil.dp2px(8.0F))));
            }
            Glide.with(coverImage.getContext())
                    .load(cover[0])
                    .apply(requestOptions)
                    .into(coverImage);
        }
        //---------------------------------------


        //-----------合集处理----------
        int contentType = item.getContentType();
        // 3: 视频
        boolean isVideo = contentType == 3;
        boolean isCollection = item.getCollectionId() > 0;
        // A video that belongs to a collection gets its title prefixed with "合集", and the span
        // covers just those two characters (0 to 2). This runs after the top bar sets the title,
        // so it replaces that text.
        if (isVideo && isCollection) {
            SpannableString spannableStr = new SpannableString("合集" + item.getTitle());
            spannableStr.setSpan(highlightSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleView.setText(spannableStr);
        }

        // 图片个数、视频时长
        if (isVideo) {
            // The play overlay shows for every video. Collections swap in the collection icon and
            // the fixed label "看合集"; other videos show the duration unless it is empty or "0".
            if (lazyInflate && playLayout == null) {
                playLayout = playStub.inflate();
                playContainer = (FrameLayout) playLayout.findViewById(R.id.ll_play);
                videoTimeView = (TextView) playLayout.findViewById(R.id.inew_text_video_time);
                playIcon = (ImageView) playLayout.findViewById(R.id.inew_img_play);
                playLayout.setVisibility(View.VISIBLE);
            }
            playContainer.setVisibility(View.VISIBLE);
            if (isCollection) {
                playIcon.setImageResource(R.mipmap.icon_video_failarmy_play);
                videoTimeView.setText("看合集");
                videoTimeView.setVisibility(View.VISIBLE);
            } else {
                playIcon.setImageResource(R.mipmap.icon_video_start_artbigpicitem);
                String duration = item.getVideoTime();
                if (!TextUtils.isEmpty(duration) && !"0".equals(duration)) {
                    videoTimeView.setText(duration);
                    videoTimeView.setVisibility(View.VISIBLE);
                } else {
                    videoTimeView.setText("");
                    videoTimeView.setVisibility(View.GONE);
                }
            }
        } else {
            // Non-video items hide the play overlay.
            if (lazyInflate) {
                playStub.setVisibility(View.GONE);
            } else {
                playContainer.setVisibility(View.GONE);
            }
        }

        // The corner tip does two jobs. For a collection video it shows the duration with a time
        // icon, at text size 10 and a dp2 gap. For a non-video item with images it shows the
        // count, so 3 image models give "3图", at size 12 with a dp4 gap. Plain videos and items
        // without images hide it.
        if (isVideo && isCollection) {
            if (lazyInflate && picCountLayout == null) {
                picCountLayout = imageNumTipsStub.inflate();
                picCountIcon = (ImageView) picCountLayout.findViewById(R.id.inew_text_pic_img);
                picCountView = (TextView) picCountLayout.findViewById(R.id.inew_text_pic_count);
            }

            String duration = item.getVideoTime();
            if (!TextUtils.isEmpty(duration) && !TextUtils.equals("0", duration)) {
                picCountLayout.setVisibility(View.VISIBLE);
                picCountIcon.setImageResource(R.mipmap.icon_video_failarmy_time);
                picCountView.setText(duration);
                picCountView.setTextSize(10f);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) picCountView.getLayoutParams();
                mlp.leftMargin = dp2;
                picCountView.setLayoutParams(mlp);
            } else {
                if (lazyInflate) {
                    imageNumTipsStub.setVisibility(View.GONE);
                } else {
                    picCountLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (!isVideo && item.imageItemModels != null && item.imageItemModels.size() > 0) {
                if (lazyInflate && picCountLayout == null) {
                    picCountLayout = imageNumTipsStub.inflate();
                    picCountIcon = (ImageView) picCountLayout.findViewById(R.id.inew_text_pic_img);
                    picCountView = (TextView) picCountLayout.findViewById(R.id.inew_text_pic_count);
                }
                picCountLayout.setVisibility(View.VISIBLE);
                String imageNum = (item.imageItemModels.size()) + "图";
                picCountView.setText(imageNum);
                picCountView.setTextSize(12f);
                final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) picCountView.getLayoutParams();
                mlp.leftMargin = dp4;
                picCountView.setLayoutParams(mlp);
                picCountIcon.setImageResource(R.mipmap.ic_image_num);
            } else {
                if (lazyInflate) {
                    imageNumTipsStub.setVisibility(View.GONE);
                } else {
                    picCountLayout.setVisibility(View.GONE);
                }
            }
        }


        //----------------------------------

        // 条目上报曝光
        FeedItemHelper.reportItemShow(this, item, position);

        ContentChildModel child_card = item.child_card;

        // Only "live" and "topic" child cards are handled, and showing either hides the bottom
        // divider. Any other type hides both stubs and shows the divider.
        if (child_card == null) {
            liveStatusStub.setVisibility(View.GONE);
            topicStatusStub.setVisibility(View.GONE);
            bottomDividingView.setVisibility(View.VISIBLE);
        } else if ("live".equals(child_card.type)) {
            // The live strip bound here is also rebound by the page-visibility listener when the
            // page becomes visible again.
            liveBinder.bind(this, item, getLabelCid());
            liveStatusStub.setVisibility(View.VISIBLE);
            topicStatusStub.setVisibility(View.GONE);
            bottomDividingView.setVisibility(View.GONE);

        } else if ("topic".equals(child_card.type)) {
            topicBinder.bind(this, item, getLabelCid());
            liveStatusStub.setVisibility(View.GONE);
            topicStatusStub.setVisibility(View.VISIBLE);
            bottomDividingView.setVisibility(View.GONE);

        } else {
            liveStatusStub.setVisibility(View.GONE);
            topicStatusStub.setVisibility(View.GONE);
            bottomDividingView.setVisibility(View.VISIBLE);
        }
    }
}
