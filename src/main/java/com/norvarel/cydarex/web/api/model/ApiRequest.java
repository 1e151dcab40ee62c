package com.norvarel.cydarex.web.api.model;

/**
 * Arguments pages pass to the JS APIs.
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
}
