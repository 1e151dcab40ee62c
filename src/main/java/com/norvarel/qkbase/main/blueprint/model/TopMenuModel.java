package com.norvarel.qkbase.main.blueprint.model;

import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A page's top menu: its channels and the cid selected at first.
 */
public class TopMenuModel extends AbsJsonObjectAdapter {
    private int defaultSelected;
    private List<TopMenu> list = new ArrayList<>();

    public int getDefaultSelected() {
        return defaultSelected;
    }

    public List<TopMenu> getList() {
        return list;
    }

    @Override
    public void fromJson(IJsonReader reader) {
        defaultSelected = reader.optInt("default_selected", 0);
        ArrayList<TopMenu> menus = reader.optList("list", TopMenu.class);
        list = menus == null ? new ArrayList<TopMenu>() : menus;
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("default_selected", defaultSelected);
        writer.putOpt("list", list);
    }
}
