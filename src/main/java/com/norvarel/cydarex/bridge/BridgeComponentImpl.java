/*
 * Keeps a registry of routers keyed by the host taken from a bridge path, and wraps each one so a
 * request can be sent on to another registered router. register stores a router inside a
 * RouterEntry, and getRouter looks it up by host. When a RouterEntry processes a request, it first
 * follows any stored path alias. It then hands the request on with a PathParams carrying the
 * rewritten path, a ViewRef holding the view weakly, and a RedirectCallback. That callback turns
 * 301 and 302 results into a new routing request, and a 301 also records an alias in the shared
 * pathAliases map for later requests.
 */
package com.norvarel.cydarex.bridge;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.norvarel.framework.core.common.App;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 桥管理类
 */
class BridgeComponentImpl implements IBridgeComponent {

    /**
     * Keyed by host, not by full path; guarded by synchronizing on the map itself in register and
     * getRouter, because HashMap is not thread-safe.
     */
    private final Map<String, RouterEntry> routers = new HashMap<>();
    /**
     * Maps a path, as returned by BridgeUtil.getPath, to the path it was permanently redirected
     * to; only RedirectCallback writes it, on a 301, and it is read without a lock, hence the
     * concurrent map.
     */
    private final Map<String, String> pathAliases = new ConcurrentHashMap<>();

    /**
     * Returns false for a null router, an empty path or a path with no host. An existing router
     * for the host is replaced only by a router of the same class name; a router of a different
     * class is rejected and the old one kept.
     */
    @Override
    public boolean register(String path, IRouter router) {
        if (router == null || TextUtils.isEmpty(path))
            return false;
        synchronized (routers) {
            String host = BridgeUtil.getHost(path);
            if (TextUtils.isEmpty(host)) {
                if (App.isDebug())
                    Log.e("BridgeComponentImpl", "register: ", new Exception("path invalidate and path mast be start with [QttBridge://]:" + path));
                return false;
            }
            if (App.isDebug() && !TextUtils.equals(host, path)) {
                Log.e("BridgeComponentImpl", "register: path " + path + "\nconvert to " + host);
            }
            RouterEntry holder = routers.get(host);
            if (holder != null && App.isDebug())
                Log.e("BridgeComponentImpl", "register: ", new Exception());
            if (null != holder && !router.getClass().getName().equals(holder.router.getClass().getName()))
                return false;
            // The wrapper is stored rather than the raw router, so every caller of getRouter gets
            // alias and redirect handling.
            routers.put(host, new RouterEntry(this, router));
            return true;
        }
    }

    /**
     * The path is reduced to its host before lookup, so all paths with the same host find the same
     * entry; returns null when none is registered.
     */
    @Override
    public IRouter getRouter(String path) {
        synchronized (routers) {
            return routers.get(BridgeUtil.getHost(path));
        }
    }

    /**
     * Wraps a registered router so each request first checks the manager's alias table and has its
     * 301/302 results handled by a RedirectCallback.
     */
    private static class RouterEntry implements IRouter {

        private BridgeComponentImpl manager;
        @NonNull
        private IRouter router;

        private RouterEntry(BridgeComponentImpl manager, @NonNull IRouter real) {
            this.manager = manager;
            this.router = real;
        }

        /**
         * If the request path has an alias that resolves to a registered router, the request goes
         * there with the alias target in place of the path prefix; otherwise the wrapped router
         * gets it with the path unchanged.
         */
        @Override
        public void process(IView view, IParams params, ICallback callback) {
            IRouter router = this.router;
            String path = BridgeUtil.getPath(params.path());
            String redirectPath = resolveAlias(params);
            IRouter redirectRouter = manager.getRouter(redirectPath);
            // The view is captured weakly once here, and the same ViewRef travels through any
            // later redirects.
            final ViewRef viewRef = new ViewRef(view);
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(redirectPath) && redirectRouter != null) {
                // Takes what follows the first path.length() characters of the full path, such as
                // a query, and appends it to the alias target.
                String pathLast = params.path().substring(path.length());
                String redirectAgainPath = redirectPath + pathLast;
                PathParams pathParams = new PathParams(redirectAgainPath, params);
                redirectRouter.process(viewRef, pathParams, RedirectCallback.wrap(manager, viewRef, pathParams, callback, redirectPath));
            } else {
                PathParams pathParams = new PathParams(params.path(), params);
                // Without an alias, the callback is keyed to the original full path, so a 301/302
                // result can still be followed.
                router.process(viewRef, pathParams, RedirectCallback.wrap(manager, viewRef, pathParams, callback, pathParams.path()));
            }
        }

        /**
         * Follows the alias chain to its last link and returns that target, or null when there is
         * no alias or the chain loops. Example: aliases A→B and B→C give C, while A→B and B→A give
         * null, because A's next link B is already in the list.
         */
        private String resolveAlias(IParams params) {
            if (manager.pathAliases.isEmpty()) {
                return null;
            }
            String path = BridgeUtil.getPath(params.path());
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            String redirectPath = manager.pathAliases.get(path);
            if (TextUtils.isEmpty(redirectPath)) {
                return null;
            }
            // Single-hop alias, so the result needs no visited list.
            if (TextUtils.isEmpty(manager.pathAliases.get(redirectPath))) {
                return redirectPath;
            }
            // Holds each target reached, so a cycle ends the walk instead of looping forever.
            List<String> recursion = new ArrayList<>();
            recursion.add(redirectPath);

            while (true) {
                String nextPath = manager.pathAliases.get(redirectPath);
                if (TextUtils.isEmpty(nextPath)) {
                    return recursion.get(recursion.size() - 1);
                }
                if (recursion.contains(nextPath)) {
                    return null; // 成环, 终止跳转
                }
                redirectPath = nextPath;
                recursion.add(nextPath);
            }
        }
    }

    /**
     * Presents the rewritten path while taking named values from the original params; a name those
     * params lack is also looked up in the query of the rewritten path.
     */
    private static class PathParams implements IParams {

        private String pathValue;
        private IParams params;

        private PathParams(String path, IParams params) {
            this.pathValue = path;
            this.params = params;
        }

        @Override
        public int size() {
            return null != params ? params.size() : 0;
        }

        @NonNull
        @Override
        public String path() {
            return pathValue;
        }

        @Override
        public Set<String> names() {
            return null != params ? params.names() : null;
        }

        /**
         * A name held by the wrapped params is read from them. Otherwise a non-empty query value
         * in the rewritten path wins; failing that, the wrapped params decide, or BridgeUtil.parse
         * of null when there are none.
         */
        @Override
        public <T> T value(String name, Class<T> clazz) {
            if (!containsName(name)) {
                String value = PathParams.extractQueryValue(name, pathValue);
                if (!TextUtils.isEmpty(value)) {
                    return BridgeUtil.parse(value, clazz);
                }
            }
            return null == params ? BridgeUtil.parse(null, clazz) : params.value(name, clazz);
        }

        private boolean containsName(String name) {
            Set<String> names = names();
            if (null != names) {
                for (String n : names) {
                    if (TextUtils.equals(name, n)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Scans the text after the first '?' and returns the value of the first pair whose key
         * matches; a matching key with nothing after '=' yields null. Example: name "id" and url
         * "p?x=2&id=7" give the pairs "x=2", "id=7" and "1=1", so "7" is returned.
         */
        private static String extractQueryValue(String name, String url) {
            if (url == null || url.length() == 0) {
                return null;
            }
            int index = url.indexOf("?");
            // No '?', or nothing after it, leaves no query to search.
            if (index < 0 || url.length() <= index + 1) {
                return null;
            }
            String queryString = url.substring(index + 1) + "&" + "1=1";
            String[] params = (queryString).split("&");
            for (String param : params) {
                if (param.contains("=")) {
                    String[] kv = param.split("=");
                    if (kv.length >= 1 && TextUtils.equals(kv[0], name)) {
                        return kv.length > 1 ? kv[1] : null;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Holds the context and view through weak references, so a pending route or redirect does not
     * keep them alive; the getters return null when either was absent or has been collected.
     */
    private static class ViewRef implements IView {

        private final Reference<Context> context;
        private final Reference<View> view;

        public ViewRef(IView view) {
            Context context = view == null ? null : view.getContext();
            View realView = view == null ? null : view.getView();
            this.context = context == null ? null : new WeakReference<>(context);
            this.view = realView == null ? null : new WeakReference<View>(realView);
        }

        @Override
        public Context getContext() {
            return context == null ? null : context.get();
        }

        @Override
        public View getView() {
            return view == null ? null : view.get();
        }
    }

    /**
     * Sits between a router and the caller's callback: ordinary results pass straight through,
     * while 301/302 results become a new routing request. The wrappers made along one redirect
     * chain share one visitedPaths list and one final callback.
     */
    private static class RedirectCallback implements ICallback {

        private final List<String> visitedPaths;
        private final BridgeComponentImpl manager;
        private final IView view;
        private final IParams params;
        private final ICallback next;
        private final String path;

        private RedirectCallback(BridgeComponentImpl manager, IView view, IParams params, ICallback next, String path, List<String> visitedPaths) {
            this.manager = manager;
            this.view = view;
            this.params = params;
            this.next = next;
            this.path = path;
            this.visitedPaths = visitedPaths;
        }

        /**
         * Given another RedirectCallback, this reuses its final callback and visited list, so
         * nested redirects do not stack wrappers and the loop check covers the whole chain.
         */
        public static ICallback wrap(BridgeComponentImpl manager, IView view, IParams params, ICallback callback, String path) {
            if (callback instanceof RedirectCallback) {
                RedirectCallback redirect = ((RedirectCallback) callback);
                return new RedirectCallback(manager, view, params, redirect.next, path, redirect.visitedPaths);
            } else {
                return new RedirectCallback(manager, view, params, callback, path, new ArrayList<>());
            }
        }

        @Override
        public void callback(int code, String result) {
            // 非 301/302 重定向码直接回调
            if (code != 301
                    && code != 302) {
                if (null != next) {
                    next.callback(code, result);
                }
                return;
            }
            // The result string of a 301/302 is taken as the new path.
            String myPath = BridgeUtil.getPath(path);
            String redirectPath = BridgeUtil.getPath(result);
            // The redirect code goes to the caller unchanged when either path is empty, when the
            // target equals the current path, or when the target was already visited in this
            // chain; this ends redirect loops.
            if (TextUtils.isEmpty(redirectPath) || TextUtils.isEmpty(myPath)
                    || TextUtils.equals(myPath, redirectPath) || visitedPaths.contains(redirectPath)) {
                if (null != next) {
                    next.callback(code, result);
                }
                return;
            }
            visitedPaths.add(redirectPath);
            if (code == 301) {
                // Only a permanent redirect is stored, so later requests for myPath go straight to
                // the target through resolveAlias; a 302 affects this request alone.
                manager.pathAliases.put(myPath, redirectPath);
            }
            IRouter redirectRouter = manager.getRouter(redirectPath);
            if (redirectRouter != null) {
                // Appends the rest of the current path after myPath to the target, as
                // RouterEntry.process does for aliases.
                String pathLast = path.substring(myPath.length());
                String redirectAgainPath = redirectPath + pathLast;
                PathParams pathParams = new PathParams(redirectAgainPath, params);
                // Passing this keeps the same visited list and final callback for any further
                // redirect.
                redirectRouter.process(view, pathParams, this);
            } else if (null != next) {
                next.callback(code, result);
            }
        }
    }
}
