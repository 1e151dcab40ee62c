/*
 * Login guide configuration: experiment group, guide image URL and jump URL.
 */
package com.norvarel.cydarex.timerbiz.model.remote;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReadTimerUnloginModel implements Serializable {

    private static final long serialVersionUID = 6177836915630643262L;

    @SerializedName("group")
    public String group;

    @SerializedName("timer_login_guide_img_url")
    public String icon;

    @SerializedName("timer_login_guide_jump_url")
    public String url;

    public boolean isExp() {
        // Case-insensitive: "a" or "A" gives false, while "B" or a null group gives true, since
        // equalsIgnoreCase(null) is false.
        return !"A".equalsIgnoreCase(group);
    }

}
