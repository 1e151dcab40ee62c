package com.norvarel.cydarex.content.videodetail.failarmy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.cydarex.content.base.service.template.RvBaseFeedItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.util.List;

/**
 * Contract between the collection sheet and its presenter.
 */
public interface FailarmyContract {

    interface FailarmyView {

        void showEmptyView();

        void updateData(int scrollPosition, @NonNull String collectionName, @NonNull List<NewsItemModel> newsItemModelList);

        /** Items placed before the current ones. */
        void showMoreForward(@NonNull List<NewsItemModel> newsItemModelList);

        /** Items placed after the current ones. */
        void showMoreBackwards(@NonNull List<NewsItemModel> newsItemModelList);

        @Nullable
        List<NewsItemModel> getItemList();

        void updatePlayState(int currentPosition, int previousPosition);
    }

    interface FailarmyPresenter {

        void setView(FailarmyView view);

        void setPlayListener(FailarmyPlaybackController listener);

        void start(@Nullable String failarmyModelJson);

        void onFailarmyClick(@Nullable RvBaseFeedItem<NewsItemModel> feedItem, @Nullable NewsItemModel newsItemModel,
                             @NonNull List<NewsItemModel> newsItemModelList);

        void autoPlayNextVideo();

        void loadMoreDataForward();

        void loadMoreDataBackward();

        String getFailarmyModelJson();

        void onDestroy();
    }
}
