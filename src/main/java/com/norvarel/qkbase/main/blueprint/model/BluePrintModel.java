package com.norvarel.qkbase.main.blueprint.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarel.cydarex.objectreader.json.QkJsonElement;
import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;
import com.norvarel.cydarex.objectreader.object.QkJsonReader;

import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's layout config: top menus by page cid ("top_nav").
 */
public class BluePrintModel extends AbsJsonObjectAdapter {
    private Map<String, TopMenuModel> topNav = new LinkedHashMap<>();

    public Map<String, TopMenuModel> getTopNav() {
        return topNav;
    }

    public static BluePrintModel parse(JSONObject json) {
        return json == null ? null : QkJsonReader.fromJson(json.toString(), BluePrintModel.class);
    }

    @Override
    public void fromJson(IJsonReader reader) {
        topNav = new LinkedHashMap<>();
        QkJsonElement origin = getOriElement();
        JsonElement element = origin == null ? null : origin.getElement();
        if (element == null || !element.isJsonObject()) {
            return;
        }
        JsonElement nav = element.getAsJsonObject().get("top_nav");
        if (nav == null || !nav.isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : ((JsonObject) nav).entrySet()) {
            TopMenuModel model = QkJsonReader.fromQkJsonObject(QkJsonElement.wrap(entry.getValue()), TopMenuModel.class);
            if (model != null) {
                topNav.put(entry.getKey(), model);
            }
        }
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("top_nav", topNav);
    }
}
