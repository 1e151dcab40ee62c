package com.norvarel.platform.datatracker;

import org.json.JSONObject;

/**
 * One tracked event: its fields as JSON and the server it goes to.
 */
public class TrackEvent {

    private final String serverAddress;
    private final JSONObject data;

    public TrackEvent(String serverAddress, JSONObject data) {
        this.serverAddress = serverAddress;
        this.data = data;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public JSONObject getData() {
        return data;
    }
}
