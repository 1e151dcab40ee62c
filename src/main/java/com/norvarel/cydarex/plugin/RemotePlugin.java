/*
 * Describes one remotely delivered plugin build: its name, version, download and patch details,
 * and the host app and SDK versions it applies to. The fields carry Gson names for one JSON form,
 * while toJson and fromJson handle a second, hand-written form. extraVersion matches a requested
 * plugin and the running host against the comma-joined strings cached by hostVersion and
 * sdkVersion. group buckets builds by name and sorts each bucket.
 */
package com.norvarel.cydarex.plugin;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.cydarex.plugin.strategy.VersionComparator;
import com.norvarel.cydarex.plugin.utils.PluginLog;
import com.norvarel.cydarex.plugin.utils.PluginReporter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemotePlugin implements Serializable {
    public String name;
    public String version;
    public String md5;
    public String url;
    @SerializedName("load_type")
    public int loadType;
    @SerializedName("p2p_type")
    public int p2pType = 0;
    public int length;

    @SerializedName("base_patch")
    public String basePatch;

    /**
     * 是否延迟下载
     */
    @SerializedName("is_delay_download")
    public boolean delayDownload;

    @SerializedName("has_patch_pkg")
    public boolean hasPatchPkg;
    @SerializedName("patch_pkg_url")
    public String patchPkgUrl;
    @SerializedName("patch_md5")
    public String patchMd5;

    /**
     * 适用的app版本
     */
    @SerializedName("apply_app_version")
    public String[] applyAppVersions;

    /**
     * 适用的sdk版本
     */
    @SerializedName("apply_sdk_version")
    public String[] applySdkVersions;


    /**
     * Serves as the cache for hostVersion. It is reused only when non-empty, so an empty result is
     * recomputed on every call, and a cached value is not rebuilt if applyAppVersions is later
     * replaced.
     */
    private String hostVersion;

    private String hostSdkVersion;

    public boolean isLocal() {
        return false;
    }

    /**
     * 是否热加载，根据loadType
     */
    public boolean isHotLoad() {
        // Only loadType 1 counts as hot load. Every other value, including the default 0, does
        // not.
        return loadType == 1;
    }


    public boolean extraVersion(String callPackage, String targetVersion, String currentAppVersion, String currentSdkVersion) {
        try {
            // The report is sent before any matching, so it is sent even for calls that end up
            // returning false.
            PluginReporter.report(callPackage, targetVersion, currentAppVersion, name, version, hostVersion());

            if (name.equals(callPackage) && version.equals(targetVersion) && checkVersions(currentAppVersion, currentSdkVersion)) {
                return true;
            }
        } catch (RuntimeException e) {
            // Any runtime failure, such as a null name or version, or a null current version
            // inside checkVersions, is printed and treated as no match.
            e.printStackTrace();
        }
        return false;
    }

    private boolean checkVersions(String currentAppVersion, String currentSdkVersion) {
        /**
         * 只要是带了 关联的 版本，必须切匹配
         * 比如 云控下来是
         * applyAppVersions = "1.0.0"
         * applySdkVersions = "1.0.0"
         * 那么，currentAppVersion : 1.0.0 和 currentSdkVersion : 1.0.0 必须都匹配
         */
        String appVersion = hostVersion();
        String sdkVersion = sdkVersion();
        // This fails only when both joined strings are empty. If just one is empty, that side
        // matches only an empty current value.
        if (TextUtils.isEmpty(appVersion) && TextUtils.isEmpty(sdkVersion)){
            PluginLog.e("QkAndPlugin", "params[currentAppVersion,currentSdkVersion] is illegal");
            return false;
        }

        // Matching is substring containment on the comma-joined list. For example,
        // applyAppVersions {"1.2.0","1.3.0"} gives "1.2.0,1.3.0,", and a current version "1.3.0"
        // matches it.
        return appVersion.contains(currentAppVersion) && sdkVersion.contains(currentSdkVersion);
    }

    @Override
    public String toString() {
        return name + "-" + version;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("version", version);
            json.put("md5", md5);
            json.put("url", url);
            json.put("has_patch_pkg", hasPatchPkg);
            json.put("patch_pkg_url", patchPkgUrl);
            json.put("patch_md5", patchMd5);
            json.put("p2p_type", p2pType);
            json.put("base_patch", basePatch);
            json.put("is_delay_download", delayDownload);

            // The app version list is written under the camel-case key applyAppVersions, not the
            // Gson name, and only when it is non-empty. loadType, length and applySdkVersions are
            // not written, so a round trip through fromJson leaves them at their defaults.
            if (applyAppVersions != null && applyAppVersions.length > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < applyAppVersions.length; i++) {
                    array.put(i, applyAppVersions[i]);
                }
                json.put("applyAppVersions", array);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static RemotePlugin fromJson(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            String name = json.getString("name");
            String version = json.getString("version");
            // getString throws JSONException when name or version is missing, and the catch below
            // turns that into null. So missing values and empty values both give null.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(version)) return null;

            RemotePlugin plugin = new RemotePlugin();
            plugin.name = name;
            plugin.version = version;
            // optString gives an empty string for absent keys, so these fields are never null
            // after parsing.
            plugin.md5 = json.optString("md5");
            plugin.url = json.optString("url");
            plugin.hasPatchPkg = json.optBoolean("has_patch_pkg", false);
            plugin.patchMd5 = json.optString("patch_md5");
            plugin.patchPkgUrl = json.optString("patch_pkg_url");
            JSONArray array = json.optJSONArray("applyAppVersions");
            plugin.p2pType = json.optInt("p2p_type", 0);
            plugin.basePatch = json.optString("base_patch", "");
            plugin.delayDownload = json.optBoolean("is_delay_download", false);
            if (array != null && array.length() > 0) {
                List<String> strings = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    strings.add(array.getString(i));
                }
                plugin.applyAppVersions = strings.toArray(new String[0]);
            }
            return plugin;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isApplyToCurrentApp(String currentApp) {
        // Unlike checkVersions, this uses exact equality per entry, so "1.3" does not match an
        // entry "1.3.0". A null or empty list applies to no app.
        if (applyAppVersions == null || applyAppVersions.length <= 0) return false;
        for (String appVersionStr : applyAppVersions) {
            if (TextUtils.equals(appVersionStr, currentApp)) {
                return true;
            }
        }
        return false;
    }

    public String hostVersion() {
        // Returns the cached string when it is non-empty. Otherwise it joins every entry followed
        // by a comma, so {"1.0.0"} gives "1.0.0,".
        if (!TextUtils.isEmpty(hostVersion)) {
            return hostVersion;
        }
        if (applyAppVersions == null || applyAppVersions.length == 0) {
            hostVersion = "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (String a : applyAppVersions) {
                builder.append(a).append(",");
            }
            hostVersion = builder.toString();
        }
        return hostVersion;
    }

    public String sdkVersion() {
        if (!TextUtils.isEmpty(hostSdkVersion)) {
            return hostSdkVersion;
        }
        if (applySdkVersions == null || applySdkVersions.length == 0) {
            hostSdkVersion = "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (String s : applySdkVersions) {
                builder.append(s).append(",");
            }
            hostSdkVersion = builder.toString();
        }
        return hostSdkVersion;
    }


    public static List<List<RemotePlugin>> group(List<RemotePlugin> source) {
        List<List<RemotePlugin>> target = new ArrayList<>();
        if (source == null || source.isEmpty()) return target;

        for (RemotePlugin p : source) {
            // Buckets keep the order in which each name first appears. For example, [a 1, b 1, a
            // 2] becomes [[a 1, a 2], [b 1]] before sorting.
            List<RemotePlugin> plugins = getRemoteList(target, p);
            if (plugins == null) {
                plugins = new ArrayList<>();
                plugins.add(p);
                target.add(plugins);
            } else {
                plugins.add(p);
            }
        }

        VersionComparator comparator = new VersionComparator();
        for (List<RemotePlugin> plugins : target) {
            if (plugins == null) continue;
            // Only buckets holding more than one build are sorted, and VersionComparator sets the
            // order within each.
            if (plugins.size() > 1) {
                Collections.sort(plugins, comparator);
            }
        }

        return target;
    }

    private static List<RemotePlugin> getRemoteList(List<List<RemotePlugin>> all, RemotePlugin p) {
        if (all == null || all.size() == 0) return null;
        for (List<RemotePlugin> list : all) {
            if (list == null || list.size() <= 0) continue;
            RemotePlugin first = list.get(0);
            // A group is identified by the name of its first element. A null name on the incoming
            // build throws NullPointerException here.
            if (p.name.equals(first.name)) return list;
        }
        return null;
    }
}
