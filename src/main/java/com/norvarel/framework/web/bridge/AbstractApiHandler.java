package com.norvarel.framework.web.bridge;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;
import com.norvarel.framework.web.bridge.model.BridgeRequestModel;
import com.norvarel.framework.web.bridge.model.ResponseItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the classes whose @JavascriptApi methods a page calls through the DS bridge.
 */
public abstract class AbstractApiHandler {
    public static final int CODE_SUCCESS = 0;

    private BridgeRequestModel bridge;
    private final Map<String, CompletionHandler> callbacks = new ConcurrentHashMap<>();

    public void setContext(BridgeRequestModel bridge) {
        this.bridge = bridge;
    }

    public BridgeRequestModel getBridge() {
        return bridge;
    }

    /** Reads the call's argument (a JSON object or string) as the given model. */
    public <T> T parseParams(Object args, Class<T> clazz) {
        if (args == null) {
            return null;
        }
        if (clazz.isInstance(args)) {
            return clazz.cast(args);
        }
        return JSONUtils.fromJson(args.toString(), clazz);
    }

    public ResponseItem getResp() {
        return getResp(CODE_SUCCESS, (Object) null);
    }

    public ResponseItem getResp(Object data) {
        return getResp(CODE_SUCCESS, data);
    }

    public ResponseItem getResp(int code, Object data) {
        ResponseItem item = new ResponseItem();
        item.code = code;
        item.msg = "";
        item.data = data;
        return item;
    }

    /** Keeps a page callback under a key so a later native event can answer it. */
    public void registCallback(String key, CompletionHandler handler) {
        if (key != null && handler != null) {
            callbacks.put(key, handler);
        }
    }

    public CompletionHandler getCallback(String key) {
        return key == null ? null : callbacks.get(key);
    }
}
