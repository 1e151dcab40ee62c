/*
 * Builds and binds a feed card with the title and bottom bar on the left and a cover picture on
 * the right, adding a play icon and a duration label for video items. The constructor finds the
 * views and wires a throttled click that opens the video detail. onItemCreated then sets paddings,
 * margins and a picture size derived from the content width, and applies the page's title color.
 * Each onBindItem binds the top bar, title and bottom bar through TopBarHelper and
 * BottomBarConfigurer, then registers a one-shot pre-draw listener. Once the title's line count is
 * known, that listener places the bottom bar either below the taller of title and picture or
 * beside the picture.
 */
package com.zenlarex.cydarex.content.feed.card;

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

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.base.service.template.IPageProvider;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.observable.ClickThrottler;
import com.zenlarex.cydarex.content.view.TplNewsBottomBar;

public class RightPicItemHolder extends ItemHolder {
    private TopBarHelper topBarBinder;
    private BottomBarConfigurer bottomBarConfigurer;
    private NewsItemModel newsItem;

    private final TextView titleView;
    private final NetworkImageView picView;
    private TextView videoTimeView;
    private final TplNewsBottomBar bottomBar;
    private View playIconView;
    private View dividerView;
    private View rootView;
    /**
     * Read only in onBindItem, so a change takes effect on the next bind; it hides the play icon
     * even for video items.
     */
    private boolean showPlayButton = true;
    /**
     * When true, the title uses a thin stroke instead of fake bold, the picture is rounded,
     * paddings are tighter, the bottom text is 10sp, and the picture height uses 2:3 instead of
     * 3:4.
     */
    private boolean compactMode = false;
    /**
     * Written by the pre-draw adjuster for the current bind and read by its updateDeleteMargin to
     * choose the delete icon's right margin.
     */
    private boolean hasMultiLineTitle;//标题超过两行或底部栏有提示
    private int picWidth;//图片宽度

    /**
     * Returns the title view without changing any layout.
     */
    public TextView prepare() {
        return titleView;
    }

    public RightPicItemHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        super(parent, layoutInflater.inflate(R.layout.tpl_news_right_pic_opt_ql, parent, false), viewType);
        rootView = getItemView().findViewById(R.id.inew_tpl_right_pic_root_view);
        titleView = (TextView) getItemView().findViewById(R.id.inew_text_title);
        picView = (NetworkImageView) getItemView().findViewById(R.id.inew_img_pic);
        videoTimeView = (TextView) getItemView().findViewById(R.id.inew_text_video_time);
        bottomBar = (TplNewsBottomBar) getItemView().findViewById(R.id.tpl_bottom_bar);
        playIconView = getItemView().findViewById(R.id.inew_img_play);
        bottomBarConfigurer = new BottomBarConfigurer(this, bottomBar, true);
        ViewStub topLineStub = (ViewStub) getItemView().findViewById(R.id.vs_item_top_bar);//顶部栏
        topBarBinder = new TopBarHelper(topLineStub, R.id.item_top_bar);
        dividerView = getItemView().findViewById(R.id.view_bottom_dividing);

        // A first width based on the full screen width; applyImageLayout replaces it in
        // onItemCreated with a value based on the content width.
        picWidth = (ScreenUtil.getScreenWidth(itemView.getContext()) - SPACE_4) / 3;

        ClickThrottler.of(getItemView()).setThrottledClickListener(this::onItemClick);

        if (compactMode) {
            titleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            titleView.getPaint().setStrokeWidth(0.2f);
            picView.setRoundingRadius(SPACE_6);
        } else {
            titleView.getPaint().setFakeBoldText(true);//粗体
        }
        titleView.setMaxLines(3);

        ViewGroup.LayoutParams splLp = picView.getLayoutParams();
        // Only the existing params object is changed here; the size actually applied is set later
        // with setLayoutParams in applyImageLayout.
        splLp.width = picWidth;

        bottomBar.setOnDeleteClickListener(RightPicItemHolder::onDeleteClick);
    }

    public TplNewsBottomBar getVideoView() {
        return bottomBar;
    }

    /**
     * 是否显示播放按钮
     */
    public void setShowPlayButton(boolean showPlayButton) {
        this.showPlayButton = showPlayButton;
    }

    @Override
    public void onItemCreated(IPageProvider pageProvider) {
        super.onItemCreated(pageProvider);
        applyBottomBarLayout();
        applyImageLayout();
        // Runs after the layout steps; the title keeps its layout color when there is no page
        // provider or the provider returns no color.
        applyTitleColor(pageProvider);
    }

    private void applyTitleColor(IPageProvider pageProvider) {
        ColorStateList titleColor = pageProvider == null ? null : pageProvider.getTitleColor();
        if (titleColor != null && titleView != null) {
            titleView.setTextColor(titleColor);
        }
    }

    /**
     * 排版布局，高度
     */
    private void applyBottomBarLayout() {
        if (compactMode) {
            rootView.setPadding(0, SPACE_8, 0, 0);
            bottomBar.setPadding(0, SPACE_6, 0, SPACE_8);
            bottomBar.setTextSize(10);
        }
        ViewGroup.LayoutParams lp = titleView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            //设置标题到顶部距离
            ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) lp;

            marginLp.topMargin = 0;
            titleView.setLayoutParams(marginLp);
        }
        lp = bottomBar.getLayoutParams();
        //调整标签栏的高度，紧凑模式为wrap，否则为SPACE_30
        lp.height = compactMode ? ViewGroup.LayoutParams.WRAP_CONTENT : SPACE_30;

        bottomBar.setLayoutParams(lp);
    }

    /**
     * 动态调整图片尺寸
     */
    private void applyImageLayout() {
        // The title gets only left padding and the picture only a right margin, so the two sit
        // side by side with SPACE_15 at the outer edges.
        titleView.setPadding(SPACE_15, 0, 0, 0);
        ViewGroup.LayoutParams lp = picView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).rightMargin = SPACE_15;
            picView.setLayoutParams(lp);
        }
        lp = dividerView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).leftMargin = SPACE_15;
            ((ViewGroup.MarginLayoutParams) lp).rightMargin = SPACE_15;
            dividerView.setLayoutParams(lp);
        }
        // Example: with a content width of 1080 px and SPACE_30 plus SPACE_4 totaling 102 px,
        // picWidth is 978 / 3 = 326, and the height is 244 at 3:4, or 217 in compact mode at 2:3.
        picWidth = (FeedNavigator.getContentWidth(this) - SPACE_30 - SPACE_4) / 3;
        int picHeight = (int) (3 * picWidth / 4f);
        if (compactMode) {
            picHeight = (int) (2 * picWidth / 3f);
        }
        // The picture's container gets the same height, and the pre-draw adjuster anchors the
        // bottom bar to this container's id.
        View rl = findView(R.id.inew_rl_pic);
        lp = rl.getLayoutParams();
        lp.height = picHeight;
        rl.setLayoutParams(lp);

        lp = picView.getLayoutParams();
        lp.width = picWidth;
        lp.height = picHeight;
        picView.setLayoutParams(lp);
    }

    private void onItemClick(View view) {
        FeedNavigator.openVideoDetail(this, newsItem);
    }

    @Override
    public void onBindItem(NewsItemModel newsItem, int position) {
        if (newsItem == null) return;
        this.newsItem = newsItem;
        topBarBinder.bindTopBar(this, newsItem);
        topBarBinder.setTitle(this, titleView, newsItem);
        bottomBarConfigurer.bindConfig(newsItem, topBarBinder.isTopBarVisible());

        //设置图片
        String[] coverImage = newsItem.getCover();
        // Without a cover the view's image is cleared.
        if (coverImage != null && coverImage.length > 0) {
            picView.setImage(coverImage[0]);
        } else {
            // The image is cleared explicitly so a recycled holder does not keep the previous
            // item's picture.
            picView.setImage((String) null);
        }
        // The play icon and the duration label are both tied to the video content type, and the
        // icon additionally to showPlayButton.
        boolean isVideoType = (newsItem.getContentType() == NewsItemModel.CONTENT_TYPE_VIDEO);
        if (playIconView != null) {
            playIconView.setVisibility(isVideoType && showPlayButton ? View.VISIBLE : View.GONE);
        }
        if (videoTimeView != null) {
            videoTimeView.setVisibility(isVideoType? View.VISIBLE : View.GONE);
            String videoTime = newsItem.getVideoTime();
            // For non-video items or a duration of "0", the text is cleared as well as hidden.
            if (isVideoType && !TextUtils.isEmpty(videoTime)&&!"0".equals(videoTime)) {
                videoTimeView.setText(videoTime);
            } else {
                videoTimeView.setText("");
            }
        }

        // Each bind adds a fresh adjuster. It acts only on its first pre-draw, when the title's line
        // count and measured heights exist, and then removes itself.
        titleView.getViewTreeObserver().addOnPreDrawListener(new PreDrawLayoutAdjuster());
        FeedNavigator.reportItemShow(this, newsItem, position);
        //child_card == null, 需要展示分割线.
        if (newsItem.child_card == null) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    private static void onDeleteClick(View view) {
    }

    /**
     * 动态调整标题到bottomBar的距离
     */
    private class PreDrawLayoutAdjuster implements ViewTreeObserver.OnPreDrawListener {
        /**
         * Set on the first real run so that a pre-draw callback arriving before the removal takes
         * effect does nothing.
         */
        boolean drawn;

        @Override
        public boolean onPreDraw() {
            // Returning true lets the frame draw; on this path the listener stays registered and
            // tries again on the next pre-draw.
            if (drawn
                    || titleView == null
                    || picView == null
                    || bottomBar == null
                    || bottomBarConfigurer == null
                    || dividerView == null) {
                return true;
            }
            drawn = true;
            // Removed before the layout params change, so the relayout they cause does not run the
            // adjustment again.
            titleView.getViewTreeObserver().removeOnPreDrawListener(this);
            TextView title = titleView;
            View pic = picView;
            LinearLayout bottom = bottomBar;
            View divider = dividerView;

            // These casts assume the three views sit directly in a RelativeLayout; any other
            // parent makes them throw ClassCastException.
            RelativeLayout.LayoutParams picParam = (RelativeLayout.LayoutParams) pic.getLayoutParams();
            RelativeLayout.LayoutParams bottomParam = (RelativeLayout.LayoutParams) bottom.getLayoutParams();
            RelativeLayout.LayoutParams dividerParam = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            float titleLine = title.getLineCount();
            boolean warnInfoShow = bottomBar.isReadTipsVisible();

            // A rule value of 0 clears that rule, which drops anchors left from this holder's
            // previous bind before new ones are added.
            bottomParam.addRule(RelativeLayout.ALIGN_BOTTOM, 0);//先移除底部对齐
            bottomParam.addRule(RelativeLayout.LEFT_OF, 0);//先移除左侧规则
            bottomParam.addRule(RelativeLayout.BELOW, 0);//先移除在…下

            // Example: a three-line title, or any title while the read tip is visible, counts as
            // multi-line; a two-line title without the tip does not.
            hasMultiLineTitle = warnInfoShow||titleLine > 2;
            //确定底部栏相对标题、图片和分割线的位置
            if (hasMultiLineTitle) {//多行或有提示->放到标题或图片下方
                picParam.bottomMargin = 0;
                bottomParam.bottomMargin = 0;
                dividerParam.topMargin = 0;

                // Measured heights from the pass that has just finished decide which view the bar
                // goes under.
                if (title.getMeasuredHeight() > pic.getMeasuredHeight()) {//标题高过图片,则放在标题下面
                    bottomParam.addRule(RelativeLayout.BELOW, R.id.inew_text_title);
                } else { //图片比较高: 放在图片下面
                    bottomParam.addRule(RelativeLayout.BELOW, R.id.inew_rl_pic);
                }

            } else {//否则放在图片左侧并与图片底部对齐
                bottomParam.addRule(RelativeLayout.LEFT_OF, R.id.inew_rl_pic);//放在图片的左侧
                bottomParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.inew_rl_pic);//与图片底部对齐
                // The negative margin moves the aligned bar SPACE_8 below the picture's bottom
                // edge, and the divider's top margin of SPACE_8 leaves room for it.
                bottomParam.bottomMargin = -SPACE_8;
                dividerParam.topMargin = SPACE_8;
                // Beside the picture the bar is narrow, so the source is cut to 5 characters, e.g.
                // "ABCDEFGH" becomes "ABCDE...", and written straight to the bar.
                bottomBarConfigurer.applySourceWithLimit(bottomBar.getConfig(), newsItem, 5);
            }
            pic.setLayoutParams(picParam);
            bottom.setLayoutParams(bottomParam);
            divider.setLayoutParams(dividerParam);
            // Runs after hasMultiLineTitle is updated, because the delete icon's margin depends on
            // it.
            updateDeleteMargin();
            return true;
        }

        /**
         * 更新删除图标距离右侧的边距
         */
        private void updateDeleteMargin() {
            View deleView = bottomBar.getDeleView();
            if (deleView != null) {
                ViewGroup.LayoutParams lp = deleView.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLp = ((ViewGroup.MarginLayoutParams) lp);
                    // A bar under the title or picture spans the full width and needs SPACE_15 at
                    // its right edge, while a bar beside the picture already ends at the picture.
                    if (hasMultiLineTitle) {
                        marginLp.rightMargin = SPACE_15;
                    } else {
                        marginLp.rightMargin = 0;
                    }
                    deleView.setLayoutParams(marginLp);
                }
            }
        }
    }
}
