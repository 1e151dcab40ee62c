/*
 * Shows reward coin choices as cards in a four-column grid, each with the coin amount in enlarged
 * text and a border and text color that mark whether it is selected. A full bind goes through
 * convert, convertItem and renderItem, which set the margins, register the click and build the
 * text. A bind with payloads only calls applyStyle, so a selection change restyles the card
 * without redoing its layout or text. Selection lives in each model's isSelect flag and is changed
 * outside this adapter before it is notified.
 */
package com.zenlarex.cydarex.widgets.reward;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvarel.qkui.utils.DimenUtils;
import com.norvarel.cydarex.ui.view.baseView.QkFrameLayout;
import com.norvarel.cydarex.ui.view.baseView.QkTextView;
import com.norvarel.cydarex.utils.text.CustomTypefaceSpan;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.model.reward.RewardCoinModel;

import java.util.List;

public class RewardCoinAdapter extends BaseQuickAdapter<RewardCoinModel, BaseViewHolder> {

    /**
     * Gap below each card, except in the last grid row, where renderItem sets it to 0.
     */
    int bottomMargin = DimenUtils.dp2px(8.0F);
    int sideMargin = DimenUtils.dp2px(4.0F);

    public RewardCoinAdapter(@Nullable List<RewardCoinModel> data) {
        super(R.layout.content_item_reward_dialog, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardCoinModel item) {
        convertItem(helper, item);
    }

    /**
     * Every bind arrives here, including binds without payloads, so convertPayloads must handle
     * both cases.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        convertPayloads(holder, position, payloads);
    }

    public void convertPayloads(@NonNull BaseViewHolder helper, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a normal bind, so the full path runs; any payload means only
        // the selection style has to change.
        if (payloads.isEmpty()) {
            onBindViewHolder(helper, position);
        } else {
            QkTextView tvContent = helper.getView(com.norvarel.feed.news.R.id.tv_content);
            QkFrameLayout container = helper.getView(com.norvarel.feed.news.R.id.fl_container);
            RewardCoinModel item = getItem(position);
            if (item == null || container == null || tvContent == null) {
                return;
            }
            applyStyle(item, tvContent, container);
        }
    }

    protected void convertItem(BaseViewHolder helper, RewardCoinModel item) {
        if (helper == null || item == null) {
            return;
        }
        renderItem(helper, item);
    }

    public void renderItem(BaseViewHolder helper, RewardCoinModel item) {
        QkTextView tvContent = helper.getView(com.norvarel.feed.news.R.id.tv_content);
        QkFrameLayout container = helper.getView(com.norvarel.feed.news.R.id.fl_container);
        if (tvContent == null || container == null) {
            return;
        }
        // The adapter position is what decides whether the card sits in the last row.
        int position = helper.getAdapterPosition();

        // The cast only works if fl_container is the item's root view, because only then are its
        // params RecyclerView.LayoutParams.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) container.getLayoutParams();
        // The 4 passed here must match the span count of the grid that shows this adapter, or the
        // wrong row loses its bottom gap.
        layoutParams.bottomMargin = isLastRow(position, 4, getItemCount()) ? 0 : bottomMargin;
        layoutParams.leftMargin = sideMargin;
        layoutParams.rightMargin = sideMargin;
        container.setLayoutParams(layoutParams);

        // Registers fl_container for child clicks, so the adapter's OnItemChildClickListener
        // receives taps on the card.
        helper.addOnClickListener(com.norvarel.feed.news.R.id.fl_container);
        applyStyle(item, tvContent, container);
        String str = String.valueOf(item.getCoin());
        String string = tvContent.getContext().getString(com.norvarel.feed.news.R.string.content_reward_coin, str);
        SpannableStringBuilder ss = new SpannableStringBuilder(string);
        // The 20dp size and the typeface span both cover [0, str.length()), which assumes the
        // formatted string begins with the coin number. For a coin value of 100, str is "100" and
        // only the first 3 characters are styled.
        ss.setSpan(new AbsoluteSizeSpan(DimenUtils.dp2px(mContext, 20.0F)), 0,
                str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new CustomTypefaceSpan(Typeface.DEFAULT, 1.2f), 0,
                str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(ss);
    }

    /**
     * Both branches draw a 2-wide stroke with radius 3 and differ only in color. This lets a
     * payload bind switch between the two looks.
     */
    public void applyStyle(RewardCoinModel item, QkTextView tvContent, QkFrameLayout container) {
        if (item.isSelect()) {
            tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_00C882));
            container.getHelper()
                    .setStroke(2, ContextCompat.getColor(mContext, R.color.color_00C882))
                    .setRadius(3)
                    .apply();
        } else {
            tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_313332));
            container.getHelper()
                    .setStroke(2, ContextCompat.getColor(mContext, com.norvarel.feed.news.R.color.color_fff0f0f0))
                    .setRadius(3)
                    .apply();
        }
    }

    /**
     * Counts the rows by rounding count / spanCount up, then compares that with the row of
     * position. For count 10 and spanCount 4 there are 3 rows, so position 8 (8 / 4 + 1 = 3) is in
     * the last row and position 7 (row 2) is not.
     */
    private boolean isLastRow(int position, int spanCount, int count) {
        int line = 0;
        if (count % spanCount == 0) {
            line = count / spanCount;
        } else {
            line = count / spanCount + 1;
        }
        return line == position / spanCount + 1;
    }
}
