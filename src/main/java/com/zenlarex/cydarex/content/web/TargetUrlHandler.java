/*
 * Handles URLs with a target query parameter. target back finishes the hosting Activity, any other
 * non-empty target is accepted without action, and an empty or absent target returns false so the
 * URL is left for others.
 */
package com.zenlarex.cydarex.content.web;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.zenlarex.cydarex.utils.UrlParamUtils;

import java.util.List;

/**
 * 处理带 target 参数的 url，target 为 back 时关闭当前页面
 */
public class TargetUrlHandler extends GotoBridge {

    public TargetUrlHandler(WebView w) {
        super(w);
    }

    public TargetUrlHandler(Context c) {
        super(c);
    }

    @Override
    public boolean excuseUrl(String url) {
        String target = "";
        List<NameValueUtils.NameValuePair> params = UrlParamUtils.parseQueryParams(url);
        // If target appears more than once, the last value is used.
        for (NameValueUtils.NameValuePair pair : params) {
            if ("target".equals(pair.getName())) {
                target = pair.getValue();
            }
        }
        if (TextUtils.isEmpty(target)) return false;

        if ("back".equals(target)) {
            Context context = getContext();
            // Only an Activity context can be finished; any other context still counts the URL as
            // handled.
            if (context != null && context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
        return true;
    }

}
