/*
 * Static helpers for the content module. They parse URL query strings into name/value pairs, into
 * maps, and into the pv_id and content_id values, and they map between font size levels and point
 * sizes, which is used to rewrite detail JSON. They also check login from the stored token, and
 * provide small parsing, formatting and view-binding helpers. parseQueryParams is the shared
 * parser behind getPvId, getPvIdAndContentId and parseQueryParamMap, and getFontSizeValue feeds
 * transDetailData. The class keeps no state; the preferences and the account token are read at
 * call time.
 */
package com.zenlarex.cydarex.content.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.login.ui.LoginLauncher;
import com.norvarel.platform.log.Logger;
import com.zenlarex.cydarex.content.app.AppContextHolder;
import com.zenlarex.cydarex.content.app.AppContextHolder2;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.utils.UserAccountUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentUtils {

    /**
     * Renders the full stack trace into a string through a PrintWriter over a StringWriter. A null
     * throwable gives null. If the rendering is empty or fails, the throwable's message is
     * returned instead, and that may itself be null.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return null;
        }
        String r = null;
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            tr.printStackTrace(pw);
            r = sw.toString();
            pw.close();
            sw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(r)) {
            r = tr.getMessage();
        }
        return r;
    }

    /**
     * Returns the number plus one, or the input itself if it is not a number.
     */
    public static String incrementNumericString(String numString) {
        String newTaskId = null;
        try {
            // "41" becomes 42. Integer.MAX_VALUE wraps, so "2147483647" gives "-2147483648".
            int taskId = Integer.parseInt(numString);
            taskId++;

            Logger.d("TAG", "\u8f6c\u4e3a\u6570\u5b57 -->" + taskId);
            newTaskId = taskId + "";
        } catch (NumberFormatException e) {
            // A non-numeric input such as "abc" is returned unchanged. Null also lands here,
            // because parseInt(null) throws NumberFormatException, so null comes back as null.
            newTaskId = numString;
            Logger.d("TAG", numString + "\u4e0d\u80fd\u8f6c\u6362\u4e3a\u6570\u5b57");
        }

        return newTaskId;
    }


    /**
     * Reads pv_id from the query of a url.
     */
    public static String getPvId(String source) {

        // This guard matters because parseQueryParams calls indexOf on its argument without
        // checking for null.
        if (TextUtils.isEmpty(source)) {
            return "";
        }

        List<NameValueUtils.NameValuePair> parms = parseQueryParams(source);

        // The first pv_id pair wins. A missing pv_id, or a URL with no query, gives "".
        for (NameValueUtils.NameValuePair parm : parms) {
            if (parm.getName().equals("pv_id")) {
                return parm.getValue();
            }
        }
        return "";
    }

    /**
     * Returns null for empty text. Otherwise every newline is removed before the ends are trimmed,
     * so "a\nb " becomes "ab".
     */
    public static String getTrimmedText(TextView view) {
        String text = view.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return text.replace("\n", "").trim();
    }

    /**
     * Reads pv_id and content_id from the query of a url.
     */
    public static String[] getPvIdAndContentId(String source) {

        // Slot 0 holds pv_id and slot 1 holds content_id. Both default to "", so callers always
        // get two non-null slots, even for empty input.
        String[] idArray = new String[]{"", ""};

        if (TextUtils.isEmpty(source)) {
            return idArray;
        }

        List<NameValueUtils.NameValuePair> parms = parseQueryParams(source);

        // A repeated name overwrites its slot, so the last occurrence wins. For
        // "x?pv_id=1&content_id=9" the result is ["1", "9"].
        for (NameValueUtils.NameValuePair parm : parms) {
            if (parm.getName().equals("pv_id")) {
                idArray[0] = parm.getValue();
            } else if (parm.getName().equals("content_id")) {
                idArray[1] = parm.getValue();
            }
        }

        return idArray;
    }

    @NonNull
    public static String getContentTypeString(final NewsItemModel newsItem) {
        // A null item is treated as content type 0. The route comes from getDetailVideoUrl.
        int contentType = newsItem == null ? 0 : newsItem.getContentType();
        return getDetailVideoUrl(contentType);
    }

    public static String getDetailVideoUrl(int contentType) {
        // Returns the fixed detail-video route from DetailRouteUtils.
        return DetailRouteUtils.getDetailVideoRoute();
    }

    /**
     * Every content type is treated as video (4).
     */
    public static int getFixedContentType(final NewsItemModel newsItem) {
        // Whatever item is passed, including null, the result is 4.
        if (newsItem != null) {
            newsItem.getContentType();
        }
        return 4;
    }

    /**
     * Parses the query of {url?a=1&b=2&c=3} into name/value pairs.
     */
    public static List<NameValueUtils.NameValuePair> parseQueryParams(String source) {

        NameValueUtils builder = NameValueUtils.create();
        // Everything after the first '?' is the query. With no '?', or a '?' as the last
        // character, an empty list is built.
        int qmarkPoi = source.indexOf("?");

        if (qmarkPoi < 0 || source.length() <= qmarkPoi + 1) {
            return builder.build();
        }

        String query = source.substring(qmarkPoi + 1);

        if (query.contains("&")) {
            // Among several parameters, a pair without a value is dropped. "u?a=1&b=&c=3" yields
            // a=1 and c=3, because "b=".split("=") gives just ["b"]. Only the text before a second
            // '=' is kept, so "a=1=2" yields a=1.
            for (String param : query.split("&")) {
                if (param.contains("=")) {
                    String[] d = param.split("=");
                    if (d.length >= 2) {
                        builder.append(d[0], d[1]);
                    }
                }
            }
        } else {
            if (query.contains("=")) {
                String[] d = query.split("=");
                // A lone parameter keeps an empty value, so "u?a=" yields a="". This differs from
                // the multi-parameter branch, which drops such a pair.
                builder.append(d[0], d.length < 2 ? "" : d[1]);
            }
        }

        return builder.build();
    }

    /**
     * @param json json whose data node is a json string
     * @return the json with data.fontSize set from the saved font size
     */
    @Keep
    public static String transDetailData(String json) {
        // Empty input, or any JSON parse failure, returns "". JSON with no usable data node is
        // returned re-serialized and otherwise unchanged.
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        String result = "";
        try {
            final JSONObject dataNode = new JSONObject(json);
            if (dataNode.has("data") && (dataNode.opt("data") != null)) {
                // The data node must hold a string that contains JSON. It is parsed, given the new
                // field, and written back as a string, so the outer shape stays the same.
                String data = (String) dataNode.opt("data");
                JSONObject datajson = new JSONObject(data);
                // The saved font level defaults to 1. getFontSizeValue maps it to a point size:
                // level 2 gives fontSize 20.0.
                int setedFontSize = (int) PreferenceUtil.getParam(AppContextHolder.AppContextWrapper.getWrapper(), "field_home_page_font_size", 1);

                datajson.put("fontSize", getFontSizeValue(setedFontSize));
                dataNode.put("data", datajson.toString());
            }
            result = dataNode.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Parses the query of {url?a=1&b=2&c=3} into a map.
     */
    public static Map<String, String> parseQueryParamMap(String source) {

        // A repeated name keeps the value that appears last. Unlike getPvId, there is no empty
        // check first, so a null source is passed straight to parseQueryParams.
        List<NameValueUtils.NameValuePair> keyValues = parseQueryParams(source);

        Map<String, String> map = new HashMap<>();

        for (NameValueUtils.NameValuePair keyValue : keyValues) {
            map.put(keyValue.getName(), keyValue.getValue());
        }

        return map;
    }

    /**
     * Uses isTarget=true, so a user without a token is sent to login.
     */
    public static boolean checkRegister(Context context) {
        return checkRegisterTarget(context, true);
    }

    /**
     * Puts the from value in a bundle and delegates with isTarget=true.
     */
    public static boolean checkRegisterFrom(Context context, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        return checkRegisterWithBundle(context, true, bundle);
    }

    public static boolean checkRegisterTarget(Context context, boolean isTarget) {
        return checkRegisterWithBundle(context, isTarget, null);
    }

    public static boolean checkRegisterWithBundle(Context context, boolean isTarget, Bundle bundle) {
        return checkRegisterFull(context, isTarget, bundle, -1);
    }

    /**
     * Every checkRegister variant ends here. The result is true only when the stored token is
     * non-empty. The login screen is launched only when there is no token and isTarget is true,
     * and the method still returns false in that case.
     */
    public static boolean checkRegisterFull(Context context, boolean isTarget, Bundle bundle, int changeBottomMenuType) {
        boolean haveToken = !TextUtils.isEmpty(UserAccountUtils.getToken(context));
        Log.e("ContentDebug", "ContentUtils checkRegister haveToken:" + haveToken + ",isTarget:" + isTarget);
        if (!haveToken && isTarget) {
            LoginLauncher.getInstance().toLogin(context);
        }
        return haveToken;
    }

    /**
     * Any parse failure, including a null or non-numeric string, returns defVal after printing the
     * stack trace. For example, "12" gives 12 and "x" gives defVal.
     */
    public static int parseIntOrDefault(String s, int defVal) {
        int val = defVal;
        try {
            val = Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    public static boolean isWxShareWay() {
        // The stored flag defaults to true when it has never been saved.
        return (boolean) PreferenceUtil.getParam(AppContextHolder2.getInstance(), "key_wx_share_way_for_content", true);
    }


    /**
     * Finds the view with the given id in an Activity, Dialog, View or Fragment and sets the listener on it.
     */
    public static void setClickListenerById(Object parentView, int viewId, final View.OnClickListener listener) {
        // A null parent or listener makes the call a no-op. Parents of any other type are ignored
        // silently, as are ids that are not found.
        if (parentView == null || listener == null) {
            return;
        }
        View targetView = null;
        if (parentView instanceof Activity) {
            targetView = ((Activity) parentView).findViewById(viewId);
        } else if (parentView instanceof Dialog) {
            targetView = ((Dialog) parentView).findViewById(viewId);
        } else if (parentView instanceof View) {
            targetView = ((View) parentView).findViewById(viewId);
        } else if (parentView instanceof Fragment) {
            // For a Fragment, the search runs over the host Activity's whole view tree, not just
            // the fragment's own views. A detached fragment has no activity and is skipped.
            Activity activity = ((Fragment) parentView).getActivity();
            if (activity != null) {
                targetView = activity.findViewById(viewId);
            }
        }

        if (targetView != null) {
            targetView.setOnClickListener(listener);
        }
    }


    /**
     * Maps a point size to a level: at most 18.5 gives 1, at least 22 gives 3, and anything
     * between gives 2. For example, 20 gives 2.
     */
    public static int getFontSizeLevel(float size) {
        if (size <= 18.5f) {
            return 1;
        } else if (size >= 22f) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * The inverse of getFontSizeLevel: levels 1, 2 and 3 give 17, 20 and 23. Each of these maps
     * back to its own level, for example getFontSizeLevel(23) gives 3. Values below 1 clamp to 17
     * and values above 3 clamp to 23.
     */
    public static float getFontSizeValue(int size) {
        if (size <= 1) {
            return 17f;
        } else if (size >= 3) {
            return 23f;
        } else {
            return 20f;
        }
    }
}
