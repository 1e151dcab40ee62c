/*
 * Share helper for a feed item, holding its host weakly and listening to page visibility. share()
 * proceeds only if the host has data, a support FragmentManager and a live activity. It then keeps
 * the share view, reports the share event and builds a bundle with the content and channel ids.
 * When the page is hidden, the helper removes itself from the host's page callbacks.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.VisibilityListener;
import com.norvarel.cydarex.content.feed.template.base.WeakItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.report.EventReport;

public class ShareActionItem extends WeakItemHolder implements VisibilityListener {

    /**
     * Set by the most recent share() call that passed every check.
     */
    private View shareView;

    public ShareActionItem(FeedItemHolder host) {
        super(host);
    }

    public void share(View shareView, boolean fromTopBar, int style) {
        if (com.airbnb.lottie.L.DBG) {
            Log.d("ShareManager", "doShare() source== " + style);
        }
        FeedItemHolder host = getItem();
        if (host == null || host.getItemData() == null) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager(host);
        if (fragmentManager == null) {
            return;
        }

        if (!isActivityAlive(host)) {
            return;
        }

        this.shareView = shareView;
        NewsItemModel newsItem = host.getItemData();
        String channel = "" + newsItem.channelId;

        // Top-bar shares report codes 401/8005 and other shares report 404/8052. A negative style
        // is clamped to 0, so -1 is reported as 0.
        EventReport.reportTypedEvent(FeedItemHelper.getReportCmd(host),
                fromTopBar ? 401 : 404,
                fromTopBar ? 8005 : 8052,
                channel,
                newsItem.getId(),
                Math.max(0, style));

        Bundle bundle = new Bundle();
        bundle.putString("field_content_id", newsItem.getId());
        bundle.putString("channel_id", newsItem.getTrueCid());
    }

    /**
     * False when the activity is null or finishing, or has no window or decor view.
     */
    private boolean isActivityAlive(FeedItemHolder host) {
        Activity activity = host.getActivity();
        if (activity == null
                || activity.isFinishing()
                || activity.getWindow() == null
                || activity.getWindow().getDecorView() == null) {
            return false;
        }
        return true;
    }



    /**
     * Only a FragmentActivity host yields a manager; for any other activity, share() returns
     * early.
     */
    private FragmentManager getFragmentManager(FeedItemHolder host) {
        Activity activity = host.getActivity();
        if (activity instanceof FragmentActivity) {
            return ((FragmentActivity) activity).getSupportFragmentManager();
        }
        return null;
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onHidden() {
        // After this removal, page callbacks no longer reach this helper.
        FeedItemHolder item = getItem();
        if (item != null) {
            item.removePageCallback(this);
        }
    }

    @Override
    public void onDestroyed() {
    }

    @Override
    public void onForceVisibility(boolean isHidden) {

    }

    @Override
    public void onVisibilityChanged(boolean isHidden, boolean isForce) {

    }

}
