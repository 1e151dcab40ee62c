/*
 * Binds a hot-sale feed card that shows a rounded cover from the first entry, a read count, up to
 * three ranked title rows, a "more" area and a one-time tips banner. The constructor inflates the
 * layout, caches the views and sets the fixed rank labels once. bindHotSaleList then fills the
 * rows from the model's list, attaches throttled click handlers and sends exposure events through
 * EventReport. Row clicks report through reportHotSale. Rows two and three also flag their entry
 * through markClicked, so the next bind with the same item objects shows them in the clicked
 * color.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.base.observable.ClickThrottle;
import com.norvarel.cydarex.content.model.FeedHotSaleItemModel;
import com.norvarel.cydarex.content.model.FeedHotSaleModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotSaleImageHolder extends HotSaleBaseItem {

    private LinearLayout contentLayout;
    private ImageView qurebangImage;
    private TextView readNumText;

    private NetworkImageView contentImage;

    private TextView firstContentText;
    private TextView secondContentText;
    private TextView thirdContentText;

    private LinearLayout moreLayout;

    private RelativeLayout firstContentLayout;
    private RelativeLayout secondContentLayout;
    private RelativeLayout thirdContentLayout;

    private LinearLayout tipsLayout;
    private TextView tipsText;

    /**
     * The rank labels do not depend on bound data, so they are built here once rather than on
     * every bind.
     */
    public HotSaleImageHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        super(parent, inflater.inflate(R.layout.feed_item_hot_sale_image, parent, false), position);
        View itemView = getItemView();
        contentLayout = itemView.findViewById(R.id.lin_content);
        qurebangImage = itemView.findViewById(R.id.img_qurebang);
        readNumText = itemView.findViewById(R.id.tv_read_num);

        contentImage = itemView.findViewById(R.id.img_content);

        firstContentText = itemView.findViewById(R.id.tv_content_first);
        secondContentText = itemView.findViewById(R.id.tv_content_second);
        thirdContentText = itemView.findViewById(R.id.tv_content_third);

        moreLayout = itemView.findViewById(R.id.lin_more);

        firstContentLayout = itemView.findViewById(R.id.layout_content_first);
        secondContentLayout = itemView.findViewById(R.id.layout_content_second);
        thirdContentLayout = itemView.findViewById(R.id.layout_content_third);

        tipsLayout = itemView.findViewById(R.id.layout_tips);
        tipsText = itemView.findViewById(R.id.tv_tips);

        TextView hotContentText = itemView.findViewById(R.id.tv_hot_content);
        hotContentText.setText(buildSpannableTitle("1"));

        TextView hotContentText2 = itemView.findViewById(R.id.tv_hot_content2);
        hotContentText2.setText(buildSpannableTitle("2"));

        TextView hotContentText3 = itemView.findViewById(R.id.tv_hot_content3);
        hotContentText3.setText(buildSpannableTitle("3"));

    }

    @Override
    protected void onBindData(NewsItemModel model, int position) {
        super.onBindData(model, position);
    }

    @Override
    void bindHotSaleList(final FeedHotSaleModel model) {
        contentLayout.setVisibility(View.VISIBLE);
        applyTitleSize(firstContentText);
        applyTitleSize(secondContentText);
        applyTitleSize(thirdContentText);

        // The card-level exposure event carries only tpl_id. Each present row below sends its own
        // event that adds newsType with the row's 1-based rank. For example, a list of two entries
        // sends three events per bind: this one, then newsType 1 and newsType 2.
        JSONObject object = new JSONObject();
        try {
            object.putOpt("tpl_id", model.getTpl_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReport.reportPageEventExtra(1001, 2, model.getCid(), "", object.toString());

        // The lambda captures the model passed to this bind, so the click report uses that model's
        // tpl_id and cid.
        ClickThrottle.create(moreLayout).setThrottledClickListener(view -> onMoreClicked(model, view));

        final List<FeedHotSaleItemModel> items = model.getList();
        readNumText.setText(model.getRead_num() + "阅读");
        // The 4 dp radius is converted to pixels on each bind before any image request is made.
        contentImage.setRoundingRadius(ScreenUtil.dip2px(4.0F));
        // Only the first entry's cover feeds the image. When it is empty or the list has no
        // entries, no image call is made here.
        if (items.size() > 0) {
            String cover = items.get(0).getCover();
            if (!TextUtils.isEmpty(cover)) {
                contentImage.setPlaceHolderAndError(R.drawable.ic_hot_sale_default).setImage(cover);
            }
        }
        if (items.size() > 0) {
            // Unlike rows two and three, this row's text color is not set from the click flag. Its
            // handler, onFirstItemClick, reports the click without marking the entry clicked.
            firstContentText.setText("\t\t\t" + items.get(0).getTitle());
            ClickThrottle.create(firstContentLayout).setThrottledClickListener(view -> onFirstItemClick(items, model, view));

            object = new JSONObject();
            try {
                object.putOpt("tpl_id", model.getTpl_id());
                object.putOpt("newsType", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventReport.reportPageEventExtra(1001, 1, model.getCid(), "", object.toString());
        }

        if (items.size() > 1) {
            secondContentText.setText("\t\t\t" + items.get(1).getTitle());
            // The color follows the entry's click flag, which markClicked sets, so a row tapped
            // earlier comes back in the clicked color. Both branches set a color, so a reused view
            // never keeps the color of the entry it showed before.
            if (items.get(1).isClick()) {
                secondContentText.setTextColor(Color.parseColor("#969998"));
            } else {
                secondContentText.setTextColor(Color.parseColor("#323332"));
            }
            // The handler reads items.get(1) when tapped, from the list captured by this bind. It
            // reports rank 2 before recoloring the row.
            ClickThrottle.create(secondContentLayout).setThrottledClickListener(new ClickThrottle.ClickCallback() {
                @Override
                public void onClick(View view) {
                    reportHotSale(items.get(1).getTitle(), model, 2);
                    markClicked(items.get(1), secondContentText);
                }
            });
            object = new JSONObject();
            try {
                object.putOpt("tpl_id", model.getTpl_id());
                object.putOpt("newsType", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventReport.reportPageEventExtra(1001, 1, model.getCid(), "", object.toString());
        }

        if (items.size() > 2) {
            thirdContentText.setText("\t\t\t" + items.get(2).getTitle());
            if (items.get(2).isClick()) {
                thirdContentText.setTextColor(Color.parseColor("#969998"));
            } else {
                thirdContentText.setTextColor(Color.parseColor("#323332"));
            }
            ClickThrottle.create(thirdContentLayout).setThrottledClickListener(new ClickThrottle.ClickCallback() {
                @Override
                public void onClick(View view) {
                    reportHotSale(items.get(2).getTitle(), model, 3);
                    markClicked(items.get(2), thirdContentText);
                }
            });
            object = new JSONObject();
            try {
                object.putOpt("tpl_id", model.getTpl_id());
                object.putOpt("newsType", 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventReport.reportPageEventExtra(1001, 1, model.getCid(), "", object.toString());
        }

        // Tips are handled after the rows and do not depend on how many entries the list has.
        updateTips(model);
    }

    private void onMoreClicked(FeedHotSaleModel model, View view) {
        reportMoreClick(model);
    }

    /**
     * Reads the first title from the captured list at click time and reports it as rank 1. The
     * view argument is not used.
     */
    private void onFirstItemClick(final List<FeedHotSaleItemModel> items, FeedHotSaleModel model, View view) {
        reportHotSale(items.get(0).getTitle(), model, 1);
    }

    // The tips are shown only once; the preference remembers that they were shown.
    private void updateTips(FeedHotSaleModel model) {
        if (model != null && !TextUtils.isEmpty(model.getTips())) {
            // The flag lives in app-wide preferences under a key that the text variant also uses.
            // The first bind with non-empty tips shows the banner and stores true. Every later
            // bind, even of this same holder, hides it.
            boolean hasClicked = PreferenceUtil.getBoolean(App.get(), "hot_sale_tips", false);
            if (hasClicked) {
                tipsLayout.setVisibility(View.GONE);
            } else {
                tipsText.setText(model.getTips());
                tipsLayout.setVisibility(View.VISIBLE);
                PreferenceUtil.putBoolean(App.get(), "hot_sale_tips", true);
            }
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same codes and the same tpl_id-only payload as the card exposure event, but sends
     * them through reportChannelSelectedEvent instead.
     */
    private void reportMoreClick(FeedHotSaleModel model) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("tpl_id", model.getTpl_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReport.reportChannelSelectedEvent(1001, 2, model.getCid(), "", object.toString());
    }

    /**
     * The flag is stored on the shared item model first, so later binds of the same object read
     * isClick() as true. The row is then recolored immediately, without waiting for a rebind.
     */
    private void markClicked(FeedHotSaleItemModel feedHotSaleItemModel, TextView contentText) {
        feedHotSaleItemModel.setClick(true);
        contentText.setTextColor(Color.parseColor("#969998"));
    }

}
