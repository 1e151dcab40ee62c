package com.norvarel.bridge.base.model;

/**
 * Answers the QApp bridge gives pages.
 */
public class ApiResponse {

    public static class UserInfo {
        public String tk;
        public String tuid;
        public String oaid;
        public String token;
        public String memberId;
        public String mobile;
        public String nickname;
        public String phoneNumber;
    }

    public static class SystemInfo {
        public String os;
        public String osVersion;
        public String model;
        public String brand;
        public int screenWidth;
        public int screenHeight;
    }

    public static class AppInfo {
        public String id;
        public String packageName;
        public String versionName;
        public int versionCode;
        public String lat;
        public String lon;
    }

    public static class LoginInfo {
        public boolean success;
        public String token;
    }

    public static class LogoutInfo {
        public boolean success;
    }

    public static class OpenNativePageInfo {
        public boolean opened;
    }

    public static class OAuthData {
        public String appId;
        public String token;
    }

    public static class AppBuTokenData {
        public String appId;
        public String token;
    }

    public static class WxInfo {
        public String openId;
        public String nickname;
    }

    public static class ShareInfo {
        public boolean success;
    }

    public static class UpdateContactData {
        public boolean success;
    }

    public static class ErrInfo {
        public int code;
        public String msg;
    }

    public static class BindPhoneInfo {
        public boolean bound;
        public String phone;
    }

    public static class PassportTokenData {
        public String token;
    }
}
