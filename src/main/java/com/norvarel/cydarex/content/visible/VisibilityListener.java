package com.norvarel.cydarex.content.visible;

/**
 * 描述：可见性状态回调
 */
public interface VisibilityListener {

    /**
     * 可见状态发生变化触发
     * @param visibility 是否可见
     */
    void onVisibilityChanged(boolean visibility);
}
