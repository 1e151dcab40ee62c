/*
 * Handles deep-link bridge requests with action "news_detail" and answers 404 to any other action.
 * The reference URL supplies id, from and an optional need_login flag, and the host parameter
 * chooses the detail type passed to NewsDetailLauncher. When login is required and no token
 * exists, the user is sent to the login page with the reference URL as destination, and nothing
 * else runs. Otherwise, once an id is present, the matching detail type is launched and a request
 * to leave full-screen video is sent.
 */
package com.zenlarex.cydarex.content.app.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.router.Router;
import com.norvarel.cydarex.bridge.IBridgeComponent.ICallback;
import com.norvarel.cydarex.bridge.IBridgeComponent.IParams;
import com.norvarel.cydarex.bridge.IBridgeComponent.IRouter;
import com.norvarel.cydarex.bridge.IBridgeComponent.IView;
import com.zenlarex.cydarex.content.app.AppContextHolder2;
import com.zenlarex.cydarex.content.app.context.AppContextWrapper;
import com.zenlarex.cydarex.content.sys.ContentActionService;
import com.zenlarex.cydarex.utils.UserAccountUtils;

import org.json.JSONObject;

public class NewsDetailRouter implements IRouter {


    @Override
    public void process(IView view, IParams params, ICallback callback) {
        String action = params == null ? null : params.value("action", String.class);
        if (TextUtils.equals("news_detail", action)) {
            handleNewsDetail(view, params);
        } else {
            if (callback != null) {
                callback.callback(404, null);
            }
        }
    }

    private void handleNewsDetail(IView view, IParams params) {
        // Without a view, the shared AppContextWrapper is used, which is not an Activity; this is
        // why the login route adds FLAG_ACTIVITY_NEW_TASK.
        Context context = view == null ? AppContextWrapper.getWrapper() : view.getContext();
        String reference = params.value("reference", String.class);
        boolean needLoginInParam = params.value("isNeedLogin", boolean.class);
        String actionParam = params.value("host", String.class);
        Uri uri = Uri.parse(reference);
        //链接带 need_login=1 时强制要求登录
        boolean needLogin = "1".equals(uri.getQueryParameter("need_login")) || needLoginInParam;
        if (redirectToLoginIfNeeded(context, needLogin, uri)) return;
        String id = uri.getQueryParameter("id");
        // A reference without an id stops here, before any launch or full-screen exit.
        if (TextUtils.isEmpty(id)) return;
        String from = uri.getQueryParameter("from");
        JSONObject paramsObj = new JSONObject();
        // Host values map to types 1 to 4; an unrecognised host launches nothing, yet
        // exitFullVideo still runs.
        if ("news_detail".equals(actionParam)) {
            NewsDetailLauncher.launchDetail(id, from, "", paramsObj, 1);
        } else if ("video_detail".equals(actionParam)) {
            NewsDetailLauncher.launchDetail(id, from, "", paramsObj, 2);
        } else if ("atlas_detail".equals(actionParam)) {
            NewsDetailLauncher.launchDetail(id, from, "", paramsObj, 3);
        } else if ("topic_detail".equals(actionParam)) {
            NewsDetailLauncher.launchDetail(id, from, "", paramsObj, 4);
        }
        exitFullVideo();
    }

    /**
     * Sends act_exit_full_video through ContentActionService only when a top activity exists.
     */
    private void exitFullVideo() {
        AppContextHolder2 instance = AppContextHolder2.getInstance();
        if (instance == null || instance.getTopActivity() == null){
            // do nothing
        }else{
            ContentActionService actionService = ServiceLocator.getService(ContentActionService.class);
            actionService.sendAction("act_exit_full_video", "");
        }
    }


    /**
     * Returns true after routing to login, so the caller stops. The token check uses the
     * AppContextHolder2 instance as its context, and the bundle carries the original URI as
     * _destination. NEW_TASK is required when context is not an Activity, and CLEAR_TOP clears
     * anything above an existing login page instead of stacking another.
     */
    private static boolean redirectToLoginIfNeeded(Context context, boolean needLogin, Uri uri) {
        AppContextHolder2 instance = AppContextHolder2.getInstance();
        if (needLogin && TextUtils.isEmpty(UserAccountUtils.getToken(instance))) {
            Bundle bundle = new Bundle();
            bundle.putString("key_login_judge", "key_login_judge");
            bundle.putString("_destination", uri.toString());
            Router.build("qkan://app/account_login")
                    .with(bundle)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .go(context);
            return true;

        }
        return false;
    }

}
