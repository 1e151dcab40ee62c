package com.norvarel.cydarex.content.newsdetail.recommend;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /content/getNewRecommendWidget: code, message and the recommend list.
 */
@Keep
public class RecBean {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private RecData data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public RecData getData() {
        return data;
    }
}
