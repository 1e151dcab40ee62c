/*
 * Sends timer report and reset requests and hands the results to one weakly held listener.
 * reportTimer packs its arguments into TimerEventParams and passes them to sendReport, which
 * issues an encrypted GET. resetTimer issues a signed form POST, and only when the user has a
 * token. Each callback reads the listener when the response arrives, so a listener that was
 * cleared or collected by then gets nothing. Timer types are mapped to server task names by
 * typeToTaskName.
 */
package com.norvarel.cydarex.timerbiz.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.http.RequestUtils;
import com.norvarel.framework.http.callback.RequestCallback;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.timerbiz.ApiConfig;
import com.norvarel.cydarex.timerbiz.model.local_.RewardInfo;
import com.norvarel.cydarex.timerbiz.model.local_.TimerEventParams;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerReportModel;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerResetModel;
import com.norvarel.cydarex.timerbiz.sdk.TimerType;
import com.norvarel.cydarex.timerbiz.utils.UserUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TimerDataSource {

    /**
     * Weak, so this object does not keep the listener alive; the caller must hold the listener
     * strongly itself.
     */
    private WeakReference<TimerRepositoryListener> listenerRef;

    public void setListener(TimerRepositoryListener listener) {
        // Replaces any earlier listener; responses to requests sent earlier also go to the new
        // one.
        this.listenerRef = new WeakReference<>(listener);
    }


    public void reportTimer(String contentID, @TimerType.TimerTypeDef int type, int reportType,
                            HashMap<String, Object> params, boolean finish) {
        TimerEventParams eventParams = new TimerEventParams();
        eventParams.name = contentID;
        eventParams.timerType = type;
        eventParams.reportType = reportType;
        eventParams.extras = params;
        // The finish flag is not among the request parameters; it returns to the listener through
        // RewardInfo.params.
        eventParams.enabled = finish;

        sendReport(eventParams);
    }

    public void sendReport(final TimerEventParams params) {
        if (params == null) {
            return;
        }
        // An unknown type maps to an empty string, and the request is still sent.
        final String taskType = typeToTaskName(params.timerType);
        HashMap<String, Object> rParams = new HashMap<>();
        rParams.put("tk", InnoMain.loadInfo(App.get()));
        rParams.put("token", UserUtils.getToken(App.get()));
        rParams.put("contentID", params.name);
        rParams.put("tasktype", taskType);
        rParams.put("reportType", params.reportType);
        if (params.extras != null) {
            // Extras are added last, so an extra with the same name, such as "token", overrides
            // the value built above.
            rParams.putAll(params.extras);
        }

        RequestCallback<ReadTimerReportModel> reportCallBack = new RequestCallback<ReadTimerReportModel>() {
            @Override
            public void onSuccess(ReadTimerReportModel data) {
                handleReportSuccess(data);
            }

            void handleReportSuccess(ReadTimerReportModel model) {
                if (listenerRef != null) {
                    TimerRepositoryListener listener = listenerRef.get();
                    if (listener != null) {
                        RewardInfo info = new RewardInfo();
                        // The original params object is returned, so the listener can match the
                        // result to the request that produced it.
                        info.params = params;
                        info.reportModel = model;
                        listener.onReportResult(info);
                    }
                }
            }

            @Override
            public void onFailed(APIStatus status) {
                if (listenerRef != null) {
                    TimerRepositoryListener listener = listenerRef.get();
                    if (listener != null) {
                        RewardInfo info = new RewardInfo();
                        info.params = params;
                        info.success = true;
                        // On failure the result carries the status message and has no reportModel.
                        info.message = status.msg;
                        listener.onReportResult(info);
                    }
                }
            }
        };

        new RequestUtils.Builder(ApiConfig.baseUrl + "/millpoint/timer/report")
                .params(rParams)
                .encrypt(true)
                .callback(reportCallBack)
                .get(ReadTimerReportModel.class);
    }

    public void resetTimer(String contentID,
                           @TimerType.TimerTypeDef int type, int height,
                           HashMap<String, Object> params,
                           int resetType) {
        String token = UserUtils.getToken(App.get());
        Log.e("timer_debug", "TimerRepository resetTimer 1");
        if (TextUtils.isEmpty(token)) {
            // Without a token no request is sent and the listener is never called.
            return;
        }
        final String taskType = typeToTaskName(type);
        HashMap<String, Object> rParams = new HashMap<>();
        rParams.put("memberID", UserManager.getInstance().getUser(App.get()).getMemberId());
        rParams.put("token", token);
        rParams.put("tk", InnoMain.loadInfo(App.get()));
        rParams.put("contentID", contentID);
        rParams.put("tasktype", taskType);


        if (height > 0) {
            // Height is sent only when positive; zero or a negative value leaves the key out.
            rParams.put("height", height);
        }

        if (params != null) {
            // Caller parameters go in last and override keys of the same name.
            rParams.putAll(params);
        }

        RequestCallback<ReadTimerResetModel> resetCallback = new RequestCallback<ReadTimerResetModel>() {
            @Override
            public void onSuccess(ReadTimerResetModel data) {
                handleResetSuccess(data);
            }

            private void handleResetSuccess(ReadTimerResetModel model) {
                if (listenerRef != null) {
                    TimerRepositoryListener listener = listenerRef.get();
                    if (listener != null) {
                        // The resetType argument is stamped onto the response data so the listener
                        // knows which kind of reset finished. The listener is still called when
                        // the model or its data is null.
                        if (model != null && model.data != null) {
                            model.data.setResetState(resetType);
                        }
                        listener.onResetResult(model);
                    }
                }
            }
        };
        Log.e("timer_debug", "TimerRepository resetTimer 2");
        new RequestUtils.Builder(ApiConfig.baseUrl + "/millpoint/timer/reset")
                .params(rParams)
                .form(true)
                .sign(true)
                .callback(resetCallback)
                .post(ReadTimerResetModel.class);
    }

    public void clearListener() {
        // Responses that arrive after this call find no listener and are dropped.
        listenerRef = null;
    }

    /**
     * Maps types 1 to 6 to server task names; for example, 5 gives "recomvideo2", and any other
     * value gives an empty string.
     */
    private String typeToTaskName(@TimerType.TimerTypeDef int type) {
        String taskType = "";
        switch (type) {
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

    public interface TimerRepositoryListener {
        /**
         * Called for both success and failure of a report, always with a newly built RewardInfo.
         */
        void onReportResult(@NonNull RewardInfo info);

        void onResetResult(ReadTimerResetModel model);
    }
}
