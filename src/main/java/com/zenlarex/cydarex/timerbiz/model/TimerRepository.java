/*
 * Sends timer report and timer reset requests to the server and passes the parsed replies to a
 * single registered listener. Callers register a TimerCallback with setCallback, then call
 * reportTimer, sendReport or resetTimer. Both requests turn the timer type into a task-type string
 * through getTaskType and add the device info from InnoMain and the account token. A report goes
 * out as an encrypted GET, and both its success and its failure come back through onReportResult.
 * A reset goes out as a signed form POST, and only a successful reset reaches onResetResult,
 * carrying the step the caller passed. The listener is held weakly, so results are dropped once it
 * is collected or clearCallback has run.
 */
package com.zenlarex.cydarex.timerbiz.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.http.RequestUtils;
import com.norvarel.framework.http.callback.RequestCallback;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.cydarex.timerbiz.sdk.TimerType;
import com.zenlarex.cydarex.timerbiz.TimerConfig;
import com.zenlarex.cydarex.timerbiz.model.local_.TimerReportRequest;
import com.zenlarex.cydarex.timerbiz.model.local_.TimerReportResult;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerReportModel;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerResetModel;
import com.zenlarex.cydarex.timerbiz.util.AccountUtil;
import com.norvarel.cydarex.lib.UserManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 计时模式请求数据
 */
public class TimerRepository {

    /**
     * Weak, so the repository does not keep the listener alive. Each reply handler reads it again
     * and skips the callback when the reference is null or has been cleared.
     */
    private WeakReference<TimerCallback> callbackRef;

    /**
     * 设置事件回调
     * @param callback 回调接口
     */
    public void setCallback(TimerCallback callback) {
        // Replaces any earlier listener. Only the latest one gets results, including results for
        // requests that are already in flight.
        this.callbackRef = new WeakReference<>(callback);
    }

    /**
     * Packs the arguments into a TimerReportRequest and hands it to sendReport, so both entry
     * points share one request path.
     */
    public void reportTimer(String contentId, @TimerType.TimerTypeDef int timerType, int reportType,
                            HashMap<String, Object> params, boolean enabled) {
        TimerReportRequest request = new TimerReportRequest();
        request.contentId = contentId;
        request.timerType = timerType;
        request.reportType = reportType;
        request.params = params;
        request.enabled = enabled;

        sendReport(request);
    }

    /**
     * Builds the report parameters and fires the request asynchronously. A null request is
     * ignored, and no callback is made for it.
     */
    public void sendReport(TimerReportRequest request) {
        if (request == null) {
            return;
        }

        String taskType = getTaskType(request.timerType);

        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("tk", InnoMain.loadInfo(App.get()));
        requestParams.put("token", AccountUtil.getToken(App.get()));
        requestParams.put("contentID", request.contentId);
        requestParams.put("tasktype", taskType);
        requestParams.put("reportType", request.reportType);
        // Caller params are merged last, so a key such as token or contentID inside them overrides
        // the value set above.
        if (request.params != null) {
            requestParams.putAll(request.params);
        }

        // Encrypted GET whose reply is parsed as ReadTimerReportModel. The same request object is
        // handed to the listener in either outcome, so it can tell which report finished.
        new RequestUtils.Builder(TimerConfig.baseUrl + "/millpoint/timer/report")
                .params(requestParams)
                .encrypt(true)
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleReportSuccess((ReadTimerReportModel) o);
                    }

                    @Override
                    public void onFailed(APIStatus status) {
                        // On failure the result has failed set to true and carries the server
                        // message, with reportModel left null.
                        if (callbackRef != null) {
                            TimerCallback callback = callbackRef.get();
                            if (callback != null) {
                                TimerReportResult result = new TimerReportResult();
                                result.request = request;
                                result.failed = true;
                                result.message = status.msg;

                                callback.onReportResult(result);
                            }
                        }
                    }

                    // A success result leaves failed false and attaches the parsed model.
                    public void handleReportSuccess(ReadTimerReportModel model) {
                        if (callbackRef != null) {
                            TimerCallback callback = callbackRef.get();
                            if (callback != null) {
                                TimerReportResult result = new TimerReportResult();
                                result.request = request;
                                result.reportModel = model;

                                callback.onReportResult(result);
                            }
                        }
                    }
                }).get(ReadTimerReportModel.class);
    }

    /**
     * Asks the server to restart the timer for one content item. Without a login token it returns
     * before any request is made. The step value is not sent; it is only written back into the
     * reply.
     */
    public void resetTimer(String contentId, @TimerType.TimerTypeDef int timerType, int duration,
                           HashMap<String, Object> params, int step){
        String token = AccountUtil.getToken(App.get());
        Log.e("jdoe","TimerRepository resetTimer timerType:" + timerType + ",token:" + (TextUtils.isEmpty(token) ? "" : "***"));
        if(TextUtils.isEmpty(token)){
            return;
        }
        String taskType = getTaskType(timerType);

        HashMap<String, Object> requestParams = new HashMap<>();
        // getUserInfo is dereferenced directly, so user info must be available whenever a token
        // exists.
        requestParams.put("memberID", UserManager.getInstance().getUserInfo(App.get()).getMemberId());
        requestParams.put("token", token);
        requestParams.put("tk", InnoMain.loadInfo(App.get()));
        requestParams.put("contentID", contentId);
        requestParams.put("tasktype", taskType);
        // The duration is sent under the key height only when it is positive; zero or a negative
        // value leaves the key out.
        if (duration > 0) {
            requestParams.put("height", duration);
        }
        // Caller params are merged last and override any matching key set above.
        if (params != null) {
            requestParams.putAll(params);
        }

        Log.e("jdoe","TimerRepository resetTimer 55555");
        // A signed form POST, unlike the encrypted GET used for reports.
        new RequestUtils.Builder(TimerConfig.baseUrl + "/millpoint/timer/reset")
                .params(requestParams)
                .form(true)
                .sign(true)
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResetSuccess((ReadTimerResetModel) o);
                    }

                    // A reset failure is only logged; the listener hears nothing about it.
                    @Override
                    public void onFailed(APIStatus apiStatus) {
                        Log.e("jdoe","TimerRepository reset failed " + apiStatus.msg);
                    }

                    public void handleResetSuccess(ReadTimerResetModel model){
                        Log.e("jdoe","TimerRepository reset success " + model.message);
                        if (callbackRef != null) {
                            TimerCallback callback = callbackRef.get();
                            if (callback != null) {
                                // Stores the caller's step on the reply data, so the listener
                                // knows which step this reset belongs to. When data is null, the
                                // model is still delivered, without a step.
                                if (model != null && model.data != null) {
                                    model.data.setCurrentStep(step);
                                }
                                callback.onResetResult(model);
                            }
                        }
                    }
                }).post(ReadTimerResetModel.class);
    }

    /**
     * After this call, no pending report or reset reaches a listener until setCallback is called
     * again.
     */
    public void clearCallback() {
        if (callbackRef != null) {
            callbackRef = null;
        }
    }

    /**
     * Maps a timer type to the tasktype string the server expects; for example 3 gives video and 5
     * gives recomvideo2. Any value outside 1 to 6 yields an empty string, which is still sent.
     */
    private String getTaskType(@TimerType.TimerTypeDef int timerType) {
        String taskType = "";
        switch (timerType) {
            case 1:
                taskType = "article";
                break;
            case 2:
                taskType = "album";
                break;
            case 3:
                taskType = "video";
                break;
            case 4:
                taskType = "recomvideo";
                break;
            case 5:
                taskType = "recomvideo2";
                break;
            case 6:
                taskType = "smallvideo";
                break;
        }
        return taskType;
    }

    /**
     * Receives the outcomes of sendReport and resetTimer. Report success and failure both arrive
     * through onReportResult, while onResetResult fires only on success.
     */
    public interface TimerCallback {

        /**
         * 上报结果回调（成功或失败）
         * @param result 回调结果
         */
        void onReportResult(@NonNull TimerReportResult result);

        /**
         * 重置定时器回调
         * @param resetModel 重置结果
         */
        void onResetResult(ReadTimerResetModel resetModel);
    }
}
