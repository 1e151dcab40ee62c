/*
 * Horizontal strip of topic tabs, sized so four fit across the screen. bindData takes a model
 * whose short video list supplies the tabs and whose topic id marks the selected one. A tap asks
 * the listener through canSelect, then stores the new id, rebinds every row so the highlight
 * moves, and sends a click report. Each row bind sends a show report carrying the tab title and
 * the report position given to bindData.
 */
package com.norvarel.cydarex.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.report.ReportEvent;
import com.norvarel.cydarex.report.impl.ReportFacade;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 4 tab style
 */
public class TopTabView extends RelativeLayout {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TabAdapter adapter;
    /**
     * Number of tabs that fit on screen at once; used only in the item width formula.
     */
    private final int visibleCount = 4;
    private String selectedTopicId;
    /**
     * Set by bindItem when it binds the selected row, so it reflects the latest bind rather than
     * the latest tap.
     */
    private int selectedPosition;
    private OnTopicSelectListener itemClickListener;
    private int horizontalPadding;
    private int endPadding;
    private int itemSpacing;

    public TopTabView(Context context) {
        super(context);
        init(context);
    }

    public TopTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        horizontalPadding = ScreenUtil.dip2px(16);
        endPadding = ScreenUtil.dip2px(16);
        // dp values turned into pixels once, used for the item width and the spacing decoration.
        itemSpacing = ScreenUtil.dip2px(9);

        LayoutInflater.from(context).inflate(R.layout.layout_toptab_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(itemSpacing));
        adapter = new TabAdapter();
        recyclerView.setAdapter(adapter);

    }

    public void setOnItemClickListener(OnTopicSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void bindData(NewsItemModel tab, int reportPosition) {
        if (tab == null) return;
        // The id changes even when the list below is null or empty; the old rows then stay and are
        // not redrawn.
        selectedTopicId = tab.getTopic_id();
        List<NewsItemModel> list = tab.getShortVideoList();
        if (list != null && list.size() > 0) {
            // Set before setItems so the rebind it triggers reports with the new position.
            adapter.setReportPosition(reportPosition);
            adapter.setItems(list);
        }
    }

    private class TabAdapter extends RecyclerView.Adapter {
        private List<NewsItemModel> items;
        private int reportPosition;
        private LayoutInflater inflater;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTabViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((TabViewHolder) holder, position);
        }

        public void setReportPosition(int reportPosition) {
            this.reportPosition = reportPosition;
        }

        public void setItems(List<NewsItemModel> items) {
            this.items = items;
            // Rebinds every row, and each bind sends a show report again.
            notifyDataSetChanged();
        }

        public void bindItem(TabViewHolder holder, int position) {
            // items is non-null here, since getItemCount returns 0 while it is null.
            NewsItemModel tab = items.get(position);
            if (tab == null) return;
            // An empty title clears whatever text the recycled holder already shows.
            if(!TextUtils.isEmpty(tab.title)) {
                holder.titleView.setText(tab.title);
            } else {
                holder.titleView.setText("");
            }
            // TextUtils.equals treats two null ids as equal, so a null selection highlights any
            // tab without an id.
            if(TextUtils.equals(TopTabView.this.selectedTopicId,tab.getTopic_id())){
                selectedPosition = position;
                holder.titleView.setSelected(true);
            }else{
                holder.titleView.setSelected(false);
            }

            // A new click listener is set on every bind so it captures this row's tab and
            // position.
            holder.titleView.setOnClickListener(v -> this.  onItemClicked(tab, position, v));

            reportTabShow(tab);
        }

        private void onItemClicked(NewsItemModel item, int position, View v) {
            selectTopic(item, position);
        }

        public TabViewHolder createTabViewHolder(ViewGroup parent, int viewType) {
            if (inflater == null) inflater = LayoutInflater.from(parent.getContext());
            TabViewHolder holder = new TabViewHolder(inflater.inflate(R.layout.item_top_tab, parent, false));
            // Assuming dip2px gives 48 px for each padding and 27 px for spacing on a 1080 px
            // screen: (1080 - 96 - 3 * 27) / 4 = 903 / 4 = 225 px, fraction dropped.
            int itemWidth = (ScreenUtil.getScreenWidth(holder.itemView.getContext()) - horizontalPadding - endPadding - (itemSpacing * (visibleCount - 1))) / visibleCount;
            holder.itemView.getLayoutParams().width = itemWidth;
            return holder;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        private void selectTopic(NewsItemModel tab, int position) {
            // Tapping the tab that is already selected does nothing and sends no report.
            if (TextUtils.equals(selectedTopicId, tab.getTopic_id())) return;
            // Without a listener the selection is not changed
            boolean canSelect = itemClickListener != null ? itemClickListener.canSelect(tab.getTopic_id(), selectedTopicId) : false;
            if (!canSelect) return;
            selectedTopicId = tab.getTopic_id();
            // Rebinding all rows moves the highlight and resends the show report for each bound
            // row.
            notifyDataSetChanged();

            JSONObject object = new JSONObject();
            try {
                // putOpt skips a key whose value is null, so a tab without a title leaves
                // icon_names out.
                object.putOpt("icon_names", tab.title);
                object.putOpt("topic_id", tab.getTopic_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                ReportEvent reportEvent = new ReportEvent.Builder(1001, 2, 276)
                        .setChannel(String.valueOf(reportPosition))
                        .setStatusText(object.toString())
                        .build();
                // Reporting errors are caught and printed, so a failed report never undoes the
                // selection made above.
                ReportFacade.getDefaultReporter().report(1001, reportEvent.toMap());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void reportTabShow(NewsItemModel tab) {
            if (tab == null) return;
            JSONObject object = new JSONObject();
            try {
                object.putOpt("icon_name", tab.title);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sent on every bind, including rebinds after a selection or when a row scrolls back
            // into view.
            EventReport.reportPageEventExtra(1001, 278,String.valueOf(reportPosition),null, object.toString());
        }
    }

    private static class TabViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        TabViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }


    private static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        SpacingItemDecoration(int space) {
            spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Spacing goes to the right of every item, the last one included.
            outRect.set(0, 0, spacing, 0);
        }
    }
    public interface OnTopicSelectListener {
        /**
         * Return true to let the tap select newTopicId; selectedTopicId is the current one and may
         * be null.
         */
        boolean canSelect(String newTopicId, String selectedTopicId);
    }

}
