/*
 * A lazily created singleton that turns generic content action callbacks into typed notifications
 * for comment counts and reward amounts. The first getInstance call loads the holder class, and
 * the constructor registers with ContentActionManager. Each callback reaches dispatchUpdate, which
 * chooses a handler by action name, parses the JSON into ContentParams and calls every registered
 * listener. Listeners sit in a copy-on-write list, so adding or removing one during a dispatch
 * does not disturb the loop in progress.
 */
package com.zenlarex.cydarex.content.observable;

import com.norvarel.framework.core.utils.JSONUtils;
import com.zenlarex.cydarex.content.model.ContentParams;
import com.zenlarex.cydarex.content.service.ActionObserver;
import com.zenlarex.cydarex.content.service.ContentActionManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContentUpdateDispatcher {

    /**
     * add does not check for duplicates, so a listener added twice is called twice for each event.
     * Each remove drops only one occurrence.
     */
    private final List<ContentCountListener> listeners = new CopyOnWriteArrayList<>();

    private ContentUpdateDispatcher() {
        ContentActionManager.getInstance().registerCallback(new ActionObserver.ActionCallback() {
            @Override
            public void onAction(String contentId, String action, String json) {
                dispatchUpdate(contentId, action, json);
            }
        });
    }

    public void addListener(ContentCountListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ContentCountListener listener) {
        listeners.remove(listener);
    }

    public static ContentUpdateDispatcher getInstance() {
        return ContentUpdateDispatcherHolder.instance;
    }

    /**
     * The JVM initialises the holder class once, under its class-init lock, on the first
     * getInstance call. That gives a single lazy instance without explicit locking.
     */
    private static class ContentUpdateDispatcherHolder {

        public static final ContentUpdateDispatcher instance = new ContentUpdateDispatcher();
    }

    private void dispatchUpdate(String newsId, String action, String json) {
        // Events with a null id or action are dropped. Any action other than the two handled below
        // is ignored.
        if (action == null || newsId == null) {
            return;
        }
        switch (action) {
            case "up_comment": {
                notifyCommentCount(newsId, json);
                break;
            }
            case "up_reward_amount": {
                notifyRewardAmount(newsId, json);
                break;
            }
            default:
                break;
        }
    }

    /**
     * A parse failure, a null parse result or an exception from any listener is caught and
     * printed. Once that happens, the listeners later in the list are not called for this event.
     */
    private void notifyRewardAmount(String newsId, String json) {
        try {
            ContentParams param = JSONUtils.fromJson(json, ContentParams.class);
            for (ContentCountListener listener : listeners) {
                listener.onRewardAmountChanged(newsId, param.getAllAmount(), param.isDetail());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * This follows the same parse-and-catch rule as notifyRewardAmount, but passes only the
     * comment count.
     */
    private void notifyCommentCount(String newsId, String json) {
        try {
            ContentParams param = JSONUtils.fromJson(json, ContentParams.class);
            for (ContentCountListener listener : listeners) {
                listener.onCommentCountChanged(newsId, param.getCommentCount());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
