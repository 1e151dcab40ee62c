/*
 * Sends like and cancel-like POST requests for a content item and passes each response to the
 * listener carried in its ContentParams. handleAction picks the request by action string, the
 * request method picks a context, and buildParams turns the params into name-value pairs that
 * start with the user token. One shared instance comes from getInstance. It also keeps
 * ActionCallback observers, which are reached only through notifyCallbacks and not by the request
 * path.
 */
package com.zenlarex.cydarex.content.service;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.lib.UserManager;
import com.zenlarex.cydarex.content.api.CancelLikeApi;
import com.zenlarex.cydarex.content.api.LikeV2Api;
import com.zenlarex.cydarex.content.app.AppContextHolder;
import com.zenlarex.cydarex.content.model.ContentParams;
import com.zenlarex.cydarex.core.ActivityStack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContentActionManager {

    /**
     * Copy-on-write, so notifyCallbacks loops over a snapshot and a callback registered during a
     * notification does not disturb it. Adding the same callback twice makes it fire twice.
     */
    private List<ActionObserver.ActionCallback> callbacks = new CopyOnWriteArrayList<>();

    public static ContentActionManager getInstance() {
        return ActionManagerHolder.instance;
    }

    private ContentActionManager() {

    }

    public void registerCallback(ActionObserver.ActionCallback callback) {
        callbacks.add(callback);
    }

    /**
     * Only the two praise actions do anything and other strings fall through silently. A null
     * action throws NullPointerException, because a Java switch on a String calls hashCode.
     */
    public void handleAction(String action, ContentParams params) {
        switch (action) {
            case "act_praise":
                praise(params);
                break;
            case "act_praise_cancel":
                cancelPraise(params);
                break;
            default:
                break;
        }
    }


    private void praise(ContentParams params) {
        if (params == null) return;

        // When a dialog is requested, the top activity from ActivityStack is the context;
        // otherwise the application context wrapper is used. buildParams reads the user token from
        // the same context.
        ContextWrapper context = params.isShowDialog() ? ActivityStack.getInstance().getTopActivity() : AppContextHolder.AppContextWrapper.getWrapper();

        HttpHelper.request(context,
                RequestParams.Builder.post(new LikeV2Api())
                        .addParams(buildParams(context, params))
                        .setListener((success, status, message, extra) ->
                                handlePraiseResponse(params, success, status, message, extra))
                        .setIsShowDialog(params.isShowDialog())
                        .build());
    }

    /**
     * Ignores extra and forwards only success, status and message. If the params carry no
     * ResponseListener2, the response is dropped.
     */
    private static void handlePraiseResponse(ContentParams params, boolean success, int status, String message, Object extra) {
        ContentParams.ResponseListener2 listener = params.getResponseListener();
        if (listener != null) {
            listener.onResponse(success, status, message);
        }
    }

    private void cancelPraise(ContentParams params) {
        if (params == null) return;

        ContextWrapper context = params.isShowDialog() ? ActivityStack.getInstance().getTopActivity() : AppContextHolder.AppContextWrapper.getWrapper();

        HttpHelper.request(context,
                RequestParams.Builder.post(new CancelLikeApi())
                .addParams(buildParams(context, params))
                .setListener((success, status, message, extra) -> handleCancelResponse(params, success, status, message, extra))
                .setIsShowDialog(params.isShowDialog())
                .build());
    }

    private static void handleCancelResponse(ContentParams params, boolean success, int status, String message, Object extra) {
        ContentParams.ResponseListener2 listener = params.getResponseListener();
        if (listener != null) {
            listener.onResponse(success, status, message);
        }
    }

    /**
     * The token pair always comes first, then each non-empty field of params in a fixed order,
     * then any extra pairs. For example, id "42" and channel "7" with nothing else set give token,
     * ids=42, id=42, cid=7, channel=7.
     */
    private List<NameValueUtils.NameValuePair> buildParams(@NonNull Context context, @Nullable ContentParams params) {
        String token = UserManager.getInstance().getUser(context).getToken();
        // A null or empty token becomes an empty string, so the token pair is still sent.
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        List<NameValueUtils.NameValuePair> pairs = NameValueUtils.init().append("token", token).build();
        if (params != null) {
            // Three fields are sent under two keys each (ids and id, mid and mids, cid and
            // channel) with the same value.
            if (!TextUtils.isEmpty(params.getId())) {
                pairs.add(new NameValueUtils.NameValuePair("ids", params.getId()));
                pairs.add(new NameValueUtils.NameValuePair("id", params.getId()));
            }
            if (!TextUtils.isEmpty(params.getSourceId())) {
                pairs.add(new NameValueUtils.NameValuePair("sourceid", params.getSourceId()));
            }
            if (!TextUtils.isEmpty(params.getMemberId())) {
                pairs.add(new NameValueUtils.NameValuePair("mid", params.getMemberId()));
                pairs.add(new NameValueUtils.NameValuePair("mids", params.getMemberId()));
            }
            if (!TextUtils.isEmpty(params.getChannelId())) {
                pairs.add(new NameValueUtils.NameValuePair("cid", params.getChannelId()));
                pairs.add(new NameValueUtils.NameValuePair("channel", params.getChannelId()));
            }
            if (!TextUtils.isEmpty(params.getContentId())) {
                pairs.add(new NameValueUtils.NameValuePair("content_id", params.getContentId()));
            }
            if (!TextUtils.isEmpty(params.getPvId())) {
                pairs.add(new NameValueUtils.NameValuePair("pv_id", params.getPvId()));
            }
            if (!TextUtils.isEmpty(params.getFrom())) {
                pairs.add(new NameValueUtils.NameValuePair("from", params.getFrom()));
            }
            // Extra pairs are appended unchecked, so a key that is already present is sent twice.
            if (params.getExtraParams() != null && !params.getExtraParams().isEmpty()) {
                pairs.addAll(params.getExtraParams());
            }
        }
        return pairs;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which creates the one
     * instance lazily and serializes concurrent first calls.
     */
    private static class ActionManagerHolder {
        public static final ContentActionManager instance = new ContentActionManager();
    }

    /**
     * Runs every callback on the caller's thread in registration order. An exception from one
     * callback stops the rest.
     */
    public void notifyCallbacks(String action, String result, String errorMsg) {
        for (ActionObserver.ActionCallback callback : callbacks) {
            callback.onAction(action, result, errorMsg);
        }
    }

}
