package com.norvarel.qu.open;

import android.content.Context;
import android.util.AttributeSet;

import com.norvarel.qu.open.web.x5.BaseWebChromeClientWrapper;
import com.norvarel.qu.open.web.x5.BaseWebViewClientWrapper;
import com.norvarel.qu.open.web.x5.BaseWebViewManager;
import com.tencent.smtt.sdk.WebView;

/**
 * The Q-Runtime X5 web view: settings from its manager (wm) and clients from the subclass, set
 * up in init; the user agent carries QApp's custom part.
 */
public abstract class QAppX5WebView extends WebView {
    protected BaseWebViewManager wm;

    public QAppX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        wm = new BaseWebViewManager();
        wm.attach(this);
        wm.initWebSetting();
        String custom = QApp.getCustomUserAgent();
        if (custom != null && getSettings() != null) {
            getSettings().setUserAgentString(getSettings().getUserAgentString() + " " + custom);
        }
        setWebViewClient(getWebViewClient());
        setWebChromeClient(getWebChromeClient());
    }

    @Override
    public abstract BaseWebChromeClientWrapper getWebChromeClient();

    @Override
    public abstract BaseWebViewClientWrapper getWebViewClient();

    public void evaluateJavascript(String script) {
        super.evaluateJavascript(script, null);
    }

    public int getWebScrollOffset() {
        return (int) (getContentHeight() * getScale());
    }

    public int getWebScrollRange() {
        return computeVerticalScrollRange();
    }
}
