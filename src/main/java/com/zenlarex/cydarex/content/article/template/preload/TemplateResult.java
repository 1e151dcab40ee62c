/*
 * Turns an intercepted template response and its request into what a WebView needs: the html with
 * its size filled in, an OK flag, and a javascript: URL that passes the article body and title to
 * window.runPage. create derives the fields in one pass and calls attachWebView to record whether
 * a WebView was given. isPreTplUsable ends true only with non-empty content, a URL with a path and
 * an SDK level above 18.
 */
package com.zenlarex.cydarex.content.article.template.preload;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zenlarex.cydarex.content.article.template.InterceptResult;
import com.zenlarex.cydarex.content.article.template.Request2;
import com.zenlarex.cydarex.content.web.view.ContentWebView;

import java.util.Locale;

class TemplateResult {
    private InterceptResult response;
    private Request2 request;
    private String url;
    private String html;
    private String bodyRejectJs;
    private boolean isOk;
    private int webViewFrom = 0;
    private boolean isPreTplUsable;

    private TemplateResult(InterceptResult response, Request2 request) {
        this.response = response;
        this.request = request;
    }

    InterceptResult getResponse() {
        return response;
    }

    Request2 getRequest() {
        return request;
    }

    String getUrl() {
        return url;
    }

    String getHtml() {
        return html;
    }

    String getBodyRejectJs() {
        return bodyRejectJs;
    }

    boolean isOkResult() {
        return isOk;
    }

    int getWebViewFrom() {
        return webViewFrom;
    }

    boolean isPreTplUsableResult() {
        return isPreTplUsable;
    }

    @Override
    public String toString() {
        // Reports only whether each reference field is null, not its contents.
        return "Result{" +
                "mResponse=" + (response == null) +
                ", mRequest=" + (request == null) +
                ", mUrl='" + (url == null)+ '\'' +
                ", mHtmlData='" + (html == null) + '\'' +
                ", mBodyRejectJs='" + (bodyRejectJs == null) + '\'' +
                ", mIsOk=" + isOk +
                ", mWebViewFrom=" + webViewFrom +
                ", mIsPreTplUsable=" + isPreTplUsable +
                '}';
    }

    /**
     * response, request and the request's URL are dereferenced unchecked, so none may be null.
     * isOk is judged before fillWebViewSize rewrites the html, so code 200 with empty html is not
     * OK.
     */
    static TemplateResult create(InterceptResult response,
                                 Request2 request,
                                 ContentWebView webView) {
        final TemplateResult result = new TemplateResult(response, request);
        final com.zenlarex.cydarex.content.article.template.webres.TemplateResult data = response.getData();
        result.html = data == null ? null : data.getHtml();
        result.url = request.getUrl().toString();
        result.isOk = (response.getCode() == 200 && !TextUtils.isEmpty(result.html));
        result.html = WebTplManager.fillWebViewSize(result.html);

        result.attachWebView(webView != null ? webView.getWeb() : null);

        final String article = data == null ? null : data.getContent();
        final String title = data == null ? null : data.getTitle();

        if (TextUtils.isEmpty(article)) {
            result.isPreTplUsable = false;
        } else {
            final String url = result.url;
            final int prefixIndex = findPathStart(url);
            if (prefixIndex <= 0) {
                result.isPreTplUsable = false;
            } else {
                result.bodyRejectJs = "javascript:window.runPage("
                        + "\"" + Uri.encode(url.substring(prefixIndex)) + "\""
                        + ","
                        + "\"" + escapeJsString(article) + "\""
                        + ","
                        + "\"" + escapeJsString(title) + "\""
                        + ")";
                result.isPreTplUsable = Build.VERSION.SDK_INT > 18;
            }
        }
        return result;
    }

    /**
     * webViewFrom is 1 when a WebView is given and 0 otherwise; this method can only clear
     * isPreTplUsable, never set it.
     */
    void attachWebView(WebView webView) {
        if (webView == null) {
            this.webViewFrom = 0;
        } else {
            this.webViewFrom = 1;
        }

        if (Build.VERSION.SDK_INT <= 18) {
            this.isPreTplUsable = false;
        }

        if (this.response.getData() == null || TextUtils.isEmpty(this.response.getData().getContent())) {
            this.isPreTplUsable = false;
        }
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        final StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '%':
                    sb.append("\\x25");
                    break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>') {
                        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    private static int findPathStart(String url) {
        if (url == null) {
            return -1;
        }

        final int prefix = url.indexOf("://");
        if (prefix <= 0) {
            return -1;
        }

        return url.indexOf("/", prefix + 4);
    }

}
