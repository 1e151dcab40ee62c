package com.norvarel.framework.router;

/**
 * Runs before a route's target opens. Returning true stops the route.
 *
 * @param info the caller that opens the route (Context or Fragment)
 */
public interface RouteInterceptor {

    boolean intercept(Object info, RouteRequest request);
}
