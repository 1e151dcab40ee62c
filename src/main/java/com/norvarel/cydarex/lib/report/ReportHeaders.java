/*
 * Prepares report payloads. wrapHeaders and buildEncryptedBody each take a JSON form of their
 * input, encrypt it with InnoSecureMain and Base64-encode the bytes. They then put the result
 * under a single field of a new map or JSON object. addQttHeaders only adds fixed marker headers,
 * and one shared instance is created lazily through the holder class.
 */
package com.norvarel.cydarex.lib.report;

import android.text.TextUtils;
import android.util.Base64;

import com.sylelix.innosecure.InnoSecureMain;
import com.norvarel.framework.core.utils.JSONUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc: 处理上报公共参数
 */
public class ReportHeaders {

    private InnoSecureMain secureMain;
    private boolean enabled = true;

    private ReportHeaders() {
    }

    public static ReportHeaders getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static ReportHeaders instance = new ReportHeaders();
    }

    /**
     * 加密成base64业务串
     *
     */
    private String encryptToBase64(String data, boolean noWrap) {
        // Without an encoder, the result is an empty string and no encryption happens.
        if (secureMain == null) return "";
        byte[] encryptData = secureMain.innoSecureEncodeV2(data);
        return toBase64(encryptData, noWrap);
    }

    /**
     * 转化为新的base64字符
     *
     */
    private String toBase64(byte[] data, boolean noWrap) {
        if (data == null) return "";
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * @desc: 处理包装类型业务请求串--请求头【QTT-H】
     */
    public Map<String, String> wrapHeaders(Map<String, String> headers) {
        // Null or empty input is returned as is, with no marker header.
        if (headers == null || headers.isEmpty()) return headers;
        String headersJson = JSONUtils.toJson(headers);
        if (TextUtils.isEmpty(headersJson)) return headers;
        String secureHeadersStr = encryptToBase64(headersJson, true);
        Map<String, String> secureHeaders = new HashMap<>();
        secureHeaders.put("QTT-H", "1"); //判断是否业务串是否加密
        secureHeaders.put("qheader", secureHeadersStr);
        // The returned map replaces the input: the original headers travel only inside the
        // encrypted qheader value.
        return secureHeaders;
    }

    /**
     * 添加QTT标记头
     *
     */
    public Map<String, String> addQttHeaders(Map<String, String> headers) {
        // Adds to the caller's map in place and returns it, creating a new map only when null is
        // passed.
        if (headers == null) headers = new HashMap<>();
        headers.put("QTT-Q", "1");
        headers.put("QTT-P", "android");
        return headers;
    }

    /**
     * @desc: 处理上报的data，加密后放到qdata字段构造上报body
     */
    public String buildEncryptedBody(String data) {
        if (TextUtils.isEmpty(data)) return "";
        String secureDataStr = encryptToBase64(data, true);
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("qdata", secureDataStr);
        return JSONUtils.toJson(dataMap);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
