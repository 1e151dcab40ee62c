package com.norvarel.cydarex.content.feed.template.item;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.router.Router;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.utils.FeedUrls;
import com.norvarel.cydarex.objectreader.object.QkJsonWriter;

/**
 * Item helpers used by the feed templates and the news adapter. Opening and reporting go through
 * TemplateHelper; the short-video and video-click paths route directly.
 */
public class FeedItemHelper {

    public static void openItem(FeedItemHolder holder, NewsItemModel data) {
        TemplateHelper.openItem(holder, data);
    }

    public static void openItemWithBundle(FeedItemHolder holder, NewsItemModel data, Bundle bundle) {
        TemplateHelper.openItemWithBundle(holder, data, bundle);
    }

    public static boolean handleYouquLink(Context context, String landingLink) {
        return TemplateHelper.handleYouquLink(context, landingLink);
    }

    public static void reportItemShow(FeedItemHolder holder, NewsItemModel data, int position) {
        TemplateHelper.reportItemShow(holder, data, position);
    }

    public static void reportItem(FeedItemHolder holder, NewsItemModel data, int position, int eventCode) {
        TemplateHelper.reportShow(holder, data, position, eventCode);
    }

    public static void reportItemAction(FeedItemHolder holder, NewsItemModel data, int cmd, int action, boolean reportFollow) {
        TemplateHelper.reportItemAction(holder, data, cmd, action, reportFollow);
    }

    public static int getReportCmd(FeedItemHolder holder) {
        return TemplateHelper.getReportCmd(holder);
    }

    public static String getReportChannel(FeedItemHolder holder) {
        return TemplateHelper.getReportChannel(holder);
    }

    public static boolean isLandscape(FeedItemHolder holder) {
        return TemplateHelper.isLandscape(holder);
    }

    public static int getItemWidth(FeedItemHolder holder) {
        return TemplateHelper.getItemWidth(holder);
    }

    public static int getScreenWidth(FeedItemHolder holder) {
        return ScreenUtil.getScreenWidth(holder.getContext());
    }

    /**
     * The bottom tab the short-video page is opened from: the video tab's cmd (2001) gives
     * "video", any other page "news".
     */
    public static String getFromBottom(FeedItemHolder holder) {
        return getReportCmd(holder) == 2001 ? "video" : "news";
    }

    /**
     * Links the bound item with the data entrance of the holder's view.
     */
    public static void onItemBind(FeedItemHolder holder, NewsItemModel data, int position) {
        if (holder == null || data == null) {
            return;
        }
        holder.attachEntranceData(data.url, data.getCid());
    }

    /**
     * Opens the short-video page with the given bundle and reports the click. Nothing happens
     * without data or once the activity is gone.
     */
    public static void openShortVideo(FeedItemHolder holder, NewsItemModel data, Bundle bundle) {
        if (holder == null || data == null || TemplateHelper.isActivityGone(holder)) {
            return;
        }
        data.setRead(true);
        TemplateHelper.navigate(holder, Router.build("qkan://app/small_video_detail").with(bundle));
        TemplateHelper.reportItemClick(holder, data);
    }

    /**
     * Opens a video item straight on the video detail route. Returns false (not handled) when
     * the holder has no data or its activity is gone.
     */
    public static boolean handleVideoClick(FeedItemHolder holder) {
        NewsItemModel data = holder == null ? null : holder.getItemData();
        if (data == null || TemplateHelper.isActivityGone(holder)) {
            return false;
        }
        data.setRead(true);
        Bundle bundle = new Bundle();
        bundle.putParcelable("field_news_item_element", QkJsonWriter.toQkJsonObject(data));
        bundle.putString("field_content_id", data.getId());
        if (!TextUtils.isEmpty(data.url)) {
            bundle.putString("field_url", data.getUrl());
        }
        bundle.putString("channel_id", data.getTrueCid());
        TemplateHelper.navigate(holder, Router.build(FeedUrls.getVideoDetailUrl()).with(bundle));
        return true;
    }
}
