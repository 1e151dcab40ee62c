/*
 * Keeps the user's chosen video definition (1 high, 2 smooth, -1 none) in ContentPrefs, with a
 * static cache in front of it. It turns that choice, a format from the caller, or the network type
 * into a quality string. setDefinition writes both the preference and the cache. getDefinition and
 * useLocalDefinition read them to decide whether the local choice overrides the caller's format in
 * getQualityFormat.
 */
package com.norvarel.cydarex.content.base.utils;

import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.content.core.utils.ContentPrefs;
import com.norvarel.cydarex.content.supportap.ContentSwitch;

public class VideoDefinitionUtil {
    private static String definitionKey = "video_cdn2_definition";
    /**
     * -1 means no local choice. The field is boxed, so the null checks below also treat null as no
     * choice.
     */
    private static Integer cachedDefinition = -1;

    public static int getDefinition() {
            // The cache reloads whenever the preference holds something other than -1, so a stored
            // choice always wins. With cache -1 and preference 2, the method returns 2. When the
            // preference is -1, the cache is returned unchanged.
            if (cachedDefinition == null || -1 != ContentPrefs.getInt(App.get(), definitionKey, -1)) {
                cachedDefinition = ContentPrefs.getInt(App.get(), definitionKey, -1);
            }
            return cachedDefinition;
    }

    public static void setDefinition(int definition) {
        //非正数重置为默认值
        if (definition <= 0) {
            // setDefinition(0) stores -1, after which useLocalDefinition returns false.
            definition = -1;
        }
        ContentPrefs.putInt(App.get(), definitionKey, definition);
        cachedDefinition = definition;
    }

    public static boolean useLocalDefinition() {
        Logger.print("devuser", "content---> useLocalDefinition: video_definition--->" + cachedDefinition + ",sp--->" + ContentPrefs.getInt(App.get(), definitionKey, -1));
        // With the switch on, a stored preference counts even while the cache is still -1, for
        // example before getDefinition has run. With it off, only the cache is consulted.
        if (ContentSwitch.isContentFullscreenDefinitionFixed()) {
            if ((cachedDefinition == null || cachedDefinition == -1) && -1 == ContentPrefs.getInt(App.get(), definitionKey, -1)) {
                return false;
            } else {
                return true;
            }
        } else {
            if (cachedDefinition == null || cachedDefinition == -1) {
               return false;
            } else {
                return true;
            }
        }
    }

    public static boolean isHighDefinition() {
        return getDefinition() == 1;
    }

    public static boolean isSmoothDefinition() {
        return getDefinition() == 2;
    }

    /**
     * 视频分辨率
     */
    public static String getQualityFormat(String format) {
        // A local choice other than 1 or 2 (for example 3) falls through to the format and network
        // rules below.
        if (useLocalDefinition()) {
            if (isSmoothDefinition()) {
                Logger.print("devuser", "com.norvarel.cydarex.content.base.utils.VideoCDN2Util -->qualityFormat: 本地是流畅");
                return "ld";
            } else if (isHighDefinition()) {
                Logger.print("devuser", "com.norvarel.cydarex.content.base.utils.VideoCDN2Util -->qualityFormat: 本地是高清");
                return "hd";
            }

        }
        if(!TextUtils.isEmpty(format)){
            return format;
        }
        // With no local choice and an empty format, wifi gives "hd", 3g gives "ld", and every
        // other type, unknown included, gives "hd".
        String netType = NetworkUtil.getNetworkType(App.get());
        if(TextUtils.equals(netType,"wifi")){
            return "hd";
        }else if(TextUtils.equals(netType,"3g")){
            return "ld";
        }
        return "hd";
    }
}
