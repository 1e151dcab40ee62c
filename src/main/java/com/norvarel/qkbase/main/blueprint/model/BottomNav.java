package com.norvarel.qkbase.main.blueprint.model;

import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;
import com.norvarel.qkbase.main.model.BottomBarItemModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The bottom tab bar config: its tabs and the cid selected at start.
 */
public class BottomNav extends AbsJsonObjectAdapter {
    private int defaultSelectedCid;
    private List<BottomBarItemModel> itemList = new ArrayList<>();

    public int getDefaultSelectedCid() {
        return defaultSelectedCid;
    }

    public List<BottomBarItemModel> getItemList() {
        return itemList;
    }

    @Override
    public void fromJson(IJsonReader reader) {
        defaultSelectedCid = reader.optInt("default_selected", 0);
        ArrayList<BottomBarItemModel> list = reader.optList("list", BottomBarItemModel.class);
        itemList = list == null ? new ArrayList<BottomBarItemModel>() : list;
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("default_selected", defaultSelectedCid);
        writer.putOpt("list", itemList);
    }
}
