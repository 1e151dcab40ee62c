/*
 * Renders a feed card for a circle: three cover images, an avatar, the circle name, the owner
 * nickname, and member and content counts. It also sends show and click events. The constructor
 * inflates the layout, caches the child views and sizes the covers once, choosing between two
 * layouts from a feature switch read at construction. onBindData stores the model in item, fills
 * the views and calls reportShow; the click handler later reads item, so clicks before the first
 * bind do nothing. reportShow first lets the page provider handle the show event, otherwise it
 * moves the report to a worker thread and re-enters itself there through reportShowSafe.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.core.utils.ThreadManager;
import com.norvarel.cydarex.content.app.ApiConfig;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.content.utils.LocaleWebUrl;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.round.RoundCornersTransformation;

/**
 * 圈子卡片
 */

public class CircleCardItem extends FeedItemHolder {

    /**
     * Last model passed to onBindData, read by the click handler.
     */
    private NewsItemModel item;
    /**
     * Read once per holder, so a switch change only affects holders created afterwards.
     */
    private final boolean supportAp = ContentSwitch.getInstance().isFeedCardUiOptEnabled();
    private TextView ownerNicknameView;
    private TextView contentDescView;
    private NetworkImageView picView;
    private LinearLayout centerRoot;
    /**
     * The left, center, right order matches the order of the URLs returned by getCover.
     */
    private NetworkImageView[] coverImages;
    private TextView circleNameView;
    private TextView enterCircleView;
    private TextView chatNumView;

    public CircleCardItem(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        super(parent, inflater.inflate(R.layout.tpl_circle_card, parent, false), viewType);
        picView = getItemView().findViewById(R.id.inew_img_pic);
        centerRoot = getItemView().findViewById(R.id.ll_center_root);


        NetworkImageView niv_left_pic = getItemView().findViewById(R.id.niv_left_pic);
        NetworkImageView niv_center_pic = getItemView().findViewById(R.id.niv_center_pic);
        NetworkImageView niv_right_pic = getItemView().findViewById(R.id.niv_right_pic);
        coverImages = new NetworkImageView[]{niv_left_pic, niv_center_pic, niv_right_pic};

        circleNameView = getItemView().findViewById(R.id.tv_circle_name);
        chatNumView = getItemView().findViewById(R.id.tv_chat_num);
        enterCircleView = getItemView().findViewById(R.id.tv_enter_circle);
        ownerNicknameView = getItemView().findViewById(R.id.tv_owner_nickname);
        contentDescView = getItemView().findViewById(R.id.tv_content_desc);

        getItemView().setOnClickListener(this::findActivity);
        picView.setRoundingRadius(dp4);

        // With the switch on: a 6dp top margin, 76dp covers with the outer left and right corners
        // rounded, and a thin stroke on the circle name. With it off: 8dp and 86dp with no extra
        // rounding.
        if (supportAp) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)ownerNicknameView.getLayoutParams();
            layoutParams.topMargin = ScreenUtil.dpToPx(6);
            ownerNicknameView.setLayoutParams(layoutParams);

            int itemHeight =  ScreenUtil.dip2px(App.get(),76);
            // Each cover gets a third of the screen width after removing 30dp and dp4; on a 1080
            // px screen where 30dp is 90 px, each is (990 - dp4) / 3 px.
            int itemWidth = (ScreenUtil.getScreenWidth(App.get()) - ScreenUtil.dpToPx(30) - dp4)/ 3;
            niv_left_pic.setCornerType(RoundCornersTransformation.CornerType.LEFT);
            niv_left_pic.setRoundingRadius(dp6);
            niv_right_pic.setCornerType(RoundCornersTransformation.CornerType.RIGHT);
            niv_right_pic.setRoundingRadius(dp6);

            // FILL_AND_STROKE with a 0.2 stroke thickens the glyphs slightly, on top of the fake
            // bold applied at the end of the constructor.
            circleNameView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            circleNameView.getPaint().setStrokeWidth(0.2f);


            niv_left_pic.setImageWidthAndHeight(itemWidth,itemHeight);
            niv_center_pic.setImageWidthAndHeight(itemWidth,itemHeight);
            niv_right_pic.setImageWidthAndHeight(itemWidth,itemHeight);
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)ownerNicknameView.getLayoutParams();
            layoutParams.topMargin = ScreenUtil.dpToPx(8);
            ownerNicknameView.setLayoutParams(layoutParams);

            int itemHeight =  ScreenUtil.dip2px(App.get(),86);
            int itemWidth = (ScreenUtil.getScreenWidth(App.get()) - ScreenUtil.dpToPx(30) - dp4)/ 3;
            niv_left_pic.setImageWidthAndHeight(itemWidth,itemHeight);
            niv_center_pic.setImageWidthAndHeight(itemWidth,itemHeight);
            niv_right_pic.setImageWidthAndHeight(itemWidth,itemHeight);
        }

        setBold(circleNameView,true);
    }

    private void findActivity(View v) {
        // Repeated taps inside the ClickUtil window are dropped.
        if (ClickUtil.isFastClick()) return;
        if (item == null || App.get() == null) {
            return;
        }
        // The click event is only reported when the model has a landing link; the localized URL
        // and the bundle are built alongside it.
        if (!TextUtils.isEmpty(item.getLandLink())) {
            String localizedUrl = LocaleWebUrl.buildLocalizedUrl(App.get(), item.getLandLink());
            Bundle bundle = new Bundle();
            bundle.putString("field_url", localizedUrl);
            // For id 12, cid 3 and bound position 5 this yields
            // {"topic_id":12,"channel":3,"index_num":5}; the values are appended without quotes.
            StringBuilder outerParam = new StringBuilder();
            outerParam.append("{\"topic_id\":");
            outerParam.append(item.getId());
            outerParam.append(",\"channel\":");
            outerParam.append(item.getCid());
            outerParam.append(",\"index_num\":");
            outerParam.append(getBoundPosition());
            outerParam.append("}");
            EventReport.reportChannelSelectedEvent(19950824, 607, "", "", outerParam.toString());
        }
    }

    /**
     * Fake bold is drawn by the paint itself, so it works with any typeface, and postInvalidate
     * allows the call from any thread. Any Throwable is caught and ignored.
     */
    public static void setBold(TextView textView, boolean isBold){
        if(textView==null){
            return;
        }
        try {
            Paint paint = textView.getPaint();
            if(paint!=null){
                paint.setFakeBoldText(isBold);
            }
            textView.postInvalidate();
        }catch (Throwable e){

        }
    }


    @Override
    protected void onBindData(@Nullable NewsItemModel model, int position) {
        // A null model returns before item is replaced, so the views and the click target keep the
        // previous binding.
        if (model == null) {
            return;
        }
        item = model;
        String[] coverImageUrls = model.getCover();

        // A null cover array counts as zero URLs, so the second loop clears all three images.
        int length = coverImageUrls == null ? 0 : coverImageUrls.length;
        // At most three covers are bound and extra URLs are ignored. With fewer URLs, the
        // remaining image views are cleared.
        for (int i=0; i< length && i < coverImages.length; i++){
            String coverImageUrl = coverImageUrls[i];
            coverImages[i].setImage(coverImageUrl);
        }
        for (int i = length; i < coverImages.length; i++) {
            coverImages[i].setImage((String) null);
        }
        ownerNicknameView.setText(model.circleOwnerNickname);
        circleNameView.setText(model.title);
        chatNumView.setText(model.circlePersonNum);
        contentDescView.setText(model.circleContentNum);
        picView.setImage(model.avatar);

        reportShow(this, model, position, 19950824);
    }


    /**
     * Returns early when the page provider reports the show itself by returning true. On the main
     * thread the work goes to the executor, where this method runs again and repeats the provider
     * check before reaching the else branch. That branch drops the event when the item is null or
     * the holder's activity is gone. Otherwise it sends the same JSON shape as the click event.
     */
    public static void reportShow(FeedItemHolder holder, NewsItemModel item,
                                  int position, int tplId) {
        if (holder == null) {
            return;
        }
        if (holder.getPageProvider().reportDataShow(holder, item, position, tplId)) {
            return;
        }
        // the report itself is sent off the main thread
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ThreadManager.getInstance().getExecutor().execute(
                    () -> reportShowSafe(holder, item, position, tplId)
            );
        } else {
            if (item == null) {
                return;
            }
            if (TemplateHelper.isActivityGone(holder)) {
                return;
            }
            EventReport.reportPageEventExtra(19950824, 607, "", "",
                    "{\"topic_id\":" + item.getId() + ",\"channel\":" + item.getCid() + ",\"index_num\":" + position + "}");
        }
    }

    /**
     * Wraps the worker-thread call so an exception is not thrown on the executor; it is logged
     * only when ApiConfig.debugMode is set.
     */
    private static void reportShowSafe(FeedItemHolder holder, NewsItemModel item,
                                       int position, int tplId) {
        try {
            reportShow(holder, item, position, tplId);
        } catch (Exception e) {
            boolean debugMode = ApiConfig.debugMode;
            if (debugMode) {
                Log.e("RvBaseFeedItem", "reportDataShow: ", e);
            }
        }
    }


}
