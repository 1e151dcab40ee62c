/*
 * Toggles praise on the holder's current item after a login check. If the user is logged in, it
 * calls the praise or cancel-praise service. The response callback updates the item's like flag
 * and count, resets the holder's bind time and broadcasts the new state through the same service.
 * A missing login, a missing item or a failed response shows an error.
 */
package com.zenlarex.cydarex.content.feed.card;

import android.content.Context;

import com.norvarel.framework.core.utils.NumberUtil;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.feed.lifecycle.LoginGuard;
import com.zenlarex.cydarex.content.model.ContentParams;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.observable.FollowPraiseProxy;
import com.zenlarex.cydarex.content.observable.IContentFollowPraiseService;

/**
 * Toggles the praise state of a feed item and updates its praise count.
 */
public class PraiseFeedItem extends LoginGuard {

    public PraiseFeedItem(ItemHolder holder) {
        super(holder);
    }

    @Override
    protected void onLoginChecked(boolean loggedIn, ItemHolder holder) {
        if (!loggedIn) {
            showError();
            return;
        }

        NewsItemModel item = holder.getItemData();
        if (item == null) {
            showError();
            return;
        }

        // The direction is fixed from the current flag: a liked item is unliked, and an unliked
        // one is liked.
        boolean toLike = !item.isLike();
        Context appContext = holder.getViewContext().getApplicationContext();
        IContentFollowPraiseService service = FollowPraiseProxy.getInstance();

        ContentParams params = new ContentParams.Builder()
            .setPvId(item.fromPvId)
            .setContentId(item.getId())
            .setFrom("3")
            .setResponseListener((ok, resultCode, result) -> updatePraiseState(toLike, item, service, ok, resultCode, result))
            .build();

        if (toLike) {
            service.praise(appContext, params);
        } else {
            service.cancelPraise(appContext, params);
        }
    }

    private void updatePraiseState(boolean toLike, NewsItemModel item,
                                   IContentFollowPraiseService service, boolean success, int resultCode, String result) {
        // Success requires both the callback flag and a result code of 0.
        if (success && resultCode == 0) {
            if (toLike) {
                item.setLike(true);
                // The count is parsed and changed by one; for example, "12" becomes "13" on praise
                // and "11" on cancel.
                item.setLikeNum(String.valueOf(NumberUtil.parseInt(item.getLikeNum()) + 1));
            } else {
                item.setLike(false);
                item.setLikeNum(String.valueOf(NumberUtil.parseInt(item.getLikeNum()) - 1));
            }

            ItemHolder holder = getItem();
            if (holder != null) {
                holder.resetBindTime();
            }

            ContentParams params = new ContentParams.Builder()
                .setId(item.getId())
                .setPraise(toLike)
                .setPraiseCount(item.getLikeNum())
                .build();
            // Publishes the id, praise flag and new count to the service's listeners.
            service.notifyPraiseUpdate(params);
        } else {
            showError();
        }
    }
}
