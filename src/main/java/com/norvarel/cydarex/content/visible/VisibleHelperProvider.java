/*
 * Implemented by fragments so parent helpers can reach a child's visibility helper.
 */
package com.norvarel.cydarex.content.visible;

import android.support.annotation.NonNull;

public interface VisibleHelperProvider {
    /**
     * 获取可见性状态帮助类
     * @return VisibilityHelper
     */
    @NonNull VisibilityHelper getVisibleHelper();
}
