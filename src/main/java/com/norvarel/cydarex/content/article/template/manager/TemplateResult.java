/*
 * Turns a TemplateResponse and its request into what the page loader needs: the HTML to show and
 * whether the load succeeded. When the body carries a template id, it also builds a javascript:
 * URL that calls window.runPage with the page path, the id and the data. preTplUsable marks
 * whether that script may be used; create sets it from the id, the URL's shape and the API level,
 * and bindWebView can only clear it. webViewFrom records whether a WebView was bound.
 */
package com.norvarel.cydarex.content.article.template.manager;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.cydarex.content.article.template.TemplateRequest;
import com.norvarel.cydarex.content.article.template.TemplateResponse;
import com.norvarel.cydarex.content.article.template.html.HtmlBody;
import com.norvarel.cydarex.content.web.view.ContentWebView;

class TemplateResult {
    private TemplateResponse response;
    private TemplateRequest request;

    private String url;
    private String htmlData;
    private String bodyRejectJs;
    private boolean isOk;
    private int webViewFrom = 0;//0默认未使用，1使用

    private boolean preTplUsable;

    private TemplateResult(TemplateResponse response, TemplateRequest request) {
        this.response = response;
        this.request = request;
    }

    TemplateResponse getResponse() {
        return response;
    }

    TemplateRequest getRequest() {
        return request;
    }

    String getUrl() {
        return url;
    }

    String getHtmlData() {
        return htmlData;
    }

    String getBodyRejectJs() {
        return bodyRejectJs;
    }

    boolean isOk() {
        return isOk;
    }

    int getWebViewFrom() {
        return webViewFrom;
    }

    boolean isPreTplUsable() {
        return preTplUsable;
    }

    @Override
    public String toString() {
        return "Result{" +
                "mResponse=" + (response == null) +
                ", mRequest=" + (request == null) +
                ", mUrl='" + (url == null) + '\'' +
                ", mHtmlData='" + (htmlData == null) + '\'' +
                ", mBodyRejectJs='" + (bodyRejectJs == null) + '\'' +
                ", mIsOk=" + isOk +
                ", mWebViewFrom=" + webViewFrom +
                ", mIsPreTplUsable=" + preTplUsable +
                '}';
    }

    static TemplateResult create(TemplateResponse response, TemplateRequest request, ContentWebView webView) {
        TemplateResult result = new TemplateResult(response, request);
        HtmlBody body = response.getHtmlBody();
        result.htmlData = body == null ? null : body.getHtml();
        result.url = request.getUri().toString();

        int status = response.getCode();
        // isOk is judged on the HTML before replaceWebViewSize rewrites it: status 200 and a
        // non-empty body are both required.
        result.isOk = 200 == status && !TextUtils.isEmpty(result.htmlData);

        result.htmlData = WebTplManager.replaceWebViewSize(result.htmlData);

        // fetchTemplate passes null here, so results from TemplateLoader start with webViewFrom 0.
        WebView webView1 = webView == null ? null : webView.getWeb();
        result.bindWebView(webView1);

        String id = body == null ? null : body.getTplId();
        String data = body == null ? null : body.getTplData();
        if (TextUtils.isEmpty(id)) {
            result.preTplUsable = false;
        } else {
            String url = result.url;
            int pathStart = findPathStart(url);
            //不用快模板
            if (pathStart <= 0) {
                result.preTplUsable = false;
            } else {
                url = url.substring(pathStart);
                url = Uri.encode(url);

                result.bodyRejectJs =
                        "javascript:" + "window.runPage" +
                                "(\"" + url + "\",\"" + escapeJsString(id) + "\",\"" + escapeJsString(data) + "\")";
                // The template script is only offered above API 18.
                result.preTplUsable = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2;
            }
        }
        return result;
    }


    void bindWebView(WebView webView) {
        if (webView == null) {
            // webView == null means it has not been taken
            this.webViewFrom = 0;
        } else {
            this.webViewFrom = 1;
        }

        // API 18 and below never use the preloaded template, matching the check in create.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.preTplUsable = false;
        }

        // without a template id the preloaded template can't be used
        if (this.response.getHtmlBody() == null || TextUtils.isEmpty(this.response.getHtmlBody().getTplId())) {
            this.preTplUsable = false;
        }
    }

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c > 0x7e || c == '"' || c == '\'' || c == '\\'
                    || c == '%' || c == '<' || c == '>' || c == '&') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static int findPathStart(String url) {
        if (url == null) {
            // A null URL or one without a scheme separator returns -1, which create treats as
            // having no usable path.
            return -1;
        }
        int index = url.indexOf("://");
        if (index <= 0) {
            return -1;
        }
        index += 4;
        return url.indexOf("/", index);
    }
}
