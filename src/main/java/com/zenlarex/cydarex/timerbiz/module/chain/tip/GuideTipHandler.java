/*
 * For a logged-in user who has not yet seen it, reads the guide config JSON from preferences. If
 * its status is 1, it marks the guide as shown and displays the end_timer_desc text. It returns
 * false on every path.
 */
package com.zenlarex.cydarex.timerbiz.module.chain.tip;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.zenlarex.cydarex.timerbiz.module.QkTimerModule;
import com.zenlarex.cydarex.timerbiz.model.local_.TimerReportResult;
import com.zenlarex.cydarex.timerbiz.util.AccountUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideTipHandler implements TipHandler {

    @Override
    public boolean handle(@NonNull QkTimerModule module, @NonNull TimerReportResult result) {
        Application app = App.get();
        if (app != null && AccountUtil.isLoggedIn(app)) {
            boolean shown = PreferenceUtil.getValue(app, "user_has_show_read_guide_tips_after", false);
            if (!shown) {
                String json = PreferenceUtil.getString(app, "key_guide_read_config");
                boolean shouldShow = false;
                String text = "";
                // An empty config leaves shouldShow false, so the shown flag stays unset and the
                // check repeats on the next report.
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(json);
                        // getString and getInt throw when a key is missing. Because status is read
                        // after the text, a missing text key also leaves shouldShow false.
                        text = jsonObject.getString("end_timer_desc");
                        int guideStatus = jsonObject.getInt("status");
                        shouldShow = guideStatus == 1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (shouldShow) {
                    // The flag is set before the text check, so an empty end_timer_desc still uses
                    // up the one-time display with nothing shown.
                    PreferenceUtil.setValue(app, "user_has_show_read_guide_tips_after", true);
                    if (!TextUtils.isEmpty(text)) module.showMessage(text);
                }
            }
        }
        return false;
    }
}
