package com.norvarel.qu.open.web.bridge.basic;

import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 chrome client of the QApp web views: file inputs and fullscreen video go to its FileChooser.
 */
public class DefaultX5ChromeClient extends WebChromeClient {

    public interface FileChooser {
        void openFileChooser(ValueCallback valueCallback, String acceptType);

        void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);

        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                  WebChromeClient.FileChooserParams fileChooserParams);

        View getVideoLoadingProgressView();

        void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback);

        void onHideCustomView();
    }

    private final FileChooser fileChooser;

    public DefaultX5ChromeClient(FileChooser fileChooser) {
        this.fileChooser = fileChooser;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        if (fileChooser != null) {
            fileChooser.openFileChooser(callback, acceptType, capture);
        } else {
            super.openFileChooser(callback, acceptType, capture);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return fileChooser != null ? fileChooser.onShowFileChooser(webView, filePathCallback, params)
                : super.onShowFileChooser(webView, filePathCallback, params);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return fileChooser != null ? fileChooser.getVideoLoadingProgressView() : super.getVideoLoadingProgressView();
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        if (fileChooser != null) {
            fileChooser.onShowCustomView(view, callback);
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (fileChooser != null) {
            fileChooser.onHideCustomView();
        } else {
            super.onHideCustomView();
        }
    }
}
