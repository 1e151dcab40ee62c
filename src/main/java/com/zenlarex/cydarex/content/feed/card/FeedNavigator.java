/*
 * Routes feed-item clicks and sends feed analytics. openItem first lets the holder's page provider
 * consume the click, then passes links beginning with "qtt" to the deep-link service, and
 * otherwise marks the item read and starts VideoDetailsActivity with the item packed into extras.
 * The provider and detail-page paths end in reportItemClick, while the deep-link path sends no
 * click report. The report methods return early on a null holder or item, or when the holder's
 * activity is null or finishing. The layout helpers choose a content width from the activity's
 * requested orientation.
 */
package com.zenlarex.cydarex.content.feed.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.common.sdk.IDeepLinkHandlerService;
import com.norvarel.cydarex.objectreader.object.QkJsonWriter;
import com.zenlarex.open.common.tracker.EventTracker;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.videodetail.VideoDetailsActivity;
import com.zenlarex.cydarex.report.ReportHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles shared navigation and reporting for feed items.
 */
public class FeedNavigator {

    // ---- Navigation ----

    public static void openVideoDetail(ItemHolder holder, NewsItemModel item, Bundle options) {
        // Uses the item's land link as the link, and passes caller extras that openItem merges
        // over its own.
        openItem(holder, item.getLandLink(), item, null, options);
    }

    public static void openVideoDetail(ItemHolder holder, NewsItemModel item) {
        openItem(holder, item.getLandLink(), item, null, null);
    }

    public static void openItem(ItemHolder holder, String landLink, NewsItemModel item, View clickedView, Bundle options) {
        // A true return means the page provider handled the click itself; the click is still
        // reported, but no deep link or detail page is opened.
        if (holder.getPageProvider().onItemClick(holder, item)) {
            reportItemClick(holder, item);
            return;
        }

        // Only links accepted by handleDeepLink stop here, so an empty land link falls through to
        // the detail page.
        if (handleDeepLink(holder.getViewContext(), landLink)) {
            return;
        }

        item.setRead(true);
        Bundle data = new Bundle();
        // The item's fp field and the field_news_from extra both carry 2, so the packed item and
        // the extras agree on the origin.
        item.fp = 2;
        data.putInt("field_news_from", 2);
        data.putParcelable("field_news_item_element", QkJsonWriter.toQkJsonObject(item));
        data.putString("field_content_id", item.getId());
        if (!TextUtils.isEmpty(item.url)) {
            data.putString("field_url", item.getUrl());
        }
        data.putString("channel_id", item.getTrueCid());

        Intent intent = new Intent();
        intent.setClass(holder.getViewContext(), VideoDetailsActivity.class);
        intent.putExtras(data);
        // putExtras replaces keys already present, so a key in options, such as a play progress,
        // overrides a default of the same name.
        if (options != null) {
            intent.putExtras(options);
        }
        holder.getActivity().startActivity(intent);

        reportItemClick(holder, item);
    }

    public static boolean handleDeepLink(Context context, String link) {
        if (!TextUtils.isEmpty(link) && link.startsWith("qtt") == false) {
            return false;
        }
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        ServiceLocator.getService(IDeepLinkHandlerService.class).handle(context, link);
        return true;
    }

    // ---- Reporting ----

    public static void reportItemShow(ItemHolder holder, NewsItemModel item, int position) {
        // Delegates with event id 603.
        reportItemShow(holder, item, position, 603);
    }

    public static void reportItemShow(ItemHolder holder, NewsItemModel item, int position, int eid) {
        if (holder == null) {
            return;
        }
        if (item == null) {
            return;
        }
        if (isActivityGone(holder)) {
            return;
        }
        // Position, content id and label cid are all sent as strings.
        HashMap<String, Object> eventParams = new HashMap<>(2);
        eventParams.put("position", String.valueOf(position));
        eventParams.put("content_id", String.valueOf(item.id));
        eventParams.put("cid", String.valueOf(holder.getLabelCid()));

        EventTracker.builder()
            .setPage("video_feeds")
            .setEvent("video_feed_item_show")
            .setExtras(eventParams)
            .send();
    }

    public static int getReportCmd(ItemHolder holder) {
        return holder.getPageProvider().getReportCmd();
    }

    /**
     * Maps known report commands to a feed name: 1001 gives "news", 2001 "video" and 16681058
     * "recommend". Any other command falls back to the holder's label name.
     */
    public static String getFeedType(ItemHolder holder) {
        int cmd = getReportCmd(holder);
        if (cmd == 1001) return "news";
        if (cmd == 2001) return "video";
        if (cmd == 16681058) return "recommend";
        return holder.getLabelName();
    }

    /**
     * Treats a finishing activity like a missing one, so no events are sent for a screen that is
     * closing.
     */
    public static boolean isActivityGone(ItemHolder holder) {
        Activity activity = holder.getActivity();
        return activity == null || activity.isFinishing();
    }

    public static void reportItemClick(ItemHolder holder, NewsItemModel item) {
        if (holder == null || item == null) {
            return;
        }
        // The page provider may send its own click event; a true return skips the default one.
        if (holder.getPageProvider().reportItemClick(holder, item, holder.getBoundPosition())) {
            return;
        }
        if (isActivityGone(holder)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("content_id", item.getId());
        params.put("cid", String.valueOf(holder.getLabelCid()));
        params.put("position", String.valueOf(holder.getBoundPosition()));
        // With container cid 1010002 the event is logged under video_feeds, and with any other
        // container cid under video_detail.
        String page = holder.getContainerCid() == 1010002 ? "video_feeds" : "video_detail";
        EventTracker.builder()
            .setPage(page)
            .setEvent("video_feed_item_click")
            .setExtras(params)
            .send();
    }

    public static void reportItemExtra(ItemHolder holder, NewsItemModel item, int eid, int event, boolean fromFollowPraise) {
        if (item == null || holder == null) {
            return;
        }
        if (isActivityGone(holder)) {
            return;
        }
        // putOpt skips null values, so an absent author or member id is left out of the JSON
        // rather than written as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("author_id", item.getAuthorId());
            jsonObject.putOpt("member_id", item.getMemberId());
            jsonObject.putOpt("content_id", item.getId());
            jsonObject.putOpt("channel", item.channelId);
            if (fromFollowPraise) {
                // is_follow is added as 1 or 0 only when fromFollowPraise is set.
                jsonObject.putOpt("is_follow", item.isFollow() ? 1 : 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int reportCmd = getReportCmd(holder);
        // These extras go through ReportHelper under the page provider's report command, not
        // through EventTracker.
        ReportHelper.reportCustomEvent(reportCmd, eid, event, null, null, jsonObject.toString());
    }

    /**
     * Reads the requested orientation, not the current configuration, so only the two fixed
     * landscape constants count; sensor or unspecified orientations give false.
     */
    public static boolean isLandscape(ItemHolder holder) {
        Activity activity = holder == null ? null : holder.getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        int orientation = activity.getRequestedOrientation();
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

    /**
     * Falls back to the portrait width whenever isLandscape is false, including for a null
     * holder's check.
     */
    public static int getContentWidth(ItemHolder holder) {
        if (isLandscape(holder)) {
            return ScreenUtil.getLandscapeWidth(holder.getViewContext());
        }
        return ScreenUtil.getPortraitWidth(holder.getViewContext());
    }
}
