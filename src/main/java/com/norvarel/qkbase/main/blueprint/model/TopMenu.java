package com.norvarel.qkbase.main.blueprint.model;

import android.text.TextUtils;

import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;

/**
 * One channel of a page's top menu: {"id", "name", "c_type", "link"}.
 */
public class TopMenu extends AbsJsonObjectAdapter {
    private static final String NATIVE_SCHEME = "qkan://";

    private int cid;
    private String name;
    private int cType;
    private String link;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Channel kind: 1 = article list, 2 = video list, 0 = decided by the tab. */
    public int getCType() {
        return cType;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /** The router path of a native link ("qkan://app/..." without its query), else null. */
    public String getRouterPathIfNative() {
        if (TextUtils.isEmpty(link) || !link.startsWith(NATIVE_SCHEME)) {
            return null;
        }
        int q = link.indexOf('?');
        return q < 0 ? link : link.substring(0, q);
    }

    @Override
    public void fromJson(IJsonReader reader) {
        cid = reader.optInt("id", reader.optInt("cid", 0));
        name = reader.optString("name", null);
        cType = reader.optInt("c_type", 0);
        link = reader.optString("link", null);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("id", cid);
        writer.putOpt("name", name);
        writer.putOpt("c_type", cType);
        writer.putOpt("link", link);
    }

    @Override
    public String toString() {
        return "TopMenu{cid=" + cid + ", name=" + name + ", cType=" + cType + ", link=" + link + "}";
    }
}
