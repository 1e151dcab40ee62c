/*
 * Builds default task models per timer type and later overwrites them with server config.
 * fetchTimerInfo sends a signed GET carrying the user token and an InnoMain value. On success it
 * hands the response data to applyConfig, which changes the passed-in models in place and pushes
 * switches, skin, lucky egg progress and the redirect URL into the TimerStateManager singleton.
 * Because callers keep the same map, remote values show up in the model objects they already hold.
 */
package com.zenlarex.cydarex.timerbiz.model;

import android.text.TextUtils;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.RequestUtils;
import com.norvarel.framework.http.callback.RequestCallback;
import com.norvarel.cydarex.timerbiz.sdk.TimerType;
import com.zenlarex.cydarex.timerbiz.TimerConfig;
import com.zenlarex.cydarex.timerbiz.model.local_.ReadTimerNativeTaskModel;
import com.zenlarex.cydarex.timerbiz.model.remote.BaseConfigModel;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerConfigModel;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerReadConfigModel;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerTaskModel;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerTips;
import com.zenlarex.cydarex.timerbiz.util.AccountUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 计时器配置加载
 *
 * 创建默认任务模型，从网络拉取配置并分发到 TimerStateManager。
 */
public class TimerConfigLoader {

    // ==================== 工厂方法 ====================

    /** 根据计时器类型创建默认的任务模型 */
    public static ReadTimerNativeTaskModel createNativeTask(@TimerType.TimerTypeDef int type) {

        // Every type, including unknown ones through default, gets time 30, amount 1 and
        // passedTime 0. Types 1, 2 and default get node 5; types 3 to 6 get node -1.
        ReadTimerNativeTaskModel taskModel = new ReadTimerNativeTaskModel();
        taskModel.readConfigModel = new ReadTimerReadConfigModel();
        taskModel.curTask = new ReadTimerTaskModel();
        taskModel.passedTime = 0;
        // These read-config defaults are the same for all types. applyConfig replaces the whole
        // readConfigModel object when the server sends one.
        taskModel.readConfigModel.singleLimit = 0;
        taskModel.readConfigModel.readRate = 40;
        taskModel.readConfigModel.readRandom = 10;
        switch (type) {
            case 1:
                taskModel.curTask.time = 30;
                taskModel.curTask.node = 5;
                taskModel.curTask.amount = 1;
                break;
            case 2:
                taskModel.curTask.time = 30;
                taskModel.curTask.node = 5;
                taskModel.curTask.amount = 1;
                break;
            case 3:
                taskModel.curTask.time = 30;
                taskModel.curTask.node = -1;
                taskModel.curTask.amount = 1;
                break;
            case 4:
                taskModel.curTask.time = 30;
                taskModel.curTask.node = -1;
                taskModel.curTask.amount = 1;
                break;
            case 5:
                taskModel.curTask.time = 30;
                taskModel.curTask.node = -1;
                taskModel.curTask.amount = 1;
                break;
            case 6:
                taskModel.curTask.time = 30;
                taskModel.curTask.node = -1;
                taskModel.curTask.amount = 1;
                break;
            default:
                taskModel.curTask.time = 30;
                taskModel.curTask.node = 5;
                taskModel.curTask.amount = 1;
                break;
        }
        return taskModel;
    }

    // ==================== 网络拉取 ====================

    /** 拉取计时器配置信息 */
    public static void fetchTimerInfo(final Map<Integer, ReadTimerNativeTaskModel> taskModels) {
        HashMap<String, String> params = new HashMap<>();

        // AccountUtil returns an empty string when no user or token exists, so a logged-out
        // request still goes out with token "".
        String token = AccountUtil.getToken(App.get());
        params.put("token", token);
        params.put("tk", InnoMain.loadInfo(App.get()));

        new RequestUtils.Builder(TimerConfig.baseUrl + "/millpoint/timer/info")
                .params(params)
                .sign(true)
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // The cast relies on .get(BaseConfigModel.class) having parsed the body
                        // into that type. Only the success path applies anything, so the models
                        // otherwise keep their current values.
                        BaseConfigModel cfgModel = (BaseConfigModel) response;
                        applyConfig(taskModels, cfgModel.data);
                    }
                })
                .get(BaseConfigModel.class);
    }

    // ==================== 配置应用 ====================

    /**
     * 将拉取到的配置批量应用到任务模型和 Manager
     *
     * @param taskModels 计时器任务模型
     * @param config     网络拉取并解析后的数据
     */
    public static void applyConfig(Map<Integer, ReadTimerNativeTaskModel> taskModels,
                                   ReadTimerConfigModel config) {
        if (taskModels == null || config == null) return;

        // 应用 Tips 配置
        ReadTimerTips.applyTips(config.readTimerTips);

        // Keys 1, 2, 3 and 6 are the ones TimerStateManager fills. Types 4 and 5 read key 3's
        // model, so they receive videoModel's config too.
        ReadTimerNativeTaskModel articleModel   = taskModels.get(1);
        ReadTimerNativeTaskModel albumModel     = taskModels.get(2);
        ReadTimerNativeTaskModel videoModel     = taskModels.get(3);
        ReadTimerNativeTaskModel smallVideoModel = taskModels.get(6);

        // A map missing any of the four keys stops here, after tips were applied but before any
        // model or manager state changes.
        if (articleModel == null || albumModel == null || videoModel == null || smallVideoModel == null)
            return;

        if (config.readConfigModel != null) {
            // All four models get the same readConfigModel instance, so a later change to one
            // model's read config is seen by the other three.
            articleModel.readConfigModel   = config.readConfigModel;
            albumModel.readConfigModel     = config.readConfigModel;
            videoModel.readConfigModel     = config.readConfigModel;
            smallVideoModel.readConfigModel = config.readConfigModel;

            String h5Url = config.readConfigModel.coinsH5Uri;
            // An empty or missing coinsH5Uri leaves the previously stored URL in place rather than
            // clearing it.
            if (!TextUtils.isEmpty(h5Url)) {
                PreferenceUtil.putValue(App.get(), "read_timer_coins_h5_url", h5Url);
            }
        }

        // Without taskModels the method returns here. Skin, switches, lucky egg caches and
        // redirect URL keep their earlier values, even though the read config was already applied.
        if (config.taskModels == null) return;

        // Each curTask is replaced only when the server sent that entry. A null entry keeps the
        // current task, whether default or from an earlier fetch.
        articleModel.curTask   = config.taskModels.articleModel  != null ? config.taskModels.articleModel   : articleModel.curTask;
        albumModel.curTask     = config.taskModels.albumModel    != null ? config.taskModels.albumModel    : albumModel.curTask;
        videoModel.curTask     = config.taskModels.videoModel    != null ? config.taskModels.videoModel    : videoModel.curTask;
        smallVideoModel.curTask = config.taskModels.smallVideoModel != null ? config.taskModels.smallVideoModel : smallVideoModel.curTask;

        // 其余配置写入 TimerStateManager
        TimerStateManager manager = TimerStateManager.getInstance();
        manager.setSkinModel(config.skinModel);
        // Server flags are ints, and only 1 turns a switch on; 0, 2 or any other value turns it
        // off.
        manager.setNoTips(config.noTips == 1);
        manager.setCloseState(config.closeState == 1);
        manager.setCanManualClose(config.canManualClose == 1);
        manager.setNewCoinSystem(config.newCoinSystem == 1);
        manager.setAbStyle(config.abStyle == 1);

        // 幸运蛋进度，未下发时清零
        ReadTimerConfigModel.LuckyEggProgress nlsCache = config.luckyEgg;
        if (nlsCache != null) {
            manager.setCaches(nlsCache.getCurCount(), nlsCache.getFinishCount());
        } else {
            // A missing luckyEgg resets both caches to 0 instead of keeping the old progress.
            manager.setCaches(0, 0);
        }

        // Written as received, so a null redirectUrl clears the previous one; skinModel above is
        // handled the same way.
        manager.setRedirectUrl(config.redirectUrl);
    }
}
