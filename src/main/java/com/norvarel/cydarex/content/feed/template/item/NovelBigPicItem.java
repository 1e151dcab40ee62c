/*
 * Builds and binds a feed card for a book that shows either one wide cover or a row of three
 * covers, plus a title and top and bottom bars. The constructor finds the views, creates the bar
 * binders, sizes the wide cover area from the screen width and styles the title by a feature
 * switch that each holder reads once. onItemCreated adjusts paddings, margins and the final cover
 * height and applies the page's title color. onBindData stores the model, loads covers with Glide
 * and reports a bind event. A click opens the bound item and a delete goes to the page provider
 * with the bound position; both bind and click events go through reportEvent.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qkbase.main.utils.ReportCallback;
import com.norvarel.cydarex.content.base.observable.ClickThrottle;
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.widgets.TplNewsBottomBar;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.report.ReportEvent;
import com.norvarel.cydarex.report.impl.ReportFacade;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.round.RoundCornersTransformation;

import java.util.Map;

import org.json.JSONObject;

public class NovelBigPicItem extends FeedItemHolder {

    private NewsItemModel newsItem;
    private TextView titleView;
    private NetworkImageView bgImage;
    private NetworkImageView leftPic;
    private NetworkImageView centerPic;
    private NetworkImageView rightPic;
    private TplNewsBottomBar bottomBar;
    private RelativeLayout topView;
    private LinearLayout pictureSet;
    private NewsBottomBarBinder bottomBarPresenter;
    private TopBarHelper topBarPresenter;
    /**
     * Read once at construction; it drives the title style, padding, bar height and the corner
     * radius used for covers.
     */
    private boolean supportApEnabled = ContentSwitch.getInstance().isFeedCardUiOptEnabled();

    public NovelBigPicItem(LayoutInflater inflater, ViewGroup parent, int type) {
        super(parent, inflater.inflate(R.layout.tpl_novel_big_pic, parent, false), type);
        titleView = (TextView) getItemView().findViewById(R.id.inew_text_title);
        bgImage = (NetworkImageView) getItemView().findViewById(R.id.inew_img_bg);
        leftPic = (NetworkImageView) getItemView().findViewById(R.id.inew_img_pic0);
        centerPic = (NetworkImageView) getItemView().findViewById(R.id.inew_img_pic1);
        rightPic = (NetworkImageView) getItemView().findViewById(R.id.inew_img_pic2);
        bottomBar = (TplNewsBottomBar) getItemView().findViewById(R.id.tpl_bottom_bar);
        topView = (RelativeLayout) getItemView().findViewById(R.id.inew_view_top);
        pictureSet = (LinearLayout) getItemView().findViewById(R.id.inew_lin_picture_set);
        ViewStub statusViewStub = (ViewStub) getItemView().findViewById(R.id.vs_item_top_bar);
        bottomBarPresenter = new NewsBottomBarBinder(NovelBigPicItem.this, bottomBar, true);
        topBarPresenter = new TopBarHelper(statusViewStub, R.id.item_top_bar);
        ClickThrottle.create(getItemView())
                .setThrottledClickListener(this::findActivity);
        // Initial 16:9 height from the screen width, so 1080 gives 607; adjustCoverLayout later
        // sets it from the item width less dp30. Only topView is sized here, not the three-picture
        // row.
        float imgHeight = ScreenUtil.getScreenWidth(getItemView().getContext()) * 9f / 16f;
        ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
        layoutParams.height = (int) (imgHeight);
        topView.setLayoutParams(layoutParams);
        // With the switch on, the tag view is shown, the title is capped at two lines and drawn
        // with a thin stroke. Otherwise the title uses fake bold.
        if (supportApEnabled) {
            findView(R.id.inew_novel_tag_view).setVisibility(View.VISIBLE);
            titleView.setMaxLines(2);
            titleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            titleView.getPaint().setStrokeWidth(0.2f);
        } else {
            titleView.getPaint().setFakeBoldText(true);
        }
        bottomBar.setOnDeleteClickListener(this::onDeleteClick);
    }

    private void onDeleteClick(View view) {
        // Hands the removal to the page provider with this holder and its bound position.
        getPageProvider().onDelete(this, getBoundPosition());
    }

    /**
     * Returns the bottom bar view and changes nothing.
     */
    public TplNewsBottomBar onUpdate() {
        return bottomBar;
    }

    @Override
    protected void onBindData(NewsItemModel model, int position) {
        if (model == null) {
            return;
        }
        this.newsItem = model;
        topBarPresenter.bindTopBar(this, model);
        topBarPresenter.bindTitle(this, titleView, model);
        bottomBarPresenter.bind(model, topBarPresenter.isTopBarShown());
        String[] covers = model.getCover();
        // The cover count picks the layout. One or two covers show only covers[0] in topView.
        // Three or more fill the three pictures from covers[0..2] and ignore the rest. None hides
        // both areas.
        if (covers != null && covers.length > 0) {
            if (covers.length < 3) {
                topView.setVisibility(View.VISIBLE);
                pictureSet.setVisibility(View.GONE);
                // Corners are rounded with radius dp6 when the switch is on and 0 otherwise: ALL
                // for the single image, and LEFT and RIGHT for the outer pictures of the row.
                Glide.with(App.get()).asDrawable()
                        .load(covers[0])
                        .apply(RequestOptions
                                .bitmapTransform(new MultiTransformation<>(new RoundCornersTransformation(supportApEnabled ? dp6 : 0, 0, RoundCornersTransformation.CornerType.ALL)))
                        )
                        .into(bgImage);
            } else {
                topView.setVisibility(View.GONE);
                pictureSet.setVisibility(View.VISIBLE);
                Glide.with(App.get()).asDrawable()
                        .load(covers[0])
                        .apply(RequestOptions
                                .bitmapTransform(new MultiTransformation<>(new RoundCornersTransformation(supportApEnabled ? dp6 : 0, 0, RoundCornersTransformation.CornerType.LEFT)))
                        )
                        .into(leftPic);
                // The middle picture is loaded without a corner transformation.
                Glide.with(App.get()).asDrawable()
                        .load(covers[1])
                        .into(centerPic);
                Glide.with(App.get()).asDrawable()
                        .load(covers[2])
                        .apply(RequestOptions
                                .bitmapTransform(new MultiTransformation<>(new RoundCornersTransformation(supportApEnabled ? dp6 : 0, 0, RoundCornersTransformation.CornerType.RIGHT)))
                        )
                        .into(rightPic);
            }
        } else {
            topView.setVisibility(View.GONE);
            pictureSet.setVisibility(View.GONE);
        }
        // Reported on every bind with page 1001; the argument order is (page, actionType, action).
        reportEvent(1001, 992, 6);
    }

    @Override
    public void onItemCreated(IPageProvider pageProvider) {
        // After the superclass call, getVideoView sets padding and bar height, and
        // adjustCoverLayout sets insets and the cover height. The title color comes last.
        super.onItemCreated(pageProvider);
        getVideoView();
        adjustCoverLayout();
        applyTitleColor(pageProvider);
    }

    /**
     * Keeps the layout's title color when there is no provider or no color from it.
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

    private void getVideoView() {
        // Same spacing as the live card: with the switch on, padding moves to the title's parent
        // and the bar. The title's top margin is cleared when it has margin params, and the bar
        // height is WRAP_CONTENT or dp30.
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

    private void adjustCoverLayout() {
        // Sets dp15 side insets for the title, cover area and divider. The height then uses the
        // item width less dp30: 1080 and 90 give 990 * 9 / 16 = 556.875, stored as 556.
        titleView.setPadding(dp15, 0, dp15, 0);
        ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            int topMargin = dp15;
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = topMargin;
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = topMargin;
            topView.setLayoutParams(layoutParams);
        }
        View divider = getItemView().findViewById(R.id.view_bottom_dividing);
        ViewGroup.LayoutParams param = divider.getLayoutParams();
        if (param instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) param).leftMargin = dp15;
            ((ViewGroup.MarginLayoutParams) param).rightMargin = dp15;
            divider.setLayoutParams(param);
        }
        float imgHeight = (FeedItemHelper.getItemWidth(this) - dp30) * 9f / 16f;
        ViewGroup.LayoutParams layoutParams1 = topView.getLayoutParams();
        layoutParams1.height = (int) (imgHeight);
        topView.setLayoutParams(layoutParams1);
    }

    private void findActivity(View view) {
        // Ignored until a model has been bound.
        if (newsItem == null) {
            return;
        }
        FeedItemHelper.openItem(this, newsItem);
        // Reported after opening, with action 1 under actionType 993.
        reportEvent(1001, 993, 1);
    }

    /**
     * Builds status JSON from the bound model and hands the reporter a callback. Any exception,
     * such as a JSONException from putOpt, is caught and printed, so reporting does not interrupt
     * binding or clicks.
     */
    private void reportEvent(int page, int actionType, int action) {
        try {
            JSONObject params = new JSONObject();
            params.putOpt("from_type", "novel_card");
            // putOpt skips null values, so book_id is absent when the model's field is null.
            if (newsItem != null) {
                params.putOpt("book_id", newsItem.book_id);
            }
            if (newsItem != null) {
                String[] covers = newsItem.getCover();
                // pic_type follows the layout choice: 1 for one or two covers and 3 otherwise, so
                // 0, 3 or 5 covers all give 3.
                params.putOpt("pic_type", (covers != null && covers.length > 0 && covers.length < 3) ? 1 : 3);
            }
            // The map is built inside get(), so the JSON is turned into a string only when the
            // reporter asks for it.
            ReportFacade.getDefaultReporter().report(page, new ReportCallback() {
                @Override
                public Object get() {
                    return buildMap();
                }

                public Map<String, Object> buildMap() {
                    // The builder takes action before actionType, the reverse of this method's
                    // parameter order; the bind call becomes (1001, 6, 992).
                    return new ReportEvent.Builder(page, action, actionType)
                            .setStatusText(params.toString())
                            .build()
                            .toMap();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
