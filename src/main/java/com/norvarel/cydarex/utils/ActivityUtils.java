package com.norvarel.cydarex.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.lib.account.model.UserModel;
import com.norvarel.framework.core.utils.AppVersionUtils;

/**
 * Account and app values the content pages put into their requests.
 */
public class ActivityUtils {

    public static String getToken(Context context) {
        UserModel user = UserManager.getInstance().getUser(context);
        return user.getToken() == null ? "" : user.getToken();
    }

    /** The token, as the video URL builder takes it. */
    public static String getTitle(Context context) {
        return getToken(context);
    }

    public static String getUserId(Context context) {
        String id = UserManager.getInstance().getUser(context).getMemberId();
        return id == null ? "" : id;
    }

    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(getToken(context));
    }

    public static int getVersionCode() {
        return AppVersionUtils.getVersionCode();
    }

    /** What goes after "#" in H5 page URLs: the token, when signed in. */
    public static String getFragmentParams(Context context) {
        String token = getToken(context);
        return TextUtils.isEmpty(token) ? "" : "token=" + token;
    }

    public static String getUrlFragment(Context context) {
        return getFragmentParams(context);
    }
}
