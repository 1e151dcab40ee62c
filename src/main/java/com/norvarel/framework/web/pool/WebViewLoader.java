package com.norvarel.framework.web.pool;

import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.framework.core.log.CoreLogger;
import com.norvarel.framework.web.mime.MimeExtractor;
import com.norvarel.framework.web.mime.MimeTypes;

import java.nio.charset.Charset;

/**
 * loads urls or data into a webview
 */
public class WebViewLoader {

    public WebViewLoader() {
    }


    /**
     * load with url
     *
     * @param url  url
     */
    public void loadUrl(WebView webView, String url) {
        CoreLogger.log("loadWithUrl:" + url);
        webView.loadUrl(url);
    }

    /**
     * load data
     *
     * @param url  url
     * @param data data, if it is empty, nothing is loaded
     */
    public void loadData(WebView webView, String url, String data) {
        if (TextUtils.isEmpty(data)) {
            CoreLogger.log("load data is null.");
            return;
        }

        String ext = MimeExtractor.getExtension(url);
        String mime = MimeTypes.getMimeType(ext);
        CoreLogger.log("loadWithData:" + url);
        webView.loadDataWithBaseURL(url, data, mime, Charset.defaultCharset().name(), "");
    }


}
