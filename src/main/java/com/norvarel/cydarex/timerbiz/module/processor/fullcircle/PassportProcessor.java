/*
 * Last full-circle handler, and it always returns true. When the daily max has been reached, it
 * reports interception code 5 and stops. Otherwise it reads a passport string from the timer
 * config payload and reports it together with any content, member and author ids. It then sends
 * the timer statistics, with the encoded passport as the only parameter.
 */
package com.norvarel.cydarex.timerbiz.module.processor.fullcircle;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.cydarex.timerbiz.model.TimerStateManager;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.timerbiz.utils.UserUtils;
import com.sylelix.yodasdk.scene.Reporter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PassportProcessor implements FullCircleHandler {

    @Override
    public boolean handle(@NonNull TimerRepository repository) {
        if (TimerStateManager.getInstance().isReachedDailyMax()) {
            repository.reportInterception(5);
            return true;
        }

        TimerItem timerItem = repository.getConfig();
        JSONObject payload = timerItem == null ? null : timerItem.getPayload();
        // With no config or no payload the passport stays null and params stays null, but the
        // statistics are still reported below.
        String passport = payload == null ? null : payload.optString("");

        HashMap<String, Object> params = null;
        if (!TextUtils.isEmpty(passport)) {
            params = new HashMap<>(1);
            params.put("passport", Reporter.encode(passport));

            Map<String, Object> extraInfo = new HashMap<>();
            // timerItem and payload are non-null here, because a non-empty passport can only have
            // come from them.
            String contentId = timerItem.getName();
            String memberId = UserUtils.getMemberId(App.get());
            String authorId = payload.optString("author_id");
            if (!TextUtils.isEmpty(contentId)) {
                extraInfo.put("content_id", contentId);
            }
            if (!TextUtils.isEmpty(memberId)) {
                extraInfo.put("member_id", memberId);
            }
            if (!TextUtils.isEmpty(authorId)) {
                extraInfo.put("author_id", authorId);
            }

            // Failures of this report are ignored, so the statistics call below still runs.
            try {
                Reporter.report(App.get(), passport, extraInfo);
            } catch (Exception ignored) {
            }
        }

        repository.reportStatistics(0, true, params);
        return true;
    }
}
