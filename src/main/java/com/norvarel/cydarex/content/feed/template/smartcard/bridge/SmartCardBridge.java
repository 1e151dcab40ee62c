/*
 * Handles URL-style calls from page scripts in a WebView. The query string is parsed into
 * name/value pairs, and the target parameter picks an action. For getToken and getEnv, the result
 * goes back by loading a javascript: URL that calls the caller-named callback with one
 * single-quoted string. Both actions run only when the WebView's current page host is listed in
 * the stored private-domain preference and the callback name passes the identifier check.
 */
package com.norvarel.cydarex.content.feed.template.smartcard.bridge;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.framework.core.utils.AppVersionUtils;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.content.feed.template.smartcard.H5NeedEnvModel;
import com.norvarel.cydarex.content.utils.ContentUtils;
import com.norvarel.cydarex.utils.ActivityUtils;
import com.norvarel.cydarex.web.UrlBridge;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

/**
 * 智能卡片 urlbridge.
 *
 */
public class SmartCardBridge implements UrlBridge {
    private WebView webView;

    public SmartCardBridge(WebView webView) {
        this.webView = webView;
    }

    /**
     * @param urlWithParamter 带参数的url
     * @return true：该js接口执行；false：未执行该接口
     */
    @Override
    public boolean excuseUrl(String urlWithParamter) {
        Context context = webView.getContext();
        // With no context there is nothing to read tokens or preferences from, so the call is
        // reported as handled and nothing runs.
        if (context == null) {
            return true;
        }
        List<NameValueUtils.NameValuePair> nameValuePairList = ContentUtils.parseQueryParams(urlWithParamter);

        String target = "";
        String value = "";
        String callback = "";
        String desc = "";
        String source = "";
        // Each known name overwrites its variable, so with duplicates the last occurrence wins;
        // other names are ignored.
        for (NameValueUtils.NameValuePair nameValuePair : nameValuePairList) {
            if ("target".equals(nameValuePair.getName())) {
                target = nameValuePair.getValue();
            } else {
                if ("value".equals(nameValuePair.getName())) {
                    value = nameValuePair.getValue();
                } else {
                    if ("callback".equals(nameValuePair.getName())) {
                        callback = nameValuePair.getValue();
                    } else {
                        if ("desc".equals(nameValuePair.getName())) {
                            desc = nameValuePair.getValue();
                        } else {
                            if ("source".equals(nameValuePair.getName())) {
                                source = nameValuePair.getValue();
                                // 如果有特殊字符%需要处理，否则在URL解码时会抛异常
                                source = source.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                                try {
                                    source = URLDecoder.decode(source, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }

        // Returns false only when no target was given; every other path, including unknown targets
        // and failed checks, returns true.
        if (TextUtils.isEmpty(target)) {
            return false;
        }

        // js调用原生接口
        if ("getToken".equals(target)) {
            // The callback name is joined into both the script and the format string; the
            // identifier check keeps quotes, parentheses and % out of it, so %s is the only format
            // token.
            if (isPrivateDomain(webView.getUrl()) && isValidCallback(callback)) {
                webView.loadUrl(String.format(Locale.getDefault(), "javascript:" + callback + "('%s')",
                        ActivityUtils.getToken(context)));
                return true;
            }
        } else if ("getEnv".equals(target)) {
            if (isPrivateDomain(webView.getUrl()) && isValidCallback(callback)) {
                H5NeedEnvModel env = new H5NeedEnvModel(ActivityUtils.getToken(context), ActivityUtils.getUserId(context), AppVersionUtils.getVersion());
                webView.loadUrl(String.format(Locale.getDefault(),
                        "javascript:" + callback + "('%s')",
                        JSONUtils.toJSON(env)));
                return true;
            }
        } else if ("bindTel".equals(target)) {//绑定手机号
            return true;
        }

        return true;
    }

    /**
     * 判断是否是某些私有域名
     */
    private boolean isPrivateDomain(String url) {
        // The preference holds a JSON array of domain strings; an empty or absent value means no
        // page qualifies.
        String domain = (String) PreferenceUtil.getValue(webView.getContext(), "key_private_domains", (Object) "");
        if (TextUtils.isEmpty(domain)) {
            return false;
        }

        List<String> domains = JSONUtils.toList(domain, String.class);
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);

        for (int i = 0; i < domains.size(); i++) {
            String d = domains.get(i);
            if (TextUtils.isEmpty(d)) {
                continue;
            }
            d = d.toLowerCase(Locale.ROOT);
            // An entry matches its exact host or any subdomain: "x.org" matches "x.org" and
            // "a.x.org" but not "bx.org", while ".x.org" matches "a.x.org" but not a bare "x.org".
            // Both sides are lower-cased with Locale.ROOT.
            if (host.equals(d) || host.endsWith(d.startsWith(".") ? d : "." + d)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断回调名是否为合法的js函数名
     */
    private boolean isValidCallback(String callback) {
        // Accepts a letter, _ or $ followed by letters, digits, _, $ or dots, so "app.cb" passes
        // and "cb()" or null fails.
        return callback != null && callback.matches("[A-Za-z_$][A-Za-z0-9_$.]*");
    }
}
