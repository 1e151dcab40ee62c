package com.norvarel.qkbase.user.event;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the content web view that owns a tag to show (or close) a web dialog. The value is the
 * dialog's URL, whose "tag_id" query parameter names that view.
 */
public class WebDialogEvent {
    private final String value;

    public WebDialogEvent(String value) {
        this.value = value == null ? "" : value;
    }

    /** The dialog URL (or a close command). */
    public String getNextTimeStamp() {
        return value;
    }

    public Integer getTagId() {
        if (!value.startsWith("http")) {
            return null;
        }
        try {
            String tag = Uri.parse(value).getQueryParameter("tag_id");
            return TextUtils.isEmpty(tag) ? null : Integer.valueOf(tag);
        } catch (Exception e) {
            return null;
        }
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("value", value);
        return map;
    }
}
