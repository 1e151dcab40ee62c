/*
 * Keeps two lists as JSON text in the shared key-value store, one of integer cids and one of
 * strings, and answers whether a given cid or page address is in them. The put methods read the
 * stored list, append the value only if it is absent, and write the whole list back. The lookup
 * methods read and parse the list again on each call. Address lookups expect each stored string to
 * be JSON object text with url and key fields, and compare its url with the caller's address after
 * the query is removed.
 */
package com.norvarel.qkbase.web.h5monitor;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.MmkvUtil;
import com.norvarel.platform.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5监控开关辅助类
 */
@Keep
public class H5MonitorHelper {

    private static final String TAG = "H5MonitorHelper";
    /**
     * All methods share this store, with the two lists under separate keys, so a put is seen by
     * the next lookup.
     */
    private MmkvUtil mmkv = MmkvUtil.getInstance();

    /**
     * Holder idiom: the instance is built when this nested class is first initialized, which
     * happens on the first getInstance call.
     */
    public static class InstanceHolder {

        private static H5MonitorHelper instance = new H5MonitorHelper();
    }

    private H5MonitorHelper() {
    }

    public static H5MonitorHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * mmkv存入cid
     *
     * @param currentCid cid
     */
    public void putCidInteger(Integer currentCid) {
        if (mmkv == null) {
            mmkv = MmkvUtil.getInstance();
        }
        if (currentCid == null) {
            return;
        }

        String json = mmkv.getString("h5_monitor_mmkv_cid_key");
        // An empty or absent value means there is no list yet, so the else branch starts a new
        // one-element list.
        if (!TextUtils.isEmpty(json)) {
            List<Integer> cidList = JSONUtils.parseList(json, Integer.class);
            // If the stored text does not parse into a list, nothing is written, so the cid is not
            // recorded and the old value stays.
            if (cidList == null) {
                return;
            }
            // Duplicates are skipped: storing 7 into [3,7] leaves the stored text unchanged, while
            // storing 9 writes [3,7,9].
            if (!cidList.contains(currentCid)) {
                cidList.add(currentCid);
                String newJsonStr = JSONUtils.toJson(cidList);
                mmkv.putString("h5_monitor_mmkv_cid_key", newJsonStr);
            }
        } else {
            List<Integer> cidList = new ArrayList<>();
            cidList.add(currentCid);
            String newJsonStr = JSONUtils.toJson(cidList);
            mmkv.putString("h5_monitor_mmkv_cid_key", newJsonStr);
        }
    }

    /**
     * 判断传递过来的cid，是否命中专门为原生h5监控链路设置的cid
     *
     * @param currentCid 传递过来的cid
     * @return true 命中  false 不命中
     */
    public boolean isHitH5MonitorCid(Integer currentCid) {
        if (currentCid == null) {
            return false;
        }
        // Nothing is cached in memory, so the result always reflects the latest put.
        String json = mmkv.getString("h5_monitor_mmkv_cid_key");
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        List<Integer> cidList = JSONUtils.parseList(json, Integer.class);
        if (cidList == null) {
            return false;
        }
        if (cidList.contains(currentCid)) {
            Logger.debug("h5monitor", "命中了cid=" + currentCid);
            return true;
        }
        Logger.debug("h5monitor", "没命中了cid=" + currentCid);
        return false;
    }

    /**
     * mmkv存入 指定字符串
     *
     * @param currentConcatenatedUrlStr 指定url
     */
    public void putJsonString(String currentConcatenatedUrlStr) {
        if (mmkv == null) {
            mmkv = MmkvUtil.getInstance();
        }
        if (TextUtils.isEmpty(currentConcatenatedUrlStr)) {
            return;
        }
        Logger.debug("h5monitor", "json str=" + currentConcatenatedUrlStr);
        String json = mmkv.getString("h5_monitor_mmkv_key");
        if (!TextUtils.isEmpty(json)) {
            List<String> urlList = JSONUtils.parseList(json, String.class);
            if (urlList == null) {
                return;
            }
            // Membership is exact string equality, so two entries with the same url but a
            // different key or field order are both kept.
            if (!urlList.contains(currentConcatenatedUrlStr)) {
                urlList.add(currentConcatenatedUrlStr);
                String newJsonStr = JSONUtils.toJson(urlList);
                mmkv.putString("h5_monitor_mmkv_key", newJsonStr);
            }
        } else {
            List<String> urlList = new ArrayList<>();
            urlList.add(currentConcatenatedUrlStr);
            String newJsonStr = JSONUtils.toJson(urlList);
            mmkv.putString("h5_monitor_mmkv_key", newJsonStr);
        }
    }

    /**
     * 判断传递过来的url，是否命中专门为原生h5监控链路设置的url
     *
     * @param url url
     * @return true 命中  false 不命中
     */
    public boolean isHitH5MonitorUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (url != null) {
            // Drops everything from the first question mark, so page?id=3 is compared as page; a
            // stored url that contains a query can never match.
            int index = url.indexOf("?");
            if (-1 != index) {
                url = url.substring(0, index);
            }
        } else {
            url = "";
        }
        String json = mmkv.getString("h5_monitor_mmkv_key");
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        Logger.debug("h5monitor", "isHitH5MonitorUrl sp=" + json);
        List<String> urlList = JSONUtils.parseList(json, String.class);
        if (urlList == null) {
            return false;
        }

        if (!urlList.isEmpty()) {
            for (String u : urlList) {
                // 每项格式: {"key":"eg3_40002","url":"..."}
                Logger.debug("h5monitor,next=" + u);
                if (TextUtils.isEmpty(u)) {
                    continue;
                }
                try {
                    // Each entry is parsed as its own JSON object; an entry that is not valid JSON
                    // throws, is printed, and the loop moves to the next one.
                    JSONObject itemObj = new JSONObject(u);
                    String tmpUrl = itemObj.optString("url");
                    if (TextUtils.isEmpty(tmpUrl)) {
                        continue;
                    }
                    // The first entry whose url equals the stripped address decides the result,
                    // and later entries are not checked.
                    if (tmpUrl.equals(url)) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 获取任务的key 比如:eg3_40002
     *
     * @param url 用于判断是否存在配置列表中，若存在，则获取其key，例如：eg3_40002
     * @return 命中时的key，否则为空字符串
     */
    public String getTargetUrlsKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String targetKey = "";

        if (url != null) {
            int index = url.indexOf("?");
            if (-1 != index) {
                url = url.substring(0, index);
            }
        } else {
            url = "";
        }

        String json = mmkv.getString("h5_monitor_mmkv_key");
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        List<String> urlList = JSONUtils.parseList(json, String.class);
        if (urlList == null) {
            return "";
        }

        if (!urlList.isEmpty()) {
            for (String u : urlList) {
                // 每项格式: {"key":"eg3_40002","url":"..."}
                Logger.debug("h5monitor,getTargetUrlsKey next=" + u);
                if (TextUtils.isEmpty(u)) {
                    continue;
                }
                try {
                    JSONObject itemObj = new JSONObject(u);
                    String tmpUrl = itemObj.optString("url");
                    // optString yields an empty string when key is absent, so a matching entry
                    // without a key returns the same value as a miss.
                    String key = itemObj.optString("key");
                    if (TextUtils.isEmpty(tmpUrl)) {
                        continue;
                    }
                    // Example: with the stored entry {"key":"k1","url":"page"}, the address
                    // page?x=1 is stripped to page and returns k1.
                    if (tmpUrl.equals(url)) {
                        Logger.debug("h5monitor", "===key=" + key);
                        return key;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return targetKey;
    }
}
