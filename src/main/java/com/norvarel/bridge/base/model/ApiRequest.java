package com.norvarel.bridge.base.model;

import java.util.Map;

/**
 * Arguments pages pass to the QApp bridge.
 */
public class ApiRequest {

    public static class TrackerData {
        public String protocol_version;
        public String app;
        public String page;
        public String module;
        public String event;
        public String element;
        public String action;
        public String topic;
        public String referer;
        public String platform;
        public String ref_module_id;
        public String refer_event_id;
        public Map<String, Object> extend_info;
    }

    public static class OpenHostWebViewItem {
        public String url;
        public String optionsJson;
    }

    public static class GetWxInfoItem {
        public String appId;
    }

    public static class ShareItem {
        public String type;
        public String title;
        public String desc;
        public String url;
        public String image;
    }

    public static class UpdateContactInfoItem {
        public String name;
        public String phone;
    }
}
