package com.norvarel.cydarex.timerbiz.model.remote;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reading-time config. The same "read_conf" key appears in both the config and the report
 * responses.
 */
public class ReadTimerReadConfigModel implements Serializable{

    private static final long serialVersionUID = -1657039190532933873L;

    @SerializedName("single_limit")
    public int singleLimit;

    @SerializedName("read_rate")
    public int readRate;

    @SerializedName("read_random")
    public int readRandom;

    @SerializedName("coins_h5_uri")
    public String coinsH5Uri;
}
