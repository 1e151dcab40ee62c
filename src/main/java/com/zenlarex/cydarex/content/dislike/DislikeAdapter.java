/*
 * Renders the rows of a page that serves both as a dislike-reason list and as a block-author list,
 * with every row built from one layout and the integer mode choosing how it is drawn (20, 21 and
 * 23 are handled). Each bind works out whether the row shows an arrow. That same flag later routes
 * clicks: arrow rows go to the shield listener, and other rows toggle their selection. Selection
 * is kept in two places, the model's isSelected flag and the holder's check-icon visibility, and
 * updateItemState keeps the row's look in line with them.
 */
package com.zenlarex.cydarex.content.dislike;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.dislike.model.NewDisLikeModel;

import java.util.ArrayList;
import java.util.List;

public class DislikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the constructor argument, so the adapter holds the caller's list reference
     * rather than a copy.
     */
    private List<NewDisLikeModel> models = new ArrayList<>();
    private int mode;//拉黑人列表和不喜欢是同一个页面，用这个值区分两者
    private OnSelectListener selectListener;//不喜欢的点击监听
    private OnShieldListener shieldListener;//拉黑的点击监听
    //是否是编辑模式
    private boolean editMode;
    /**
     * Only read in mode 21, where a row with value 10 gets an arrow only when source is 13.
     */
    private int source;//数据来源
    public final int itemTypeFirst = 1;
    public final int itemTypeSecond = 2;


    /**
     * mode and source have no setters in this class, so they stay fixed for the adapter's
     * lifetime.
     */
    public DislikeAdapter(@NonNull List<NewDisLikeModel> models, int dislikeMode, int source) {
        this.models = models;
        this.mode = dislikeMode;
        this.source = source;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, and every row inflates the same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_unlike_item_new_ui_v2, parent, false);
        return new UnlikeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder pHolder, final int position) {
        // The cast relies on every holder having been created by onCreateViewHolder above.
        UnlikeViewHolder holder = (UnlikeViewHolder) pHolder;
        if (holder == null) return;
        final NewDisLikeModel model = models.get(position);
        if (model == null) return;
        // Decided by the branches below, then used twice: once for arrow visibility and once,
        // captured, to route clicks.
        boolean arrowShown = false;//箭头是否展示
        if (editMode) {
            switch (mode) {
                case 20:
                    holder.iconView.setImage(model.icon);
                    holder.reasonView.setText(model.getReason());
                    holder.descView.setVisibility(View.VISIBLE);
                    // For shield rows the description lists blocked reasons, e.g. reasons A, B, C
                    // give "A、B等" and a single reason A gives "A". An empty or null shield_list
                    // sets no description and no arrow.
                    if (model.value == NewDisLikeModel.VALUE_SHIELD) {
                        if (model.shield_list != null && model.shield_list.size() > 0) {
                            if (model.shield_list.size() > 1) {
                                // If either of the first two entries is null, the description is
                                // not set, but the arrow is still shown.
                                if (model.shield_list.get(0) != null && model.shield_list.get(1) != null) {
                                    String desc = model.shield_list.get(0).reason + "、" + model.shield_list.get(1).reason + "等";
                                    holder.descView.setText(desc);
                                }
                            } else {
                                if (model.shield_list.get(0) != null) {
                                    holder.descView.setText(model.shield_list.get(0).reason);
                                }
                            }
                            arrowShown = true;
                        }
                    } else {
                        holder.descView.setText(model.desc);
                    }

                    // A value-7 row gets an arrow only when its sub-list has entries.
                    if (model.value == 7) {
                        if (model.list != null && model.list.size() > 0) {
                            arrowShown = true;
                        }
                    }
                    break;
                case 21:
                    holder.iconView.setVisibility(View.GONE);
                    holder.reasonView.setText(model.getReason());
                    holder.descView.setVisibility(View.GONE);
                    break;
                case 23:
                    holder.iconView.setVisibility(View.GONE);
                    holder.reasonView.setText("屏蔽：" + model.getReason());
                    holder.descView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // The non-edit path sets the arrow drawable on every bind, so a recycled holder always
            // shows this icon.
            holder.arrowView.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.mipmap.icon_arrow_right_626665));
            //不喜欢
            if (mode == 21) {
                holder.iconView.setVisibility(View.GONE);
                holder.reasonView.setText(model.getReason());
                holder.descView.setVisibility(View.GONE);
                // These row values open a further page through the arrow, so their clicks go to
                // the shield listener instead of toggling selection.
                if (model.value == 100
                        || model.value == 110
                        || model.value == -1 || (model.value == 10 && source == 13) || model.value == -2) {
                    //这些类型展示箭头
                    arrowShown = true;
                }
                // This reapplies the model's stored selection, so a recycled holder doesn't keep
                // the check state of the row it showed before.
                updateItemState(holder, model.getIsSelected(), position);
            } else if (mode == 23) {//拉黑作者
                holder.iconView.setVisibility(View.GONE);
                // The base text colour is set here, and updateItemState then lays a span of the
                // same colour over the whole text.
                holder.reasonView.setTextColor(Color.parseColor("#313332"));
                SpannableString spannableString;
                // Only the first row uses the block-author prefix, and every later row uses the
                // "not want to see" prefix with the same layout.
                if (position == 0) {
                    spannableString = new SpannableString("拉黑作者： " + model.getReason() + " 的内容");
                } else {
                    spannableString = new SpannableString("不想看： " + model.getReason() + " 的内容");
                }
                holder.reasonView.setText(spannableString);
                holder.descView.setVisibility(View.GONE);
                updateItemState(holder, model.getIsSelected(), position);
            }
        }
        //“推荐准确度反馈”保留箭头
        if (model.reason.equals("推荐准确度反馈")) {
            holder.arrowView.setVisibility(View.VISIBLE);
        } else {
            holder.arrowView.setVisibility(arrowShown ? View.VISIBLE : View.GONE);
        }

        // A final copy is needed because the anonymous click listener can only capture effectively
        // final locals.
        final boolean finalArrowShown=arrowShown;
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {//编辑模式点击item
                    if (finalArrowShown) {
                        if (shieldListener != null) shieldListener.onShield(model);
                    } else {
                        if (selectListener != null) {
                            // In edit mode a plain row click only ever selects, never deselects,
                            // and does nothing at all when no select listener is set.
                            model.setIsSelected(true);
                            selectListener.onSelected(model, true);
                        }
                    }
                } else {
                    if (finalArrowShown) {
                        if (shieldListener != null) shieldListener.onShield(model);
                    } else {
                        // The current state is read from the check icon's visibility, not from the
                        // model. The view flips even with no listener, but the model flag changes
                        // only when a listener is set.
                        if (holder.selectView.getVisibility() == View.VISIBLE) {
                            updateItemState(holder, false, position);
                            if (selectListener != null) {
                                model.setIsSelected(false);
                                selectListener.onSelected(model, false);
                            }
                        } else {
                            updateItemState(holder, true, position);
                            if (selectListener != null) {
                                model.setIsSelected(true);
                                selectListener.onSelected(model, true);
                            }
                        }
                    }
                }
            }
        });
    }


    private void updateItemState(UnlikeViewHolder holder, boolean isSelect, int position) {
        // The row's current text is wrapped so that any existing spans survive. Both branches
        // apply the same whole-text colour span and differ only in background colour and
        // check-icon visibility.
        SpannableString spannableString = new SpannableString(holder.reasonView.getText());
        if (isSelect) {
            // The selected background colour comes from another module's resources and the
            // unselected white from a third, so those modules must stay on the classpath.
            holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(com.norvarel.feed.news.R.color.color_f5f5f5));
            holder.selectView.setVisibility(View.VISIBLE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#313332")), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            holder.reasonView.setText(spannableString);
        } else {
            holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(com.norvarel.cydarex.base.R.color.white));
            holder.selectView.setVisibility(View.GONE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#313332")), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            holder.reasonView.setText(spannableString);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, even though the constructor's argument is marked
        // NonNull.
        return models != null ? models.size() : 0;
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setOnShieldListener(OnShieldListener shieldListener) {
        this.shieldListener = shieldListener;
    }

    /**
     * The listener receives the model after its isSelected flag has already been updated, together
     * with the new state.
     */
    public interface OnSelectListener {
        void onSelected(NewDisLikeModel currentModel, boolean isSelected);
    }

    /**
     * Fired for any row whose arrow flag was set at bind time, in both edit and normal mode.
     */
    public interface OnShieldListener {
        void onShield(NewDisLikeModel currentModel);
    }

    /**
     * Looks up its views once per inflated row. The select icon is given a fixed 20 by 20 size
     * through ScreenUtil.dp2px and a fixed image here, so binding only has to toggle its
     * visibility.
     */
    public class UnlikeViewHolder extends RecyclerView.ViewHolder {
        public TextView reasonView;
        ImageView arrowView;
        RelativeLayout contentLayout;
        NetworkImageView iconView;
        TextView descView;
        ImageView selectView;

        public UnlikeViewHolder(View view) {
            super(view);
            reasonView = view.findViewById(R.id.tv_unlike_item);
            arrowView = view.findViewById(R.id.iv_go_arrow);
            contentLayout = view.findViewById(R.id.rl_unlike_content);
            iconView = view.findViewById(butterknife.R.id.icon);
            descView = view.findViewById(R.id.tv_unlike_item_desc);
            selectView = view.findViewById(R.id.iv_select);
            selectView.getLayoutParams().width = ScreenUtil.dp2px(20.0F);
            selectView.getLayoutParams().height = ScreenUtil.dp2px(20.0F);
            selectView.setImageResource(R.mipmap.icon_green_select_new);
        }
    }
}
