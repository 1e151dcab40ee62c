package com.norvarel.bridge.base.apimodel;

import com.norvarel.framework.web.bridge.model.ResponseItem;

/**
 * Builds the answers bridge APIs give pages: code 0 with data, or an error code with a message.
 */
public class EntityUtil {

    public static ResponseItem getResp(Object data) {
        ResponseItem item = new ResponseItem();
        item.code = 0;
        item.msg = "";
        item.data = data;
        return item;
    }

    public static ResponseItem getResp(int code, String msg) {
        ResponseItem item = new ResponseItem();
        item.code = code;
        item.msg = msg;
        return item;
    }
}
