package com.norvarel.qkbase.main.model;

import com.norvarel.cydarex.objectreader.json.QkJsonElement;
import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;

/**
 * One bottom tab: cid, key, link (url), titles, icons and its "ext" object.
 */
public class BottomBarItemModel extends AbsJsonObjectAdapter {
    private int cid;
    private String key;
    private String url;
    private String normalTitle;
    private String selectedTitle;
    private String normalIcon;
    private String selectedIcon;
    private int pageType;
    private boolean needLogin;
    private QkJsonElement ext;
    private CharSequence customNormalTitle;
    private CharSequence customSelectedTitle;

    public int getCid() {
        return cid;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getNormalTitle() {
        return normalTitle;
    }

    public String getSelectedTitle() {
        return selectedTitle;
    }

    public String getNormalIcon() {
        return normalIcon;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    /** 1 = the tab is a native page whatever its link. */
    public int getPageType() {
        return pageType;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public QkJsonElement getExt() {
        return ext;
    }

    /** A title set at run time (e.g. a count), shown instead of the configured one. */
    public CharSequence getCustomNormalTitle() {
        return customNormalTitle;
    }

    public void setCustomNormalTitle(CharSequence title) {
        customNormalTitle = title;
    }

    public CharSequence getCustomSelectedTitle() {
        return customSelectedTitle;
    }

    public void setCustomSelectedTitle(CharSequence title) {
        customSelectedTitle = title;
    }

    @Override
    public void fromJson(IJsonReader reader) {
        cid = reader.optInt("cid", 0);
        key = reader.optString("key", null);
        url = reader.optString("link", null);
        normalTitle = reader.optString("normal_title", null);
        selectedTitle = reader.optString("selected_title", null);
        normalIcon = reader.optString("normal_icon", null);
        selectedIcon = reader.optString("selected_icon", null);
        pageType = reader.optInt("page_type", 0);
        needLogin = reader.optInt("need_login", 0) == 1;
        QkJsonElement origin = getOriElement();
        if (origin != null && origin.isJsonObject()) {
            ext = origin.getAsJsonObject().get("ext");
        }
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("cid", cid);
        writer.putOpt("key", key);
        writer.putOpt("link", url);
        writer.putOpt("normal_title", normalTitle);
        writer.putOpt("selected_title", selectedTitle);
        writer.putOpt("normal_icon", normalIcon);
        writer.putOpt("selected_icon", selectedIcon);
        writer.putOpt("page_type", pageType);
        writer.putOpt("need_login", needLogin ? 1 : 0);
    }
}
