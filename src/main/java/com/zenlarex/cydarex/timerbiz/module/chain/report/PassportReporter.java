/*
 * Final login handler, and it returns true on every path. If the daily maximum was reached it
 * reports intercept 5 and stops. Otherwise it reads a passport value from the task payload, sends
 * it with content, member and author ids through Reporter, and then reports the module result with
 * the encoded passport as extra.
 */
package com.zenlarex.cydarex.timerbiz.module.chain.report;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sylelix.yodasdk.scene.Reporter;
import com.norvarel.framework.core.common.App;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.zenlarex.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.util.AccountUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PassportReporter implements LoginHandler {
    @Override
    public boolean handle(@NonNull QkTimerModule module) {
        // This flag is written by CoinTaskHandler in the tip chain through the same
        // TimerStateManager singleton.
        if (TimerStateManager.getInstance().isDailyMaxReached()) {
            module.reportIntercept(5);
            return true;
        }

        TimerItem params = module.getTaskParams();
        JSONObject payload = params == null ? null : params.getPayload();
        final String passport = payload == null ? null : payload.optString("");
        HashMap<String, Object> extra = null;
        // A non-empty passport can only come from a non-null payload of non-null params, so both
        // are safe to dereference inside this block. Otherwise extra stays null and only the plain
        // module report is sent.
        if (!TextUtils.isEmpty(passport)) {
            extra = new HashMap<>(1);
            extra.put("passport", Reporter.encode(passport));

            Map<String, Object> info = new HashMap<>();
            String itemName = params.getName();
            String memberId = AccountUtil.getMemberId(App.get());
            String authorId = payload.optString("author_id");

            // Empty ids are left out of the info map rather than sent as blank values.
            if (!TextUtils.isEmpty(itemName)) info.put("content_id", itemName);
            if (!TextUtils.isEmpty(memberId)) info.put("member_id", memberId);
            if (!TextUtils.isEmpty(authorId)) info.put("author_id", authorId);

            // Any exception from Reporter.report is swallowed, so the module report below still
            // runs.
            try {
                Reporter.report(App.get(), passport, info);
            } catch (Exception ignored) {}
        }

        module.report(0, true, extra);

        return true;
    }
}
