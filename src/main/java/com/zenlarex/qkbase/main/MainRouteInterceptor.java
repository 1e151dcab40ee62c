package com.zenlarex.qkbase.main;

import android.content.Intent;

import com.norvarel.framework.annotation.Interceptor;
import com.norvarel.framework.router.RouteInterceptor;
import com.norvarel.framework.router.RouteRequest;

/**
 * 主页路由拦截
 */
@Interceptor(value = "qkan://appMainInterceptor")
public class MainRouteInterceptor implements RouteInterceptor {

    /**
     * Returns true for null info, otherwise lets the route pass. Main routes get CLEAR_TOP, so
     * activities above an existing MainActivity are closed.
     */
    @Override
    public boolean intercept(Object info, RouteRequest request) {
        if (info == null) {
            return true;
        }

        String uriStr = request.getUri().toString();
        if (uriStr.startsWith("qkan://app/main") || uriStr.startsWith("qkan://app/main_video")) {
            request.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return false;
    }
}
