/*
 * Routes links opened inside a smart card WebView. handleUrl tries handlers in a fixed order, and
 * each returns early, so earlier checks take precedence. The order is: feature-gated mall URLs,
 * non-http schemes, links containing art?target, BridgeUtil, a bridge chosen by createBridge, and
 * finally http URLs rewritten through the route and AB interceptors before the base rewriter
 * decides.
 */
package com.norvarel.cydarex.content.feed.template.smartcard;

import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.SchemeUrlUtils;
import com.norvarel.framework.http.interceptor.DomainAbInterceptor;
import com.norvarel.framework.http.interceptor.UrlRouteInterceptor;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.web.base.BaseUrlRewriter;
import com.norvarel.framework.web.base.BaseWebViewManager;
import com.norvarel.framework.web.base.IUrlReWriter;
import com.norvarel.qkbase.web.IBridgeFactoryService;
import com.norvarel.cydarex.bridge.BridgeUtil;
import com.norvarel.cydarex.content.feed.template.smartcard.bridge.SmartCardBridge;
import com.norvarel.cydarex.content.feed.utils.FeedUtils;
import com.norvarel.cydarex.utils.FeatureSwitch;
import com.norvarel.cydarex.web.UrlBridge;

import java.util.List;

import okhttp3.HttpUrl;

/**
 * Desc：卡片内链接的路由处理
 */
public class SmartCardUrlRewriter extends BaseUrlRewriter {
    private WebView webView;

    public SmartCardUrlRewriter(BaseWebViewManager webManager, WebView webView) {
        super(webManager);
        this.webView = webView;
    }

    @Override
    public IUrlReWriter.LoadingStatus handleUrl(String url) {
        // Needs the query parameter bc_qtt=1 and the feature switch enabled, for example a URL
        // ending ?bc_qtt=1.
        if (!TextUtils.isEmpty(url) && isBcMallUrl(url) && FeatureSwitch.isEnabled("bcmall")) {
            return IUrlReWriter.LoadingStatus.Open;
        }
        // Since https also starts with http, only non-web schemes enter this branch.
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            if (url.startsWith("cydarex://")) {
                // cydarex：协议特殊处理
                return handleViewUrl(url) ? IUrlReWriter.LoadingStatus.Open : IUrlReWriter.LoadingStatus.Self;
            } else if (url.startsWith("file://")) {
                UrlBridge bridge = createBridge(webView, url);
                if (bridge != null) return bridge.excuseUrl(url) ? IUrlReWriter.LoadingStatus.Open : IUrlReWriter.LoadingStatus.Self;
            } else if (url.startsWith("youqu://")) {
                // The plugin scheme always reloads the plugin and reports Open.
                FeedUtils.reloadPlugin(webView.getContext(), url);
                return IUrlReWriter.LoadingStatus.Open;
            }
            // Any other non-http scheme, or a file URL with no bridge, returns Self.
            return IUrlReWriter.LoadingStatus.Self;
        }

        // Matched before any bridge lookup, so such links never reach BridgeUtil or createBridge.
        if (url.contains("art?target")) return IUrlReWriter.LoadingStatus.Self;

        if (BridgeUtil.processUrl(webView, url)) {
            return IUrlReWriter.LoadingStatus.Open;
        } else {
            UrlBridge bridge = createBridge(webView, url);
            // With no bridge for the URL, control continues to the rewrite step.
            if (bridge != null) return bridge.excuseUrl(url) ? IUrlReWriter.LoadingStatus.Open : IUrlReWriter.LoadingStatus.Self;
        }

        String parseUrl = url;
        // Only URLs starting with http are rewritten; anything else is passed to the base class
        // unchanged.
        if (url.startsWith("http")) {
            parseUrl = resolveUrl(url, false);
        }
        return super.handleUrl(parseUrl);
    }

    public static UrlBridge createBridge(WebView webView, String url) {
        // Substring checks run in the order goto, tools, call, and the first match wins. The goto
        // and tools markers both use the factory service, while call gets a SmartCardBridge. null
        // means no marker matched.
        UrlBridge urlBridge = null;
        if (url.contains("goto?target")) {
            urlBridge = ServiceLocator.getService(IBridgeFactoryService.class).createUrlBridge(webView, url);
        } else if (url.contains("tools?target")) {
            urlBridge = ServiceLocator.getService(IBridgeFactoryService.class).createUrlBridge(webView, url);
        } else if (url.contains("call?target")) {
            urlBridge = new SmartCardBridge(webView);
        }
        return urlBridge;
    }

    /**
     * 路由解析
     */
    private String resolveUrl(String url, boolean isRequest) {
        // 判断是否开启路由
        UrlRouteInterceptor interceptor = UrlRouteInterceptor.getInstance();
        // The route interceptor's replacement is used only when non-empty. The AB rewrite then
        // always runs on the result, with isRequest false when called from handleUrl.
        if (interceptor != null) {
            String replaceUrl = interceptor.getReplaceUrl(HttpUrl.parse(url));
            if (!TextUtils.isEmpty(replaceUrl)) {
                url = replaceUrl;
            }
        }

        // ab 环境路由
        DomainAbInterceptor domainAbi = new DomainAbInterceptor();
        return domainAbi.rewriteUrl(url, isRequest);
    }

    /// bc 商城路由

    private boolean isBcMallUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;

        // An unparsable URL makes HttpUrl.parse return null, and the resulting exception is
        // caught, so the method gives false.
        try {
            HttpUrl httpUrl = HttpUrl.parse(url);
            return "1".equals(httpUrl.queryParameter("bc_qtt"));
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Acts only when SchemeUrlUtils reports the path as view. For ...view?target=login it routes
     * to the login page and returns true. Adding &alert=x still returns true but skips routing. A
     * view URL without target=login returns false.
     */
    private boolean handleViewUrl(String url) {
        List<NameValueUtils.NameValuePair> grantParms = FeedUtils.getUrlParams(url);
        String urlPage = SchemeUrlUtils.getPath(url, "cydarex://");
        String urlResult = "";

        if ("view".equals(urlPage)) {
            String alert = null;

            for (NameValueUtils.NameValuePair param : grantParms) {
                if ("alert".equals(param.getName())) {
                    alert = param.getValue();
                } else if ("target".equals(param.getName()) && "login".equals(param.getValue())) {
                    urlResult = "qkan://app/account_login";
                }
            }

            if (TextUtils.isEmpty(urlResult)) return false;
            if (TextUtils.isEmpty(alert)) {
                Router.build(urlResult).go(webView.getContext());
            }

            return true;
        }

        return false;
    }
}
