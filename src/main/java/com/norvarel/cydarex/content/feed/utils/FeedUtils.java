/*
 * Static helpers for the content feed: reading pv_id, content_id and unlike_enable from a URL
 * query, mapping font-size levels to text sizes and back under the ContentSwitch default-E flag,
 * turning a throwable into text, hashing a sorted parameter list into a signature, checking
 * feature switches, parsing integers and setting a query parameter. The URL readers all go through
 * getUrlParams, so its splitting rules decide what they can find.
 */
package com.norvarel.cydarex.content.feed.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.security.UrlHashUtil;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.plugin.PluginManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedUtils {

    /**
     * 解析url中的参数
     *
     * @param url 含有参数的url
     */
    public static List<NameValueUtils.NameValuePair> getUrlParams(String url) {
        NameValueUtils nv = NameValueUtils.create();
        // Everything after the first '?' is treated as the query; a null url throws
        // NullPointerException here, and values are kept without URL-decoding.
        int i = url.indexOf("?");

        if ((i >= 0) && (url.length() > (i + 1))) {
            url = url.substring(i + 1);

            if (url.contains("&")) {
                String[] params = url.split("&");

                for (String param : params) {
                    if (param.contains("=")) {
                        // With several parameters only pairs with a non-empty value are kept: for
                        // "?a=1&b=&c" only a=1 survives, since split drops the trailing empty part
                        // of "b=", and "a=1=2" keeps just "1".
                        String[] nvPair = param.split("=");

                        if (nvPair.length >= 2) {
                            nv.add(nvPair[0], nvPair[1]);
                        }
                    }
                }
            } else if (url.contains("=")) {
                // A single parameter is kept even with an empty value, so "?b=" yields b with "".
                String[] nvPair = url.split("=");
                String v = nvPair.length < 2 ? "" : nvPair[1];

                nv.add(nvPair[0], v);
            }
        }

        return nv.getList();
    }

    /**
     * 计数变成 +1 显示
     */
    public static String incrementNumericString(String count){
        try{
            // For example "9" gives "10", and "2147483647" wraps to "-2147483648".
            int i = Integer.parseInt(count);
            i +=1;
            Logger.error("TAG","转为数字 -->" +i);
            return i+"";
        }catch (NumberFormatException e){
            // Non-numeric input, null included, is returned unchanged.
            Logger.error("TAG",count+"不能转换为数字");
            return count;
        }
    }

    /**
     * 从url中获取pvid
     */
    public static String getPvId(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        List<NameValueUtils.NameValuePair> nameValuePairList = getUrlParams(url);

        // The first pv_id wins here, whereas the array-returning readers below keep the last
        // occurrence of each name.
        for (NameValueUtils.NameValuePair nvPair : nameValuePairList) {
            if (nvPair.getName().equals("pv_id")) {
                return nvPair.getValue();
            }
        }

        return "";
    }

    /**
     * 从url中获取pv_id、content_id
     */
    public static String[] getPvAndContentIds(String url) {
        String[] ids = {"", ""};

        if (TextUtils.isEmpty(url)) {
            return ids;
        }

        List<NameValueUtils.NameValuePair> nameValuePairList = getUrlParams(url);

        for (NameValueUtils.NameValuePair nvPair : nameValuePairList) {
            if (nvPair.getName().equals("pv_id")) {
                ids[0] = nvPair.getValue();
            } else if (nvPair.getName().equals("content_id")) {
                ids[1] = nvPair.getValue();
            }
        }

        return ids;
    }

    /**
     * 从url中获取pv_id、content_id 以及是否支持不喜欢
     */
    public static String[] getPvContentUnlikeIds(String url) {
        // Slots are fixed as 0 pv_id, 1 content_id, 2 unlike_enable; a name that is not found
        // leaves its slot "".
        String[] ids = {"", "", ""};

        if (TextUtils.isEmpty(url)) {
            return ids;
        }

        List<NameValueUtils.NameValuePair> nameValuePairList = getUrlParams(url);

        for (NameValueUtils.NameValuePair nvPair : nameValuePairList) {
            if (nvPair.getName().equals("pv_id")) {
                ids[0] = nvPair.getValue();
            } else if (nvPair.getName().equals("content_id")) {
                ids[1] = nvPair.getValue();
            } else if (nvPair.getName().equals("unlike_enable")) {
                ids[2] = nvPair.getValue();
            }
        }

        return ids;
    }


    /**
     * 根据字体的大小第，获取textView显示的尺寸大小
     */
    public static float getTextSizeForLevel(int level) {
        // Levels at or below 1 and at or above 3 depend on the default-E flag; level 2 gives 20
        // either way.
        boolean isDefaultE = ContentSwitch.getInstance().isDefaultE();
        if (level <= 1) {
            return isDefaultE ? 17f : 18.5f;
        }
        if (level >= 3) {
            return isDefaultE ? 23f : 22f;
        }
        return 20f;
    }

    /**
     * Inverse of getTextSizeForLevel under the same flag: with the flag set, level 1 gives 17f and
     * 17f gives back 1, while any size strictly between the limits, such as 20f, is level 2.
     */
    public static int getLevelForTextSize(float textSize) {
        if (ContentSwitch.getInstance().isDefaultE()) {
            if (textSize <= 17f) {
                return 1;
            }
            if (textSize >= 23f) {
                return 3;
            }
            return 2;
        } else {
            if (textSize <= 18.5f) {
                return 1;
            }
            if (textSize >= 22f) {
                return 3;
            }
            return 2;
        }
    }


    /**
     * 打印的线程栈
     */
    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        String s = null;

        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);

            throwable.printStackTrace(pw);

            s = sw.toString();
            pw.close();
            sw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty trace, or one lost to an exception while writing, falls back to the throwable's
        // message.
        if (TextUtils.isEmpty(s)) {
            return throwable.getMessage();
        }

        return s;
    }

    /**
     * 请求签名
     *
     * @return sign
     */
    public static String buildSignature(List<NameValueUtils.NameValuePair> nameValuePairList) {
        if ((nameValuePairList == null) || nameValuePairList.isEmpty()) {
            return "";
        }

        // Sorts the caller's list in place by the pairs' natural ordering, so the signature does
        // not depend on insertion order, but the caller sees the list reordered.
        Collections.sort(nameValuePairList);
        StringBuilder signatureBuffer = new StringBuilder();

        try {
            for (NameValueUtils.NameValuePair nvPair : nameValuePairList) {
                String k = nvPair.getName();
                String v = nvPair.getValue();

                signatureBuffer.append(k);
                signatureBuffer.append("=");
                signatureBuffer.append(v);
                signatureBuffer.append("&");
            }

            // The string becomes "k1=v1&k2=v2&key=<secret>&", and the substring below cuts the
            // trailing '&' before hashing.
            signatureBuffer.append("key");
            signatureBuffer.append("=");
            signatureBuffer.append("SIGN_SECRET_PLACEHOLDER");
            signatureBuffer.append("&");
            String sign =
                    UrlHashUtil.hash(signatureBuffer.substring(0, signatureBuffer.length() - 1));
            return sign;
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }

    /**
     * 检测是否打开某项服务
     */
    public static boolean isFeatureEnabled(String feature) {
        FeaturesItemModel item =
                ServiceLocator.getService(SwitchQuery.class).getFeature(feature);

        if (item == null) {
            return false;
        }

        // Only an enable value of exactly 1 counts as on; a feature with no entry is off.
        return item.enable == 1;
    }

    public static int parseIntOrDefault(String str, int defaultValue) {
        // Null, empty or non-numeric input such as "12a" returns defaultValue.
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    public static void reloadPlugin(Context context, String pluginName){
        if (context == null){
            return;
        }
        PluginManager.getInstance().getInstalledPlugins();
    }

    /**
     * 设置url中的参数，已存在则替换其值
     */
    public static String setUrlParam(String url, String utmName, String utmValue) {
        if (url == null) {
            url = "?";
        }

        if (!url.contains("?")) {
            url += "?";
        }

        // The lookbehind ties the match to a whole name right after '?' or '&', so setting "utm"
        // leaves "xutm=1" alone; every occurrence is replaced, and quoteReplacement keeps $ or \
        // in the value literal.
        Matcher m = Pattern.compile("(?<=[?&])" + Pattern.quote(utmName) + "=[^&]*").matcher(url);
        if (m.find()) {
            return m.replaceAll(Matcher.quoteReplacement(utmName + "=" + utmValue));
        }

        // "a" becomes "a?" and then "a?x=3"; "a?y=2" becomes "a?y=2&x=3"; a null url yields
        // "?x=3".
        if ('?' == url.charAt(url.length() - 1)) {
            return url + utmName + "=" + utmValue;
        }

        return url + "&" + utmName + "=" + utmValue;
    }
}
