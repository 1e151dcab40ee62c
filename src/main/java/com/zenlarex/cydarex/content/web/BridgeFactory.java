package com.zenlarex.cydarex.content.web;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.util.ActivityUtils;
import com.norvarel.framework.web.bridge.basic.jshandler.ApiHandlerManager;
import com.norvarel.framework.web.bridge.model.BridgeRequestModel;
import com.norvarel.cydarex.bizswitch.BizSwitchManager;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.zenlarex.cydarex.utils.UrlParamUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Picks the bridge handler for a URL. URLs carrying both {@code _namespace}
 * and {@code _action} query params are forwarded to {@link ApiHandlerManager}
 * while the goto_map_bridge switch allows it; other URLs fall back to the
 * goto/tools/yq/ts handlers.
 */
public class BridgeFactory {

    /**
     * Lazy-initialized cache for the goto_map_bridge feature flag.
     * Read from the service_opt feature config. Enabled when the key is
     * absent or holds a number other than 2.
     */
    private static Boolean gotoMapEnabledCache;

    private static boolean isGotoMapBridgeEnabled() {
        if (gotoMapEnabledCache == null) {
            synchronized (BridgeFactory.class) {
                if (gotoMapEnabledCache == null) {
                    FeaturesItemModel item =
                            BizSwitchManager.getInstance()
                                    .getFeature("service_opt");

                    JsonObject config = null;
                    if (item != null && item.enable == 1) {
                        config = item.getConfig();
                    }

                    if (config == null) {
                        gotoMapEnabledCache = true;
                    } else {
                        JsonElement el = config.get("goto_map_bridge");
                        gotoMapEnabledCache =
                                (el == null)
                                    || (el.isJsonPrimitive()
                                            && el.getAsJsonPrimitive().isNumber()
                                            && el.getAsJsonPrimitive().getAsInt() != 2);
                    }
                }
            }
        }
        return gotoMapEnabledCache == Boolean.TRUE;
    }

    /**
     * Creates a bridge handler for a URL emitted from a {@link WebView}.
     * Prefers named-namespace dispatch (carrying {@code _namespace}
     * + {@code _action} query parameters) relative to the view, falling
     * back to the legacy goto/tools/yq/ts routing based on URL content.
     *
     * @param view the correlated {@link WebView}
     * @param url  the raw URL delivered by the webview
     * @return {@link WebBridgeHandler} or {@code null} if unmatched
     */
    @Nullable
    public static WebBridgeHandler createBridge(WebView view, @NonNull String url) {
        NamespaceBridge bridge = parseHandler(url);
        if (bridge != null) {
            bridge.setModel(createModel(view));
            return bridge;
        }
        if (url.contains("goto?target")) {
            return new GotoBridge(view);
        } else if (url.contains("tools?target")) {
            return new ActionUrlHandler(view);
        } else if (url.contains("yq?target")) {
            return new UrlShareHandler();
        } else if (url.contains("ts?target")) {
            return new TargetUrlHandler(view);
        }
        return null;
    }

    /**
     * Creates a bridge handler for a URL handled without a {@link WebView}.
     * Prefers named-namespace dispatch relative to the context's activity,
     * falling back to the legacy goto/tools/yq/ts routing based on URL content.
     *
     * @param context calling context
     * @param url     raw URL
     * @return {@link WebBridgeHandler} or {@code null} if unmatched
     */
    @Nullable
    public static WebBridgeHandler createBridge(Context context, @NonNull String url) {
        NamespaceBridge bridge = parseHandler(url);
        if (bridge != null) {
            bridge.setModel(createModel(context));
            return bridge;
        }
        if (url.contains("goto?target")) {
            return new GotoBridge(context);
        } else if (url.contains("tools?target")) {
            return new ActionUrlHandler(context);
        } else if (url.contains("yq?target")) {
            return new UrlShareHandler();
        } else if (url.contains("ts?target")) {
            return new TargetUrlHandler(context);
        }
        return null;
    }

    /**
     * Returns a {@link NamespaceBridge} populated with the namespace +
     * action pair encoded in the URL's query parameters, or {@code null}
     * if the switch is off or the URL lacks either parameter. The view
     * handle or context is attached later in the factory methods.
     */
    @Nullable
    private static NamespaceBridge parseHandler(@NonNull String url) {
        if (!isGotoMapBridgeEnabled()) {
            return null;
        }
        Map<String, String> params = UrlParamUtils.parseQueryMap(url);
        String namespace = params.get("_namespace");
        String action = params.get("_action");
        if (TextUtils.isEmpty(namespace) || TextUtils.isEmpty(action)) {
            return null;
        }
        return new NamespaceBridge(namespace, action);
    }

    private static BridgeRequestModel createModel(View view) {
        Activity activity = ActivityUtils.getActivity(view);
        BridgeRequestModel requestModel = new BridgeRequestModel();
        requestModel.view = view;
        requestModel.activity = activity;
        return requestModel;
    }

    private static BridgeRequestModel createModel(Context context) {
        BridgeRequestModel requestModel = new BridgeRequestModel();
        requestModel.activity = findActivity(context);
        return requestModel;
    }

    @Nullable
    private static Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Internal dispatcher that routes a URL-derived namespace + action pair
     * to {@code ApiHandlerManager} relative to the attached context or
     * view. Exceptions are swallowed so malformed payloads cannot crash
     * the caller.
     */
    private static class NamespaceBridge implements WebBridgeHandler {

        private final String namespace;
        private final String action;
        private BridgeRequestModel model;

        NamespaceBridge(@NonNull String namespace, @NonNull String action) {
            this.namespace = namespace;
            this.action = action;
        }

        void setModel(BridgeRequestModel model) {
            this.model = model;
        }

        @Override
        public boolean excuseUrl(String url) {
            try {
                String dataString =
                        new JSONObject()
                                .put("data", new JSONObject().put("url", url))
                                .toString();
                ApiHandlerManager apiHandlerManager = new ApiHandlerManager();
                apiHandlerManager.call(model, namespace + "." + action, dataString);
                return true;
            } catch (Throwable e) {
                if (App.isDebug()) {
                    Log.e("BridgeFactory", "excuseUrl: ", e);
                }
                return true;
            }
        }
    }
}
