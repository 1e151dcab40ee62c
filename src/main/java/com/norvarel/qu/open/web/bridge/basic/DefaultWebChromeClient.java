package com.norvarel.qu.open.web.bridge.basic;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the QApp web views: file inputs and fullscreen video go to its FileChooser.
 */
public class DefaultWebChromeClient extends WebChromeClient {

    public interface FileChooser {
        void openFileChooser(ValueCallback valueCallback, String acceptType);

        void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);

        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                  WebChromeClient.FileChooserParams fileChooserParams);

        View getVideoLoadingProgressView();

        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void onHideCustomView();
    }

    private final FileChooser fileChooser;

    public DefaultWebChromeClient(FileChooser fileChooser) {
        this.fileChooser = fileChooser;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return fileChooser != null ? fileChooser.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                : super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return fileChooser != null ? fileChooser.getVideoLoadingProgressView() : super.getVideoLoadingProgressView();
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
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
