/*
 * Login guide for users who are not signed in, parsed from timer_login_guide in the config. It
 * holds an image address, a jump address and a text group.
 */
package com.zenlarex.cydarex.timerbiz.model.remote;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReadTimerUnloginModel implements Serializable {

    private static final long serialVersionUID = 6177836915630643262L;

    // 展示图片
    @SerializedName("timer_login_guide_img_url")
    public String icon;

    // 跳转地址
    @SerializedName("timer_login_guide_jump_url")
    public String url;

    // 文本组
    @SerializedName("group")
    public String group;
}
