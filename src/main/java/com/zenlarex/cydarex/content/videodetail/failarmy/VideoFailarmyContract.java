/*
 * Defines the two sides of the collection video page. The View renders the list, the empty state
 * and the playing position, and the Presenter loads, pages and switches the playing item. The
 * presenter pushes lists of NewsItemModel into the View and reads the current rows back through
 * getDataList to find the next item to play.
 */
package com.zenlarex.cydarex.content.videodetail.failarmy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenlarex.cydarex.content.base.service.template.RvBaseFeedItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.util.List;

public interface VideoFailarmyContract {
    interface View {

        /**
         * Receives the new playing index first and the previous one second. The previous index can
         * be -1 when nothing was playing.
         */
        void onPlayPositionChanged(int curPosition, int preCurPosition);

        void showCollection(int curPosition, @NonNull String collectionName, @NonNull List<NewsItemModel> newsItemModelList);

        void showEmpty();

        void onItemsPrepended(@NonNull List<NewsItemModel> newsItemModelList);

        void onItemsAppended(@NonNull List<NewsItemModel> newsItemModelList);

        /**
         * The presenter stops auto-play and next-item lookup when this returns null or an empty
         * list.
         */
        @Nullable
        List<NewsItemModel> getDataList();
    }


    interface Presenter {

        void setView(VideoFailarmyContract.View view);

        void setNextPlayListener(FailarmyNextVideoListener listener);

        /**
         * A null or empty string makes the presenter show the empty state.
         */
        void start(@Nullable String json);

        void onFailarmyClick(
                @Nullable RvBaseFeedItem<NewsItemModel> rvBaseFeedItem,
                @Nullable NewsItemModel newsItemModel,
                @NonNull List<NewsItemModel> dataList
        );

        void autoPlayNextVideo();

        void loadMoreForward();

        void loadMoreBackward();

        /**
         * Serializes the presenter's current model, including rows added by paging, so the page
         * state can be restored later with start.
         */
        String getFailarmyModelJson();

        void onDestroy();

    }
}
