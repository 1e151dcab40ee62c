/*
 * Serializable holder of public string fields that describe the device, app build, location,
 * network and user identity. It has no logic, and every field stays null until something assigns
 * it.
 */
package com.zenlarex.cydarex.content.web.model;

import java.io.Serializable;

public class CommonMsgResultModel implements Serializable {

    public String brand;
    public String dtu;
    public String osVersion;
    public String version;
    public String versionName;
    public String model;
    public String os;
    public String time;
    public String lon;
    public String guid;
    public String tuid;
    public String token;
    public String tk;
    public String lat;
    public String oaid;
    public String deviceCode;
    public String distinct_id;
    public String network;

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 751261814888876736L;
    public String imei_1;
    public String imei_2;
    public String member_id;
}
