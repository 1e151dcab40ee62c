package com.zenlarex.cydarex.content.newsdetail.recommend;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /content/getNewRecommendKanYiDian: the recommend list under "data".
 */
@Keep
public class RecBean {

    @SerializedName("data")
    private RecData data;

    public RecData getData() {
        return data;
    }
}
