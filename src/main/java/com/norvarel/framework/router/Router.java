package com.norvarel.framework.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.router.support.AbsLifecycle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Opens the routes of RouteTable: Router.build(url).with(...).go(context).
 */
public final class Router {

    private static final String TAG = "Router";

    private static final Set<String> initializedModules = new HashSet<>();
    private static final Map<String, RouteInterceptor> interceptorCache = new HashMap<>();

    private Router() {
    }

    /**
     * Registers modules; the component of each module (if it has one) is created and its init runs
     * once.
     */
    public static void initialize(Configuration configuration) {
        if (configuration == null) {
            return;
        }
        for (String module : configuration.getModules()) {
            synchronized (initializedModules) {
                if (!initializedModules.add(module)) {
                    continue;
                }
            }
            String component = RouteTable.COMPONENTS.get(module);
            if (component == null) {
                continue;
            }
            try {
                ((AbsLifecycle) Class.forName(component).newInstance()).init();
            } catch (Throwable e) {
                Log.w(TAG, "component of module " + module + " failed", e);
            }
        }
    }

    /**
     * A web address, or kuailaikan://openUrl?url=address, opens in the app's web screen
     * (qkan://app/web) with the address as its field_url.
     */
    public static IRouter build(String url) {
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        String scheme = uri == null ? null : uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return new Builder("qkan://app/web").with("field_url", url);
        }
        if ("kuailaikan".equals(scheme) && "openUrl".equals(uri.getHost())) {
            return new Builder("qkan://app/web").with("field_url", uri.getQueryParameter("url"));
        }
        return new Builder(url);
    }

    /** The table key of a URL: scheme://host/path without query, fragment or trailing slash. */
    static String routeKey(Uri uri) {
        if (uri == null || uri.getScheme() == null) {
            return null;
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return uri.getScheme() + "://" + (uri.getHost() == null ? "" : uri.getHost()) + path;
    }

    private static RouteInterceptor interceptor(String name) throws Exception {
        synchronized (interceptorCache) {
            RouteInterceptor interceptor = interceptorCache.get(name);
            if (interceptor == null) {
                String className = RouteTable.INTERCEPTORS.get(name);
                if (className == null) {
                    throw new ClassNotFoundException("no interceptor " + name);
                }
                interceptor = (RouteInterceptor) Class.forName(className).newInstance();
                interceptorCache.put(name, interceptor);
            }
            return interceptor;
        }
    }

    private static final class Builder implements IRouter {

        private final String url;
        private final RouteRequest request;

        Builder(String url) {
            this.url = url;
            this.request = new RouteRequest(TextUtils.isEmpty(url) ? null : Uri.parse(url));
        }

        @Override
        public IRouter with(Bundle extras) {
            if (extras != null) {
                request.getExtras().putAll(extras);
            }
            return this;
        }

        @Override
        public IRouter with(String key, Object value) {
            Bundle extras = request.getExtras();
            if (value == null) {
                extras.putString(key, null);
            } else if (value instanceof String) {
                extras.putString(key, (String) value);
            } else if (value instanceof Integer) {
                extras.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                extras.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                extras.putBoolean(key, (Boolean) value);
            } else if (value instanceof Double) {
                extras.putDouble(key, (Double) value);
            } else if (value instanceof Float) {
                extras.putFloat(key, (Float) value);
            } else if (value instanceof Bundle) {
                extras.putBundle(key, (Bundle) value);
            } else if (value instanceof Parcelable) {
                extras.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                extras.putSerializable(key, (Serializable) value);
            } else {
                extras.putString(key, value.toString());
            }
            return this;
        }

        @Override
        public IRouter addFlags(int flags) {
            request.addFlags(flags);
            return this;
        }

        @Override
        public IRouter requestCode(int requestCode) {
            request.setRequestCode(requestCode);
            return this;
        }

        /**
         * Finds the target class and runs the route's interceptors. Null means the route goes no
         * further: no target in the table (not found), the class is not in this build, or an
         * interceptor stopped it.
         */
        private Class<?> resolve(Object caller) {
            String key = routeKey(request.getUri());
            String target = key == null ? null : RouteTable.ROUTES.get(key);
            if (target == null) {
                Log.w(TAG, "no route for " + url);
                return null;
            }
            Class<?> targetClass;
            try {
                targetClass = Class.forName(target);
            } catch (Throwable e) {
                Log.w(TAG, "route target not available: " + target, e);
                return null;
            }
            // Query parameters reach the target as string extras, unless an extra of that name
            // was given.
            Uri uri = request.getUri();
            if (uri.isHierarchical()) {
                Bundle extras = request.getExtras();
                for (String name : uri.getQueryParameterNames()) {
                    if (!extras.containsKey(name)) {
                        extras.putString(name, uri.getQueryParameter(name));
                    }
                }
            }
            List<String> names = RouteTable.ROUTE_INTERCEPTORS.get(key);
            for (String name : names) {
                try {
                    if (interceptor(name).intercept(caller, request)) {
                        Log.i(TAG, url + " stopped by " + name);
                        return null;
                    }
                } catch (Throwable e) {
                    Log.w(TAG, "interceptor " + name + " failed for " + url, e);
                    return null;
                }
            }
            return targetClass;
        }

        private Intent intent(Context context, Class<?> target) {
            if (!Activity.class.isAssignableFrom(target)) {
                Log.w(TAG, url + " is not an activity route: " + target.getName());
                return null;
            }
            Intent intent = new Intent(context, target);
            // The target can read its route (e.g. qkan://app/main_video) from the intent's data.
            intent.setData(request.getUri());
            intent.putExtras(request.getExtras());
            intent.addFlags(request.getFlags());
            return intent;
        }

        @Override
        public void go(Context context) {
            if (context == null) {
                return;
            }
            Class<?> target = resolve(context);
            if (target == null) {
                return;
            }
            Intent intent = intent(context, target);
            if (intent == null) {
                return;
            }
            if (context instanceof Activity) {
                if (request.getRequestCode() >= 0) {
                    ((Activity) context).startActivityForResult(intent, request.getRequestCode());
                } else {
                    context.startActivity(intent);
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

        @Override
        public void go(Fragment fragment) {
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            Class<?> target = resolve(fragment);
            if (target == null) {
                return;
            }
            Intent intent = intent(fragment.getActivity(), target);
            if (intent == null) {
                return;
            }
            if (request.getRequestCode() >= 0) {
                fragment.startActivityForResult(intent, request.getRequestCode());
            } else {
                fragment.startActivity(intent);
            }
        }

        @Override
        public Object getFragment(Context context) {
            Class<?> target = resolve(context);
            if (target == null) {
                return null;
            }
            try {
                if (Fragment.class.isAssignableFrom(target)) {
                    Fragment fragment = (Fragment) target.newInstance();
                    fragment.setArguments(request.getExtras());
                    return fragment;
                }
                if (android.app.Fragment.class.isAssignableFrom(target)) {
                    android.app.Fragment fragment = (android.app.Fragment) target.newInstance();
                    fragment.setArguments(request.getExtras());
                    return fragment;
                }
            } catch (Throwable e) {
                Log.w(TAG, "cannot create fragment " + target.getName(), e);
                return null;
            }
            Log.w(TAG, url + " is not a fragment route: " + target.getName());
            return null;
        }
    }
}
