package com.norvarel.framework.router;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The route table, written from the @Route, @Interceptor and @Component values in the sources (no
 * annotation processor runs). Targets are class names, loaded when a route is opened.
 */
final class RouteTable {

    /** Route URL (scheme://host/path, no query) to target class. */
    static final Map<String, String> ROUTES = new HashMap<>();
    /** Route URL to the names of the interceptors that run before its target. */
    static final Map<String, List<String>> ROUTE_INTERCEPTORS = new HashMap<>();
    /** Interceptor name to RouteInterceptor class. */
    static final Map<String, String> INTERCEPTORS = new HashMap<>();
    /** Module name to its AbsLifecycle component class. */
    static final Map<String, String> COMPONENTS = new HashMap<>();

    static {
        route("com.zenlarex.qkbase.main.MainActivity",
                new String[]{"qkan://app/main", "qkan://app/main_video"}, "qkan://appMainInterceptor");
        route("com.norvarel.cydarex.content.NewsTabFragment",
                new String[]{"feed://app/fragment/news_tab_fragment"});
        route("com.norvarel.cydarex.content.newsdetail.news.NewsDetailNewActivity",
                new String[]{"feed://app/detail_news_new"});
        route("com.norvarel.cydarex.content.videodetail.VideoDetailsActivity",
                new String[]{"feed://app/detail_video"});
        route("com.zenlarex.cydarex.content.videodetail.VideoDetailsActivity",
                new String[]{"qkan://app/detail_video"});
        route("com.zenlarex.cydarex.content.web.ContentWebActivity", new String[]{"qkan://app/web"});
        // Declared by both DetailRecommendFragment copies; the table keeps the zenlarex one.
        route("com.zenlarex.cydarex.content.newsdetail.recommend.DetailRecommendFragment",
                new String[]{"qkan://app/rec_native_fragment"});
        route("com.norvarel.cydarex.content.feed.recommend.RecommendVideoFragment",
                new String[]{"feed://app/feed/recommend_fragment"});
        route("com.zenlarex.cydarex.content.feed.videos.VideosFragment",
                new String[]{"qkan://app/fragment/videos_fragment"});
        route("com.zenlarex.cydarex.content.feed.videos.VideosTabFragment",
                new String[]{"qkan://app/fragment/video_tab_fragment"});
        // The login SDK's sign-in screen (its stand-in in stubs/).
        route("com.norvarel.open.biz.login.ui.activity.JFLoginActivity", new String[]{"qkan://app/account_login"});

        INTERCEPTORS.put("qkan://appMainInterceptor", "com.zenlarex.qkbase.main.MainRouteInterceptor");

        COMPONENTS.put("app", "com.zenlarex.open.framework.AppLifecycleComponent");
        COMPONENTS.put("module_timerbiz", "com.norvarel.cydarex.timerbiz.app.TimerbizLifecycle");
    }

    private static void route(String target, String[] urls, String... interceptors) {
        for (String url : urls) {
            ROUTES.put(url, target);
            ROUTE_INTERCEPTORS.put(url, interceptors.length == 0
                    ? Collections.<String>emptyList() : Arrays.asList(interceptors));
        }
    }

    private RouteTable() {
    }
}
