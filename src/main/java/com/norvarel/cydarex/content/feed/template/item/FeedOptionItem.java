/*
 * Shows a feed item's short-video list as a grid of icon-and-title options and handles taps on
 * them. onBindData picks a column count from the item's lineCounts or the list size. It then has
 * the nested adapter re-read that list through a weak reference to this holder. Each bound cell is
 * sized to the screen width divided by that count and sends an exposure report. A tap opens a
 * cached item, asks the page to refresh, or routes the cell's land link, first fetching uncached
 * ids from /content/getContentV3 into NewsItemCache. Click and exposure reports both carry the
 * label cid given to the adapter as their channel.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.router.IRouter;
import com.norvarel.framework.router.Router;
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.utils.NewsItemCache;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.utils.ReportUtils;
import com.norvarel.cydarex.http.HttpHelper4Sdk;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.report.ReportEvent;
import com.norvarel.cydarex.report.impl.ReportFacade;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedOptionItem extends FeedItemHolder {
    private RecyclerView recyclerView;
    private LinearLayout optionContainer;
    private OptionAdapter adapter;
    /**
     * Its span count is written in onBindData and read back there to give the adapter the column
     * count used for cell widths.
     */
    private GridLayoutManager layoutManager;

    public FeedOptionItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view to the parent itself.
        super(parent, inflater.inflate(R.layout.tpl_feeds_option, parent, false), viewType);
        recyclerView = getItemView().findViewById(R.id.tpl_feeds_option_rcl);
        optionContainer = getItemView().findViewById(R.id.tpl_feeds_option_ll);
        Context context = itemView.getContext();
        // Five columns is only the starting value; every successful onBindData overwrites it.
        layoutManager = new GridLayoutManager(context, 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ZeroOffsetDecoration());
        // The label cid is stored in the adapter's field named position and is used only as the
        // channel string in its reports.
        adapter = new OptionAdapter(this, getPageProvider().isNewStyle(), getLabelCid());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemCreated(IPageProvider pageProvider) {
        super.onItemCreated(pageProvider);
        // The 12dp margins on each side match the 24dp that bindOptionHolder subtracts from the
        // screen width in new style, so the cells fill the narrowed container exactly.
        if (getPageProvider().isNewStyle()) {
            int margin = ScreenUtil.dp2px(12f);
            ViewGroup.LayoutParams layoutParams = optionContainer.getLayoutParams();
            // Only margin-capable layout params can carry the margins; any other params type
            // leaves the container unchanged.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutParams;
                lp.leftMargin = margin;
                lp.rightMargin = margin;
                optionContainer.setLayoutParams(lp);
            }
        }
    }

    @Override
    protected void onBindData(NewsItemModel data, int position) {
        List<NewsItemModel> list = data.getShortVideoList();
        // On these early returns the adapter is not reloaded, so it keeps whatever list it read
        // last.
        if (list == null || position < 0) return;
        int size = list.size();
        if (size <= 0) return;
        // lineCounts 不为 0 时使用下发的列数，否则按条目数量决定列数
        if (data.getLineCounts() != 0) {
            layoutManager.setSpanCount(data.getLineCounts());
        } else {
            // With no lineCounts, 3 items give 3 columns, while 4, 6, 7 or 8 give 4 (6 items
            // become rows of 4 and 2). Every other size, including 5, 9 and 10, gives 5.
            switch (size) {
                case 3:
                    layoutManager.setSpanCount(3);
                    break;
                case 4:
                case 6:
                case 7:
                case 8:
                    layoutManager.setSpanCount(4);
                    break;
                case 5:
                case 9:
                case 10:
                    layoutManager.setSpanCount(5);
                    break;
                default:
                    layoutManager.setSpanCount(5);
            }
        }
        // The column count is set before reloadItems so that the rebinding triggered by
        // notifyDataSetChanged divides the width by the new count.
        adapter.setColumnCount(layoutManager.getSpanCount());
        adapter.reloadItems();
    }

    /**
     * One grid cell: the cover image, the title text and the container whose background takes the
     * tips color.
     */
    private static class OptionViewHolder extends RecyclerView.ViewHolder {

        private NetworkImageView image;

        private TextView text;

        private LinearLayout container;

        OptionViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_feed_option_iv);
            text = itemView.findViewById(R.id.item_feed_option_tv);
            container = itemView.findViewById(R.id.item_feed_option_ll);
        }
    }

    /**
     * Holds its owning holder only through a WeakReference, so the adapter does not keep the
     * holder reachable. Each method therefore checks get() for null before using it.
     */
    private static class OptionAdapter extends RecyclerView.Adapter {

        private int columnCount;

        private Reference<FeedItemHolder> itemRef;

        /**
         * Either the model's own ArrayList, shared rather than copied, or a copy of another list
         * type; null when there is nothing to show.
         */
        private ArrayList<NewsItemModel> items;

        private LayoutInflater inflater;

        private int position;

        private boolean isNewStyle = false;

        OptionAdapter(FeedItemHolder item, boolean isNewStyle, int position) {
            itemRef = new WeakReference<>(item);
            this.isNewStyle = isNewStyle;
            this.position = position;
            reloadItems();
        }

        void setColumnCount(int column) {
            this.columnCount = column;
        }

        /**
         * An ArrayList is used as-is, even when empty, which shows zero cells. Any other non-empty
         * list is copied into a new ArrayList. A missing holder, missing data, null list or empty
         * non-ArrayList sets items to null. Either way notifyDataSetChanged makes the grid rebind
         * from the new value.
         */
        void reloadItems() {
            FeedItemHolder optionItem = itemRef.get();
            NewsItemModel news = optionItem == null ? null : optionItem.getItemData();
            List<NewsItemModel> shorts = news == null ? null : news.getShortVideoList();
            if (shorts instanceof ArrayList) {
                items = (ArrayList<NewsItemModel>) shorts;
            } else if (shorts != null && !shorts.isEmpty()) {
                items = new ArrayList<>(shorts);
            } else {
                items = null;
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createOptionHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            bindOptionHolder((OptionViewHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public void bindOptionHolder(@NonNull OptionViewHolder holder,
                                     int position) {
            // The cell is left as it is when the holder is gone, its activity is null or
            // finishing, the position is out of range, or the entry is null.
            FeedItemHolder optionItem = itemRef.get();
            if (optionItem == null) return;
            if (TemplateHelper.isActivityGone(optionItem)) return;
            if (items != null && position >= 0 && position < items.size()) {
                NewsItemModel item = items.get(position);
                if (item == null) return;

                // The division is integer, so the remainder is dropped. For example, if the screen
                // is 1080px and dip2px(24f) gives 72, new style with 5 columns gives (1080 - 72) /
                // 5 = 201px per cell.
                holder.itemView.getLayoutParams().width =
                    (isNewStyle ?
                            ScreenUtil.getScreenWidth(holder.itemView.getContext()) - ScreenUtil.dip2px(24f)
                            : ScreenUtil.getScreenWidth(holder.itemView.getContext())) / columnCount;

                // Color.parseColor throws IllegalArgumentException on a malformed color string;
                // such a value is skipped.
                if (!TextUtils.isEmpty(item.getTipsBgColor())) {
                    try {
                        holder.container.setBackgroundColor(Color.parseColor(item.getTipsBgColor()));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

                // Image, text color and title are set only when non-empty, so a recycled cell can
                // keep values from an earlier entry.
                if (!TextUtils.isEmpty(item.newCoverImage)) {
                    holder.image.noDefaultLoadImage().setImage(item.newCoverImage);
                }
                if (!TextUtils.isEmpty(item.getFontColor())) {
                    try {
                        holder.text.setTextColor(Color.parseColor((item.getFontColor())));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(item.title)) {
                    holder.text.setText(item.title);
                }
                // The exposure report is sent on every bind, so each rebind of a cell reports it
                // again.
                reportOptionShow(item, position);
            }
        }

        @NonNull
        public OptionViewHolder createOptionHolder(@NonNull ViewGroup parent, int viewType) {
            if (inflater == null) {
                // The inflater is created once from the first parent's context and reused for
                // later cells.
                inflater = LayoutInflater.from(parent.getContext());
            }
            OptionViewHolder viewHolder = new OptionViewHolder(inflater.inflate(R.layout.item_feed_option, parent, false));
            // The listener is attached once per holder and resolves the tapped position at click
            // time, so recycled holders still open the entry they currently show.
            viewHolder.itemView.setOnClickListener(v -> onItemClicked(viewHolder, v));
            return viewHolder;
        }

        private void onItemClicked(OptionViewHolder holder, View v) {
            openOption(holder);
        }


        /**
         * The tapped entry comes from the holder's current item data, not from the adapter's
         * items, and is indexed by the holder's adapter position.
         */
        private void openOption(OptionViewHolder holder) {
            FeedItemHolder optionItem = itemRef.get();
            if (optionItem == null) return;
            NewsItemModel item = optionItem.getItemData();
            if (item == null) return;
            if (TemplateHelper.isActivityGone(optionItem)) return;
            // getAdapterPosition returns -1 (NO_POSITION) while a layout is pending; the range
            // check below rejects that value.
            int position = holder.getAdapterPosition();

            List<NewsItemModel> newsItems = item.getShortVideoList();
            if (newsItems == null || newsItems.size() <= 0)
                return;

            if (position < 0 || position >= newsItems.size()) return;
            NewsItemModel model = newsItems.get(position);
            if (model == null) return;
            // With no land link the full model must come from NewsItemCache. On a miss, the fetch
            // is made with isOpenItem true, so onContentFetched calls openOption again once the
            // cache is filled.
            if (TextUtils.isEmpty(model.getLandLink())) {
                if (NewsItemCache.getCache().containsKey(model.id)) {
                    NewsItemModel currentItem = (NewsItemModel) NewsItemCache.getCache().get(model.id);
                    TemplateHelper.openItem(optionItem, currentItem);
                    if (currentItem.getLandLink() != null && currentItem.getLandLink().startsWith("youqu")) {
                        ReportUtils.reportEvent("金刚区-有列表", "FeedOptionItem#onItemClick", 34);
                    }
                } else {
                    requestMissingContent(holder.itemView.getContext(), holder, true);
                }
            } else if ("refresh".equals(model.getLandLink())) {
                // A "refresh" link does not navigate; the page provider refreshes with the entry's
                // topic id.
                IPageProvider provider = optionItem.getPageProvider();
                provider.refresh(model.getTopic_id());
            } else {
                // Other links prefetch uncached ids without reopening. Links starting with "youqu"
                // go to the plugin. Any other link is turned into a router route with extras, and
                // nothing is navigated when resolveLink returns null or empty.
                requestMissingContent(holder.itemView.getContext(), holder, false);
                if (!TemplateHelper.handleYouquLink(holder.itemView.getContext(), model.getLandLink())) {
                    final Bundle params = new Bundle();
                    String link = TemplateHelper.resolveLink(model.getLandLink(), params);
                    if (!TextUtils.isEmpty(link)) {
                        IRouter router = Router.build(link).with(params);
                        TemplateHelper.navigate(optionItem, router);
                    }
                }
            }

            // The click report runs after every branch past the checks above, including refresh
            // and a pending fetch.
            final JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.putOpt("icon_names", model.title);
                jsonObject.putOpt("topic_id", model.getTopic_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            int reportCmdId = TemplateHelper.getReportCmd(optionItem);
            try {
                ReportEvent event1 = new ReportEvent.Builder(reportCmdId, 2, 276)
                        .setChannel(String.valueOf(this.position))
                        .setStatusText(jsonObject.toString())
                        .build();
                // Any exception from building or sending the event is printed and ignored, so a
                // tap is never interrupted by reporting.
                ReportFacade.getDefaultReporter().report(reportCmdId, event1.toMap());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Collects the ids of all adapter entries, not only the tapped one, that have a non-empty
         * id and are not cached yet. If only "a" and "b" are missing, content_ids becomes "a,b"
         * after the trailing comma is cut. Nothing is requested when every id is already cached.
         */
        private void requestMissingContent(Context context, OptionViewHolder holder, boolean isOpenItem) {
            StringBuilder contentIds = new StringBuilder();
            if (items == null || items.size() <= 0) return;
            NewsItemModel item;
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                if (!TextUtils.isEmpty(item.id) && !NewsItemCache.getCache().containsKey(item.id))
                    contentIds.append(item.id).append(",");
            }

            if (TextUtils.isEmpty(contentIds.toString())) return;
            String content_ids = contentIds.toString().trim();
            if (content_ids.endsWith(",")) {
                content_ids = content_ids.substring(0, content_ids.length() - 1);
            }

            // The request carries the current user's token from UserManager.
            String token = UserManager.getUserService().getUser(context).getToken();

            HttpHelper4Sdk.request(context, RequestParams.Builder
                    .get("/content/getContentV3")
                    .addParam("content_ids", content_ids)
                    .addParam("from", "1")
                    .addParam("token", token)
                    .setResponseToType(new TypeToken<List<NewsItemModel>>() {
                    }.getType())
                    .setListener((isOk, code, msg, data) ->
                            onContentFetched(isOpenItem, holder, isOk, code, msg, data)).build());
        }

        private void onContentFetched(boolean isOpenItem, OptionViewHolder holder, boolean isOk, int code, String msg, Object data) {
            // Only a successful response with code 0 is used. A single entry whose id is "0" is
            // treated as no content, and nothing is cached or opened.
            if (isOk && 0 == code) {
                List<NewsItemModel> models = (List<NewsItemModel>) data;
                if (models.isEmpty()) return;
                if (models.get(0) != null && models.size() == 1 && models.get(0).id.equals("0")) return;
                for (NewsItemModel data1 : models) {
                    // Every non-null result is cached by its id, so the reopened openOption finds
                    // the tapped model on its cache lookup.
                    if (data1 != null) NewsItemCache.getCache().put(data1.id, data1);
                }
                if (isOpenItem)
                    openOption(holder);
            }
        }

        /**
         * Sends exposure event 278 with the entry title as icon_name and the label cid as channel.
         * It is skipped when the holder is gone or its activity is null or finishing.
         */
        private void reportOptionShow(NewsItemModel item, int position) {
            if (item == null) return;
            FeedItemHolder optionItem = itemRef.get();
            if (optionItem == null) return;
            if (TemplateHelper.isActivityGone(optionItem)) return;

            final JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.putOpt("icon_name", item.title);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int reportCmdId = TemplateHelper.getReportCmd(optionItem);
            EventReport.reportPageEventExtra(reportCmdId,
                    278,
                    String.valueOf(this.position), null,
                    jsonObject.toString());
        }
    }

    /**
     * 占宽的，上下左右间距全为0
     */
    private static class ZeroOffsetDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The offsets are forced to zero, so cells touch and all spacing comes from the width
            // calculation in bindOptionHolder.
            outRect.set(0, 0, 0, 0);
        }
    }
}
