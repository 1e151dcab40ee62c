/*
 * Shows a horizontal strip of short-video cards and opens a detail page when a card is tapped.
 * setData copies the given list, then either installs the adapter on the first call or tells it to
 * redraw. The inner adapter reads this view's items, style, from, hostId and channelId fields
 * directly, so their current values apply at bind and click time. Each bind fills one card,
 * attaches a click handler that routes with the whole list and reports a click event, and then
 * reports an exposure event.
 */
package com.norvarel.cydarex.content.feed.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.NumberUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.router.Router;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.objectreader.object.QkJsonWriter;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoRecommendView extends LinearLayout {

    /**
     * Chooses the card layout and spacing: 1 selects the big layout, 2 the middle layout, and any
     * other value the default layout.
     */
    int style = 2; // 默认Middle
    /**
     * Taken from whichUI in setData; it selects the page codes and source strings used in the
     * click bundle and in the event reports.
     */
    int from;
    String hostId;
    ArrayList<NewsItemModel> items;
    ShortVideoAdapter adapter;
    SpringbackLayout springbackLayout;
    RecyclerView recyclerView;
    private int channelId;

    public ShortVideoRecommendView(Context context) {
        this(context, null);
    }

    public ShortVideoRecommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortVideoRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching to this view makes the inflated views its children, which initViews then finds
        // by id, so inflation must come first.
        LayoutInflater.from(context).inflate(R.layout.view_short_video_recommend, this, true);
        initViews();
    }

    private void initViews() {

        springbackLayout = findViewById(R.id.springBackLayout);

        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every card gets a gap on its right side only: 8dp for styles 1 and 2, and 2dp
                // otherwise.
                outRect.set(0, 0, ScreenUtil.dp2px((style == 1 || style == 2) ? 8.0F : 2.0F), 0);
            }
        });
    }

    /**
     * A null list returns early and keeps all previous data. The list is copied, so later changes
     * to the caller's list show only after another setData call. The first call attaches a new
     * adapter, and later calls only notify it, which rebinds every visible card.
     */
    public void setData(List<NewsItemModel> models, String hostId, int whichUI, int channelId) {
        if (models == null) {
            return;
        }
        this.from = whichUI;
        this.channelId = channelId;
        items = new ArrayList<>(models);
        this.hostId = hostId;
        if (adapter == null) {
            adapter = new ShortVideoAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Holds the four card views, found once per inflated card, so binding does not search the view
     * tree again.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        public NetworkImageView cover;
        public TextView likeNum;
        public TextView description;
        public ImageView likeIcon;

        public VideoViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.iv_cover);
            likeNum = view.findViewById(R.id.tv_like_num);
            description = view.findViewById(R.id.tv_description);
            likeIcon = view.findViewById(R.id.iv_like_icon);
        }
    }

    /**
     * The adapter is an inner class, so it reads the outer view's fields live rather than keeping
     * copies of them.
     */
    class ShortVideoAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((VideoViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public VideoViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // The inflater is created lazily from the first parent's context and reused for later
            // cards.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            // The default layout is used when style is neither 1 nor 2.
            int layoutId = R.layout.item_short_video_recommend;
            if (style == 1) {
                layoutId = R.layout.item_short_video_recommend_big;
            } else if (style == 2) {
                layoutId = R.layout.item_short_video_recommend_middle;
            }
            View view = inflater.inflate(layoutId, parent, false);
            return new VideoViewHolder(view);
        }

        public void bindItem(VideoViewHolder holder, final int position) {
            final NewsItemModel model = items.get(position);
            holder.likeNum.setText(model.getLikeNumShow());
            // The parsed count decides the shown text. Above 9999 it is shown in units of ten
            // thousand with one decimal, so 12345 becomes 1.2 followed by the 万 suffix. At 9999 or
            // below it shows as the plain integer.
            int likeNum = NumberUtil.toInt(model.getLikeNum());

            TextView likeNumTv = holder.likeNum;

            if (likeNum > 9999) {

                // The default locale sets the decimal separator. For example, 15000 / 10000 = 1.5,
                // which gives 1.5万.
                likeNumTv.setText(String.format(Locale.getDefault(), "%.1f万", likeNum * 1.0 / 10000));

            } else {

                likeNumTv.setText(String.valueOf(likeNum));
            }


            int sourceLike = R.drawable.icon_short_video_recommend_like_red;
            int unLike = R.drawable.icon_short_video_recommend_like;

            // The icon is set on every bind so that a recycled card does not keep the previous
            // card's like state.
            if (model.isLike()) {
                holder.likeIcon.setImageResource(sourceLike);
            } else {
                holder.likeIcon.setImageResource(unLike);
            }

            // A title is shown only when it is non-empty and differs from the app's empty-title
            // string. Otherwise the text is cleared so a recycled card shows no stale text.
            if (!TextUtils.isEmpty(model.title) && !TextUtils.equals(model.title, holder.description.getContext().getString(R.string.short_video_empty_title))) {
                holder.description.setText(model.title);
            } else {
                holder.description.setText("");
            }

            String[] covers = model.getCover();
            // Only the first cover is loaded. With no covers, null is passed so the recycled image
            // is replaced.
            if (covers != null && covers.length > 0) {
                holder.cover.noDefaultLoadImage().setImage(covers[0]);
            } else {
                holder.cover.noDefaultLoadImage().setImage((String) null);
            }


            // The listener is replaced on every bind and captures this bind's position and model.
            holder.itemView.setOnClickListener((v) -> {
                Bundle bundle = new Bundle();
                bundle.putInt("field_short_video_position", position);
                bundle.putString("field_short_video_host_id", hostId);
                // The whole current list is serialized, so the detail page receives every card
                // along with the tapped position.
                bundle.putParcelable("field_short_video_element", QkJsonWriter.toQkJsonArray(items));
                bundle.putInt("short_video_from_channel_id", channelId);
                // Only a from value of exactly 1 gives the video values; 0 and every other value
                // give the news values.
                if (from == 1) {
                    bundle.putInt("field_short_video_from", 2001);
                    bundle.putString("short_video_from_bottom", "video");
                } else {
                    bundle.putInt("field_short_video_from", 1001);
                    bundle.putString("short_video_from_bottom", "news");
                }
                Router.build("qkan://app/small_video_detail").with(bundle).go(v.getContext());

                JSONObject jo = new JSONObject();
                // putOpt skips null values, so missing ids are left out of the JSON. If it throws,
                // the trace is printed and the report still goes out with the keys added so far.
                try {
                    jo.putOpt("pv_id", model.fromPvId);
                    jo.putOpt("al_id", model.algorithmId);
                    jo.putOpt("position", position);
                    jo.putOpt("content_type", model.contentType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The page code is 1001 only when from is 0, and 2001 for any other value.
                EventReport.reportPageEventExtra(from != 0 ? 2001 : 1001, 242, "255", model.id, jo.toString());
            });
            // Exposure is reported on every bind. A card scrolled away and back, or rebound by
            // notifyDataSetChanged, is reported again.
            reportExpose(model, position);
        }

        /**
         * 上报曝光pv
         */
        private void reportExpose(NewsItemModel model, int position) {
            if (model == null) {
                return;
            }
            JSONObject jo = new JSONObject();
            try {
                jo.putOpt("pv_id", model.fromPvId);
                jo.putOpt("al_id", model.algorithmId);
                // This report uses refresh_position, while the click report uses position.
                jo.putOpt("refresh_position", position);
                jo.putOpt("content_type", model.contentType);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            EventReport.reportPageEventExtra(from == 0 ? 1001 : 2001, 603, "255", model.getId(), jo.toString());
        }

        @Override
        public int getItemCount() {
            // The count is zero until setData supplies a list.
            return items != null ? items.size() : 0;
        }
    }
}
