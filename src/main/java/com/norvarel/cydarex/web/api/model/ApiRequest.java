package com.norvarel.cydarex.web.api.model;

import android.content.pm.ActivityInfo;

/**
 * Arguments pages pass to the JS APIs (read from the call's JSON by field name).
 */
public class ApiRequest {

    public static class ShareApkParams {
        public String url;
        public String title;
        public String desc;
        public String icon;
    }

    public static class ReportItem {
        public int cmd;
        public String topic;
        public Object data;
    }

    public static class AdArgModel {
        public String reqId;
        public String reqBody;
        public String resBody;
        public String version;
    }

    public static class AsynDataItem {
        public String url;
        public Object data;
        public String type;
    }

    public static class AsynDataItemEncrypt {
        public String url;
        public Object data;
        public String type;
        public boolean isEncrypt;
    }

    public static class CheckAppExistItem {
        public String appName;
    }

    public static class EventAlert {
        public String event;
        public String title;
        public String content;
        public long delayTimeInSeconds;
        public int alertAdvanceTimeInMinutes;
    }

    public static class FlagParams {
        public String flag;
    }

    public static class GetContents {
        public String method;
    }

    public static class GetSwitchFeature {
        public String key;
    }

    public static class H5Popup {
        public String html;
        public String size;
    }

    public static class InstallShortCut {
        public int eventType;
    }

    public static class IsLikeFromType {
        public String type;
    }

    public static class LaunchMiniProgramParams {
        public String from;
        public int type;
        public String channel;
        public String miniProgramId;
        public String miniProgramPath;
    }

    public static class LikeItem {
        public String key;
    }

    public static class LocalItem {
        public String key;
        public Object value;
    }

    public static class NewsHeight {
        public int height;
    }

    /** Page orientation as a name: "portrait", "landscape" or "auto". */
    public static class OrientationParams {
        public String orientation;

        public OrientationParams(String orientation) {
            this.orientation = orientation;
        }

        public static int getScreenOrientation(String orientation) {
            if ("portrait".equals(orientation)) {
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            if ("landscape".equals(orientation)) {
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }

        public static OrientationParams getOrientationParams(int screenOrientation) {
            switch (screenOrientation) {
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    return new OrientationParams("portrait");
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    return new OrientationParams("landscape");
                default:
                    return new OrientationParams("auto");
            }
        }
    }

    public static class PermissionsParams {
        public String[] permissions;
    }

    public static class PluginKeyItem {
        public String key;
    }

    public static class RecommendItem {
        public String contentId;
        public String contentType;
        public String url;
        public String isH5;
        public String videoType;
        public String videoValue;
        public String isFollow;
    }

    public static class ResetData {
        public String data;
    }

    public static class ResponseItem {
        public String target;
        public String data;
    }

    public static class RewardTimeReadTimer {
        public int time;
    }

    public static class ShareParams {
        public String from;
        public String optionJson;
    }

    public static class ShowBlankReadTimer {
        public int isShow;
    }

    public static class SignItem {
    }

    public static class StatusBarColorParams {
        public String color;
    }

    public static class TimeVersionItem {
        public String height;
    }

    public static class WebContent {
        public int height;
        public int screenWidth;
    }

    public static class WebPageItem {
        public String html;
        public String url;
    }

    public static class downloadFile {
        public String filename;
    }
}
