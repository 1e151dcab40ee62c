/*
 * Serves bridge requests that open a content detail page or hand back cached detail data, chosen
 * by the "action" parameter. "gotoDetail" fetches the item over HTTP through a NewsItemLoader and
 * then routes to the detail page. "gotoDetailWithData" routes straight from JSON the caller
 * supplies. "getDetailData" answers from the content observable and waits for a change
 * notification when nothing is cached yet. Results go back through ICallback with HTTP-style
 * codes: 200 on success, 400 for bad input, 404 for an unknown action, 408 when the page's context
 * has been collected and 500 when no item arrived.
 */
package com.zenlarex.cydarex.content.app.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.router.Router;
import com.norvarel.cydarex.bridge.IBridgeComponent.ICallback;
import com.norvarel.cydarex.bridge.IBridgeComponent.IParams;
import com.norvarel.cydarex.bridge.IBridgeComponent.IRouter;
import com.norvarel.cydarex.bridge.IBridgeComponent.IView;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.objectreader.json.QkJsonElement;
import com.norvarel.cydarex.objectreader.object.QkJsonReader;
import com.norvarel.cydarex.objectreader.object.QkJsonWriter;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.newsdetail.IContentObservable;
import com.zenlarex.cydarex.content.newsdetail.NewsItemLoader;
import com.zenlarex.cydarex.content.service.ContentService;
import com.zenlarex.cydarex.content.utils.ContentUtils;
import com.zenlarex.cydarex.utils.UserAccountUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class ContentDetailRouter implements IRouter {

    /**
     * Gates the verbose Log.d calls in this router.
     */
    private static final boolean debug = com.airbnb.lottie.L.DBG;

    @Override
    public void process(IView view, IParams params, ICallback callback) {
        String action = params.value("action", String.class);
        // A missing action returns without calling back at all, while an unrecognised one gets 404
        // below.
        if (action == null) return;
        if (TextUtils.equals(action, "gotoDetail")) {
            handleGotoDetail(view, params, callback);
        } else if (TextUtils.equals(action, "gotoDetailWithData")) {
            handleGotoDetailWithData(view, params, callback);
        } else if (TextUtils.equals(action, "getDetailData")) {
            getDetailData(view, params, callback);
        } else {
            if (callback != null) {
                callback.callback(404, null);
            }
        }
    }

    /**
     * Answers with the cached detail string for "id", or waits for the content observable to
     * report that id changed.
     */
    private void getDetailData(IView view, IParams params, ICallback callback) {
        // Without a callback there is nowhere to deliver data, so the method returns before
        // touching the observable; an empty or missing id answers 400.
        if (callback == null) return;
        final String id = params.value("id", String.class);
        if (TextUtils.isEmpty(id)) {
            callback.callback(400, null);
            return;
        }
        final IContentObservable observable = ContentService.getContentObservable();
        if (tryLoadCachedDetail(id, callback, observable)) return;
        IContentObservable.ContentObserver observer = new IContentObservable.ContentObserver() {
            @Override
            public void onContentChanged(@Nullable String contentId) {
                // Only a change for this id counts, and the observer removes itself after that one
                // attempt, so later changes do not call back again.
                if (TextUtils.equals(id, contentId)) {
                    tryLoadCachedDetail(id, callback, observable);
                    observable.unregisterObserver(this);
                }
            }
        };
        // The cache is checked again after registering, because data stored between the first
        // check and registration would raise no change event; when this second check succeeds the
        // observer is dropped at once.
        observable.registerObserver(observer);
        if (tryLoadCachedDetail(id, callback, observable)) {
            observable.unregisterObserver(observer);
        }
    }

    /**
     * A null or empty cached string counts as not cached and returns false without calling back; a
     * hit answers 200 with the string and returns true.
     */
    private boolean tryLoadCachedDetail(String id, ICallback callback, IContentObservable observable) {
        String detailData = observable.get(id);
        if (!TextUtils.isEmpty(detailData)) {
            callback.callback(200, detailData);
            return true;
        }
        return false;
    }

    /**
     * Routes to a detail page built directly from the JSON string in "data", and never invokes the
     * callback. content_type picks the route and field_search_type is only logged.
     */
    private void handleGotoDetailWithData(IView view, IParams params, ICallback callback) {
        String data = params.value("data", String.class);
        if (debug) Log.d("ContentDetailBridge", "gotoDetailWithData() data== " + data);
        int contentType = 0, searchType = 0;
        try {
            JSONObject object = new JSONObject(data);
            contentType = object.optInt("content_type");
            searchType = object.optInt("field_search_type");
        } catch (Throwable e) {
            if (App.isDebug()) {
                Log.e("ContentDetailBridge", "gotoDetailWithData: ", e);
            }
        }
        if (debug) Log.d("ContentDetailBridge", "gotoDetailWithData() searchType== " + searchType
                + " contentType== " + contentType + " data== " + data);

        // The same string is parsed a second time into a QkJsonElement for the bundle; when that
        // yields null no page is opened.
        QkJsonElement item = QkJsonReader.fromJson(data);
        if (item != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("field_news_item_element", item);
            // elapsedRealtime counts from boot and is unaffected by wall-clock changes, so the
            // stored click time stays comparable later.
            bundle.putLong("field_web_detail_click", SystemClock.elapsedRealtime());
            // Navigation uses the application context from App.get(), not the caller's view.
            Router.build(ContentUtils.getDetailVideoUrl(contentType)).with(bundle).go(App.get());
        }
    }

    /**
     * Reads id, from (the content type), fp and showLoading, fetches the item from
     * /content/getContentV3 and opens the page from the loader's callback. A missing context
     * answers 400. A non-zero showLoading also needs an Activity context and answers 400
     * otherwise.
     */
    private void handleGotoDetail(IView view, IParams params, final ICallback callback) {
        final String contentId = params.value("id", String.class);
        final int contentType = params.value("from", int.class);
        final int fp = params.value("fp", int.class);
        final int showLoading = params.value("showLoading", int.class);
        final Context context = view.getContext();
        if (null == context) {
            if (null != callback) callback.callback(400,
                    "{\"msg\":\"context is empty\"}");
            return;
        }
        if (showLoading != 0 && !(context instanceof Activity)) {
            if (null != callback) callback.callback(400,
                    "{\"msg\":\"context need activity\"}");
            return;
        }
        // The view is held through weak references so the pending request does not keep the page's
        // view or context alive; openDetailPage then sees a null context if they were collected.
        final IView wrappedView = new ViewRefWrapper(view);
        NewsItemLoader loader = new NewsItemLoader(context, contentId, contentType);
        loader.setCallback(data -> {
            openDetailPage(wrappedView, callback, params, fp, data);
        });
        // When the loader reports no context, the request is not sent and the callback is never
        // called.
        if (loader.hasContext()) {
            // The token comes from the caller's context while the request runs on the application
            // context; the response is typed as a list of NewsItemModel and delivered to the
            // loader, which is the listener.
            HttpHelper.request(App.get(), RequestParams.Builder.get("/content/getContentV3")
                    .addParam("content_ids", contentId)
                    .addParam("from", String.valueOf(contentType))
                    .addParam("token", UserAccountUtils.getToken(context))
                    .setResponseToType(new TypeToken<List<NewsItemModel>>() {
                    }.getType())
                    .setListener(loader).build());
        }
    }

    /**
     * Opens the detail page for a fetched item. A collected context answers 408. A null item
     * answers 500, or shows a warning message when there is no callback. Otherwise the item is
     * marked read, stamped with fp, serialized into the bundle and routed by its content type
     * string from the still-live context.
     */
    private static void openDetailPage(IView view, ICallback callback, IParams params, int fp,
            NewsItemModel data) {
        final Context context = view.getContext();
        if (null == context) {
            if (null != callback) callback.callback(408,
                    "{\"msg\":\"context had recycled\"}");
            return;
        }
        if (null == data) {
            if (null != callback) callback.callback(500,
                    "{\"msg\":\"data is empty\"}");
            else MsgUtils.show(context, "出错了", MsgUtils.Type.WARNING);
            return;
        }
        List<NameValueUtils.NameValuePair> nameValues = ContentUtils.parseQueryParams(params.path());
        if (nameValues != null) {
            for (NameValueUtils.NameValuePair pair : nameValues) {
                if (pair != null && TextUtils.equals(pair.getName(), "comment_id")) {
                    String commentId = pair.getValue();
                }
            }
            nameValues.clear();
        }
        Bundle bundle = new Bundle();
        data.setRead(true);
        data.fp = fp;
        bundle.putParcelable("field_news_item_element", QkJsonWriter.toQkJsonObject(data));
        Router.build(ContentUtils.getContentTypeString(data)).with(bundle).go(context);
        if (null != callback) callback.callback(200, "{\"msg\":\"data is empty\"}");
    }

    /**
     * Captures the view and its context once, at construction, through weak references; either
     * getter returns null when the original was null or has since been collected.
     */
    private static class ViewRefWrapper implements IView {

        private final Reference < Context > contextRef;
        private final Reference < View > viewRef;

        public ViewRefWrapper(IView view) {
            Context context = view == null ? null : view.getContext();
            View v = view == null ? null : view.getView();
            contextRef = context == null ? null : new WeakReference<>(context);
            viewRef = v == null ? null : new WeakReference<>(v);
        }

        @Override
        public Context getContext() {
            return contextRef == null ? null : contextRef.get();
        }

        @Override
        public View getView() {
            return viewRef == null ? null : viewRef.get();
        }
    }
}
