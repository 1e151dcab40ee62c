package com.norvarel.qu.open.permission;

import android.Manifest;

import com.norvarel.qu.open.permission.data.ISettingPermission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rows of the permission settings page, in order.
 */
public class SettingPermissionInfo {
    private final List<ISettingPermission> permissions;
    private final String privacyUrl;

    private SettingPermissionInfo(List<ISettingPermission> permissions, String privacyUrl) {
        this.permissions = Collections.unmodifiableList(new ArrayList<>(permissions));
        this.privacyUrl = privacyUrl;
    }

    /** Privacy page of rows that name none of their own. */
    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public List<ISettingPermission> getPermissions() {
        return permissions;
    }

    public static class Builder {
        private final List<ISettingPermission> permissions = new ArrayList<>();
        private String privacyUrl;

        public Builder setPrivacyUrl(String url) {
            privacyUrl = url;
            return this;
        }

        /** Adds a row for a system permission, with its usual name and purpose. */
        public Builder addPermission(String permission) {
            QSettingPermission row = new QSettingPermission();
            row.setId(permission);
            row.setIds(new String[]{permission});
            row.setIsPermission(true);
            row.setName(nameOf(permission));
            row.setPrivacyName(purposeOf(permission));
            permissions.add(row);
            return this;
        }

        public Builder addPermission(ISettingPermission permission) {
            if (permission != null) {
                permissions.add(permission);
            }
            return this;
        }

        public SettingPermissionInfo build() {
            return new SettingPermissionInfo(permissions, privacyUrl);
        }

        private static String nameOf(String permission) {
            switch (permission) {
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    return "获取位置信息";
                case Manifest.permission.ACCESS_NETWORK_STATE:
                    return "获取网络状态";
                case Manifest.permission.READ_PHONE_STATE:
                    return "获取设备信息";
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    return "访问存储";
                case Manifest.permission.READ_CONTACTS:
                    return "读取通讯录";
                case Manifest.permission.CAMERA:
                    return "使用相机";
                default:
                    return permission.substring(permission.lastIndexOf('.') + 1);
            }
        }

        private static String purposeOf(String permission) {
            switch (permission) {
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    return "推荐本地内容";
                case Manifest.permission.ACCESS_NETWORK_STATE:
                    return "判断网络以加载内容";
                case Manifest.permission.READ_PHONE_STATE:
                    return "保障账号安全";
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    return "缓存图片和视频";
                case Manifest.permission.READ_CONTACTS:
                    return "邀请好友";
                default:
                    return "";
            }
        }
    }
}
