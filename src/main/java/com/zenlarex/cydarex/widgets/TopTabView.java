/*
 * A horizontal `RecyclerView` of topic tabs, each sized so that four fit across the screen between
 * fixed side paddings and 9 dp gaps. Selection is tracked by topic id. A click on a different tab
 * asks `OnTopicSelectListener.shouldSelect`; only on approval does it store the new id, rebind
 * every tab and send a click report. Each time a tab is bound, an exposure report is sent for it.
 */
package com.zenlarex.cydarex.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.report.ReportEvent;
import com.norvarel.cydarex.report.impl.ReportFacade;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.base.service.ITopMenuService;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.report.ReportHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopTabView extends RelativeLayout {

    private int startPadding;
    private int endPadding;
    private int itemSpacing;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TabAdapter adapter;
    private int selectedPosition;

    private String selectedTopicId;
    private OnTopicSelectListener itemClickListener;

    public interface OnTopicSelectListener {
        boolean shouldSelect(String newTopicId,String oldTopicId);
    }

    /**
     * Not read by the width calculation, which uses 4 and 3 directly.
     */
    private final int visibleCount = 4;

    public TopTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        startPadding = ScreenUtil.dpToPx(16.0F);
        endPadding = ScreenUtil.dpToPx(16.0F);
        itemSpacing = ScreenUtil.dpToPx(9.0F);

        LayoutInflater.from(context).inflate(R.layout.layout_toptab_view, this);
        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(layoutManager);

        // Gives every item, including the last, `itemSpacing` of space on its right.
        recyclerView.addItemDecoration(new SpacingDecoration(itemSpacing));

        adapter = new TabAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void setOnItemClickListener(OnTopicSelectListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }


    private class TabAdapter extends RecyclerView.Adapter{

        private LayoutInflater inflater;
        private List<NewsItemModel> items;
        private int channelId;


        public void bindTab(TabViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            final NewsItemModel model = items.get(position);
            if (model == null) {
                return;
            }

            if (!TextUtils.isEmpty(model.title)) {
                holder.titleView.setText(model.title);
            } else {
                holder.titleView.setText("");
            }

            // The tab whose topic id matches `selectedTopicId` is marked selected; matching by id
            // rather than position keeps the highlight correct after the list changes.
            if (TextUtils.equals(selectedTopicId, model.getTopic_id())) {
                selectedPosition = position;
                holder.titleView.setSelected(true);
            } else {
                holder.titleView.setSelected(false);
            }

            holder.titleView.setOnClickListener(v -> onTabClick(model, position, v));

            // Sends on every bind, so scrolling a tab back into view or calling
            // `notifyDataSetChanged` reports it again.
            reportExposure(model);
        }

        private void onTabClick(NewsItemModel model, int position, View v) {
            selectTab(model,position);
        }

        public TabViewHolder createTab(@NonNull ViewGroup parent, int viewType) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }

            TabViewHolder holder = new TabViewHolder(inflater.inflate( R.layout.item_top_tab, parent, false));

            View itemView = holder.itemView;
            // Four tabs plus three gaps fill the width between the paddings. For example, a 1080
            // px screen at 3x density gives (1080 − 48 − 48 − 81) / 4 = 225 px per tab.
            itemView.getLayoutParams().width = (ScreenUtil.getScreenWidth(holder.itemView.getContext()) - startPadding - endPadding - itemSpacing * 3) / 4;

            return  holder;
        }

        @Override
        public int getItemCount() {
            // Returns 0 while `items` is null, so nothing is shown until the list is set.
            return items != null ? items.size() : 0;
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindTab(((TabViewHolder)holder), position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createTab(parent,viewType);
        }

        private void selectTab(NewsItemModel model, int position) {

            // Clicking the already selected tab does nothing: no listener call and no report.
            if (TextUtils.equals(selectedTopicId, model.getTopic_id())) {
                return;
            }

            // Without a listener, no tab can ever be selected.
            boolean canSelected = itemClickListener != null ? itemClickListener.shouldSelect(model.getTopic_id(), selectedTopicId) : false;
            if (!canSelected) {
                return;
            }

            selectedTopicId = model.getTopic_id();
            // Rebinding every tab moves the selected state to the new tab and resends exposure
            // reports for the bound tabs.
            notifyDataSetChanged();

            JSONObject extra = new JSONObject();
            try {
                extra.putOpt("icon_names", model.title);
                extra.putOpt("topic_id", model.getTopic_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            int action = ITopMenuService.INSTANCE.map(channelId, 1001);
            // The selection has already changed before this point, so a failure while building or
            // sending the report cannot undo it.
            try {
                ReportEvent event = new ReportEvent.Builder(action
                        , 2, 276)
                        .setChannel(String.valueOf(channelId))
                        .setStatusText(extra.toString())
                        .build();
                ReportFacade.getDefaultReporter().report(action, event.toMap());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void reportExposure(NewsItemModel model) {
            if (model == null) {
                return;
            }

            JSONObject extra = new JSONObject();
            try {
                extra.putOpt("icon_name", model.title);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Uses the same `ITopMenuService` mapping of `channelId` as the click report.
            int action = ITopMenuService.INSTANCE.map(channelId, 1001);
            ReportHelper.reportEventWithThreeValues(action, 278, String.valueOf(channelId), null, extra.toString());
        }
    }

    private static class TabViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;

        TabViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(butterknife.R.id.title);
        }
    }

    private static class SpacingDecoration extends RecyclerView.ItemDecoration{
        private int spacing;

        SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only a right offset is added; no vertical spacing is added.
            outRect.set(0,0,spacing,0);
        }
    }
}
