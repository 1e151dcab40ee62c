/*
 * Keeps feed item models in step with like, favourite, follow, reward and comment-count
 * notifications. register creates one watcher per container the first time that container is seen,
 * subscribes it to both ContentUpdateDispatcher and FollowPraiseProxy, and then adds each holder
 * built in that container as a weak reference. Each notification walks those references, skips
 * cleared holders and holders without data, matches by news id or, for follows, by member id,
 * writes the new value into the model, and asks the page provider to update the holder only while
 * it is visible.
 */
package com.zenlarex.cydarex.content.feed.lifecycle;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenlarex.cydarex.content.model.ContentParams;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.observable.ContentCountListener;
import com.zenlarex.cydarex.content.observable.ContentUpdateDispatcher;
import com.zenlarex.cydarex.content.observable.FollowPraiseProxy;
import com.zenlarex.cydarex.content.observable.IFollowPraiseObserver;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * DESC : 点赞、收藏、关注、打赏及评论数变化通知
 * <p>
 */
class FollowPraiseWatcher implements IFollowPraiseObserver, ContentCountListener{

    /**
     * Weak keys let a container be collected; a container's watcher is created once and reused for
     * every later holder built in it.
     */
    private static Map<View, FollowPraiseWatcher> watchersByGroup = new WeakHashMap<>();

    private List<Reference<ItemHolder>> items = new ArrayList<>();

    static void register(ItemHolder item, ViewGroup container) {
        FollowPraiseWatcher watcher = watchersByGroup.get(container);
        if (watcher == null) {
            watcher = new FollowPraiseWatcher();
            ContentUpdateDispatcher.getInstance().addListener(watcher);
            FollowPraiseProxy.getInstance().registerObserver(watcher);
            watchersByGroup.put(container, watcher);
        }
        watcher.items.add(new WeakReference<>(item));
    }

    @Override
    public void praiseUpdate(@NonNull ContentParams params) {
        for (Reference<ItemHolder> ref : items) {
            ItemHolder holder = ref.get();
            if (holder == null) {
                continue;
            }
            if (holder.getItemData() != null) {
                NewsItemModel model = holder.getItemData();
                if (!TextUtils.equals(model.getId(), params.getId())) {
                    continue;
                }
                model.setLikeNum(params.getPraiseCount());
                model.setLike(params.isPraise());
                // Hidden items get only the model write; the provider update, with an empty string
                // as its argument, is issued for visible items alone.
                if (holder.isItemVisible()) {
                    holder.getPageProvider().update(holder, "");
                }
            }
        }
    }

    @Override
    public void favoriteUpdate(@NonNull ContentParams params) {
        for (Reference<ItemHolder> ref : items) {
            ItemHolder holder = ref.get();
            if (holder == null) {
                continue;
            }
            if (holder.getItemData() != null) {
                NewsItemModel model = holder.getItemData();
                if (!TextUtils.equals(model.getId(), params.getId())) {
                    continue;
                }
                model.setFavorite(params.isFavorite());
                if (holder.isItemVisible()) {
                    holder.getPageProvider().update(holder, "");
                }
            }
        }
    }

    @Override
    public void followUpdate(@NonNull ContentParams params) {
        // Follow state belongs to an author, so it is matched by member id and can update many
        // items by the same author in one pass.
        updateFollow(params.getMemberId(), params.isFollow());

    }

    @Override
    public void onRewardAmountChanged(String newsId, int myRewardNum, boolean isLogined) {
        for (Reference<ItemHolder> ref : items) {
            ItemHolder holder = ref.get();
            if (holder == null) {
                continue;
            }
            if (holder.getItemData() != null) {
                NewsItemModel model = holder.getItemData();
                if (!TextUtils.equals(model.getId(), newsId)) {
                    continue;
                }
                // The new amount replaces the model's field outright rather than being added to
                // it.
                model.rewardAmount = myRewardNum;
                if (holder.isItemVisible()) {
                    holder.getPageProvider().update(holder, "");
                }
            }
        }
    }

    @Override
    public void onCommentCountChanged(String newsId, int commentCount) {
        for (Reference<ItemHolder> ref : items) {
            ItemHolder holder = ref.get();
            if (holder == null) {
                continue;
            }
            if (holder.getItemData() != null) {
                NewsItemModel model = holder.getItemData();
                if (!TextUtils.equals(model.getId(), newsId)) {
                    continue;
                }
                // The count replaces the old value, so a repeated event with the same count leaves
                // the same state.
                model.setCommentCount(commentCount);
                if (holder.isItemVisible()) {
                    holder.getPageProvider().update(holder, "");
                }
            }
        }
    }

    /**
     * Same walk as the id-based handlers, but keyed on the model's member id instead of the news
     * id.
     */
    private void updateFollow(String memberId, boolean follow) {
        for (Reference<ItemHolder> ref : items) {
            ItemHolder holder = ref.get();
            if (holder == null) {
                continue;
            }
            if (holder.getItemData() != null) {
                NewsItemModel model = holder.getItemData();
                if (!TextUtils.equals(model.getMemberId(), memberId)) {
                    continue;
                }
                model.setIsFollow(follow);
                if (holder.isItemVisible()) {
                    holder.getPageProvider().update(holder, "");
                }
            }
        }
    }


}
