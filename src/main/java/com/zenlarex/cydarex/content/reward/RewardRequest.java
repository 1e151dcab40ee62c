/*
 * Sends a reward grant through HttpHelper using RewardApi and reports the result to the
 * RewardCallback given at construction. sendReward builds the parameters from its arguments,
 * device fields, the current time and the optional token. The listener reads the granted amount
 * from the response body on success, or from the error message's data object on failure. It then
 * derives the reward flag before calling back.
 */
package com.zenlarex.cydarex.content.reward;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.http.ResponseListener;
import com.zenlarex.cydarex.content.api.RewardApi;
import com.zenlarex.cydarex.utils.UserAccountUtils;

import org.json.JSONObject;

/**
 * 类名称：RewardRequest
 *
 */

public class RewardRequest implements RewardContract{

    private Context context;
    private RewardCallback callback;

    public RewardRequest(Context context, RewardCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * channel is sent under both channel and cid. fp carries the view argument, free and amount
     * carry the free and coin arguments, and time is the current epoch milliseconds.
     */
    public void sendReward(long upId, String cId, int view, final int coin, int free, String channel) {
        String token = UserAccountUtils.getToken(context);
        NameValueUtils nameValueUtils = NameValueUtils.init()
                .append("channel", channel)
                .append("cid", channel)
                .append("client_version", UserAccountUtils.getDefaultLimit())
                .append("brand", Build.BRAND)
                .append("manufacturer", Build.MANUFACTURER)
                .append("model", Build.MODEL)
                .append("device", DeviceUtils.getDeviceId(context))
                .append("free", free)
                .append("amount", coin)
                .append("author_id", upId)
                .append("content_id", cId)
                .append("fp", view)
                .append("time", System.currentTimeMillis());
        // The token is added only when non-empty, so a missing token sends the request without it.
        if (!TextUtils.isEmpty(token)) {
            nameValueUtils.append("token", token);
        }

        RequestParams params = RequestParams.Builder.get(new RewardApi())
                .addParams(nameValueUtils.build())
                .setIsNewEncode(true)
                .setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean isSuccess, int statusCode, String message, Object data) {
                        if (callback != null) {
                            // This local coin shadows the final coin parameter, so the count
                            // reported back comes from the response, not from the amount
                            // requested.
                            int coin = 0;
                            try {
                                if (isSuccess) {
                                    // On success the listener data is cast to String, as RewardApi
                                    // returns the raw response, and the top-level amount is read.
                                    JSONObject jo = new JSONObject((String) data);
                                    coin = jo.getInt("amount");
                                } else {
                                    // On failure the message text is parsed as JSON and the amount
                                    // is read from its nested data object.
                                    JSONObject jo = new JSONObject(message);
                                    JSONObject jd = jo.getJSONObject("data");
                                    coin = jd.getInt("amount");
                                }
                            } catch (Exception e) {
                                // Any parse, cast or missing-key error leaves coin at 0 and still
                                // reaches the callback.
                                e.printStackTrace();
                            }

                            // The reward counts as granted when the request succeeded or the
                            // status is 60007, and coin is not negative. For example, a failure
                            // with 60007 and data amount 5 gives true with 5. A success whose body
                            // cannot be parsed gives true with 0. A failure with any other status
                            // gives false.
                            callback.onRewardResult(isSuccess, "", (isSuccess || statusCode == 60007) && coin >= 0, coin);
                        }
                    }
                }).build();

        // Unlike CoinRewardRequest, this sends with the stored context rather than the application
        // wrapper.
        HttpHelper.request(context, params);
    }
}
