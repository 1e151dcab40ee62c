/*
 * Shows sign-in progress as one cell per day. Each day is an entry of the amount map in the
 * SignDetailInfo passed to setSignDetailInfo, keyed by the 1-based day number as a string.
 * bindItem may fix the cell width, then bindItemViews fills the day label, the coin amount and the
 * extra-reward badge. Each part picks its drawables and colors through isSigned. Until data is set
 * the adapter reports zero items, so the bind methods never run against a null SignDetailInfo.
 */
package com.zenlarex.cydarex.elder.sign;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.view.baseView.QkTextView;
import com.norvarel.cydarex.utils.TopicStatusBinder;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.elder.model.SignDetailInfo;

public class SignAdapter extends RecyclerView.Adapter {

    protected Context context;
    private SignDetailInfo signDetailInfo;
    /**
     * At -1 or any other non-positive value the inflated layout params are left untouched.
     */
    private int itemWidth = -1;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        bindItem((SignViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        return createSignViewHolder(parent, position);
    }

    public SignAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    public SignViewHolder createSignViewHolder(@NonNull ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.taskcenter_sign_in_progress_new, parent, false);
        return new SignViewHolder(view);
    }

    public void bindItem(@NonNull SignViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (itemWidth > 0) {
            // Plain ViewGroup params carry the fixed width and a wrap-content height but no
            // margins from the inflated params.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(lp);
        }

        bindItemViews(position, holder);

    }

    private void bindItemViews(int position, SignViewHolder holder) {
        //天
        bindDayLabel(holder, position);

        //金币
        bindAmount(holder, position);

        //额外奖励
        bindRewardText(holder, position);

        holder.coinContainer.setVisibility(View.VISIBLE);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void bindRewardText(SignViewHolder holder, int position) {
        // Extra rewards use the same 1-based string keys as amounts, so position 2 looks up "3"; a
        // missing map or key leaves ext null and the badge empty.
        Integer ext = signDetailInfo.getExtReward() != null ? signDetailInfo.getExtReward().get(String.valueOf(position + 1)) : null;
        String extString = ext != null ? context.getString(R.string.tc_plus_reward, ext) : null;
        // INVISIBLE, not GONE, keeps the badge's layout space when there is no extra reward.
        holder.rewardExtTv.setVisibility(TextUtils.isEmpty(extString) ? View.INVISIBLE : View.VISIBLE);
        holder.rewardExtTv.setText(extString);
        int signedRes;
        int hexColor;
        // Both variables hold resource ids, resolved below; signed days get the has_sign drawable
        // and another text color.
        if (!isSigned(position)) {
            signedRes = R.drawable.taskcenter_sign_more_coin;
            hexColor = com.norvarel.cydarex.base.R.color.white;
        } else {
            signedRes = R.drawable.taskcenter_sign_more_coin_has_sign;
            hexColor = com.norvarel.feed.news.R.color.tc_color_a2a2a2;
        }
        holder.rewardExtTv.setBackground(context.getResources().getDrawable(signedRes));
        holder.rewardExtTv.setTextColor(context.getResources().getColor(hexColor));
        // With no extra reward, the background chosen above is cleared, so the empty badge draws
        // nothing.
        if (TextUtils.isEmpty(extString)) {
            holder.rewardExtTv.setBackground(null);
        }
    }

    /**
     * Example: with continuation 3, positions 0, 1 and 2 are signed and position 3 is not; with no
     * data set it returns false.
     */
    public boolean isSigned(int position) {
        // 后端从1开始，此处需要做一个偏移量1
        return signDetailInfo == null ? false : position + 1 <= signDetailInfo.getContinuation();
    }

    protected void bindAmount(SignViewHolder holder, int position) {
        int coinResId;
        int textHexColor;
        if (!isSigned(position)) {
            coinResId = R.drawable.taskcenter_sign_coin;
            textHexColor = com.norvarel.feed.news.R.color.tc_color_9F6124;
        } else {
            coinResId = R.drawable.taskcenter_sign_coin_has_sign;
            textHexColor = com.norvarel.feed.news.R.color.tc_color_FFA6A6A6;
        }
        holder.coinImage.setImage(coinResId);
        holder.centerRewardTv.setVisibility(View.VISIBLE);

        // Position 0 reads key "1"; the value goes through String.valueOf before TopicStatusBinder
        // sets it on the view.
        String amountValue = String.valueOf(signDetailInfo.getAmount().get(String.valueOf(position + 1)));
        // Size, color and bold typeface are set on each bind because holders are reused across
        // days.
        holder.centerRewardTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        TopicStatusBinder.setText(context, holder.centerRewardTv, amountValue);
        holder.centerRewardTv.setTextColor(context.getResources().getColor(textHexColor));

        holder.centerRewardTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));// 加粗
    }


    private void bindDayLabel(SignViewHolder holder, int position) {
        // With no amount data the label is skipped and keeps whatever text the holder had.
        if (signDetailInfo == null || signDetailInfo.getAmount() == null || signDetailInfo.getAmount().size() == 0) {
            return;
        }
        // The default label formats the 1-based day, so position 4 passes 5 into tc_number_day.
        String dayDesc = context.getString(R.string.tc_number_day, position + 1);
        int textHexColor = R.color.tc_color_FF898383;
        if (isSigned(position)) {
            textHexColor = com.norvarel.feed.news.R.color.tc_color_FFA5A5A5;
        }

        // When getToday() returns 1, every signed day, not only the latest, shows tc_signed
        // instead of its number.
        if (signDetailInfo.getToday() == 1 && isSigned(position)) {
            dayDesc = context.getString(R.string.tc_signed);
        }


        holder.dayDescTv.setTag(holder.getAdapterPosition());
        if (holder.dayDescTv.getTag().equals(holder.getAdapterPosition())) {
            holder.dayDescTv.setText(dayDesc);
            // Sets the QkTextView helper's background to the trans color resource.
            holder.dayDescTv.getHelper().setBackgroundColor(context.getResources().getColor(com.norvarel.feed.news.R.color.trans)).apply();
            holder.dayDescTv.setTextColor(context.getResources().getColor(textHexColor));
        }
    }

    /**
     * Finds the cell's views once, when the holder is created, so binds reuse them.
     */
    static class SignViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout contentLayout;
        TextView rewardExtTv;
        TextView centerRewardTv;
        QkTextView dayDescTv;
        NetworkImageView coinImage;
        FrameLayout coinContainer;

        public SignViewHolder(View view) {
            super(view);
            rewardExtTv = view.findViewById(R.id.reward_ext_tv);
            contentLayout = view.findViewById(R.id.ll_item_content);
            centerRewardTv = view.findViewById(R.id.center_reward_tv);
            dayDescTv = view.findViewById(R.id.sign_day_desc_tv);
            coinImage = view.findViewById(R.id.img_coin);
            coinContainer = view.findViewById(R.id.fl_coin);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the size of the server's amount map, and is zero while the data or the
        // map is null.
        return signDetailInfo != null && signDetailInfo.getAmount() != null ? signDetailInfo.getAmount().size() : 0;
    }

    public void setSignDetailInfo(SignDetailInfo signDetailInfo) {
        // Replaces the data and redraws every cell; passing null empties the list.
        this.signDetailInfo = signDetailInfo;
        notifyDataSetChanged();
    }
}
