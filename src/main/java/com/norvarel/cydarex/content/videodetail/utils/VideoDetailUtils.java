/*
 * Builds the detail-page URL for a video news item and maps item fields to small codes and names.
 * buildVideoUrl appends a query to the item's URL. The query holds stored preferences, location,
 * network, device and version values, then flags taken from the item and the caller. It asks the
 * RecommendController whether hot native recommendation applies to the URL built so far, and ends
 * with an optional fragment. getVideoType turns the item's source type string into a numeric code,
 * and getFontSizeName turns a stored font-size level into a name.
 */
package com.norvarel.cydarex.content.videodetail.utils;

import android.content.ContextWrapper;
import android.text.TextUtils;

import com.norvarel.framework.core.location.LocationUtil;
import com.norvarel.framework.core.utils.AppVersionUtils;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.newsdetail.recommend.RecommendController;
import com.norvarel.cydarex.utils.ActivityUtils;

import java.util.Locale;

public final class VideoDetailUtils {

    public static String buildVideoUrl(NewsItemModel item, String tabId, boolean isDraw, boolean isWemedia,
                                       int isAuto, String trackId, RecommendController controller) {
        ContextWrapper context = FeedAppUtils.getAppContext();
        // Returns an empty string rather than null when the app context or the item is missing.
        if (context == null || item == null) {
            return "";
        }

        // Each preference falls back to a default when unset: the jump switch is on, the font size
        // level is 1 and coin tips is 1.
        boolean wemediaJumpSwitch = (boolean) PreferenceUtil.getParam(context, "key_wemedia_jump_switch", true);
        int fontSize = (int) PreferenceUtil.getParam(context, "field_home_page_font_size", 1);
        int coinShow = (int) PreferenceUtil.getParam(context, "field_news_coin_show", 1);
        String fontSizeStr = getFontSizeName(fontSize);
        String url = item.getUrl();
        // Adds '?' only when the URL has none, so the format string's leading '&' follows it, e.g.
        // ".../v" becomes ".../v?&v=...". An empty URL gets no '?'.
        if (!TextUtils.isEmpty(url) && !url.contains("?")) {
            url += "?";
        }
        // Index 0 of the location array is sent as lat and index 1 as lon, so the array needs at
        // least two elements.
        double[] ll = LocationUtil.getLocation(context);
        String fullUrl = url + String.format(Locale.getDefault(),
                "&v=%s&lat=%s&lon=%s&network=%s&dc=%s&dtu=%s&showCoinTips=%d&uuid=%s&vn=%s&_fp_=%d",
                ActivityUtils.getVersionCode(), ll[0], ll[1],
                NetworkUtil.getNetworkType(FeedAppUtils.getAppContext()),
                DeviceUtils.getDeviceCode(FeedAppUtils.getAppContext()), AppVersionUtils.getDtu(context), coinShow,
                DeviceUtils.getUuid(FeedAppUtils.getAppContext()),
                AppVersionUtils.getVersionName(), item.fp);

        // The like flag comes from the isWemedia argument. zmtgz below depends instead on the
        // item's own wemedia state and the preference switch.
        fullUrl += "&like=" + (isWemedia ? 1 : 0);
        if (wemediaJumpSwitch) {
            if (item != null && item.isWemedia()) {
                fullUrl += "&zmtgz=" + (item.isFollow() ? 1 : 0);
            }
        }
        if (!TextUtils.isEmpty(fontSizeStr)) {
            fullUrl += "&fontSize=" + fontSizeStr;
        }
        if (!TextUtils.isEmpty(tabId)) {
            fullUrl += "&cid=" + tabId;
        }
        fullUrl += "&hideplayer=1";
        fullUrl += "&nocomment=1";
        fullUrl += "&dislikeEnable=" + item.getUnlikeEnable();
        fullUrl += "&cover_show_type=" + item.getCoverShowType();
        fullUrl += "&author_info=" + item.authorInfo;
        fullUrl += "&is_auto=" + isAuto;
        fullUrl += "&share_type=" + item.shareType;
        if (isDraw) {
            fullUrl += "&newStyle=1";
        }
        if (!TextUtils.isEmpty(trackId)) {
            fullUrl += "&trackId=" + trackId;
        }
        if (!TextUtils.isEmpty(item.getMemberId())) {
            fullUrl += "&member_id=" + item.getMemberId();
        }
        // The recommendation check sees the URL only up to member_id, before is_common_feed,
        // rec_native, the collection and episode ids and the fragment are added. Its answer
        // becomes rec_native as 1 or 0, and controller must not be null.
        boolean isUsedHotNative = controller.canUseHotNative(item, fullUrl, "video");

        fullUrl += "&is_common_feed=1";
        fullUrl += "&rec_native=" + (isUsedHotNative ? 1 : 0);

        // The collection id is added only when it is positive; zero or a negative value means
        // there is none.
        if (item.getCollectionId() > 0) {
            fullUrl += "&collection_id=" + item.getCollectionId();
        }

        if (!TextUtils.isEmpty(item.episodeId)) {
            fullUrl += "&episode_id=" + item.episodeId;
        }

        // The fragment goes last, after every query parameter, so the '#' does not cut off any
        // parameter.
        String linkKey = ActivityUtils.getUrlFragment(context);
        if (!TextUtils.isEmpty(linkKey)) {
            fullUrl += "#" + linkKey;
        }
        return fullUrl;
    }

    /**
     * Returns -1 when the source type or the vid is empty, or when the source type is not one of
     * the three listed strings. Those three strings map to 2, 1 and 3, in the order written.
     */
    public static int getVideoType(NewsItemModel item) {
        String sourceType = item.getVideoSourceType();
        String vid = item.getVideoVid();


        if (TextUtils.isEmpty(sourceType) || TextUtils.isEmpty(vid)) {
            return -1;
        }

        switch (sourceType) {
            case "quduopai":
                return 2;
            case "qtg":
                return 1;
            case "mp4":
                return 3;
            default:
                return -1;
        }
    }

    /**
     * A level at or below 1 maps to normal, 3 or above maps to large, and only 2 maps to middle.
     * For example, 0 gives normal and 5 gives large.
     */
    public static String getFontSizeName(int size) {
        if (size <= 1) {
            return "normal";
        }
        if (size >= 3) {
            return "large";
        }
        return "middle";
    }
}
