// Stand-in for the Pangle (bykv openvk) ad SDK: a location the host hands the SDK.
package com.bykv.vk.openvk;

public class TTLocation {

    private final double latitude;
    private final double longitude;

    public TTLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
