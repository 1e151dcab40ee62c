/*
 * Base holder for hot-sale feed cards: onBindData keeps the bound model and passes its hot-sale
 * data to the subclass only when that list holds at least three entries. Subclasses use the shared
 * helpers to report hot-sale events, put a coin span over a title and size title text from the
 * page's style setting.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.model.FeedHotSaleModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.utils.CoinSpanProvider;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HotSaleBaseItem extends FeedItemHolder {

    /**
     * Last non-null model bound; left unchanged when a null model arrives.
     */
    public NewsItemModel currentItem;

    public HotSaleBaseItem(@NonNull ViewGroup parent, @NonNull View itemView, int tplId) {
        super(parent, itemView, tplId);
    }

    @Override
    protected void onBindData(@Nullable NewsItemModel item, int index) {
        if (item == null){
            return;
        }
        this.currentItem = item;
        FeedHotSaleModel hotSaleModel = item.getFeedHotSaleModel();
        // With no list or fewer than three entries, bindHotSaleList is skipped and the subclass
        // views keep what they showed before.
        if (hotSaleModel!=null && hotSaleModel.getList()!=null && hotSaleModel.getList().size()>=3){
            bindHotSaleList(hotSaleModel);
        }
    }


    abstract  void bindHotSaleList(FeedHotSaleModel hotSaleModel);

    /**
     * putOpt skips a null tpl_id, so the JSON may hold only newsType, which is the index passed
     * in.
     */
    public void reportHotSale(String type , FeedHotSaleModel model , int index){
        JSONObject object = new JSONObject();
        try {
            object.putOpt("tpl_id",model.getTpl_id());
            object.putOpt("newsType",index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReport.reportChannelSelectedEvent(1001, 1, model.getCid(), "", object.toString());
    }

    public SpannableStringBuilder buildSpannableTitle(String title){
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        CoinSpanProvider provider = CoinSpanProvider.from(getContext());
        // The span covers the whole title and, being inclusive at both ends, also covers text
        // later inserted at either edge.
        builder.setSpan(provider.getSpan(),0, title.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    public void applyTitleSize(TextView view) {


        // A null or NaN size from the provider leaves the view's current size.
        Float styleSize = getPageProvider().getTitleSize();

        if(styleSize==null||styleSize.isNaN()){
            return;
        }

        boolean isDefaultE = ContentSwitch.getInstance().isDefaultE();

        float defaultValue = isDefaultE ? 23f : 22f;

        // The default style size is shown as 20 instead: with isDefaultE false, 22 becomes 20
        // while 24 stays 24; with it true, 23 becomes 20.
        float resultSize = styleSize.floatValue() == defaultValue ? 20f : styleSize.floatValue();

        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resultSize);


    }
}
