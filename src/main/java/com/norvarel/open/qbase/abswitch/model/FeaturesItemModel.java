package com.norvarel.open.qbase.abswitch.model;

import com.google.gson.JsonObject;

/**
 * One A/B feature switch: name, enable (1 = on) and its config object.
 */
public class FeaturesItemModel {
    public String name;
    public int enable;
    public JsonObject config;

    public JsonObject getConfig() {
        return config;
    }
}
