/*
 * Builds default task models for each timer type and refreshes them from the server's timer info
 * endpoint. createTaskModel returns local defaults. fetchConfig sends the user token and the tk
 * value as a signed GET, and on success hands the response's data to applyConfig. applyConfig
 * writes into the models already in the caller's map, so anyone holding that map sees the update,
 * and copies global flags into the TimerStateManager singleton.
 */
package com.norvarel.cydarex.timerbiz.model;

import android.text.TextUtils;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.RequestUtils;
import com.norvarel.framework.http.callback.RequestCallback;
import com.norvarel.cydarex.timerbiz.ApiConfig;
import com.norvarel.cydarex.timerbiz.model.local_.ReadTimerNativeTaskModel;
import com.norvarel.cydarex.timerbiz.model.remote.BaseConfigModel;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerConfigModel;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerReadConfigModel;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerTaskModel;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerTips;
import com.norvarel.cydarex.timerbiz.sdk.TimerType;
import com.norvarel.cydarex.timerbiz.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class TimerConfigHelper {

    /**
     * Every type gets passedTime 0, singleLimit 0, readRate 40, readRandom 10, time 30 and amount
     * 1; only node varies. It is -1 for types 3, 4, 5 and 6 and 5 for every other type, so
     * createTaskModel(4) gives node -1 and createTaskModel(9) gives node 5.
     */
    public static ReadTimerNativeTaskModel createTaskModel(@TimerType.TimerTypeDef int type){
        ReadTimerNativeTaskModel taskModel = new ReadTimerNativeTaskModel();
        taskModel.readConfigModel = new ReadTimerReadConfigModel();
        taskModel.curTask = new ReadTimerTaskModel();
        taskModel.passedTime = 0L;
        taskModel.readConfigModel.singleLimit = 0;
        taskModel.readConfigModel.readRate = 40;
        taskModel.readConfigModel.readRandom = 10;
        //默认值
        switch (type) {
            case 1: {
                taskModel.curTask.time = 30;
                taskModel.curTask.node = 5;
                taskModel.curTask.amount = 1;
            }
            break;
            case 2: {
                taskModel.curTask.time = 30;
                taskModel.curTask.node = 5;
                taskModel.curTask.amount = 1;
            }
            break;
            case 3 :
            case 4:
            case 5:{
                taskModel.curTask.time = 30;
                taskModel.curTask.node = -1;
                taskModel.curTask.amount = 1;
            }
            break;
            case 6: {
                taskModel.curTask.time = 30;
                taskModel.curTask.node = -1;
                taskModel.curTask.amount = 1;
            }
            break;
            default:{
                taskModel.curTask.time = 30;
                taskModel.curTask.node = 5;
                taskModel.curTask.amount = 1;
            }
            break;
        }
        return taskModel;
    }


    public static void fetchConfig(Map<Integer, ReadTimerNativeTaskModel> taskModels){
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserUtils.getToken(App.get()));
        params.put("tk", InnoMain.loadInfo(App.get()));
        // Only onSuccess is overridden, so applyConfig runs only on a successful response;
        // otherwise the models keep their current values.
        RequestCallback<BaseConfigModel> callback = new RequestCallback<BaseConfigModel>() {
            @Override
            public void onSuccess(BaseConfigModel data) {
                applyConfig(taskModels,data.data);
            }
        };

        new RequestUtils.Builder(ApiConfig.baseUrl + "/millpoint/timer/info")
                .params(params)
                .sign(true)
                .callback(callback)
                .get(BaseConfigModel.class);
    }


    public static void applyConfig(Map<Integer, ReadTimerNativeTaskModel> taskModels,ReadTimerConfigModel config) {
        // A response without data reaches here as a null config and changes nothing.
        if (taskModels == null || config == null) {
            return;
        }

        // Tips are set before the check on the four models, so they still apply when the map is
        // incomplete.
        ReadTimerTips.initTipsConstants(config.readTimerTips);

        // Only keys 1, 2, 3 and 6 are read; types 4 and 5 are served from key 3 by
        // TimerStateManager.getTaskModel.
        ReadTimerNativeTaskModel articleTaskModel = taskModels.get(1);
        ReadTimerNativeTaskModel albumTaskModel = taskModels.get(2);
        ReadTimerNativeTaskModel videoTaskModel = taskModels.get(3);
        ReadTimerNativeTaskModel smallVideoTaskModel = taskModels.get(6);

        /**
         * 申请对应的task默认配置，默认配置具有可复用性
         */
        if (articleTaskModel == null ||
                albumTaskModel == null ||
                videoTaskModel == null ||
                smallVideoTaskModel == null) {
            // If any of the four models is missing, nothing past this point is applied, including
            // the state manager flags.
            return;
        }


        /**
         * 申请公共的配置
         */
        if (config.readConfigModel != null) {
            // All four models now share one readConfigModel object, so a later change through any
            // of them affects every type.
            articleTaskModel.readConfigModel = config.readConfigModel;
            albumTaskModel.readConfigModel = config.readConfigModel;
            videoTaskModel.readConfigModel = config.readConfigModel;
            smallVideoTaskModel.readConfigModel = config.readConfigModel;

            final String coinsH5Url = config.readConfigModel.coinsH5Uri;
            if (!TextUtils.isEmpty(coinsH5Url)) {
                // The URL is saved only when it is non-empty, so an empty value leaves the
                // previously stored URL in place.
                PreferenceUtil.putValue(App.get(),"read_timer_coins_h5_url",(Object) coinsH5Url);
            }
        }


        if (config.taskModels == null) {
            // Returning here also skips the skin, tips, closed, coin, style, lucky egg and
            // redirect updates below, so those keep their previous values.
            return;
        }

        if (config.taskModels.articleModel != null) {
            // Each type is replaced only when the server sends it; for example, a response without
            // albumModel keeps the album default or the previous server value.
            articleTaskModel.curTask = config.taskModels.articleModel;
        }

        if (config.taskModels.albumModel != null) {
            albumTaskModel.curTask = config.taskModels.albumModel;
        }

        if (config.taskModels.videoModel != null) {
            videoTaskModel.curTask = config.taskModels.videoModel;
        }

        if (config.taskModels.smallVideoModel != null) {
            smallVideoTaskModel.curTask = config.taskModels.smallVideoModel;
        }

        TimerStateManager.getInstance().setSkin(config.skinModel);

        // Only exactly 1 means true; 0, 2 or any other value gives false.
        boolean noTips = config.noTips == 1;
        TimerStateManager.getInstance().setNoTips(noTips);

        boolean closed = config.closeState == 1;
        TimerStateManager.getInstance().setClosed(closed);

        boolean canManualClose = config.canManualClose == 1;
        TimerStateManager.getInstance().setCanManualClose(canManualClose);

        boolean newCoinSystem = config.newCoinSystem == 1;
        TimerStateManager.getInstance().setNewCoinSystem(newCoinSystem);

        boolean abStyle = config.abStyle == 1;
        TimerStateManager.getInstance().setAbStyle(abStyle);

        ReadTimerConfigModel.LuckyEggProgress luckyEgg = config.luckyEgg;
        if (luckyEgg != null) {
            TimerStateManager.getInstance().setLuckyEgg(luckyEgg.getCurCount(),luckyEgg.getFinishCount());
        } else {
            // A missing luckyEgg resets progress to 0 and 0 rather than keeping the last values.
            TimerStateManager.getInstance().setLuckyEgg(0,0);
        }

        // Copied even when null, which clears any earlier redirect URL.
        TimerStateManager.getInstance().setRedirectUrl(config.redirectUrl);
    }
}
