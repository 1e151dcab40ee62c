/*
 * Binds one feed item to a card with a title, a single 16:9 cover image, an optional play badge,
 * an optional count badge, and top and bottom bars. The constructor finds the views and builds the
 * bar helpers once. onItemCreated then applies paddings, margins, heights and the page's title
 * color. onBindItem fills the card for each item: videos get a play badge, album videos also get a
 * tag before the title and a duration badge, and non-video items with images get an image count
 * badge. Tapping the card opens the detail page for the last bound item.
 */
package com.zenlarex.cydarex.content.feed.card;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.base.service.template.IPageProvider;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.observable.ClickThrottler;
import com.zenlarex.cydarex.content.view.TplNewsBottomBar;
import com.zenlarex.cydarex.widgets.RoundBgSpan;

public class BigPicViewHolder extends ItemHolder {

    /**
     * Last item passed to onBindItem, read by the click handler. It stays null until the first
     * bind, so a tap before then does nothing.
     */
    private NewsItemModel newsItem;

    // 标题
    private TextView titleView;
    // 封面大图
    private NetworkImageView coverImage;

    // 播放布局
    private LinearLayout playLayout;
    // 播放时长
    private TextView videoTimeView;
    // 播放按钮图标
    private ImageView playIcon;

    // 图片数量按钮
    private View picCountTips;
    // 图片数量icon
    private ImageView picCountIcon;
    // 图片数量
    private TextView picCountView;

    // 底部工具栏
    private TplNewsBottomBar bottomBar;

    // 底部的分割线
    private View dividerView;

    // 播放按钮懒加载类对象
    private ViewStub playLayoutStub;

    // 图片张数布局懒加载类对象
    private ViewStub picCountStub;

    // 懒加载出的播放布局
    private View playLayoutView;

    // 底部工具栏配置类
    private BottomBarConfigurer bottomBarBinder;
    // 顶部工具栏辅助类
    private TopBarHelper topBarHolder;

    /**
     * One span is built here and reused for the album tag on every bind. Its two colors are fixed
     * ARGB values.
     */
    private RoundBgSpan tagStyle;

    /**
     * With this false, only the default branches run: fake-bold title, no rounded cover, and a
     * bottom bar height of SPACE_30.
     */
    private boolean isOverlayStyle = false;
    /**
     * With this false, the play and count views found in the constructor are used directly and the
     * stubs are never inflated. With true, onBindItem inflates each stub the first time it is
     * needed.
     */
    private boolean isStubMode = false;
    public BigPicViewHolder(LayoutInflater inflater, ViewGroup parent, int template) {
        // attachToRoot is false, so the parent only supplies layout params for the inflated card.
        super(parent, inflater.inflate(R.layout.tpl_news_big_pic_opt_ql, parent, false), template);
        // 初始化一些View
        titleView = getItemView().findViewById(R.id.inew_text_title);
        coverImage = getItemView().findViewById(R.id.inew_img_pic);
        videoTimeView = getItemView().findViewById(R.id.inew_text_video_time);
        playLayout = getItemView().findViewById(R.id.ll_play);
        playIcon = getItemView().findViewById(R.id.inew_img_play);
        picCountTips = getItemView().findViewById(R.id.ll_images_num_tips);
        picCountView = getItemView().findViewById(R.id.inew_text_pic_count);
        picCountIcon = getItemView().findViewById(R.id.inew_text_pic_img);

        bottomBar = getItemView().findViewById(R.id.tpl_bottom_bar);
        dividerView = getItemView().findViewById(R.id.view_bottom_dividing);

        ViewStub topBarView = getItemView().findViewById(R.id.vs_item_top_bar);

        // 底部工具栏配置类
        bottomBarBinder = new BottomBarConfigurer(this, bottomBar, true);
        // 顶部工具栏辅助类
        topBarHolder = new TopBarHelper(topBarView, R.id.item_top_bar);
        // In stub mode, the play views looked up above can only be reached after this stub is
        // inflated.
        playLayoutStub = getItemView().findViewById(R.id.vs_item_play_layout);
        // 图片张数布局懒加载类对象
        picCountStub = getItemView().findViewById(R.id.vs_image_num_tips_layout);

        // Taps anywhere on the card go through ClickThrottler to findActivityFromView.
        ClickThrottler.of(getItemView()).setThrottledClickListener(v -> {
            findActivityFromView(v);
        });

        // Initial 16:9 cover height from the full content width, in float math. For example, 1080
        // gives 607.5, truncated to 607. applyMargins later replaces this with a height based on
        // the width minus the side margins.
        float height = FeedNavigator.getContentWidth(this) * 9 / 16f;
        ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
        lp.height = (int) height;
        coverImage.setLayoutParams(lp);
        // 叠加样式时标题描边加粗
        if (isOverlayStyle) {
            // Overlay style thickens the title with a thin stroke instead of fake bold.
            titleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            titleView.getPaint().setStrokeWidth(0.2f);
            // 大图圆角
            coverImage.setRoundingRadius(SPACE_6);
        } else {
            // 文字加粗
            titleView.getPaint().setFakeBoldText(true);
        }

        // 点击更多操作
        bottomBar.setOnDeleteClickListener(v -> {
            onDeleteClick(v);
        });


        // Horizontal padding and corner radius shape the rounded background drawn behind the album
        // tag characters.
        tagStyle = new RoundBgSpan(0xFF519FF4,0xFFE5F1FE);
        tagStyle.setHorizontalPadding(SPACE_6);
        tagStyle.setCornerRadius(SPACE_3);
    }


    private static void onDeleteClick(View v) {
    }


    public TextView prepare() {
        return titleView;
    }

    public TplNewsBottomBar getVideoView() {
        return bottomBar;
    }

    @Override
    public void onItemCreated(IPageProvider pageProvider) {
        super.onItemCreated(pageProvider);

        // Each step only sets values on existing views. applyMargins runs after the constructor,
        // so its cover height wins.
        applyLayoutParams();

        applyMargins();

        applyTitleColor(pageProvider);
    }

    private void applyTitleColor(IPageProvider pageProvider) {
        // With a null provider or a null color, the title keeps the color from the layout.
        ColorStateList titleColor = pageProvider == null ? null : pageProvider.getTitleColor();
        if(titleColor != null && titleView != null)
        titleView.setTextColor(titleColor);
    }

    private void applyLayoutParams() {
        if(isOverlayStyle){
            // In overlay style, the top padding goes on the title's container rather than on the
            // title itself.
            ViewParent parent = titleView.getParent();
            if(parent instanceof View)
            ((View)parent).setPadding(0,SPACE_8,0,0);
            bottomBar.setPadding(0, SPACE_6, 0, SPACE_8);
            bottomBar.setTextSize(10);
        }
        // The title's top margin is forced to 0, but only when its params carry margins.
        ViewGroup.LayoutParams tvTopLayoutParams = titleView.getLayoutParams();
        int topMargin = 0;
        if (tvTopLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tvTopLayoutParams;
            marginLayoutParams.topMargin = topMargin;
            titleView.setLayoutParams(marginLayoutParams);
        }

        ViewGroup.LayoutParams layoutParams = bottomBar.getLayoutParams();
        // Overlay lets the bar size to its content. Otherwise it gets a fixed SPACE_30 height.
        layoutParams.height =isOverlayStyle ? ViewGroup.LayoutParams.WRAP_CONTENT:SPACE_30;
        bottomBar.setLayoutParams(layoutParams);

    }

    private void applyMargins() {
        //标题
        titleView.setPadding(SPACE_15, 0, SPACE_15, 0);
        //封面图
        ViewGroup.LayoutParams imagePictureLayoutParams = coverImage.getLayoutParams();
        if (imagePictureLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) imagePictureLayoutParams;
            marginLayoutParams.leftMargin = SPACE_15;
            marginLayoutParams.rightMargin = SPACE_15;
            // Integer 16:9 height after removing the side margins. For example, if content width
            // minus SPACE_30 is 990, the height is 990*9/16 = 556.
            marginLayoutParams.height = (FeedNavigator.getContentWidth(this) - SPACE_30) * 9 / 16;
            coverImage.setLayoutParams(marginLayoutParams);
        }
        //分割线
        ViewGroup.LayoutParams divideLayoutParams = dividerView.getLayoutParams();
        if (divideLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) divideLayoutParams;
            marginLayoutParams.leftMargin = SPACE_15;
            marginLayoutParams.rightMargin = SPACE_15;
            dividerView.setLayoutParams(marginLayoutParams);
        }
        // picCountTips is null here only if the layout has no such view. Its right margin is
        // increased, not set, so the value adds to the layout's own margin.
        if(picCountTips != null){
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) picCountTips.getLayoutParams();
            lp.rightMargin += SPACE_15;
            picCountTips.setLayoutParams(lp);
        }
    }

    private void findActivityFromView(View view) {
        // Prevents opening the detail page before any item has been bound.
        if (newsItem == null) return;

        FeedNavigator.openVideoDetail(this, newsItem);
    }

    @Override
    public void onBindItem(NewsItemModel itemBean, int pos) {
        // A null item returns before any view changes, so nothing is reported as shown either.
        if (itemBean == null) return;
        newsItem = itemBean;
        BigPicViewHolder holder = this;

        // bindConfig is passed the top bar visibility as read after this item's bindTopBar call,
        // so the two calls must stay in this order.
        topBarHolder.bindTopBar(holder, newsItem);
        topBarHolder.setTitle(this, titleView, newsItem);
        // 底部工具栏配置
        bottomBarBinder.bindConfig(newsItem, topBarHolder.isTopBarVisible());

        // Covers are taken from getCover, not from imageItemModels, which only drives the count
        // badge.
        String[] article = itemBean.getCover();
        // Only the first cover is used. With no covers the view's image is cleared.
        if (article != null && article.length > 0) {
            coverImage.setImage(article[0]);
        } else {
            coverImage.setImage((String) null);
        }


        // Video versus non-video decides both the play badge and which count badge branch runs
        // below.
        boolean isVideo = itemBean.getContentType() == NewsItemModel.CONTENT_TYPE_VIDEO;

        // A collection id above 0 marks an album. Ids of 0 or less count as a single item.
        boolean isAlbum = itemBean.getCollectionId() > 0;//是否是合集
        if(isVideo && isAlbum){
            // Prepends the two-character tag and styles exactly characters 0 to 2. This replaces
            // the title text that setTitle set above.
            SpannableString spannableString = new SpannableString("合集"+itemBean.getTitle());
            spannableString.setSpan(tagStyle, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            titleView.setText(spannableString);

        }

        // 视频布局设置
        if (isVideo) {
            //懒加载 刚开始先隐藏播放button  展现时加载出来
            if(isStubMode && playLayoutView == null){
                // The null check keeps inflate to a single call, because a ViewStub cannot be
                // inflated twice. The fields are re-read from the inflated layout because the
                // constructor lookups cannot see into an uninflated stub.
                playLayoutView = playLayoutStub.inflate();
                playLayout = playLayoutView.findViewById(R.id.ll_play);
                videoTimeView = playLayoutView.findViewById(R.id.inew_text_video_time);
                playIcon = playLayoutView.findViewById(R.id.inew_img_play);
                playLayoutView.setVisibility(View.VISIBLE);
            }
            // Shown on every video bind, because a previous non-video bind may have hidden it.
            playLayout.setVisibility(View.VISIBLE);

            // The icon and text are set on both branches, so a reused card never keeps the other
            // branch's content.
            if(isAlbum){
                playIcon.setImageResource(R.mipmap.icon_video_failarmy_play);
                videoTimeView.setText("看合集");
            }else{
                playIcon.setImageResource(R.mipmap.icon_play_button_style);
                String videoTime = itemBean.getVideoTime();
                // A duration of "0" is treated like a missing one and shows empty text.
                if (TextUtils.isEmpty(videoTime) || "0".equals(videoTime)) {
                    videoTimeView.setText("");
                } else {
                    videoTimeView.setText(videoTime);
                }
            }
        } else {
            // ViewStub.setVisibility(GONE) hides the inflated view if the stub was already
            // inflated; otherwise it hides the stub without inflating it.
            if(isStubMode) {
                playLayoutStub.setVisibility(View.GONE);
            }else{
                playLayout.setVisibility(View.GONE);
            }
        }

        //合集时长/图集张数展示逻辑
        if (isVideo && isAlbum) {
            // The same single-inflate guard as the play stub. picCountTips is checked because it
            // becomes non-null once the stub is inflated.
            if(isStubMode && picCountTips == null){
                picCountTips = picCountStub.inflate();
                picCountIcon = picCountTips.findViewById(R.id.inew_text_pic_img);
                picCountView = picCountTips.findViewById(R.id.inew_text_pic_count);
            }

            String videoTime = itemBean.getVideoTime();
            // TextUtils.equals is null-safe, and the empty check runs first anyway.
            if (TextUtils.isEmpty(videoTime) || TextUtils.equals("0", videoTime)) {
                if(isStubMode){
                    picCountStub.setVisibility(View.GONE);
                }else{
                    picCountTips.setVisibility(View.GONE);
                }

            } else {
                picCountTips.setVisibility(View.VISIBLE);
                picCountIcon.setImageResource(R.mipmap.icon_video_failarmy_time);
                picCountView.setText(videoTime);
                // Text size and left margin are set on both badge branches (10 with SPACE_2 here,
                // 12 with SPACE_4 below). Both branches share one view, so each must restore its
                // own values.
                picCountView.setTextSize(10);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)picCountView.getLayoutParams();
                layoutParams.leftMargin = SPACE_2;
                picCountView.setLayoutParams(layoutParams);
            }
        } else {
            // Only non-video items reach the image count. Non-album videos fall through to the
            // else branch and hide the badge.
            if (!isVideo && itemBean.imageItemModels != null && itemBean.imageItemModels.size() > 0) {
                if(isStubMode && picCountTips == null){
                    picCountTips = picCountStub.inflate();
                    picCountIcon = picCountTips.findViewById(R.id.inew_text_pic_img);
                    picCountView = picCountTips.findViewById(R.id.inew_text_pic_count);
                }

                picCountTips.setVisibility(View.VISIBLE);
                // The count comes from imageItemModels, for example 5 images give "5图".
                String text = itemBean.imageItemModels.size() + "图";
                picCountView.setText(text);
                picCountView.setTextSize(12);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)picCountView.getLayoutParams();
                layoutParams.leftMargin = SPACE_4;
                picCountView.setLayoutParams(layoutParams);
                picCountIcon.setImageResource(R.mipmap.ic_image_num);
            } else {
                if(isStubMode){
                    picCountStub.setVisibility(View.GONE);
                }else{
                    picCountTips.setVisibility(View.GONE);
                }
            }
        }


        // Runs only after a non-null item is fully bound, with the adapter position passed in.
        FeedNavigator.reportItemShow(this, itemBean, pos);

    }
}
