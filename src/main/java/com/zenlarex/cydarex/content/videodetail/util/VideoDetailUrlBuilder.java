/*
 * Builds the URL that a detail WebView loads for a video item, and maps item fields to small
 * codes. buildUrl starts from the item's own URL, reads three preferences, and appends version,
 * location, network, device and item parameters. It then asks the recommend controller whether
 * native recommendations apply and appends the login token last, after a '#'. Without a context
 * wrapper or an item it returns an empty string.
 */
package com.zenlarex.cydarex.content.videodetail.util;

import android.content.ContextWrapper;
import android.text.TextUtils;

import com.norvarel.framework.core.location.LocationUtil;
import com.norvarel.framework.core.utils.AppVersionUtils;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.zenlarex.cydarex.content.app.context.AppContextWrapper;
import com.zenlarex.cydarex.content.app.AppContextHolder2;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.newsdetail.recommend.RecommendFragmentController;
import com.zenlarex.cydarex.utils.UserAccountUtils;

import java.util.Locale;

public final class VideoDetailUrlBuilder {
    // 构造详情webview url
    public static String buildUrl(NewsItemModel newsItemModel, String trackId, boolean newStyle, boolean needLike,
                                  int isAuto, String tn, RecommendFragmentController recommendFragmentController) {
        ContextWrapper wrapper = AppContextWrapper.getWrapper();
        if (wrapper != null && newsItemModel != null) {
            // Defaults when a preference is unset: the jump switch is on, the font level is 1
            // (mapped to normal), and coin tips are 1.
            boolean wemediaJumpOpen = (boolean) PreferenceUtil.getParam(wrapper, "key_wemedia_jump_switch", true);
            int fontSizeLv = (int) PreferenceUtil.getParam(wrapper, "field_home_page_font_size", 1);
            int coinTipsOn = (int) PreferenceUtil.getParam(wrapper, "field_news_coin_show", 1);

            String fontSizeString = getFontSizeName(fontSizeLv);
            String newsUrl = newsItemModel.getUrl();
            StringBuilder urlBuilder = new StringBuilder();
            // Adds '?' only when the URL has none, so the '&'-prefixed parameters land in a query
            // string; for example, /v/1 becomes /v/1?&v=..., and a URL that already holds '?' is
            // kept as it is.
            if (!TextUtils.isEmpty(newsUrl) && !newsUrl.contains("?")) {
                newsUrl += "?";
            }
            urlBuilder.append(newsUrl);
            // The two %d slots take coinTipsOn and newsItemModel.fp, which must be integer types
            // or String.format throws; the %s slots accept any value.
            String format = "&v=%s&lat=%s&lon=%s&network=%s&dc=%s&dtu=%s&showCoinTips=%d&uuid=%s&vn=%s&_fp_=%d";
            // Its first two entries fill lat and lon.
            double[] location = LocationUtil.getLocation(wrapper);
            urlBuilder.append(String.format(Locale.getDefault(), format, UserAccountUtils.getDefaultLimit(), location[0],
                    location[1], NetworkUtil.getNetworkType(AppContextHolder2.getInstance()),
                    DeviceUtils.getDeviceCode(AppContextHolder2.getInstance()), AppVersionUtils.getDtu(wrapper), coinTipsOn,
                    DeviceUtils.getUuid(AppContextHolder2.getInstance()), AppVersionUtils.getVersionName(),
                    newsItemModel.fp));
            urlBuilder.append("&like=").append(needLike ? 1 : 0);
            if (wemediaJumpOpen && newsItemModel != null && newsItemModel.isWemedia()) {
                urlBuilder.append("&zmtgz=").append(newsItemModel.isFollow() ? 1 : 0);
            }
            if (!TextUtils.isEmpty(fontSizeString)) {
                urlBuilder.append("&fontSize=").append(fontSizeString);
            }
            // The trackId argument goes out as cid, while tn goes out later as the trackId
            // parameter.
            if (!TextUtils.isEmpty(trackId)) {
                urlBuilder.append("&cid=").append(trackId);
            }
            // hideplayer and nocomment are always 1.
            urlBuilder.append("&hideplayer=").append(1);
            urlBuilder.append("&nocomment=").append(1);
            urlBuilder.append("&dislikeEnable=").append(newsItemModel.getUnlikeEnable());
            urlBuilder.append("&cover_show_type=").append(newsItemModel.getCoverShowType());
            urlBuilder.append("&author_info=").append(newsItemModel.authorInfo);
            urlBuilder.append("&is_auto=").append(isAuto);
            urlBuilder.append("&share_type=").append(newsItemModel.shareType);
            if (newStyle) {
                urlBuilder.append("&newStyle=").append(1);
            }
            if (!TextUtils.isEmpty(tn)) {
                urlBuilder.append("&trackId=").append(tn);
            }
            if (!TextUtils.isEmpty(newsItemModel.getMemberId())) {
                urlBuilder.append("&member_id=").append(newsItemModel.getMemberId());
            }
            // The controller sees the URL built so far, with every parameter above, and is called
            // unconditionally, so it must not be null; its answer becomes rec_native 1 or 0.
            boolean isHotNightEnable = recommendFragmentController.isHotNativeEnabled(newsItemModel,
                    urlBuilder.toString(), "video");
            urlBuilder.append("&rec_native=").append(isHotNightEnable ? 1 : 0);
            // Only positive collection ids are sent.
            if (newsItemModel.getCollectionId() > 0) {
                urlBuilder.append("&collection_id=").append(newsItemModel.getCollectionId());
            }
            if (!TextUtils.isEmpty(newsItemModel.episodeId)) {
                urlBuilder.append("&episode_id=").append(newsItemModel.episodeId);
            }
            // The token goes after '#', as the URL fragment rather than a query parameter, so it
            // has to stay the last thing appended.
            if (!TextUtils.isEmpty(UserAccountUtils.getToken(wrapper))) {
                urlBuilder.append("#").append(UserAccountUtils.getToken(wrapper));
            }
            return urlBuilder.toString();
        }
        return "";
    }


    /**
     * Returns -1 when the source type or the vid is empty, or when the type is unknown; with both
     * set, qtg maps to 1, quduopai to 2 and mp4 to 3. newsItemModel must not be null.
     */
    public static int getVideoSourceCode(NewsItemModel newsItemModel) {
        String videoSourceType = newsItemModel.getVideoSourceType();
        String videoVid = newsItemModel.getVideoVid();
        if (TextUtils.isEmpty(videoSourceType) || TextUtils.isEmpty(videoVid)) {
            return -1;
        }
        switch (videoSourceType) {
            case "qtg":
                return 1;
            case "quduopai":
                return 2;
            case "mp4":
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Clamps the level: 1 or below, including 0 and negatives, is normal, 2 is middle, and 3 or
     * above is large.
     */
    public static String getFontSizeName(int fontSizeLv) {
        if (fontSizeLv <= 1) {
            return "normal";
        } else if (fontSizeLv >= 3) {
            return "large";
        } else {
            return "middle";
        }
    }
}
