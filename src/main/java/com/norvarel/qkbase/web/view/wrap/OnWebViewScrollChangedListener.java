package com.norvarel.qkbase.web.view.wrap;

public interface OnWebViewScrollChangedListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
