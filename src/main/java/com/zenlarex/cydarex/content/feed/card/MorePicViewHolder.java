/*
 * Binds one feed item to a card with a title, a row of three cover thumbnails, an image count
 * badge, and top and bottom bars. The constructor finds the views and builds the bar helpers once.
 * onItemCreated applies paddings, margins, the thumbnail row height and the page title color.
 * onBindItem fills the badge and thumbnails for each item, then reports it as shown. Tapping the
 * card opens the detail page with the last bound item.
 */
package com.zenlarex.cydarex.content.feed.card;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.round.RoundCornersTransformation;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.app.ContextUtils;
import com.zenlarex.cydarex.content.base.service.template.IPageProvider;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.model.ImageItemModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.observable.ClickThrottler;
import com.zenlarex.cydarex.content.view.TplNewsBottomBar;

import java.util.List;

public class MorePicViewHolder extends ItemHolder {

    /**
     * Set on each non-null bind and passed as-is to the detail page on tap.
     */
    private NewsItemModel newsItem;

    // 标题
    private TextView titleView;
    // 封面图数组
    private NetworkImageView[] coverImages;

    // 图片数量按钮
    private View picCountTips;
    // 图片数量
    private TextView picCountView;

    // 底部工具栏
    private TplNewsBottomBar bottomBar;

    // 底部的分割线
    private View dividerView;

    // 图片张数布局懒加载类对象
    private ViewStub picCountStub;

    // 底部工具栏配置类
    private BottomBarConfigurer bottomBarBinder;
    // 顶部工具栏辅助类
    private TopBarHelper topBarHolder;

    private boolean isOverlayStyle = false;
    /**
     * Stub mode is on here: the count badge is inflated from its stub the first time an item with
     * images is bound, unless the constructor lookup already found the badge.
     */
    private boolean isStubMode = true;

    public MorePicViewHolder(LayoutInflater inflater, ViewGroup parent, int template) {
        super(parent, inflater.inflate(R.layout.tpl_news_more_pic_opt_ql, parent, false), template);
        // 初始化一些View
        titleView = getItemView().findViewById(R.id.inew_text_title);
        // Array index matches the cover index used in onBindItem, so covers 0, 1 and 2 fill these
        // slots in order.
        coverImages = new NetworkImageView[]{
                getItemView().findViewById(R.id.inew_img_pic0),
                getItemView().findViewById(R.id.inew_img_pic1),
                getItemView().findViewById(R.id.inew_img_pic2)
        };
        dividerView = getItemView().findViewById(R.id.view_bottom_dividing);
        picCountView = getItemView().findViewById(R.id.inew_text_pic_count);
        picCountTips = getItemView().findViewById(R.id.ll_images_num_tips);

        bottomBar = getItemView().findViewById(R.id.tpl_bottom_bar);
        ViewStub topBarView = getItemView().findViewById(R.id.vs_item_top_bar);

        // 底部工具栏配置类
        bottomBarBinder = new BottomBarConfigurer(this, bottomBar, true);
        // 顶部工具栏辅助类
        topBarHolder = new TopBarHelper(topBarView, R.id.item_top_bar);
        // 图片张数布局懒加载类对象
        picCountStub = getItemView().findViewById(R.id.vs_image_num_tips_layout);

        ClickThrottler.of(getItemView()).setThrottledClickListener(v -> {
            findActivityFromView(v);
        });

        bottomBar.setOnDeleteClickListener(v -> {
            onDeleteClick(v);
        });

        // In overlay style, only the outer corners of the row are rounded: the left side of the
        // first slot and the right side of the last.
        if(isOverlayStyle){
            coverImages[0].setCornerType(RoundCornersTransformation.CornerType.LEFT);
            coverImages[0].setRoundingRadius(SPACE_6);
            coverImages[2].setCornerType(RoundCornersTransformation.CornerType.RIGHT);
            coverImages[2].setRoundingRadius(SPACE_6);
            titleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            titleView.getPaint().setStrokeWidth(0.2f);
        }else {
            // Default style requests images at 80dp high and one third of the screen width less
            // SPACE_4, using integer division.
            int h = ScreenUtil.dp2px(ContextUtils.getAppContext(), 80.0f) ;
            int w = (ScreenUtil.getScreenWidth(ContextUtils.getAppContext()) - SPACE_4) / 3;

            coverImages[0].setImageWidthAndHeight(w,h);
            coverImages[1].setImageWidthAndHeight(w,h);
            coverImages[2].setImageWidthAndHeight(w,h);

            // 文字加粗
            titleView.getPaint().setFakeBoldText(true);
        }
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
        // Runs after the constructor. applyMargins sets the thumbnail row height that the bind
        // then fills.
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
        layoutParams.height =isOverlayStyle ? ViewGroup.LayoutParams.WRAP_CONTENT:SPACE_30;
        bottomBar.setLayoutParams(layoutParams);
    }

    private void applyMargins() {
        //标题
        titleView.setPadding(SPACE_15, 0, SPACE_15, 0);

        //图片组
        View imagePictureSet = findView(R.id.inew_lin_picture_set);
        // The lookup and params read are null-safe; if the container is missing, its margins and
        // height are left unchanged.
        ViewGroup.LayoutParams imagePictureLayoutParams = imagePictureSet == null ? null : imagePictureSet.getLayoutParams();
        if (imagePictureLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) imagePictureLayoutParams;
            marginLayoutParams.leftMargin = SPACE_15;
            marginLayoutParams.rightMargin = SPACE_15;
            float multiplier = isOverlayStyle ? 2 / 3f : 3 / 4f;
            // Row height is a third of the width left after margins and gaps, scaled 3:4 by
            // default or 2:3 in overlay. The division by 3 is integer. For example, 1000/3 = 333,
            // and 333*0.75 = 249.75, truncated to 249.
            marginLayoutParams.height = (int) ((FeedNavigator.getContentWidth(this) - SPACE_30 - SPACE_4) / 3 * multiplier);
            imagePictureSet.setLayoutParams(marginLayoutParams);
        }
        //分割线
        ViewGroup.LayoutParams divideLayoutParams = dividerView.getLayoutParams();
        if (divideLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) divideLayoutParams;
            marginLayoutParams.leftMargin = SPACE_15;
            marginLayoutParams.rightMargin = SPACE_15;
            dividerView.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * Opens the detail page with whatever newsItem holds at tap time.
     */
    private void findActivityFromView(View view) {
        FeedNavigator.openVideoDetail(this, newsItem);
    }

    @Override
    public void onBindItem(NewsItemModel itemBean, int pos) {
        // A null item returns before any view changes or the show report.
        if (itemBean == null) return;
        newsItem = itemBean;
        MorePicViewHolder holder = this;

        // bindConfig is passed the top bar visibility as read after this item's bindTopBar call,
        // so the two calls must stay in this order.
        topBarHolder.bindTopBar(holder, newsItem);
        topBarHolder.setTitle(this, titleView, newsItem);
        // 底部工具栏配置
        bottomBarBinder.bindConfig(newsItem, topBarHolder.isTopBarVisible());

        String[] articles = itemBean.getCover();
        List<ImageItemModel> imageItemModels = itemBean.imageItemModels;

        // 设置右下角的数量
        if (imageItemModels != null && itemBean.imageItemModels.size() > 0) {
            //懒加载 初始化图片数量tips
            if(isStubMode && picCountTips == null){
                // Inflated at most once, because the null check fails after the first inflate. The
                // text view is re-read from the inflated layout.
                picCountTips = picCountStub.inflate();
                picCountView = picCountTips.findViewById(R.id.inew_text_pic_count);
            }
            // For example, 7 image models give "7图". The count is unrelated to how many covers are
            // shown.
            String text = itemBean.imageItemModels.size() + "图";
            picCountTips.setVisibility(View.VISIBLE);
            picCountView.setText(text);
        } else {
            // ViewStub.setVisibility(GONE) hides the inflated badge if the stub was already
            // inflated; otherwise it hides the stub without inflating it.
            if(isStubMode){
                picCountStub.setVisibility(View.GONE);
            }else{
                picCountTips.setVisibility(View.GONE);
            }
        }

        // 显示多个图片集合
        if (articles != null && articles.length > 0) {
            // At most three covers are shown. With fewer, the remaining slots are cleared below.
            for (int i = 0; i < articles.length && i < 3; i++) {
                // Each cover string goes into the slot with the same index.
                coverImages[i].setImage(articles[i]);
            }
        }
        // Starts at min(length, 3). Null or empty covers clear all three slots, two covers clear
        // only slot 2, and five covers clear none.
        for (int i = articles == null ? 0 : Math.min(articles.length, 3); i < 3; i++) {
            coverImages[i].setImage((String) null);
        }

        // Runs only after a non-null item is fully bound, with the adapter position passed in.
        FeedNavigator.reportItemShow(this, itemBean, pos);

    }
}
