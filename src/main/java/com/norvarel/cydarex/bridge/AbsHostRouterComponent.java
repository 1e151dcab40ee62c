package com.norvarel.cydarex.bridge;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A router for one bridge host that hands each path ("/detail", ...) to its child router.
 */
public abstract class AbsHostRouterComponent implements IBridgeComponent.IRouter {
    private final String host;
    private final Map<String, IBridgeComponent.IRouter> children = new ConcurrentHashMap<>();

    public AbsHostRouterComponent(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void addChild(String path, IBridgeComponent.IRouter router) {
        children.put(path, router);
    }

    @Override
    public void process(IBridgeComponent.IView view, IBridgeComponent.IParams params, IBridgeComponent.ICallback callback) {
        String path = BridgeUtil.getPath(params.path());
        String sub = path == null ? null : path.substring(Math.min(path.length(), host.length()));
        IBridgeComponent.IRouter child = TextUtils.isEmpty(sub) ? null : children.get(sub);
        if (child != null) {
            child.process(view, params, callback);
        } else if (callback != null) {
            callback.callback(404, params.path());
        }
    }
}
