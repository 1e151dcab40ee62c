/*
 * Binds the text-only hot-sale card: a read count, up to three ranked title rows each with an
 * optional tag icon, a "more" area and a one-time tips banner. The constructor inflates the
 * layout, caches the views and sets the rank labels once. bindHotSaleList fills each row the list
 * has, colors it from the entry's click flag, picks its tag icon, attaches a throttled click
 * handler and sends exposure events. Every row's click reports through reportHotSale and then
 * marks the entry clicked, so the flag kept in the item model decides the color on later binds.
 * The tips banner shares the "hot_sale_tips" preference key with HotSaleImageHolder.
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
import com.norvarel.cydarex.content.base.observable.ClickThrottle;
import com.norvarel.cydarex.content.model.FeedHotSaleItemModel;
import com.norvarel.cydarex.content.model.FeedHotSaleModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.report.EventReport;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotSaleTextHolder extends HotSaleBaseItem {

    private LinearLayout contentLayout;
    private ImageView qurebangImage;
    private TextView readNumText;

    private TextView firstContentText;
    private TextView secondContentText;
    private TextView thirdContentText;

    private ImageView firstTagImage;
    private ImageView secondTagImage;
    private ImageView thirdTagImage;

    private LinearLayout moreLayout;

    private RelativeLayout firstContentLayout;
    private RelativeLayout secondContentLayout;
    private RelativeLayout thirdContentLayout;

    private LinearLayout tipsLayout;
    private TextView tipsText;

    /**
     * The three rank labels are fixed, so they are built once here instead of on every bind.
     */
    public HotSaleTextHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        super(parent, inflater.inflate(R.layout.feed_item_hot_sale_text, parent, false), position);
        View itemView = getItemView();
        contentLayout = itemView.findViewById(R.id.lin_content);
        qurebangImage = itemView.findViewById(R.id.img_qurebang);
        readNumText = itemView.findViewById(R.id.tv_read_num);

        firstContentText = itemView.findViewById(R.id.tv_content_first);
        secondContentText = itemView.findViewById(R.id.tv_content_second);
        thirdContentText = itemView.findViewById(R.id.tv_content_third);

        firstTagImage = itemView.findViewById(R.id.img_tag_first);
        secondTagImage = itemView.findViewById(R.id.img_tag_second);
        thirdTagImage = itemView.findViewById(R.id.img_tag_third);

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

        // The first exposure event describes the card and carries only tpl_id. Each present row
        // then sends an event that adds newsType with its 1-based rank. For example, three entries
        // give four events per bind: this one, then newsType 1, 2 and 3.
        JSONObject object = new JSONObject();
        try {
            object.putOpt("tpl_id", model.getTpl_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReport.reportPageEventExtra(1001, 2, model.getCid(), "", object.toString());

        // The lambda captures this bind's model, so the "more" click reports that model's tpl_id
        // and cid.
        ClickThrottle.create(moreLayout).setThrottledClickListener(view -> onMoreClicked(model, view));
        final List<FeedHotSaleItemModel> items = model.getList();
        readNumText.setText(model.getRead_num() + "阅读");

        // A row is written only when the list has an entry at its index. With a single entry, only
        // the first row's views, listener and exposure event are touched.
        if (items.size() > 0) {
            firstContentText.setText(items.get(0).getTitle());
            // Both branches set a color so a reused row never keeps the previous entry's color.
            // The flag is the one markClicked sets when the row is tapped.
            if (items.get(0).isClick()) {
                firstContentText.setTextColor(Color.parseColor("#969998"));
            } else {
                firstContentText.setTextColor(Color.parseColor("#323332"));
            }
            // Tag mapping: "1" gives ic_bao, "2" gives ic_hot and "3" gives ic_new. Any other
            // value hides the icon, including null, which TextUtils.equals compares without
            // throwing. For example, tag "3" fails both checks in the ternary and lands on ic_new,
            // while "4" takes the else branch. Setting visibility on both paths keeps a reused row
            // from showing an old icon.
            String tagString = items.get(0).getTag();
            if (TextUtils.equals("1", tagString) || TextUtils.equals("2", tagString) || TextUtils.equals("3", tagString)) {
                firstTagImage.setImageResource(TextUtils.equals("1", tagString) ?
                        R.drawable.ic_bao :
                        TextUtils.equals("2", tagString) ? R.drawable.ic_hot
                                : R.drawable.ic_new);
                firstTagImage.setVisibility(View.VISIBLE);
            } else {
                firstTagImage.setVisibility(View.GONE);
            }

            // The handler reads the entry from the captured list at tap time and reports rank 1.
            // It then marks the entry clicked, so the row recolors now and stays recolored on the
            // next bind of the same object.
            ClickThrottle.create(firstContentLayout).setThrottledClickListener(new ClickThrottle.ClickCallback() {
                @Override
                public void onClick(View view) {
                    reportHotSale(items.get(0).getTitle(), model, 1);
                    markClicked(items.get(0), firstContentText);
                }
            });
            object = new JSONObject();
            try {
                object.putOpt("tpl_id", model.getTpl_id());
                object.putOpt("newsType", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventReport.reportPageEventExtra(1001, 1, model.getCid(), "", object.toString());
        }

        // Same steps as the first row, applied to index 1 with rank 2.
        if (items.size() > 1) {
            secondContentText.setText(items.get(1).getTitle());
            if (items.get(1).isClick()) {
                secondContentText.setTextColor(Color.parseColor("#969998"));
            } else {
                secondContentText.setTextColor(Color.parseColor("#323332"));
            }
            String tagString = items.get(1).getTag();
            if (TextUtils.equals("1", tagString) || TextUtils.equals("2", tagString) || TextUtils.equals("3", tagString)) {
                secondTagImage.setImageResource(TextUtils.equals("1", tagString) ?
                        R.drawable.ic_bao :
                        TextUtils.equals("2", tagString) ? R.drawable.ic_hot
                                : R.drawable.ic_new);
                secondTagImage.setVisibility(View.VISIBLE);
            } else {
                secondTagImage.setVisibility(View.GONE);
            }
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

        // Same steps applied to index 2 with rank 3. Entries past the third are never shown or
        // reported.
        if (items.size() > 2) {
            thirdContentText.setText(items.get(2).getTitle());
            if (items.get(2).isClick()) {
                thirdContentText.setTextColor(Color.parseColor("#969998"));
            } else {
                thirdContentText.setTextColor(Color.parseColor("#323332"));
            }
            String tagString = items.get(2).getTag();
            if (TextUtils.equals("1", tagString) || TextUtils.equals("2", tagString) || TextUtils.equals("3", tagString)) {
                thirdTagImage.setImageResource(TextUtils.equals("1", tagString) ?
                        R.drawable.ic_bao :
                        TextUtils.equals("2", tagString) ? R.drawable.ic_hot
                                : R.drawable.ic_new);
                thirdTagImage.setVisibility(View.VISIBLE);
            } else {
                thirdTagImage.setVisibility(View.GONE);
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

        // Runs after the rows and regardless of the list size, so the tips state is decided on
        // every bind.
        updateTips(model);
    }

    /**
     * Forwards to reportMoreClick. The view argument is not used.
     */
    private void onMoreClicked(FeedHotSaleModel model, View view) {
        reportMoreClick(model);
    }

    // The tips are shown only once; the preference remembers that they were shown.
    private void updateTips(FeedHotSaleModel model) {
        if (model != null && !TextUtils.isEmpty(model.getTips())) {
            // The stored flag is app-wide and shared with the image variant. Once either holder
            // has shown non-empty tips, every later bind of either holder hides the banner. That
            // includes a rebind of the holder that just showed it.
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
     * Sends the "more" click through reportChannelSelectedEvent. It uses the same codes and
     * tpl_id-only payload as the card exposure event in bindHotSaleList.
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
     * The click is recorded on the item model before recoloring, because bindHotSaleList reads
     * isClick() to choose the color. Without the flag, a rebind would restore the unclicked color.
     */
    private void markClicked(FeedHotSaleItemModel feedHotSaleItemModel, TextView contentText) {
        feedHotSaleItemModel.setClick(true);
        contentText.setTextColor(Color.parseColor("#969998"));
    }
}
