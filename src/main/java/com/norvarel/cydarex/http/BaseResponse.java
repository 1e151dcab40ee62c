/*
 * Parses a JSON response envelope of code, message, optional currentTime and data, and returns the
 * data part as JSON text or null. Along the way it updates the stored server time, shows an error
 * toast for codes that isErrorToast does not exempt, and logs the user out on code -126.
 */
package com.norvarel.cydarex.http;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.http.old.ResponseParser;
import com.norvarel.cydarex.basic.AppBasicInfo;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.utils.http.response.ErrorToastPolicy;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base http response
 */
public abstract class BaseResponse implements ResponseParser, ErrorToastPolicy {
    protected String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public Object getObj(String aResult) {
        // Null or empty input returns null before the server time is touched.
        if (null == aResult || aResult.length() <= 0) {
            return null;
        }
        String obj = null;
        try {
            JSONObject jsonObject = new JSONObject(aResult);
            // Error code
            int code = jsonObject.getInt("code");
            // A missing message, like a missing code, throws here, and the catch turns that into a
            // null result.
            String msg = jsonObject.getString("message");
            // optLong gives 0 when currentTime is absent, and that 0 is still passed on.
            long currentTime = jsonObject.optLong("currentTime");
            AppBasicInfo.getInstance().updateServerTime(currentTime);
            // For example, code -500 is not exempt, so its message is toasted and null returned,
            // while code -1204 is exempt and goes on to the data; when ignoreErrorToast is true,
            // every code skips this branch.
            if (!ignoreErrorToast() && isErrorToast(code)) {
                MsgUtils.showToast(App.get(), msg, MsgUtils.Type.ERROR);
                return null;
            }
            // -126 is exempt from the toast, so it always reaches this check.
            if (code == -126) {
                //登录验证失败
                ServiceLocator.getService(ILogoutService.class).logout();
                return null;
            }

            JSONObject jData = jsonObject.optJSONObject("data");

            //兼容json数组
            if (jData == null) {
                JSONArray jArray = jsonObject.optJSONArray("data");
                if (jArray != null) {
                    return jArray.toString();
                }
            }
            // A data object is returned as its JSON text; with no data object or array, the result
            // comes from optString on the envelope.
            obj = jData != null ? jData.toString() : jsonObject.optString("");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    // 以下错误码不弹出错误提示
    public static boolean isErrorToast(int errorCode) {
        // Returns true, meaning toast, for every code outside this list.
        if (errorCode == 0) {
            return false;
        } else if (errorCode == -1204) {
            return false;
        } else if (errorCode == -132) {
            return false;
        } else if (errorCode == -1604) {
            return false;
        } else if (errorCode == -1000000) {
            return false;
        } else if (errorCode == -122) {
            return false;
        } else if (errorCode == -171) {
            return false;
        } else if (errorCode == -105) {
            return false;
        } else if (errorCode == -121) {
            return false;
        } else if (errorCode == -151) {
            return false;
        } else if (errorCode == -301 || errorCode == -304) {
            return false;
        } else if (errorCode == -2) {
            return false;
        } else if (errorCode == -126) {
            return false;
        }
        return true;
    }

    /**
     * A subclass returning true also lets non-exempt error codes fall through to data parsing.
     */
    @Override
    public boolean ignoreErrorToast() {
        return false;
    }
}
