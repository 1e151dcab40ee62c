/*
 * Lazy singleton that decides whether to show a login guide by combining a stored login flag, the
 * login_guide_opt switch and a stored A/B group, then packs the result into JSON parameters.
 */
package com.zenlarex.cydarex.content.login;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.zenlarex.cydarex.content.app.AppContextHolder2;
import com.zenlarex.cydarex.content.supportap.SwitchHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginGuideHelper {

    private int status;

    private static LoginGuideHelper instance;

    private LoginGuideHelper() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized LoginGuideHelper getInstance() {
        if (instance == null) {
            instance = new LoginGuideHelper();
        }
        return instance;
    }

    public boolean isLoginGuideOpt() {
        return SwitchHelper.isSwitchOn("login_guide_opt");
    }

    public String getAbGroup() {
        return PreferenceUtil.getString(AppContextHolder2.getInstance(), "login_guide_ab_group", "");
    }

    public int getStatus() {
        return status;
    }

    public String buildGuideParams(boolean isShowTimer) {
        HashMap<String, Object> jsonMap = new HashMap<String, Object>();
        // isUnLogin is 1 only when shouldShowGuide passes; JSONObject turns the map into a JSON
        // string.
        jsonMap.put("isUnLogin", shouldShowGuide() ? 1 : 0);
        jsonMap.put("tipsShowDuration", 10000);
        jsonMap.put("isFirstShowTimer", isShowTimer);
        return new JSONObject(jsonMap).toString();
    }

    /**
     * The guide shows only for a user not yet logged in, with the login_guide_opt switch on, in
     * group "C"; the checks run in that order and the first failing one returns false.
     */
    public boolean shouldShowGuide() {
        if (PreferenceUtil.getBoolean(AppContextHolder2.getInstance(), "key_has_login", false)) {
            return false;
        }
        if (!isLoginGuideOpt()) {
            return false;
        }
        if (TextUtils.equals("C", getAbGroup())) {
            return true;
        }
        return false;
    }
}
