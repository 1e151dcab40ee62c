/*
 * For logged-in users, shows the end_timer_desc text from the stored guide-read JSON config the
 * first time its status is 1. It then sets a pref so that later reports skip it. It always returns
 * false.
 */
package com.norvarel.cydarex.timerbiz.module.processor.report;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.timerbiz.model.local_.RewardInfo;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideReadProcessor implements ReportHandler {

    @Override
    public boolean handle(@NonNull TimerRepository repository, @NonNull RewardInfo info) {
        Application application = App.get();
        if (application == null) return false;

        if (UserUtils.isLoggedIn(application)) {
            Object result = PreferenceUtil.getParam(application, "user_has_show_read_guide_tips_after", false);
            boolean showedReadTips = (boolean) result;
            if (showedReadTips) return false;

            String config = PreferenceUtil.getString(application, "key_guide_read_config");
            if (!TextUtils.isEmpty(config)) {
                try {
                    JSONObject object = new JSONObject(config);
                    // getString and getInt throw JSONException when a key is missing or has the
                    // wrong type. That skips the tip without setting the flag, so a later report
                    // tries again.
                    String endDesc = object.getString("end_timer_desc");
                    int status = object.getInt("status");
                    if (status == 1) {
                        // The flag is set before the message and even when endDesc is empty, so an
                        // empty description still uses up the one chance.
                        PreferenceUtil.setParam(application, "user_has_show_read_guide_tips_after", true);
                        if (!TextUtils.isEmpty(endDesc)) {
                            repository.showMessage(endDesc);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }
}
