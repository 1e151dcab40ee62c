package com.norvarel.cydarex.web.api.model;

import com.norvarel.cydarex.web.model.CallbackResult;
import com.norvarel.cydarex.web.model.DownLoadResponseItem;

/**
 * Answers the JS APIs give pages (written as JSON by field name).
 */
public class ApiResponse {

    public static class LocalContactModel {
        public String name;
        public String[] telephones;
    }

    public static class LocalContacts {
        public LocalContactModel[] contacts;
    }

    public static class AuthTypesResult {
        public String[] authTypes;
    }

    public static class BooleanResult {
        public boolean result;

        public BooleanResult(boolean result) {
            this.result = result;
        }
    }

    public static class IntegerResult {
        public int result;

        public IntegerResult(int result) {
            this.result = result;
        }
    }

    public static class StringResult {
        public String result;

        public StringResult(String result) {
            this.result = result;
        }
    }

    public static class LocalResult {
        public String value;

        public LocalResult(String value) {
            this.value = value;
        }
    }

    public static class LikeResult {
        public boolean isLiked;

        public LikeResult(boolean isLiked) {
            this.isLiked = isLiked;
        }
    }

    public static class DangerResult {
        public boolean isDanger;

        public DangerResult(boolean isDanger) {
            this.isDanger = isDanger;
        }
    }

    public static class TKResult {
        public String tk;

        public TKResult(String tk) {
            this.tk = tk;
        }
    }

    public static class DistinctIdResult {
        public String distinctId;

        public DistinctIdResult(String distinctId) {
            this.distinctId = distinctId;
        }
    }

    public static class StatusResult {
        public int status;

        public StatusResult(int status) {
            this.status = status;
        }
    }

    public static class ShareResult {
        public int status;
        public String message;

        public ShareResult(int status, String message) {
            this.status = status;
            this.message = message;
        }
    }

    public static class CallbackModelResult {
        public CallbackResult result;

        public CallbackModelResult(CallbackResult result) {
            this.result = result;
        }
    }

    public static class downLoadResponseItemResult {
        public DownLoadResponseItem result;

        public downLoadResponseItemResult(DownLoadResponseItem result) {
            this.result = result;
        }
    }
}
