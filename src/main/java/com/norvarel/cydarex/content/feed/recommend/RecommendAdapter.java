/*
 * Binds NewsItemModel entries to feed template view holders. The view type of a row is its
 * template id, FeedTemplateManager builds the matching RvBaseFeedItem, and every holder it builds
 * is given one shared RecommendProvider. That provider lets holders reach back into the adapter
 * for its data list, the title text size and the presenter, and supplies this screen's timer data
 * and report command.
 */
package com.norvarel.cydarex.content.feed.recommend;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.content.base.service.template.IFeedItem;
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.base.service.template.RecyclerViewProvider;
import com.norvarel.cydarex.content.base.service.template.RvBaseFeedItem;
import com.norvarel.cydarex.content.feed.recommend.presenter.RecommendPresenter;
import com.norvarel.cydarex.content.feed.template.FeedTemplateManager;
import com.norvarel.cydarex.content.feed.utils.FeedUtils;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.ui.recycler.BaseRecyclerAdapter;

import java.util.List;

import org.json.JSONObject;

public class RecommendAdapter extends BaseRecyclerAdapter<NewsItemModel> {

    /**
     * Worked out once in the constructor from the "field_home_page_font_size" preference,
     * defaulting to level 1; a later change to the preference does not reach an existing adapter.
     */
    private float titleSize;
    private RecommendPresenter presenter;
    private RecyclerView recyclerView;
    /**
     * Created on the first holder, after onAttachedToRecyclerView has stored the RecyclerView; the
     * fragment reads it to look up holders by position.
     */
    public IPageProvider pageProvider;

    public RecommendAdapter(Context context, List<NewsItemModel> datas, RecommendPresenter presenter) {
        super(context, datas);
        this.titleSize = FeedUtils.getTextSizeForLevel((Integer) PreferenceUtil.getParam(context, "field_home_page_font_size", 1));
        this.presenter = presenter;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RvBaseFeedItem item = FeedTemplateManager.getInstance().createItem(viewType, parent);
        // A view type the template manager cannot build returns null here instead of a holder.
        if (item != null) {
            if (pageProvider == null) {
                pageProvider = new RecommendProvider(recyclerView);
            }
            item.onItemCreated(pageProvider);
            return item;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        NewsItemModel newsItemModel = data.get(position);
        // Any positive template id is used directly as the view type; ids of zero or below all
        // share type -1.
        if (newsItemModel.getTplId() > 0) {
            return newsItemModel.getTplId();
        }
        return -1;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions outside the list are ignored rather than read.
        if (data.isEmpty() || position >= data.size()) {
            return;
        }
        NewsItemModel newsItemModel = data.get(position);
        IFeedItem feedItem = ((IFeedItem) holder);
        feedItem.bindData(newsItemModel, position);
    }

    /**
     * A static nested class, so each getter reaches the adapter through getAdapter and falls back
     * to null, or to the superclass presenter, when none is set.
     */
    private static class RecommendProvider extends RecyclerViewProvider<NewsItemModel> {
        RecommendProvider(RecyclerView rv) {
            super(rv);
        }

        @Override
        protected List<NewsItemModel> dataList() {
            RecommendAdapter adapter = (RecommendAdapter) getAdapter();
            return (adapter != null) ? adapter.data : null;
        }

        @Override
        public @Nullable
        Float getTitleSize() {
            RecommendAdapter adapter = (RecommendAdapter) getAdapter();
            return (adapter != null) ? adapter.titleSize : null;
        }

        @Override
        public com.norvarel.framework.common.mvp.IPresenter getPresenter() {
            RecommendAdapter adapter = (RecommendAdapter) getAdapter();
            return (com.norvarel.framework.common.mvp.IPresenter) ((adapter != null) ? adapter.presenter : super.getPresenter());
        }

        @Nullable
        @Override
        public JSONObject getTimerExtraData() {
            // Adds a "timer_loading_image" entry naming a loading-animation archive; if building
            // the JSON throws, the superclass value is returned instead.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("timer_loading_image", "https://cdn.example/assets/json/loading_immersive.zip");
                return jsonObject;
            } catch (Throwable t) {

            }
            return super.getTimerExtraData();
        }

        @Override
        public int getReportCmd() {
            // The same command value the activity returns from setCurrentPageCmd.
            return 16681058;
        }
    }
}
