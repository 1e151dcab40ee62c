/*
 * Builds the extra targeting parameters sent with an ad request: channel, first-page flag, carrier
 * code, age, sex, network type and location. Gson writes them under the SerializedName keys. The
 * constructor reads these values from the application, LocationUtil, NetworkUtil and
 * AdConfigCache. When App.get() returns null, only channel and firstpage are set and the rest keep
 * their zero or null defaults.
 */
package com.norvarel.cydarex.ad;

import android.app.Application;

import com.google.gson.annotations.SerializedName;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.location.LocationUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.NumberUtil;

import java.io.Serializable;
import java.util.List;

public class ADExtraParamsModel implements Serializable {

    @SerializedName("channel")
    private String channel;

    //是否首屏
    @SerializedName("firstpage")
    private int firstpage;

    @SerializedName("keyword")
    private List<String> keyword;

    @SerializedName("isp")
    private String isp;

    @SerializedName("age")
    private int age;

    @SerializedName("sex")
    private int sex;

    @SerializedName("network")
    private int network;

    @SerializedName("lon")
    private double lon;

    @SerializedName("lat")
    private double lat;

    /**
     * Being transient keeps the counter out of both Gson output and Java serialization; it is only
     * set and read through its accessors.
     */
    private transient int requestCount;

    public ADExtraParamsModel(String channel, boolean isFirstPage){
        this.channel = channel;
        // Sent as 1 for the first page and 0 otherwise.
        this.firstpage = isFirstPage ? 1: 0;
        Application application = App.get();
        if(application == null){
            return;
        }

        double[] locations = LocationUtil.getLocation(application);
        int nettype = NetworkUtil.getNetworkTypeCode(application);
        int adNetworkType = 0;
        // Network codes 1 to 4 are copied unchanged; any other code is sent as 0.
        switch (nettype) {
            case 1:
                adNetworkType = 1;
                break;
            case 2:
                adNetworkType = 2;
                break;
            case 3:
                adNetworkType = 3;
                break;
            case 4:
                adNetworkType = 4;
                break;
            default:
                break;
        }
        String localMccmnc = AdConfigCache.getValue("MCCMNC");
        int age = NumberUtil.parseInt(AdConfigCache.getValue("user_age"));
        int sex = 0;
        // The stored sex code is swapped, so 1 is sent as 2 and 2 is sent as 1; any other value is
        // sent as 0.
        switch (NumberUtil.parseInt(AdConfigCache.getValue("user_sex"))) {
            case 1:
                sex = 2;
                break;
            case 2:
                sex = 1;
                break;
            default:
                break;
        }
        this.isp = localMccmnc;
        this.age = age;
        this.sex = sex;
        this.network = adNetworkType;
        // Index 0 of the location array is used as latitude and index 1 as longitude.
        this.lat = locations[0];
        this.lon = locations[1];
    }

    public String getChannel() {
        return channel;
    }

    public int getFirstpage() {
        return firstpage;
    }

    public void setRequestCount(int count){
        this.requestCount = count;
    }


    public int getRequestCount() {
        return requestCount;
    }

    /**
     * Positions below 7 count as first page, so position 6 gives true and 7 gives false.
     */
    public static boolean isFirstPage(int position) {
        return position < 7;
    }
}
