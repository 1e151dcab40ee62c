package com.norvarel.framework.x5.bridge.base.jspackage;

import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * File inputs and fullscreen video of an X5 page.
 */
public interface ChromeClientExtension {
    void openFileChooser(ValueCallback valueCallback, String acceptType);

    void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);

    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                              WebChromeClient.FileChooserParams fileChooserParams);

    View getVideoLoadingProgressView();

    void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();
}
