package com.norvarel.qu.open.permission;

import android.view.View;

import com.norvarel.qu.open.permission.data.ISettingPermission;

/**
 * A row of the permission settings page, set up by the app.
 */
public class QSettingPermission implements ISettingPermission {
    private String id;
    private String name;
    private String privacyName;
    private String privacyUrl;
    private boolean isPermission;
    private String[] ids;
    private View.OnClickListener onClickListener;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPrivacyName() {
        return privacyName;
    }

    public void setPrivacyName(String privacyName) {
        this.privacyName = privacyName;
    }

    @Override
    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    @Override
    public boolean isPermission() {
        return isPermission;
    }

    public void setIsPermission(boolean isPermission) {
        this.isPermission = isPermission;
    }

    @Override
    public String[] getIds() {
        return ids == null ? new String[0] : ids;
    }

    public void setIds(String[] ids) {
        this.ids = ids;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }
}
