package com.norvarel.qu.open.web.qruntime.wrapper;

import com.norvarel.qu.open.web.base.BaseWebViewManager;

/**
 * Manager of the Q-Runtime web view.
 */
public class WebViewManager extends BaseWebViewManager {
}
