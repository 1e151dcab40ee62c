package com.norvarel.cydarex.content.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Device facts handed to an H5 page that authenticates the device. root and fiction are "1" (yes)
 * or "2" (no).
 */
@Keep
public class AuthDeviceModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String os;
    public String model;
    public String imei;
    public String lon;
    public String lat;
    public String time;
    public String root;
    public String fiction;
}
