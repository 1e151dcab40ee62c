package com.norvarel.cydarex.bizswitch;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the feature switches by name. A feature that was never loaded reads as off.
 */
public class BizSwitchManager {

    private static final BizSwitchManager INSTANCE = new BizSwitchManager();

    private final Map<String, FeaturesItemModel> features = new ConcurrentHashMap<>();

    public static BizSwitchManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the features with those of a JSON array of {"name", "enable", "config"} objects.
     * Malformed JSON leaves the current features in place.
     */
    public void load(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JsonArray array;
        try {
            array = JsonParser.parseString(json).getAsJsonArray();
        } catch (Exception e) {
            return;
        }
        Map<String, FeaturesItemModel> loaded = new ConcurrentHashMap<>();
        for (JsonElement element : array) {
            if (!element.isJsonObject()) {
                continue;
            }
            FeaturesItemModel item = FeaturesItemModel.fromJSON(element.toString());
            if (item != null && !TextUtils.isEmpty(item.name)) {
                loaded.put(item.name, item);
            }
        }
        features.clear();
        features.putAll(loaded);
    }

    public FeaturesItemModel getFeature(String name) {
        return name == null ? null : features.get(name);
    }

    public boolean isSwitchOn(String name) {
        FeaturesItemModel item = getFeature(name);
        return item != null && item.enable == 1;
    }

    public boolean isEnabled(String name) {
        return isSwitchOn(name);
    }

    public boolean isOn(String name) {
        return isSwitchOn(name);
    }
}
