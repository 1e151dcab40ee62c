package com.zenlarex.cydarex.timerbiz.model.remote;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 资讯内容信息
 */
public class ContentInfo implements Serializable {

    /**
     * 展示次数
     */
    @SerializedName("times")
    public int playCount;
}
