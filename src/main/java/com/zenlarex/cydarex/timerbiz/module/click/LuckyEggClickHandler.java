/*
 * Claims a click when the attached timer view is a LuckyEggTimerView. It calls report(6, false,
 * extra) on the module, sends a lucky_egg_click event and returns true, so later handlers in the
 * chain are skipped. When the item payload carries a yoda_scene_id, extra holds the encoded
 * passport for it, and the scene is reported with content, member and author ids.
 */
package com.zenlarex.cydarex.timerbiz.module.click;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sylelix.yodasdk.scene.Reporter;
import com.norvarel.framework.core.common.App;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.timercore.TimerController;
import com.zenlarex.open.common.report.EventTracker;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.util.AccountUtil;
import com.zenlarex.cydarex.timerbiz.widgets.LuckyEggTimerView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LuckyEggClickHandler implements ClickHandler {
    @Override
    public boolean handle(@NonNull QkTimerModule timerModule) {
        TimerController timerController = timerModule.getTimer();
        if (timerController != null && timerController.getTimerView() instanceof LuckyEggTimerView) {
            TimerItem timerItem = timerModule.getTaskParams();
            JSONObject j = timerItem == null ? null : timerItem.getPayload();
            // A missing item, payload or key gives null or empty, and then no scene data is
            // attached.
            String sceneId = j == null ? null : j.optString("yoda_scene_id");
            HashMap<String, Object> extra = null;
            //有场景id时附带上报数据
            if (!TextUtils.isEmpty(sceneId)) {
                extra = new HashMap<>(1);
                extra.put("passport", Reporter.encode(sceneId));

                // Only non-empty ids are added, so the map may be empty.
                Map<String, Object> reportMap = new HashMap<>();
                String contentId = timerItem.getName();
                String memberId = AccountUtil.getMemberId(App.get());
                String authorId = j.optString("author_id");
                if (!TextUtils.isEmpty(contentId)) {
                    reportMap.put("content_id", contentId);
                }
                if (!TextUtils.isEmpty(memberId)) {
                    reportMap.put("member_id", memberId);
                }
                if (!TextUtils.isEmpty(authorId)) {
                    reportMap.put("author_id", authorId);
                }
                // Any exception from the scene report is swallowed, so the module report and the
                // event still go out.
                try {
                    Reporter.report(App.get(), sceneId, reportMap);
                } catch (Exception e) {
                }
            }
            // extra is null when there is no scene id.
            timerModule.report(6, false, extra);
            new EventTracker.Builder()
                    .setPage("TimerView")
                    .setAction("onclick")
                    .setEvent("lucky_egg_click")
                    .send();
            return true;
        }
        // Other views return false, which lets the chain continue.
        return false;
    }
}
