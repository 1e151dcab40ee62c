/*
 * Replaces the video shown at a feed position with one of the recommended videos listed in the row
 * just below it. This happens when the user taps a recommendation, or when playback of the current
 * video ends and the next recommendation follows it. Both entry points read the recommendation
 * list and the remembered play index from the adapter item at position + 1. They then store the
 * chosen index there and call bindRecommendItem, which swaps the adapter entry, rebinds the
 * existing holder and player, and refreshes the recommendation row. setRecyclerView must be called
 * before either entry point does any work. Each swap is reported afterwards on a ThreadPool
 * thread.
 */
package com.zenlarex.cydarex.content.feed.videos;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norvarel.framework.core.thread.ThreadPool;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.feed.player.PlayerHost;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.report.ReportHelper;

import java.util.List;

import org.json.JSONObject;

public class RecommendScrollListener implements VideoRecommendScrollView.OnRecommendVideoClickListener {

    private RecyclerView recyclerView;
    private VideosAdapter adapter;

    public RecommendScrollListener(VideosAdapter adapter) {
        this.adapter = adapter;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onItemClick(final int curPosition, int index) {

        if (adapter == null || recyclerView == null) {
            return;
        }

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // Taps are ignored once the playing row has scrolled above the first visible row; for
            // example, first visible 5 and curPosition 3 returns here.
            int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            if (pos > curPosition) {
                return;
            }
        }

        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(curPosition);
        if (!(holder instanceof PlayerHost)) {
            return;
        }

        // The recommendation row's model keeps the index now playing, so tapping the same entry
        // again does nothing.
        NewsItemModel curModel = adapter.getItem(curPosition + 1);
        //判断是否已经是播放的这个Item 如果是 就不要播放了
        if (curModel == null || curModel.getRecommendPlayPosition() == index) {
            return;
        }

        //读取 相关推荐个数 判断index 是否可用。
        List<NewsItemModel> recommendVideos = curModel.getRecommendVideos();
        // index must lie in 0..size-1; with 4 recommendations, index 4 returns.
        if (recommendVideos == null || index > recommendVideos.size() - 1) {
            return;
        }

        //如果可以播放 这将此Item 标记
        curModel.setRecommendPlayPosition(index);
        //播放相应位置
        NewsItemModel videoBean = recommendVideos.get(index);

        //右边 播放的逻辑
        bindRecommendItem(curPosition, (ItemHolder) holder, videoBean);
        //上报
        reportRecommendAsync(recommendVideos.get(0), videoBean, index, false);
    }

    /**
     * Called with the position of the video that just finished, and moves on to the following
     * entry in the recommendation row below it.
     */
    public void autoPlayNext(final int currentPlayPosition) {

        if (adapter == null || recyclerView == null) {
            return;
        }

        NewsItemModel currentModel = adapter.getItem(currentPlayPosition);
        NewsItemModel curModel = adapter.getItem(currentPlayPosition + 1);

        if (currentModel == null || curModel == null) {
            return;
        }
        // Only a row of type recommend_videos directly below the video can supply the next clip.
        if (!"recommend_videos".equals(curModel.getType())) {
            return;
        }

        //读取 相关推荐个数 判断index 是否可用
        List<NewsItemModel> recommendVideos = curModel.getRecommendVideos();
        if (recommendVideos == null) {
            return;
        }

        // indexOf gives -1 when the finished video is not in the list, so index 0 means not found.
        // With 3 recommendations and the current one at 2, index 3 exceeds 2, so playback stops
        // after the last one.
        int index = recommendVideos.indexOf(currentModel) + 1;
        if (index == 0 || index > recommendVideos.size() - 1) {
            return;
        }

        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentPlayPosition);
        if (!(holder instanceof PlayerHost) || !(holder instanceof ItemHolder)) {
            return;
        }

        //如果可以播放 这将此Item 标记
        curModel.setRecommendPlayPosition(index);

        //播放相应位置
        NewsItemModel videoBean = recommendVideos.get(index);

        //右边 播放的逻辑
        bindRecommendItem(currentPlayPosition, (ItemHolder) holder, videoBean);
        //上报
        reportRecommendAsync(recommendVideos.get(0), videoBean, index, true);
    }

    /**
     * Removing and re-adding at the same position keeps the list size unchanged, and later adapter
     * lookups see the new video. The holder is reused: the player is prepared, the new model is
     * bound, then the player is attached. Finally the row below gets play state 1 and a partial
     * "updateContinuous" change notification.
     */
    public void bindRecommendItem(final int position, final ItemHolder holder, NewsItemModel model) {
        adapter.removeItem(position);
        adapter.addItem(position, model);
        PlayerHost rPlayer = (PlayerHost) holder;
        rPlayer.prepare();
        holder.bindItem(model, position);
        rPlayer.bindPlayer(holder, true, false);
        RecyclerView.ViewHolder preHolder = recyclerView.findViewHolderForAdapterPosition(position + 1);
        if (preHolder instanceof VideosAdapter.RecommendViewHolder) {
            ((VideosAdapter.RecommendViewHolder) preHolder).setPlayState(1);
        }
        adapter.notifyItemChanged(position + 1, "updateContinuous");
    }

    /**
     * Returns without reporting if either model is null; the JSON building and report call run on
     * the shared ThreadPool rather than the calling thread.
     */
    private void reportRecommendAsync(final NewsItemModel curModel, final NewsItemModel videoBean, final int index, final boolean auto) {
        if (curModel == null || videoBean == null) {
            return;
        }
        ThreadPool.getInstance().execute(() -> reportRecommendExpose(index, videoBean, curModel, auto));
    }

    /**
     * Called with the chosen video as recModel and the first recommendation as videoBean, so
     * content_id is the chosen video and host_content_id is the first in the list. Index 0 is
     * tagged normal_recommend, and any other index second_relation_recommend2. Event 223 is sent
     * under 1001 when mPageFrom is "news", otherwise under 2001. Any exception is printed and
     * swallowed.
     */
    private static void reportRecommendExpose(int index, NewsItemModel recModel, NewsItemModel videoBean, boolean auto) {
        String typeId = String.valueOf(recModel.channelId);
        String contentId = recModel.id;
        String extra = "";
        String exposeSource = index == 0 ? "normal_recommend" : "second_relation_recommend2";
        try {
            JSONObject object = new JSONObject();
            object.putOpt("expose_source", exposeSource);
            object.putOpt("content_type", recModel.contentType);
            object.putOpt("host_content_id", videoBean == null ? "" : videoBean.id);
            object.putOpt("content_id", recModel.id);
            object.putOpt("content_position", index);
            object.putOpt("is_auto", auto);
            extra = object.toString();
            ReportHelper.reportEventWithThreeStrings(
                    "news".equals(recModel.mPageFrom) ? 1001 : 2001,
                    223,
                    typeId,
                    contentId,
                    extra
            );
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
