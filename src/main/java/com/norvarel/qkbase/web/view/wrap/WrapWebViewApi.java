/*
 * Declares the operations both wrapped WebViews expose to callers: URL rewriting, request
 * interceptors, local-bridge binding, page-event listening, handler calls and recycling.
 */
package com.norvarel.qkbase.web.view.wrap;

import android.view.View;

import com.norvarel.framework.web.base.BaseUrlRewriter;
import com.norvarel.framework.web.base.PageEventListener;

public interface WrapWebViewApi {

    /** 设置url重写 */
    void setUrlRewriter(BaseUrlRewriter rewriter);

    void callHandler(String methodName, Object[] args);

    @Deprecated
    void addInterceptor(WebResourceInterceptor interceptor);

    @Deprecated
    boolean hasInterceptor(WebResourceInterceptor interceptor);

    void onViewAttached(View view);

    void bindLocalBridge(View view);

    void setPageEventListener(PageEventListener listener);

    void recycle();
}
