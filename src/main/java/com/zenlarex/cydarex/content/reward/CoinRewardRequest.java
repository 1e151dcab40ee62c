/*
 * Sends a one-key coin award for a piece of content through HttpHelper using CoinAwardApi.
 * sendCoinReward packs the user token, content, amount, author, channel and free flag into encoded
 * parameters. Only the success flag reaches the callback given at construction. Status code,
 * message and response data are not passed on.
 */
package com.zenlarex.cydarex.content.reward;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.http.ResponseListener;
import com.norvarel.cydarex.lib.UserManager;
import com.zenlarex.cydarex.content.api.CoinAwardApi;
import com.zenlarex.cydarex.content.app.context.AppContextWrapper;
import com.zenlarex.cydarex.utils.UserAccountUtils;

/**
 * 类名称：CoinRewardRequest
 *
 */

public class CoinRewardRequest implements CoinRewardContract {

    private Context context;
    private CoinRewardCallback callback;

    public CoinRewardRequest(Context context, CoinRewardCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * coinNumber is sent as both amount and total_amount, and isFree becomes is_free 1 or 0. For
     * example, isFree true with coinNumber 2 gives amount=2, total_amount=2, is_free=1.
     */
    public void sendCoinReward(String newsId, String upPlayerId, String channel, boolean isFree, int coinNumber) {
        NameValueUtils nameValueUtils = NameValueUtils.init()
                .append("token", UserManager.getInstance().getUserInfo(AppContextWrapper.getWrapper()).getToken())
                .append("content_id", newsId)
                .append("amount", coinNumber)
                .append("total_amount", coinNumber)
                .append("author_id", upPlayerId)
                .append("cid", channel)
                .append("is_free", isFree ? 1 : 0);

        // A token read through UserAccountUtils with the stored context is appended as a second
        // token entry, but only when it is non-empty. The first entry always comes from the
        // UserManager user info.
        String token = UserAccountUtils.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            nameValueUtils.append("token", token);
        }

        RequestParams params = RequestParams.Builder.get(new CoinAwardApi())
                .addParams(nameValueUtils.build())
                .setIsNewEncode(true)
                .setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean isSuccess, int statusCode, String message, Object data) {
                        // With a null callback the outcome is discarded.
                        if (callback != null) {
                            callback.onRewardResult(isSuccess);
                        }
                    }
                }).build();

        // The request is issued with the application wrapper context. The stored context is used
        // only for the token lookup.
        HttpHelper.request(AppContextWrapper.getWrapper(), params);
    }
}
