/*
 * Bridges calls from a web page's JavaScript to native features of the app. Each annotated method
 * looks up the IH5LocaleBridge bound to the current WebView through the H5BridgeProvider held by
 * ServiceLocator. It decodes its argument with parseParams into an ApiRequest model, or passes it
 * on as a string or raw object, and forwards the call. Synchronous methods return a value, mostly
 * wrapped by getResp in an ApiResponse holder. Asynchronous ones take a CompletionHandler and
 * answer later: from a ThreadManager task, from a bridge callback, or under a name given to
 * registCallback. The class keeps no fields of its own; the WebView returned by getBridge() is the
 * key for every lookup.
 */
package com.norvarel.cydarex.web.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.core.callback.ResultCallback;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.CoreLogger;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.ThreadManager;
import com.norvarel.framework.core.utils.ValueUtils;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;
import com.norvarel.framework.web.bridge.model.ResponseItem;
import com.norvarel.cydarex.web.H5BridgeProvider;
import com.norvarel.cydarex.web.IH5LocaleBridge;
import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.norvarel.cydarex.web.api.model.ApiResponse;
import com.norvarel.cydarex.web.model.CallbackResult;
import com.norvarel.cydarex.web.model.DownLoadResponseItem;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Methods it calls without a receiver, such as getBridge(), parseParams, getResp and
 * registCallback, are inherited from AbstractApiHandler, since this class declares none of them.
 * Every public method here carries the JavascriptApi annotation.
 */
@JavascriptNameSpace
public class BasicApi extends AbstractApiHandler{

    /**
     * Ignores its argument and answers with a BooleanResult of false on every call.
     */
    @JavascriptApi
    public Object isCleanUser(Object value) {
        return getResp(new ApiResponse.BooleanResult(false));
    }

    /**
     * Converts the requested height to an int and reports true when the bridge's answer for that
     * height equals 1.
     */
    @JavascriptApi
    public Object isTimeVersion(Object value) {
        ApiRequest.TimeVersionItem timeVersionItem = parseParams(value, ApiRequest.TimeVersionItem.class);
        // Any other bridge answer becomes false: for example, 1 gives true, while 0 or 2 give
        // false. ValueUtils.toInt turns the height field into the int the bridge expects.
        boolean result = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).isTimeVersion(ValueUtils.toInt(timeVersionItem.height)) == 1;
        return getResp(new ApiResponse.BooleanResult(result));
    }

    /**
     * Fire-and-forget: hands both the html text and the url to the bridge and returns nothing to
     * the page.
     */
    @JavascriptApi
    public void openWebviewFromHtml(Object value) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        ApiRequest.WebPageItem webPageItem = parseParams(value, ApiRequest.WebPageItem.class);
        bridge.openWebviewFromHtml(webPageItem.html, webPageItem.url);
    }

    /**
     * Runs the data request on a ThreadManager worker and answers through the handler once the
     * bridge returns.
     */
    @JavascriptApi
    public void askAsynData(Object value, CompletionHandler<Object> handler) {
        // Parsed on the calling thread before the task is queued, so the worker reads a fixed,
        // final copy of the request.
        final ApiRequest.AsynDataItem params = parseParams(value, ApiRequest.AsynDataItem.class);
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // The WebView is read inside the task, so the lookup uses whatever view the
                // handler holds when the worker runs.
                View view = getBridge().webView;

                IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
                if (bridge == null) {
                    CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
                    return;
                }
                // The data field is sent in its toString form, so a JSON value reaches the bridge
                // as text.
                String result = bridge.askAsynData(params.url, params.data.toString(), params.type);
                // Null or empty results complete with code 2 and an empty payload. A non-empty
                // result is passed to complete as the raw string, without getResp wrapping.
                if (TextUtils.isEmpty(result)) {
                    handler.complete(getResp(2, ""));
                } else {
                    handler.complete(result);
                }
            }
        });
    }

    /**
     * Same worker flow as askAsynData. It also forwards the isEncrypt flag so the bridge can
     * choose the encrypted request path.
     */
    @JavascriptApi
    public void askAsynDataEncrypt(Object value, CompletionHandler<Object> handler) {
        final ApiRequest.AsynDataItemEncrypt params = parseParams(value, ApiRequest.AsynDataItemEncrypt.class);
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                View view = getBridge().webView;
                IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
                if (bridge == null) {
                    CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
                    return;
                }
                // Empty results again map to getResp(2, ""), and other results go back unwrapped.
                String result = bridge.askAsynDataEncrypt(params.url, params.data.toString(), params.type, params.isEncrypt);
                if (TextUtils.isEmpty(result)) {
                    handler.complete(getResp(2, ""));
                } else {
                    handler.complete(result);
                }
            }
        });
    }

    /**
     * Stores the value under the key after converting it to a string. It answers with a bare
     * getResp() that carries no payload.
     */
    @JavascriptApi
    public Object localWrite(Object value) {
        ApiRequest.LocalItem localItem = parseParams(value, ApiRequest.LocalItem.class);
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).localWrite(localItem.key, localItem.value.toString());
        return getResp();
    }

    /**
     * Reads the stored string for the key and wraps it in a LocalResult.
     */
    @JavascriptApi
    public Object localRead(Object value) {
        ApiRequest.LocalItem localItem = parseParams(value, ApiRequest.LocalItem.class);
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        String result = bridge.localRead(localItem.key);
        return getResp(new ApiResponse.LocalResult(result));
    }

    /**
     * Cache-backed counterpart of localRead, using the bridge's newReadCache store.
     */
    @JavascriptApi
    public Object newReadCache(Object value) {
        ApiRequest.LocalItem localItem = parseParams(value, ApiRequest.LocalItem.class);
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        String result = bridge.newReadCache(localItem.key);
        return getResp(new ApiResponse.LocalResult(result));
    }

    /**
     * Cache-backed counterpart of localWrite: the value is stringified and the answer carries no
     * payload.
     */
    @JavascriptApi
    public Object newWriteCache(Object value) {
        ApiRequest.LocalItem localItem = parseParams(value, ApiRequest.LocalItem.class);

        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).newWriteCache(localItem.key, localItem.value.toString());
        return getResp();
    }

    /**
     * Passes the height field through unchanged. There is no return value.
     */
    @JavascriptApi
    public void setNewsHeight(Object value) {
        ApiRequest.NewsHeight newsHeight = parseParams(value, ApiRequest.NewsHeight.class);
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).setNewsHeight(newsHeight.height);
    }


    /**
     * Forwards only the data field of the reset request.
     */
    @JavascriptApi
    public void handleReset(Object value) {
        ApiRequest.ResetData resetData = parseParams(value, ApiRequest.ResetData.class);
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).handleReset(resetData.data);
    }

    /**
     * Forwards the isShow flag; the page gets no answer.
     */
    @JavascriptApi
    public void isSpecialShowBlankTimer(Object value) {
        ApiRequest.ShowBlankReadTimer showBlankReadTimer = parseParams(value, ApiRequest.ShowBlankReadTimer.class);
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).isSpecialShowBlankTimer(showBlankReadTimer.isShow);
    }


    /**
     * Wraps the bridge's boolean in a BooleanResult.
     */
    @JavascriptApi
    public Object isCoinVersion(Object object) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        return getResp(new ApiResponse.BooleanResult(bridge.isCoinVersion()));
    }

    /**
     * Wraps the token string from the bridge in a StringResult.
     */
    @JavascriptApi
    public Object getToken(Object object) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        return getResp(new ApiResponse.StringResult(bridge.getToken()));
    }

    @JavascriptApi
    public Object getCommonMsg(Object object) {
        // Whatever object the bridge returns goes straight to getResp, without an ApiResponse
        // holder.
        Object result = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).getCommonMsg();
        return getResp(result);
    }

    /**
     * Forwards the time field of the parsed request.
     */
    @JavascriptApi
    public void readTimerRewardTime(Object object) {
        ApiRequest.RewardTimeReadTimer rewardTimeReadTimer = parseParams(object, ApiRequest.RewardTimeReadTimer.class);
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).readTimerRewardTime(rewardTimeReadTimer.time);
    }

    /**
     * Forwards the eventType field to start shortcut installation.
     */
    @JavascriptApi
    public void installShortCut(Object object) {
        ApiRequest.InstallShortCut installShortCut = parseParams(object, ApiRequest.InstallShortCut.class);
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).installShortCut(installShortCut.eventType);
    }

    /**
     * Asks the bridge whether the named app is present and wraps the answer in a BooleanResult.
     */
    @JavascriptApi
    public Object checkAppExist(Object object) {
        ApiRequest.CheckAppExistItem checkAppExistItem = parseParams(object, ApiRequest.CheckAppExistItem.class);
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        boolean result = bridge.checkAppExist(checkAppExistItem.appName);
        return getResp(new ApiResponse.BooleanResult(result));
    }

    /**
     * Forwards the five alert fields in the order event, title, content, delay in seconds, advance
     * time in minutes. The bridge's boolean is returned synchronously as a BooleanResult.
     */
    @JavascriptApi
    public Object eventAlert(Object object, CompletionHandler<Object> handler) {
        ApiRequest.EventAlert eventAlert = parseParams(object, ApiRequest.EventAlert.class);
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        boolean result = bridge.eventAlert(eventAlert.event, eventAlert.title, eventAlert.content, eventAlert.delayTimeInSeconds, eventAlert.alertAdvanceTimeInMinutes);
        return getResp(new ApiResponse.BooleanResult(result));
    }

    /**
     * Wraps the bridge's global config string in a StringResult.
     */
    @JavascriptApi
    public Object getH5GlobalConfig(Object value) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        String result = bridge.getH5GlobalConfig();
        return getResp(new ApiResponse.StringResult(result));
    }

    /**
     * Wraps the bridge's int answer in an IntegerResult.
     */
    @JavascriptApi
    public Object personAbLogin(Object value) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        int result = bridge.personAbLogin();
        return getResp(new ApiResponse.IntegerResult(result));
    }

    /**
     * Same shape as personAbLogin, using the bridge's missionAbLogin value.
     */
    @JavascriptApi
    public Object missionAbLogin(Object value) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        int result = bridge.missionAbLogin();
        return getResp(new ApiResponse.IntegerResult(result));
    }



    /**
     * Wraps the recommended-videos string in a StringResult.
     */
    @JavascriptApi
    public Object getRecommendVideos(Object value) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        String result = bridge.getRecommendVideos();
        return getResp(new ApiResponse.StringResult(result));
    }

    /**
     * Takes two hops: a ThreadManager task fetches the bridge, and the bridge's LikeStatusCallback
     * then completes the handler.
     */
    @JavascriptApi
    public void getAsynIsLike(Object value, CompletionHandler<Object> handler) {
        final ApiRequest.IsLikeFromType params = parseParams(value, ApiRequest.IsLikeFromType.class);
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                View view = getBridge().webView;
                IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
                if (bridge == null) {
                    CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
                    return;
                }
                // The handler completes whenever the bridge invokes isLike, on whichever thread
                // the bridge uses for that call.
                bridge.getAsynIsLike(params.type, new IH5LocaleBridge.LikeStatusCallback() {
                    @Override
                    public void isLike(boolean like) {
                        handler.complete(getResp(new ApiResponse.BooleanResult(like)));

                    }
                });
            }
        });
    }

    /**
     * Runs on the calling thread and sends the method field to the bridge. The reply to the page
     * is delivered later under the name "getContacts_callBack".
     */
    @JavascriptApi
    public void getContacts(Object object, CompletionHandler<Object> handler) {
        final ApiRequest.GetContents params = parseParams(object, ApiRequest.GetContents.class);
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return;
        }
        bridge.getContacts(params.method);
        // Stores the handler under this name so a later result for that name can reach the page.
        registCallback("getContacts_callBack", handler);
    }

    /**
     * Reads contacts on a worker thread and passes the raw argument object, not a parsed model.
     */
    @JavascriptApi
    public void getLocalContacts(Object object, CompletionHandler<Object> handler) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                View view = getBridge().webView;
                IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
                // Both the bridge and the handler must be present; if either is null, only an
                // error is logged.
                if (bridge != null && handler != null) {
                    ApiResponse.LocalContacts contacts = bridge.getLocalContacts(object);
                    // A null contacts object completes with code 2 and an empty payload. Otherwise
                    // it completes with code 1 and the LocalContacts object.
                    if (contacts == null) {
                        handler.complete(getResp(2, ""));
                    } else {
                        handler.complete(getResp(1, contacts));
                    }
                } else {
                    CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
                }
            }
        });
    }

    /**
     * Starts the rebind from a worker thread and completes the handler from the bridge's
     * WechatRebindCallback.
     */
    @JavascriptApi
    public void rebindWechatAsync(Object object, CompletionHandler<Object> handler) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                View view = getBridge().webView;
                IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
                if (bridge == null) {
                    CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
                    return;
                }
                bridge.rebindWechatAsync(new IH5LocaleBridge.WechatRebindCallback() {
                    @Override
                    public void onResult(boolean success, Object data) {
                        // Maps success to code 1 and failure to code 2, passing the callback's
                        // data through either way.
                        handler.complete(getResp(success ? 1 : 2, data));
                    }
                });
            }
        });
    }

    /**
     * A null argument becomes an empty string; any other value is sent as its toString form.
     */
    @JavascriptApi
    public void onH5RenderingCompleted(Object object) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).onH5RenderingCompleted(object == null ? "" : object.toString());
    }

    /**
     * Same null-to-empty conversion as onH5RenderingCompleted, sent to the V2 bridge entry.
     */
    @JavascriptApi
    public void onH5RenderingCompletedV2(Object object) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).onH5RenderingCompletedV2(object == null ? "" : object.toString());
    }

    /**
     * Sends the preload request as text, with null turned into an empty string.
     */
    @JavascriptApi
    public void preloadArtDetail(Object object) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).preloadArtDetail(object == null ? "" : object.toString());
    }

    /**
     * Sends the notification payload as text, with null turned into an empty string.
     */
    @JavascriptApi
    public void onH5Notify(Object object) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).onH5Notify(object == null ? "" : object.toString());
    }

    /**
     * Looks up a feature switch by key on a worker thread and answers through the handler.
     */
    @JavascriptApi
    public void getSwitchFeature(Object object, CompletionHandler<Object> handler) {
        final ApiRequest.GetSwitchFeature params = parseParams(object, ApiRequest.GetSwitchFeature.class);
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                View view = getBridge().webView;
                IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
                if (bridge == null) {
                    CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
                    return;
                }

                String value = bridge.getSwitchFeature(params.key);

                // The value is always wrapped in a StringResult, and only the code varies. For
                // example, "" or null gives getResp(2, StringResult("")), while "on" gives
                // getResp(1, StringResult("on")).
                handler.complete(getResp(TextUtils.isEmpty(value) ? 2 : 1, new ApiResponse.StringResult(value)));
            }
        });
    }

    /**
     * Synchronous lookup that returns the bridge's string to JavaScript as is, without getResp.
     */
    @JavascriptApi
    public String getABSupportAndroid(Object data) {
        final ApiRequest.GetSwitchFeature params = parseParams(data, ApiRequest.GetSwitchFeature.class);
        return ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).getABSupportAndroid(params.key);
    }

    /**
     * Queries the bridge on a worker thread. A missing bridge is logged with android.util.Log
     * rather than CoreLogger.
     */
    @JavascriptApi
    public void newsDetailAdToSdk(Object object, CompletionHandler<Object> handler) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IH5LocaleBridge ih5LocaleBridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
                if (ih5LocaleBridge == null) {
                    Log.e("api", "newsDetailAdToSdk ih5LocaleBridge == null");
                    return;
                }
                boolean result = ih5LocaleBridge.newsDetailAdToSdk();
                // The boolean reply is wrapped in a BooleanResult before it completes the handler.
                handler.complete(getResp(new ApiResponse.BooleanResult(result)));
            }
        });
    }

    /**
     * Passes the raw argument to the bridge. The ResponseItem from the callback completes the
     * handler directly, without getResp.
     */
    @JavascriptApi
    public void getOauthCode(final Object text, final CompletionHandler<Object> handler) {
        IH5LocaleBridge ih5LocaleBridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        if (ih5LocaleBridge == null) {
            Log.e("api", "getOauthCode ih5LocaleBridge == null");
            return;
        }
        ih5LocaleBridge.getOauthCode(text, new ResultCallback<ResponseItem>() {
            @Override
            public void action(@NonNull ResponseItem item) {
                handler.complete(item);
            }
        });
    }

    /**
     * The entire parsed ShareApkParams object goes to the bridge, which is called from a worker
     * thread.
     */
    @JavascriptApi
    public void shareDownApk(Object object, CompletionHandler<Object> handler) {
        final ApiRequest.ShareApkParams params = parseParams(object, ApiRequest.ShareApkParams.class);
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                View view = getBridge().webView;
                IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
                if (bridge == null) {
                    CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
                    return;
                }
                bridge.shareDownApk(params, new IH5LocaleBridge.ShareApkCallBack() {
                    @Override
                    public void callBack(int click_count) {
                        // The click count reported by the bridge becomes an IntegerResult.
                        handler.complete(getResp(new ApiResponse.IntegerResult(click_count)));
                    }
                });
            }
        });
    }

    /**
     * Notifies the bridge of a sign-in; the argument is not read.
     */
    @JavascriptApi
    public void onSignInSuccess(Object data) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).onSignInSuccess();
    }

    /**
     * Returns the bridge's boolean directly, with no getResp wrapper.
     */
    @JavascriptApi
    public boolean isGoldCoinDouble(Object data) {
        return ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).isGoldCoinDouble();
    }

    /**
     * Tells the bridge the doubled-coin step is done; the argument is not read.
     */
    @JavascriptApi
    public void hasCompleteGoldCoinDouble(Object data) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
                .hasCompleteGoldCoinDouble();
    }


    /**
     * Passes the raw request object to the bridge. Each Integer status from the callback is
     * wrapped in a StatusResult.
     */
    @JavascriptApi
    public void downloadFile(Object data, final CompletionHandler<Object> handler) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
                .downloadFile(data, new ResultCallback<Integer>() {
                    @Override
                    public void action(Integer value) {
                        // Without a handler the status is dropped, because the call still goes
                        // through but has nowhere to report.
                        if (null != handler) {
                            handler.complete(getResp(new ApiResponse.StatusResult(value)));
                        }
                    }
                });
    }


    /**
     * Resolves the requested file name inside the app's files directory. It hands the full path to
     * the bridge only when the file exists and stays within that directory; otherwise it hands
     * over null.
     */
    @JavascriptApi
    public void installApk(Object data) {
        ApiRequest.downloadFile params = parseParams(data, ApiRequest.downloadFile.class);
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        String filename = params.filename;
        // The path is built by string concatenation with File.separator, so a name such as
        // "../x.apk" yields a path that leaves the files directory once resolved.
        File file = new File(App.get().getFilesDir() + File.separator + filename);
        // Existence alone is not enough, and isInsideDir must also agree. For example, "a.apk"
        // passes, while "../x.apk" fails the containment test and the bridge receives null.
        if (file.exists() && isInsideDir(App.get().getFilesDir(), file)) {
            bridge.installApk(App.get().getFilesDir() + File.separator + filename);
        } else {
            bridge.installApk(null);
        }
    }

    /**
     * Decides whether file lies strictly below dir by comparing canonical paths, which resolve "."
     * and ".." segments and symbolic links.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            // getCanonicalPath can throw IOException; the catch below turns any such failure into
            // false.
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // Appending the separator stops sibling names from matching. With base "/d/files", the
            // path "/d/files2/a.apk" does not start with "/d/files/", so it is rejected. The
            // directory itself also returns false, because its own path lacks the trailing
            // separator.
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Forwards five fields in the order from, type, channel, mini program id and path.
     */
    @JavascriptApi
    public void launchMiniProgram(Object data) {
        ApiRequest.LaunchMiniProgramParams params = parseParams(data, ApiRequest.LaunchMiniProgramParams.class);
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
                .launchMiniProgram(params.from, params.type, params.channel, params.miniProgramId, params.miniProgramPath);
    }

    /**
     * Wraps the bridge's header-visibility flag in a BooleanResult.
     */
    @JavascriptApi
    public Object isWebHeadViewHide(Object data) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        boolean res = bridge.isWebHeadViewHide();
        return getResp(new ApiResponse.BooleanResult(res));
    }

    /**
     * A request that fails to parse into params leaves the status bar untouched.
     */
    @JavascriptApi
    public void setWebStatusBarColor(Object data) {
        ApiRequest.StatusBarColorParams params = parseParams(data, ApiRequest.StatusBarColorParams.class);
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        if (params != null) {
            bridge.setWebStatusBarColor(params.color);
        }
    }

    /**
     * Wraps the bridge's flag in a BooleanResult.
     */
    @JavascriptApi
    public Object isHasJsSdk(Object args) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        boolean res = bridge.isHasJsSdk();
        return getResp(new ApiResponse.BooleanResult(res));
    }

    /**
     * Wraps the skin string in a StringResult.
     */
    @JavascriptApi
    public Object userGradeSkin(Object args) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        String res = bridge.userGradeSkin();
        return getResp(new ApiResponse.StringResult(res));
    }

    /**
     * Returns the bridge's boolean directly, with no getResp wrapper.
     */
    @JavascriptApi
    public boolean isShowSignInPrompt(Object args) {
        return ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).isShowSignInPrompt();
    }

    /**
     * Returns the config string directly, with no getResp wrapper.
     */
    @JavascriptApi
    public String getSignInPromptConfig(Object args) {
        return ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).getSignInPromptConfig();
    }

    /**
     * Notifies the bridge; the argument is not read.
     */
    @JavascriptApi
    public void onOpenSignInRemind(Object args) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).onOpenSignInRemind();
    }

    /**
     * Wraps the bridge's plugin list string in a StringResult.
     */
    @JavascriptApi
    public Object queryPluginInfos(Object args) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        return getResp(new ApiResponse.StringResult(bridge.queryPluginInfos()));
    }

    /**
     * When the argument does not parse, the bridge is not asked and the answer carries an empty
     * string in its StringResult.
     */
    @JavascriptApi
    public Object queryPluginInfo(Object args) {
        ApiRequest.PluginKeyItem item = parseParams(args, ApiRequest.PluginKeyItem.class);
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        String keyItem = "";
        if (item != null) {
            keyItem = bridge.queryPluginInfo(item.key);
        }
        return getResp(new ApiResponse.StringResult(keyItem));
    }

    /**
     * Forwards the call without arguments; the page gets no answer.
     */
    @JavascriptApi
    public void isOpenBox(Object data) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).isOpenBox();
    }

    /**
     * Wraps the bridge's shortcut flag in a BooleanResult.
     */
    @JavascriptApi
    public Object hasShortCut(Object data) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        boolean isHadShortCut = bridge.hasShortCut();
        return getResp(new ApiResponse.BooleanResult(isHadShortCut));
    }

    /**
     * The bridge may call back several times for one download. Each DownLoadResponseItem is
     * wrapped the same way, whether it is sent as progress or as the final answer.
     */
    @JavascriptApi
    public void downloadApk(Object data, final CompletionHandler<Object> handler) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
                .downloadApk(data, new ResultCallback<DownLoadResponseItem>() {
                    @Override
                    public void action(DownLoadResponseItem value) {
                        if (null != handler) {
                            // state 1 reports progress, any other state finishes the call
                            if (value.state == 1) {
                                handler.setProgressData(getResp(
                                        new ApiResponse.downLoadResponseItemResult(value)));
                            } else {
                                handler.complete(getResp(new ApiResponse.downLoadResponseItemResult(value)));
                            }
                        }
                    }
                });
    }

    /**
     * Passes the raw request and wraps each CallbackResult in a CallbackModelResult before
     * completing the handler.
     */
    @JavascriptApi
    public void checkAppIfInstalled(Object data, final CompletionHandler<Object> handler) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
                .checkAppIfInstalled(data, new ResultCallback<CallbackResult>() {
                    @Override
                    public void action(CallbackResult value) {
                        if (null != handler) {
                            handler.complete(getResp(new ApiResponse.CallbackModelResult(value)));
                        }
                    }
                });
    }


    /**
     * Returns the bridge's boolean for the raw request directly.
     */
    @JavascriptApi
    public boolean getTargetApkLaunch(Object data) {
        return ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).getTargetApkLaunch(data);
    }

    /**
     * Returns the bridge's boolean for the raw request directly.
     */
    @JavascriptApi
    public boolean deleteDestFile(Object data) {
        return ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).deleteDestFile(data);
    }

    /**
     * Sends the raw argument to the bridge for signing and wraps the returned string in a
     * StringResult.
     */
    @JavascriptApi
    public Object h5ParamsDoSign(Object data) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        String s = bridge.h5ParamsDoSign(data);
        return getResp(new ApiResponse.StringResult(s));
    }

    /**
     * Wraps the bridge's flag in a BooleanResult.
     */
    @JavascriptApi
    public Object isCSIOpen(Object data) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        boolean isOpen = bridge.isCSIOpen();
        return getResp(new ApiResponse.BooleanResult(isOpen));
    }

    /**
     * A null argument is ignored; otherwise its toString form is forwarded.
     */
    @JavascriptApi
    public void withdrawCash(Object data) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        if (data != null) {
            bridge.withdrawCash(data.toString());
        }
    }

    /**
     * Registers the handler under "addressAuthorization" before starting the bridge request, so a
     * reply sent under that name can be matched to it. A null argument is sent as an empty string.
     */
    @JavascriptApi
    public void addressAuthorization(Object data, CompletionHandler<Object> handler) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return;
        }
        registCallback("addressAuthorization", handler);
        bridge.addressAuthorization(data == null ? "" : data.toString());
    }

    /**
     * Streams results: each JSONObject from the bridge is either a progress update or the final
     * answer.
     */
    @JavascriptApi
    public void chargeReward(Object data, CompletionHandler<Object> handler) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return;
        }
        bridge.chargeReward(new ResultCallback<JSONObject>() {
            @Override
            public void action(@NonNull JSONObject result) {
                if (result != null && handler != null) {
                    // optInt yields 0 when "isEnd" is missing or not numeric. Such results are
                    // sent as progress, and only a value of 1 completes the handler.
                    if (result.optInt("isEnd") == 1) {
                        handler.complete(getResp(result));
                    } else {
                        handler.setProgressData(getResp(result));
                    }
                }
            }
        });
    }

    /**
     * Registers the handler under "addCalendarEvent_callBack" first, then passes the event text,
     * with null turned into an empty string.
     */
    @JavascriptApi
    public void addCalendarEvent(Object data, CompletionHandler<Object> handler) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return;
        }
        registCallback("addCalendarEvent_callBack", handler);
        bridge.addCalendarEvent(data == null ? "" : data.toString());
    }

    /**
     * Registers under "usersSendSMS", then passes the raw argument object to the bridge.
     */
    @JavascriptApi
    public void usersSendSMS(Object data, CompletionHandler<Object> handler) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return;
        }
        registCallback("usersSendSMS", handler);
        bridge.usersSendSMS(data);
    }

    /**
     * The bridge's object goes straight to getResp, without an ApiResponse holder.
     */
    @JavascriptApi
    public Object checkPlugin(Object data) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        Object json = bridge.checkPlugin(data);
        return getResp(json);
    }

    /**
     * Wraps the bridge's notice flag in a BooleanResult.
     */
    @JavascriptApi
    public Object isOpenSignInNotice(Object data) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        boolean isSignInNotice = bridge.isOpenSignInNotice();
        return getResp(new ApiResponse.BooleanResult(isSignInNotice));
    }

    /**
     * Wraps the bridge's flag in a BooleanResult.
     */
    @JavascriptApi
    public Object isTaskShowSignInNotice(Object data) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        boolean isShow = bridge.isTaskShowSignInNotice();
        return getResp(new ApiResponse.BooleanResult(isShow));
    }

    /**
     * Forwards the raw argument; there is no answer.
     */
    @JavascriptApi
    public void changeSignInNotice(Object data) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        bridge.changeSignInNotice(data);
    }

    /**
     * Opens the detail page through the bridge; the argument is not read.
     */
    @JavascriptApi
    public void goSignInDetailPage(Object data) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        bridge.goSignInDetailPage();
    }

    /**
     * Forwards the argument as text via toString.
     */
    @JavascriptApi
    public void onWinInMall(Object data) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        bridge.onWinInMall(data.toString());
    }

    /**
     * Forwards the argument as text via toString.
     */
    @JavascriptApi
    public void goWebActivity(Object data) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).goWebActivity(data.toString());
    }

    /**
     * Forwards the title argument as text via toString.
     */
    @JavascriptApi
    public void setWebTitle(Object data) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).setWebTitle(data.toString());
    }

    /**
     * Forwards the argument as text; the bridge interprets it.
     */
    @JavascriptApi
    public void setCanRefresh(Object data) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).setCanRefresh(data.toString());
    }

    /**
     * Passes the raw request and wraps each Integer status in a StatusResult.
     */
    @JavascriptApi
    public void openAccountAuthPlatform(Object data, final CompletionHandler<Object> handler) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).openAccountAuthPlatform(data,
                new ResultCallback<Integer>() {
                    @Override
                    public void action(Integer value) {
                        if (null != handler) {
                            handler.complete(getResp(new ApiResponse.StatusResult(value)));
                        }
                    }
                });
    }

    /**
     * Each JSONObject from the bridge completes the handler through getResp.
     */
    @JavascriptApi
    public void openFaceRecognition(Object data, final CompletionHandler<Object> handler) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
                .openFaceRecognition(data, new ResultCallback<JSONObject>() {
                    @Override
                    public void action(@NonNull JSONObject result) {
                        if (null != handler) {
                            handler.complete(getResp(result));
                        }
                    }
                });
    }

    /**
     * Same flow as openFaceRecognition, using the OCR entry point.
     */
    @JavascriptApi
    public void openOcrRecognition(Object data, final CompletionHandler<Object> handler) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
                .openOcrRecognition(data, new ResultCallback<JSONObject>() {
                    @Override
                    public void action(@NonNull JSONObject result) {
                        if (null != handler) {
                            handler.complete(getResp(result));
                        }
                    }
                });
    }

    /**
     * Asks the bridge whether the listed permissions are granted, using the WebView's Context. If
     * the argument does not parse, a null array is passed.
     */
    @JavascriptApi
    public Object checkPermissions(Object data) {
        ApiRequest.PermissionsParams params = parseParams(data, ApiRequest.PermissionsParams.class);
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        String[] permissionsArr = null;
        if (params != null) {
            permissionsArr = params.permissions;
        }
        boolean isHasPermission = bridge.checkPermissions(getBridge().webView.getContext(), permissionsArr);
        // The boolean is handed to getResp directly rather than in a BooleanResult.
        return getResp(isHasPermission);
    }

    /**
     * Uses the Activity from getBridge() to request the listed permissions. A null array is passed
     * when parsing fails.
     */
    @JavascriptApi
    public void requestPermissions(Object data) {
        ApiRequest.PermissionsParams params = parseParams(data, ApiRequest.PermissionsParams.class);
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        String[] permissionsArr = null;
        if (params != null) {
            permissionsArr = params.permissions;
        }
        bridge.requestPermissions(getBridge().getActivity(), permissionsArr);
    }

    /**
     * The bridge's answer for the raw argument goes to getResp unwrapped.
     */
    @JavascriptApi
    public Object getAuthDeviceInfo(Object data) {
        return getResp(ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
               .getAuthDeviceInfo(data));
    }

    /**
     * The bridge's answer for the raw argument goes to getResp unwrapped.
     */
    @JavascriptApi
    public Object getLoanAuthTypes(Object data) {
        return getResp(ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
               .getLoanAuthTypes(data));
    }

    /**
     * Forwards the raw argument; there is no answer.
     */
    @JavascriptApi
    public void checkAuthUpgrade(Object data) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
                .checkAuthUpgrade(data);
    }

    /**
     * Wraps the status string in a StringResult.
     */
    @JavascriptApi
    public Object redPacketStatus(Object data) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        String result = bridge.redPacketStatus();
        return getResp(new ApiResponse.StringResult(result));
    }

    /**
     * Wraps the bridge's flag in a BooleanResult.
     */
    @JavascriptApi
    public Object isPure(Object data) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        return getResp(new ApiResponse.BooleanResult(bridge.isPure()));
    }

    /**
     * The bridge's answer goes to getResp unwrapped; the argument is not read.
     */
    @JavascriptApi
    public Object stepErrorHandle(Object data) {
        return getResp(ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
                .stepErrorHandle());
    }

    /**
     * Synchronous form of getSwitchFeature. It runs on the calling thread, picks no status code,
     * and hands the bare string to getResp.
     */
    @JavascriptApi
    public Object getSyncAB(Object data) {
        ApiRequest.GetSwitchFeature params = parseParams(data, ApiRequest.GetSwitchFeature.class);
        return getResp(ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
                .getSwitchFeature(params.key));
    }

    /**
     * String.valueOf turns a null argument into the text "null" before it reaches the bridge. The
     * bridge's string is returned as is.
     */
    @JavascriptApi
    public String onArtShowBigImageClick(Object data) {
        return ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
                .onArtShowBigImageClick(String.valueOf(data));
    }

    /**
     * Opens the native page; the argument is not read.
     */
    @JavascriptApi
    public void openBlackListNativePage(Object data) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
                .openBlackListNativePage();
    }

    /**
     * Converts the orientation name to a screen orientation value through getScreenOrientation,
     * and applies it to the bridge's Activity. A failed parse passes null to that converter.
     */
    @JavascriptApi
    public void setRequestedOrientation(Object data) {
        ApiRequest.OrientationParams params = parseParams(data, ApiRequest.OrientationParams.class);
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        String orientation = null;
        if (params != null) {
            orientation = params.orientation;
        }
        bridge.setRequestedOrientation(getBridge().getActivity(), ApiRequest.OrientationParams.getScreenOrientation(orientation));
    }

    /**
     * Maps the Activity's current orientation back through getOrientationParams, the reverse of
     * the conversion used by setRequestedOrientation.
     */
    @JavascriptApi
    public Object getRequestedOrientation(Object data) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        return getResp(ApiRequest.OrientationParams.getOrientationParams(
                bridge.getRequestedOrientation(getBridge().getActivity())));
    }

    /**
     * Passes the Activity and the argument as text, where null becomes "null". The bridge's answer
     * is wrapped by getResp.
     */
    @JavascriptApi
    public Object downloadAndInstallV2(Object data) {
        return getResp(ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
                .downloadAndInstallV2(getBridge().getActivity(), String.valueOf(data)));
    }

    /**
     * Looks up progress by the argument's text form and wraps the answer with getResp.
     */
    @JavascriptApi
    public Object getDownloadProgressV2(Object data) {
        return getResp(ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
                .getDownloadProgressV2(String.valueOf(data)));
    }

    /**
     * Calls the bridge only when the model parsed and both version and reqId are non-empty. In
     * every other case JavaScript receives an empty string.
     */
    @JavascriptApi
    public String encodeCpcReqId(Object data) {
        ApiRequest.AdArgModel params = parseParams(data, ApiRequest.AdArgModel.class);
        if (params != null && !TextUtils.isEmpty(params.version) && !TextUtils.isEmpty(params.reqId)) {
            return ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
                    .encodeCpcReqId(String.valueOf(params.reqId), params.version);
        }
        return "";
    }

    /**
     * Requires a non-empty reqBody and version; otherwise it returns an empty string without
     * calling the bridge.
     */
    @JavascriptApi
    public String encodeCpcReqBody(Object data) {
        ApiRequest.AdArgModel params = parseParams(data, ApiRequest.AdArgModel.class);
        if (params != null && !TextUtils.isEmpty(params.reqBody) && !TextUtils.isEmpty(params.version)) {
            return ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
                    .encodeCpcReqBody(String.valueOf(params.reqBody), params.version);
        }
        return "";
    }

    /**
     * Requires a non-empty resBody and version; otherwise it returns an empty string without
     * calling the bridge.
     */
    @JavascriptApi
    public String decodeCpcResBody(Object data) {
        ApiRequest.AdArgModel params = parseParams(data, ApiRequest.AdArgModel.class);
        if (params != null && !TextUtils.isEmpty(params.resBody) && !TextUtils.isEmpty(params.version)) {
            return ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
                    .decodeCpcResBody(String.valueOf(params.resBody), params.version);
        }
        return "";
    }

    /**
     * Only the version is needed. A missing or empty version, or a failed parse, returns an empty
     * string.
     */
    @JavascriptApi
    public String isCPCVersion(Object data) {
        ApiRequest.AdArgModel params = parseParams(data, ApiRequest.AdArgModel.class);
        if (params != null && !TextUtils.isEmpty(params.version)) {
            return ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
                    .isCPCVersion(params.version);
        }
        return "";
    }

    /**
     * Forwards the argument as text via toString.
     */
    @JavascriptApi
    public void redPacketReward(Object data) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
                .redPacketReward(data.toString());
    }

    /**
     * Registers the handler under "checkAndReequestSdcardPermission" before asking the bridge to
     * check and request storage access.
     */
    @JavascriptApi
    public void checkAndReequestSdcardPermission(Object data, CompletionHandler<Object> handler) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return;
        }
        registCallback("checkAndReequestSdcardPermission", handler);
        bridge.checkAndReequestSdcardPermission();
    }

    /**
     * A missing bridge is logged and answered with false.
     */
    @JavascriptApi
    public boolean jumpWxSweep(Object data) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return false;
        }
        return bridge.jumpWxSweep();
    }

    /**
     * A missing bridge is logged and answered with null; otherwise the bridge's object is returned
     * unwrapped.
     */
    @JavascriptApi
    public Object qttMonitorSdkInit(Object data) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return null;
        }
        return bridge.qttMonitorSdkInit();
    }

    /**
     * Opens the author list through the bridge; there is no answer.
     */
    @JavascriptApi
    public void gotoAuthorList(Object data) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return;
        }
        bridge.gotoAuthorList();
    }

    /**
     * Returns one of two shapes. An empty string comes back for a missing key or a missing bridge.
     * Otherwise the answer is a getResp-wrapped BooleanResult.
     */
    @JavascriptApi
    public Object enableAuthorRecommendation(Object data) {
        ApiRequest.GetSwitchFeature params = parseParams(data, ApiRequest.GetSwitchFeature.class);
        if (params == null || TextUtils.isEmpty(params.key)) {
            return "";
        }
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return "";
        }
        return getResp(new ApiResponse.BooleanResult(bridge.enableAuthorRecommendation(params.key)));
    }

    /**
     * Reads the "id" field from the JSON text of the argument and completes the handler with the
     * bridge's string.
     */
    @JavascriptApi
    public void getContentBridge(Object data, final CompletionHandler<Object> handler) {
        try {
            // If the argument is not valid JSON, or is null, the constructor or toString throws.
            // The catch below then completes with code -1.
            JSONObject object = new JSONObject(data.toString());
            // optString returns an empty string when "id" is absent, so the bridge is still called
            // in that case.
            String id = object.optString("id");
            ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView)
                    .getContentBridge(id, new ResultCallback<String>() {
                        @Override
                        public void action(String value) {
                            if (null != handler) {
                                handler.complete(getResp(value));
                            }
                        }
                    });
        } catch (Exception e) {
            // Any exception in the block lands here, including one thrown synchronously by the
            // bridge call. The handler then gets code -1 with an empty payload.
            if (null != handler) {
                handler.complete(getResp(-1, ""));
            }
        }
    }


    /**
     * Passes the raw log payload to the bridge after the null-bridge check.
     */
    @JavascriptApi
    public void postNativeLog(Object data) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return;
        }
        bridge.postNativeLog(data);
    }

    /**
     * Uses the same two-shape answer as enableAuthorRecommendation: an empty string on a missing
     * key or bridge, otherwise a wrapped BooleanResult.
     */
    @JavascriptApi
    public Object enableSwitchFeature(Object data) {
        ApiRequest.GetSwitchFeature params = parseParams(data, ApiRequest.GetSwitchFeature.class);
        if (params == null || TextUtils.isEmpty(params.key)) {
            return "";
        }
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return "";
        }
        return getResp(new ApiResponse.BooleanResult(bridge.enableSwitchFeature(params.key)));
    }

    /**
     * A null argument sends 0. Otherwise the int under the "value" key is read from the JSON text
     * through JSONUtils.getInt.
     */
    @JavascriptApi
    public void rewardMessageBox(Object value) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).rewardMessageBox(value == null ? 0 : JSONUtils.getInt(value.toString(), "value"));
    }

    /**
     * Uses the same null-to-0 and "value" key extraction as rewardMessageBox.
     */
    @JavascriptApi
    public void notifyFreeAmount(Object value) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).notifyFreeAmount(value == null ? 0 : JSONUtils.getInt(value.toString(), "value"));
    }

    /**
     * Uses the same null-to-0 and "value" key extraction as rewardMessageBox.
     */
    @JavascriptApi
    public void oneKeyReward(Object value) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).oneKeyReward(value == null ? 0 : JSONUtils.getInt(value.toString(), "value"));
    }

    /**
     * Reads "contentid" from the argument's JSON text and completes the callback with the bridge's
     * Integer, wrapped by getResp.
     */
    @JavascriptApi
    public void getFreeRewardStatus(Object value, final CompletionHandler<Object> callback) {
        try {
            JSONObject object = new JSONObject(value.toString());
            String contentid = object.optString("contentid");
            ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).getFreeRewardStatus(contentid, new ResultCallback<Integer>() {
                @Override
                public void action(Integer value) {
                    if (null != callback) {
                        callback.complete(getResp(value));
                    }
                }
            });
        } catch (Exception e) {
            // Parsing errors, a null argument or a synchronous bridge failure complete with code
            // -1 and a payload of 0.
            if (null != callback) {
                callback.complete(getResp(-1, 0));
            }
        }
    }

    /**
     * Starts login through the bridge; the argument is not read.
     */
    @JavascriptApi
    public void login(Object value) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).login();
    }

    /**
     * Opens private chat through the bridge; the argument is not read.
     */
    @JavascriptApi
    public void openPrivateChat(Object value) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).openPrivateChat();
    }

    /**
     * A missing bridge yields a BooleanResult of false. Otherwise the argument's text is forwarded
     * and the bridge's boolean is wrapped.
     */
    @JavascriptApi
    public Object callQruntime(Object value) {
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        if (bridge == null) {
            return getResp(new ApiResponse.BooleanResult(false));
        }
        return getResp(new ApiResponse.BooleanResult(bridge.callQruntime(value.toString())));
    }

    /**
     * Sends the argument as text to the bridge. Each String reply becomes a StringResult for the
     * handler.
     */
    @JavascriptApi
    public void fastPublish(Object value, final CompletionHandler<Object> handler) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return;
        }
        bridge.fastPublish(value.toString(), new ResultCallback<String>() {
            @Override
            public void action(String ret) {
                if (null != handler) {
                    handler.complete(getResp(new ApiResponse.StringResult(ret)));
                }
            }
        });
    }

    /**
     * Same flow as fastPublish, using the image-and-video entry point.
     */
    @JavascriptApi
    public void fastPublishImageVideo(Object value, final CompletionHandler<Object> handler) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return;
        }
        bridge.fastPublishImageVideo(value.toString(), new ResultCallback<String>() {
            @Override
            public void action(String ret) {
                if (null != handler) {
                    handler.complete(getResp(new ApiResponse.StringResult(ret)));
                }
            }
        });
    }

    /**
     * Sends the request text and completes the handler with the preload string wrapped in a
     * StringResult.
     */
    @JavascriptApi
    public void getPreloadData(Object value, final CompletionHandler<Object> handler) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return;
        }
        bridge.getPreloadData(value.toString(), new ResultCallback<String>() {
            @Override
            public void action(String ret) {
                if (null != handler) {
                    handler.complete(getResp(new ApiResponse.StringResult(ret)));
                }
            }
        });
    }

    /**
     * Same flow as fastPublish, using the video-only entry point.
     */
    @JavascriptApi
    public void fastPublishVideo(Object value, final CompletionHandler<Object> handler) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return;
        }
        bridge.fastPublishVideo(value.toString(), new ResultCallback<String>() {
            @Override
            public void action(String ret) {
                if (null != handler) {
                    handler.complete(getResp(new ApiResponse.StringResult(ret)));
                }
            }
        });
    }

    /**
     * A missing bridge is logged and answered with false. Otherwise the plugin name is sent as
     * text and the bridge's boolean is returned directly.
     */
    @JavascriptApi
    public boolean isPluginExist(Object value) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return false;
        }
        return bridge.isPluginExist(value.toString());
    }

    /**
     * Sends the argument as text; each Integer from the callback completes the handler through
     * getResp.
     */
    @JavascriptApi
    public void openCommentDialog(Object value, final CompletionHandler<Object> handler) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).openCommentDialog(value.toString(), new ResultCallback<Integer>() {
            @Override
            public void action(Integer value) {
                if (null != handler) {
                    handler.complete(getResp(value));
                }
            }
        });
    }

    /**
     * Forwards the call; the argument is not read.
     */
    @JavascriptApi
    public void callRefreshHide(Object value) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).callRefreshHide();
    }

    /**
     * Derives a mute flag and a type from the "value" field. With no argument, type stays 0 and
     * muted stays false.
     */
    @JavascriptApi
    public void rewardIsView(Object value) {
        int type = 0;
        boolean muted = false;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView);
        if (bridge == null) {
            return;
        }
        if (value != null) {
            type = JSONUtils.getInt(value.toString(), "value");
            // Muted is true only when a value was supplied and parsed to 0. For example,
            // {"value":0} gives (true, 0), {"value":2} gives (false, 2), and null gives (false,
            // 0).
            muted = type == 0;
        }
        bridge.rewardIsView(muted, type);
    }

    /**
     * Registers the handler under "topicDetail" before asking the bridge for the detail, so the
     * reply under that name reaches this handler.
     */
    @JavascriptApi
    public void getTopicDetail(Object value, final CompletionHandler<Object> handler) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return;
        }
        registCallback("topicDetail", handler);
        bridge.getTopicDetail();
    }

    /**
     * Checks the bridge before parsing. A parsed request is then sent to the bridge only when it
     * has non-zero height and screen width.
     */
    @JavascriptApi
    public void setContentHeight(Object value) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return;
        }
        ApiRequest.WebContent webContent = parseParams(value, ApiRequest.WebContent.class);

        // A failed parse, or a zero in either dimension, returns without calling the bridge.
        if (webContent == null || webContent.height == 0 || webContent.screenWidth == 0) {
            return;
        }

        bridge.setContentHeight(webContent.height, webContent.screenWidth);
    }


    /**
     * Sends the report as text, with null turned into an empty string.
     */
    @JavascriptApi
    public void addTopicReport(Object value) {
        ServiceLocator.get(H5BridgeProvider.class).getBridge(getBridge().webView).addTopicReport(value == null ? "" : value.toString());
    }

    /**
     * Opens the comment dialog with the argument's text. Each String reply becomes a StringResult
     * for the handler.
     */
    @JavascriptApi
    public void showSendCommentDialog(Object value, final CompletionHandler<Object> handler) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return;
        }
        bridge.showSendCommentDialog(value.toString(), new ResultCallback<String>() {
            @Override
            public void action(String ret) {
                if (null != handler) {
                    handler.complete(getResp(new ApiResponse.StringResult(ret)));
                }
            }
        });
    }

    /**
     * Sends the argument's text to the bridge after the null-bridge check.
     */
    @JavascriptApi
    public void toast(Object value) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return;
        }
        bridge.toast(value.toString());
    }

    /**
     * Forwards the argument's text, which the bridge uses to pick what to clear.
     */
    @JavascriptApi
    public void localClear(Object value) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return;
        }
        bridge.localClear(value.toString());
    }

    /**
     * Forwards the route text to the bridge; the page gets no answer.
     */
    @JavascriptApi
    public void router(Object value) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return;
        }
        bridge.router(value.toString());
    }

    /**
     * A missing bridge is logged and answered with 0; otherwise the bridge's int for the copied
     * text is returned.
     */
    @JavascriptApi
    public int copyToClipboard(Object value) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return 0;
        }
        return bridge.copyToClipboard(value.toString());
    }

    /**
     * Returns 0 when the bridge is missing; otherwise it returns the bridge's int for the
     * argument's text.
     */
    @JavascriptApi
    public int handleGoodsResult(Object value) {
        View view = getBridge().webView;
        IH5LocaleBridge bridge = ServiceLocator.get(H5BridgeProvider.class).getBridge(view);
        if (bridge == null) {
            CoreLogger.e("ih5bridge is null for webview:" + (view == null ? "null" : view));
            return 0;
        }
        return bridge.handleGoodsResult(value.toString());
    }
}
