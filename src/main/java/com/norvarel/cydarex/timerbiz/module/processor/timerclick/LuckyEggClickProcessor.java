/*
 * Click step for timers whose view is a LuckyEggTimerView. When the config payload holds a
 * yoda_scene_id, it reports that scene through Reporter with the content, member and author ids
 * and adds an encoded passport to the statistics parameters. Every matching click then sends
 * statistics report 6, tracks a lucky_egg_click event and returns true, which ends the click
 * chain.
 */
package com.norvarel.cydarex.timerbiz.module.processor.timerclick;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sylelix.yodasdk.scene.Reporter;
import com.norvarel.framework.core.common.App;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.timerbiz.utils.UserUtils;
import com.norvarel.cydarex.timerbiz.widgets.LuckyEggTimerView;
import com.norvarel.cydarex.timercore.TimerController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * timerView为LuckyEggTimerView时的点击回调，做yoda验证上报
 */
public class LuckyEggClickProcessor implements TimerClickProcessor {
    @Override
    public boolean process(@NonNull TimerRepository repository) {
        TimerController controller = repository.getTimerController();
        if (controller != null && controller.getTimerView() instanceof LuckyEggTimerView) {
            TimerItem item = repository.getConfig();
            JSONObject jsonObject = item == null ? null : item.getPayload();
            // A missing item or payload leaves sceneId null, which TextUtils.isEmpty treats like a
            // blank id, so the scene report is skipped.
            String sceneId = jsonObject == null ? null : jsonObject.optString("yoda_scene_id");
            HashMap<String, Object> extraParams = null;

            if (!TextUtils.isEmpty(sceneId)) {
                extraParams = new HashMap<>(1);
                extraParams.put("passport", Reporter.encode(sceneId));

                // 封装业务参数
                Map<String, Object> bizParams = new HashMap<>();
                // item and jsonObject are non-null here, because a non-empty sceneId can only have
                // come from them.
                String coinContentId = item.getName();
                String memberId = UserUtils.getMemberId(App.get());
                String authorId = jsonObject.optString("author_id");
                // Blank ids are left out of bizParams rather than sent empty.
                if (!TextUtils.isEmpty(coinContentId)) {
                    bizParams.put("content_id", coinContentId);
                }
                if (!TextUtils.isEmpty(memberId)) {
                    bizParams.put("member_id", memberId);
                }
                if (!TextUtils.isEmpty(authorId)) {
                    bizParams.put("author_id", authorId);
                }
                // Failures from the scene report are swallowed, so the statistics report and
                // tracking below still run.
                try {
                    Reporter.report(App.get(), sceneId, bizParams);
                } catch (Exception ignored) {

                }
            }
            // extraParams stays null when no scene id was configured.
            repository.reportStatistics(6, false, extraParams);
            DataTracker.newInnoEvent().event("click").platform("android").page("TimerView").action("lucky_egg_click")
                    .topic("log_newsfeedsdk_qtt_client").track();
            return true;
        }
        return false;
    }
}
