package com.norvarel.cydarex.common.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Server config that reduces pop-ups for an A/B group: when the login guide shows in the detail
 * page, and the red-bag settings.
 */
public class DialogReduceConfig {

    @SerializedName("ab_group")
    public String abGroup;

    @SerializedName("login_guide")
    public LoginGuideReduceConfig loginGuideReduceConfig;

    @SerializedName("red_bag")
    public RedBagConfig redBagConfig;

    public static class LoginGuideReduceConfig {
        /** The article count (per day, signed out) at which the guide shows. */
        @SerializedName("read_count")
        public int readCount;
        /** Seconds before the guide shows. */
        @SerializedName("delay_time")
        public long delayTime;
    }

    public static class RedBagConfig {
    }
}
