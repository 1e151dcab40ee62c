/*
 * Roots the content module's bridge host, sends /detail, /deeplink and /h5bridge to their routers,
 * and rewrites older goto and call URLs into the host's /map form.
 */
package com.zenlarex.cydarex.content.app.bridge;

import com.norvarel.cydarex.bridge.AbsHostRouterComponent;
import com.norvarel.cydarex.bridge.BridgeUtil;

import java.util.HashMap;
import java.util.Map;

public class UrlRouter extends AbsHostRouterComponent implements BridgeUtil.IProcessUrlAdapter {


    /**
     * Maps a legacy path-and-query fragment to the action query that replaces it.
     */
    private final Map<String, String> routeMap;

    public UrlRouter() {
        super("QttBridge://jifen.cydarex.content");
        routeMap = new HashMap<>();
        initRoutes();
        addChildRoutes();
    }

    private void initRoutes() {
        routeMap.put("goto?target=search", "?action=search");
        routeMap.put("goto?target=wemedia", "?action=wemedia");
        routeMap.put("goto?target=userhome", "?action=userhome");
        routeMap.put("goto?target=video", "?action=video");
        routeMap.put("call?target=dislike", "?action=dislike");//不喜欢
        routeMap.put("call?target=like", "?action=like");//喜欢
        routeMap.put("call?target=attention", "?action=attention");//关注
    }

    private void addChildRoutes() {
        addChild("/detail", new ContentDetailRouter());
        addChild("/deeplink", new NewsDetailRouter());
        addChild("/h5bridge", new H5LocaleRouter());
    }

    @Override
    public String map(String url) {
        for (String key : routeMap.keySet()) {
            if (url.length() > key.length() && url.contains(key)) {
                String params = url.substring(url.indexOf(key) + key.length());
                return "QttBridge://jifen.cydarex.content/map" + routeMap.get(key) + params;
            }
        }
        return url;
    }

}
