/*
 * Builds H5 page URLs by appending optional caller parameters, a fixed set of app, device and
 * location query parameters, and a fragment. buildLocalizedUrl calls buildLocalizedUrlWithParams
 * with no extra parameters.
 */
package com.norvarel.cydarex.content.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.location.LocationUtils;
import com.norvarel.framework.core.utils.AppVersionUtils;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.cydarex.utils.ActivityUtils;

import java.util.Locale;

/**
 * 携带用户相关酒信息的H5链接
 */

public class LocaleWebUrl {

    /**
     * H5页面所支持的跳转页面地址
     */
    public enum Web {
        PROTOCOL,
        INVITE,
        MISSION,
        HOW_TO_RICH,
        REGISTER_INVITE_CODE,
        ABOUT,
        MALL,
        FEEDBACK,
        MESSAGE,
        REPORT,
        FSDEMO,
        GANME,
        SHOP,
        COINDETAILS,
        BALANCEDETAILS,
        WEMEDIA_TOP_LIST,
        COPYRIGHT_COMPLAINT,
        ADVERTISING_COMPLAINT,
        ASSIST,
        USER_AGREEMENT,
        PRIVACY_AGREEMENT,
    }

    public static String buildLocalizedUrl(Context ctx, String url) {
        return buildLocalizedUrlWithParams(ctx, url, null, null);
    }

    /**
     * 组装携带手机相关参数的 h5 url 地址
     */
    public static String buildLocalizedUrlWithParams(Context ctx, String url, String[] paramNames, String[] paramValues) {
        String realUrl;
        if (TextUtils.isEmpty(url)) {
            // A null or empty url is returned unchanged, with no parameters added.
            return url;
        }
        // The appended part starts with '&' when url already has a query, and with '?' otherwise.
        if (url.contains("?")) {
            realUrl = url + "&";
        } else {
            realUrl = url + "?";
        }
        // Index 0 is formatted as lat and index 1 as lon, so the array needs at least two entries.
        double[] location = LocationUtils.getLocation(ctx);
        String paramsStr = "";
        if (paramNames != null && paramNames.length > 0) {
            for (int i = 0; i < paramNames.length; i++) {
                // paramValues must be at least as long as paramNames. Values are not URL-encoded,
                // and they become part of the format pattern, with any '%' in a name or value
                // escaped so it is kept literally.
                paramsStr += (paramNames[i] + "=" + paramValues[i] + "&").replace("%", "%%");
            }
        }
        // Nine %s fill the fixed keys in order. The tenth, after '#', becomes the fragment from
        // ActivityUtils.getFragmentParams. For example, "h5/p" with names {"a"} and values {"1"}
        // becomes "h5/p?a=1&v=...&lat=...&brand=...#...".
        paramsStr += "v=%s&lat=%s&lon=%s&network=%s&dc=%s&dtu=%s&uuid=%s&vn=%s&brand=%s#%s";
        realUrl += String.format(Locale.getDefault(), paramsStr,
                AppVersionUtils.getVersionCode(),
                location[0],
                location[1],
                NetworkUtil.getNetworkType(App.get()),
                DeviceUtils.getDeviceCode(App.get()),
                AppVersionUtils.getDtu(ctx),
                DeviceUtils.getUuid(ctx),
                AppVersionUtils.getVersionName(),
                android.os.Build.BRAND,
                ActivityUtils.getFragmentParams(ctx)
        );
        return realUrl;

    }
}
