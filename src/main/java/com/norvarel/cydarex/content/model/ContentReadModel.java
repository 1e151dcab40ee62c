/*
 * Holds a response that Gson reads by the SerializedName keys: a status code, an amount, a reward
 * type and a reward title. rewardType is compared against the TYPE_DEFAULT and TYPE_TASK
 * constants.
 */
package com.norvarel.cydarex.content.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class ContentReadModel implements Serializable {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_TASK = 1;

    @SerializedName("status_code")
    private int statusCode;
    @SerializedName("amount")
    private int amount;

    @SerializedName("reward_type")  //type=1表示此阅读获得的金币是任务赠送的
    public int rewardType;

    @SerializedName("reward_title")
    public String rewardTitle;

    private static final long serialVersionUID = 4368771398484382372L;


    public int getAmount() {
        return amount;
    }

}
