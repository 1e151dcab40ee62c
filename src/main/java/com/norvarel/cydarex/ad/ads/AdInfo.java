/*
 * Holds one ad parsed from a JSON config and drives what happens when that ad is shown or clicked.
 * fromJson fills the fields, and trackShow and trackClick send the configured report URLs through
 * UrlPinger tasks handed to ThreadManager. handleClick chooses a deep link, an in-app web page, or
 * an APK download into the public Downloads directory, after putting the click coordinates into
 * the click URL. Downloads go through resumeDownload with a Range header and BreakPointDownloader,
 * and fall back to plainDownload into the cache directory. downloadApk then copies the file,
 * checks its MD5, installs it and reports each step to the DownloadListener. downloadingUrl and
 * lastProgress are per-instance state shared by those download callbacks.
 */
package com.norvarel.cydarex.ad.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.framework.core.log.CoreLogger;
import com.norvarel.framework.core.security.UrlHashUtil;
import com.norvarel.framework.core.utils.AppVersionUtils;
import com.norvarel.framework.core.utils.ConvertUtils;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.ThreadManager;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpEngine;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.handler.FileDownloadHandler;
import com.norvarel.framework.http.napi.util.CloseUtil;
import com.norvarel.framework.http.support.BreakPointFile;
import com.norvarel.framework.router.Router;
import com.norvarel.cydarex.ad.AdTypeEnum;
import com.norvarel.cydarex.ad.AdUtils;
import com.norvarel.cydarex.ad.report.AdsReportModel;
import com.norvarel.cydarex.http.HttpHelper;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdInfo {

    /**
     * 广告标题
     */
    private String title;
    /**
     * 广告描述
     */
    private String desc;
    /**
     * 广告ICON
     */
    private String icon;
    /**
     * 广告图片
     */
    private String image;
    /**
     * 广告点击跳转URL
     */
    private String clickUrl;
    /**
     * 广告深度跳转URL
     */
    private String dpUrl;
    /**
     * 广告dpUrl点击追踪URL
     */
    private String dpCurl;
    /**
     * 广告下载URL
     */
    private String downloadUrl;
    /**
     * 广告唯一标识
     */
    private String adId;
    /**
     * 广告视图曝光上报地址
     */
    private String[] viewShowLogUrls;
    /**
     * 广告点击上报地址
     */
    private String[] viewClickLogUrls;
    /**
     * Report URL arrays read from "video_down_start_urls", "video_down_urls" and
     * "video_inst_urls". Each stays null when its JSON array is missing or empty.
     */
    private String[] videoDownStartUrls;
    private String[] videoDownUrls;
    private String[] videoInstUrls;
    /**
     * Read from "video_action". The value 0, which optInt also returns when the key is missing,
     * makes handleClickUrl download an APK. Any other value opens the click URL in a web page
     * instead.
     */
    private int videoAction;
    private String videoType;
    /**
     * 广告包名
     */
    private String packageName;
    /**
     * 广告位标识
     */
    private String slotId;
    /**
     * Read from "ext_urls". Its non-empty entries are also copied into trackUrls.
     */
    private String[] extUrls;
    /**
     * 点击行为类型
     */
    private int extAdType;

    // 额外上报数据
    private boolean clicked;
    /**
     * Built by fromJson: the image URL first if it is non-empty, then each non-empty ext_urls
     * entry in order.
     */
    private List<String> trackUrls;
    private AdsReportModel reportModel;
    /**
     * True only when "ext_need_trace" is exactly "1". It is passed on to the web page that
     * handleClickUrl opens.
     */
    private boolean needTrace;

    /**
     * apkName is the preferred file name, without ".apk", for the downloaded package. apkMd5 is
     * the expected digest, compared case-insensitively after a download when it is non-empty.
     */
    private String apkName;
    private String apkMd5;
    // 广告来源
    private String adType;
    // 二级渠道广告标识
    private String secondaryAdType;

    /**
     * URL of the download this instance started, or null when idle. While it is set, an existing
     * APK file does not short-circuit handleClickUrl. Every download result clears it except a
     * success with code -100.
     */
    private String downloadingUrl = null;
    /**
     * Last percentage sent to onProgress. Starting at -1 means the first value is always sent,
     * even 0.
     */
    private int lastProgress = -1;

    /**
     * Returns null for null input. optString turns missing keys into empty strings, so the setters
     * receive "" rather than null.
     */
    public static AdInfo fromJson(JSONObject config) {
        AdInfo adInfo = new AdInfo();
        if (config == null) return null;
        adInfo.setTitle(config.optString("title"));
        adInfo.setDesc(config.optString("desc"));
        adInfo.setIcon(config.optString("icon"));
        adInfo.setImage(config.optString("image"));
        adInfo.setClickUrl(config.optString("c_url"));
        adInfo.setDpUrl(config.optString("dp_url"));
        adInfo.setDpCurl(config.optString("dp_curl"));
        adInfo.setDownloadUrl(config.optString("download_url"));
        adInfo.setPackageName(config.optString("package_name"));
        adInfo.setAdType(config.optString("ad_type"));
        adInfo.setSecondaryAdType(config.optString("l_ad_type"));
        adInfo.setAdId(config.optString("adid"));
        adInfo.setSlotId(config.optString("slotid"));

        // reportModel is parsed only when the key is present; otherwise it stays null.
        if (config.has("report_model")) {
            adInfo.reportModel = AdsReportModel.parse(config.optJSONObject("report_model"));
        }

        List<String> trackUrls = new ArrayList<>();

        String imageUrl = adInfo.getImage();
        if (!TextUtils.isEmpty(imageUrl)) {
            trackUrls.add(imageUrl);
        }

        // 设置广告展示上报URL
        JSONArray logArray = config.optJSONArray("viewShowLogUrl");
        // A missing or empty array leaves the URL array null. trackShow and trackClick treat that
        // as nothing to report.
        if (logArray != null && logArray.length() > 0) {
            String[] logUrls = new String[logArray.length()];
            for (int i = 0; i < logUrls.length; i++) {
                logUrls[i] = logArray.optString(i);
            }
            adInfo.setViewShowLogUrls(logUrls);
        }
        // 设置广告点击上报URL
        logArray = config.optJSONArray("viewClickLogUrl");
        if (logArray != null && logArray.length() > 0) {
            String[] logUrls = new String[logArray.length()];
            for (int i = 0; i < logUrls.length; i++) {
                logUrls[i] = logArray.optString(i);
            }
            adInfo.setViewClickLogUrls(logUrls);
        }
        // A missing or empty "ext_ad_type" becomes 2. getExtAdType clamps any other value again
        // when it is read.
        String adType = config.optString("ext_ad_type");
        if (TextUtils.isEmpty(adType)) {
            adInfo.setExtAdType(2);
        } else {
            adInfo.setExtAdType(ConvertUtils.toInt(adType));
        }

        adInfo.setNeedTrace(config.optString("ext_need_trace"));
        adInfo.setApkName(config.optString("ext_app_name"));
        adInfo.setApkMd5(config.optString("ext_app_md5"));

        JSONArray array = config.optJSONArray("ext_urls");
        if (array != null && array.length() > 0) {
            String[] extUrls = new String[array.length()];
            for (int i = 0; i < extUrls.length; i++) {
                extUrls[i] = array.optString(i);
                if (!TextUtils.isEmpty(extUrls[i])) {
                    trackUrls.add(extUrls[i]);
                }
            }
            adInfo.setExtUrls(extUrls);
        }

        adInfo.setTrackUrls(trackUrls);

        array = config.optJSONArray("video_down_urls");
        if (array != null && array.length() > 0) {
            String[] vDownloadUrls = new String[array.length()];
            for (int i = 0; i < vDownloadUrls.length; i++) {
                vDownloadUrls[i] = array.optString(i);
            }
            adInfo.setVideoDownUrls(vDownloadUrls);
        }
        array = config.optJSONArray("video_down_start_urls");
        if (array != null && array.length() > 0) {
            String[] vDownloadUrls = new String[array.length()];
            for (int i = 0; i < vDownloadUrls.length; i++) {
                vDownloadUrls[i] = array.optString(i);
            }
            adInfo.setVideoDownStartUrls(vDownloadUrls);
        }

        array = config.optJSONArray("video_inst_urls");
        if (array != null && array.length() > 0) {
            String[] vInstallUrls = new String[array.length()];
            for (int i = 0; i < vInstallUrls.length; i++) {
                vInstallUrls[i] = array.optString(i);
            }
            adInfo.setVideoInstUrls(vInstallUrls);
        }
        // optInt returns 0 for a missing key, so an ad without "video_action" takes the download
        // path.
        adInfo.setVideoAction(config.optInt("video_action"));
        adInfo.setVideoType(config.optString("video_type"));
        return adInfo;
    }

    public AdsReportModel getReportModel() {
        return reportModel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setViewShowLogUrls(String[] viewShowLogUrls) {
        this.viewShowLogUrls = viewShowLogUrls;
    }

    public void setViewClickLogUrls(String[] viewClickLogUrls) {
        this.viewClickLogUrls = viewClickLogUrls;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setDpUrl(String dpUrl) {
        this.dpUrl = dpUrl;
    }

    public void setDpCurl(String dpCurl) {
        this.dpCurl = dpCurl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAdType() {
        return adType;
    }

    /**
     * Only one AdTypeEnum constant has its own source tag. Every other ad type, including an
     * unknown one, reports "hz".
     */
    public String getAdSource() {
        AdTypeEnum adTypeEnum = AdTypeEnum.parseByType(adType);
        switch (adTypeEnum) {
            case BaiDu:
                return "baidu";
        }
        return "hz";
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getSecondaryAdType() {
        return secondaryAdType;
    }

    public void setSecondaryAdType(String secondaryAdType) {
        this.secondaryAdType = secondaryAdType;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setExtUrls(String[] extUrls) {
        this.extUrls = extUrls;
    }

    /**
     * Only values 2 through 6 pass through. Anything else reads as 2, for example 0 or 7.
     */
    public int getExtAdType() {
        switch (extAdType) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return extAdType;
            default:
                return 2;
        }

    }

    public void setExtAdType(int extAdType) {
        this.extAdType = extAdType;
    }

    public void setTrackUrls(List<String> trackUrls) {
        this.trackUrls = trackUrls;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setVideoAction(int videoAction) {
        this.videoAction = videoAction;
    }

    public void setVideoDownStartUrls(String[] videoDownStartUrls) {
        this.videoDownStartUrls = videoDownStartUrls;
    }

    public void setVideoInstUrls(String[] videoInstUrls) {
        this.videoInstUrls = videoInstUrls;
    }

    public void setVideoDownUrls(String[] videoDownUrls) {
        this.videoDownUrls = videoDownUrls;
    }

    /**
     * 广告视图展示事件跟踪
     *
     * @param adView 广告显示视图，用以获取Context对象用于追踪
     */
    public void trackShow(View adView) {
        // The flag makes show reporting fire at most once per instance. The early returns below
        // come before it is set, so after a null view or an empty URL list a later call can still
        // report.
        if (clicked) {
            return;
        }

        if (adView == null) {
            return;
        }

        if (viewShowLogUrls == null || viewShowLogUrls.length == 0) {
            return;
        }
        clicked = true;
        //主线程执行这些
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AdUtils.getUserAgent(adView.getContext());
        }
        // Each URL is sent as its own task. Empty entries are skipped inside UrlPinger.
        for (String each : viewShowLogUrls) {
            pingUrl(adView.getContext(), each);
        }
    }

    /**
     * Fire-and-forget GET. It returns at once and discards the response.
     */
    public static void pingUrl(Context context, String url) {
        ThreadManager.getInstance().execute(new UrlPinger(context, url));
    }

    /**
     * 处理广告点击Action
     *
     * @param adView 广告显示视图，用以获取Context对象
     */
    public void handleClick(View adView, boolean interDownload, float mouseDownX, float mouseDownY, float clickX, float clickY) {
        // A non-empty dpUrl tries the deep link first. handleDeepLinkClick falls back to the same
        // click-URL path when the link cannot be opened. Width and height are the view's current
        // size in pixels.
        if (adView == null) {
            return;
        }
        Context context = adView.getContext();
        if (TextUtils.isEmpty(dpUrl)) {
            handleClickUrl(context, interDownload, mouseDownX, mouseDownY, clickX, clickY, adView.getWidth(), adView.getHeight());
        } else {
            handleDeepLinkClick(adView, interDownload, mouseDownX, mouseDownY, clickX, clickY);
        }
    }

    /**
     * 动作：点击进入
     *
     * @param context 用以弹窗、跳转及上报
     */
    private void handleClickUrl(final Context context, boolean interDownload, float mouseDownX, float mouseDownY, float clickX, float clickY, float width, float height) {
        // The values are passed as floats, so for example mouseDownX 12.5 turns "__AZMX__" into
        // "12.5", and a view width of 720 turns "__WIDTH__" into "720.0". replaceAll reads each
        // token as a regex, but these tokens hold no regex metacharacters, so they match
        // literally.
        String replaceUrl = clickUrl.replaceAll("__AZMX__", String.valueOf(mouseDownX))
                .replaceAll("__AZMY__", String.valueOf(mouseDownY))
                .replaceAll("__AZCX__", String.valueOf(clickX))
                .replaceAll("__AZCY__", String.valueOf(clickY))
                .replaceAll("__WIDTH__", String.valueOf(width))
                .replaceAll("__HEIGHT__", String.valueOf(height));

        if (videoAction == 0) {
            // 下载安装
            String apk = apkName;

            // The fallback name hashes the raw clickUrl, not replaceUrl. The file name therefore
            // stays the same whatever the click coordinates.
            if (TextUtils.isEmpty(apk)) {
                apk = UrlHashUtil.hash(clickUrl);
            }

            File pdir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File apkFile = new File(pdir, apk + ".apk");
            // Canonical paths resolve components such as "..". An apkName that would land outside
            // Downloads, for example "../x", is replaced with the hashed name.
            if (!isInDirectory(pdir, apkFile)) {
                apk = UrlHashUtil.hash(clickUrl);
                apkFile = new File(pdir, apk + ".apk");
            }

            CoreLogger.e("TAG", "广告下载apk name:" + apk);

            final File storeFile = apkFile;

            // 安装包已存在且当前没有进行中的下载时，直接回调
            if (storeFile.exists() && TextUtils.isEmpty(downloadingUrl)) {
                if (listener != null) {
                    listener.onFileExists(packageName, storeFile);
                }
                return;
            }

            // Any network type code other than 1 shows a confirmation dialog whose message says
            // the device is not on WiFi. The download starts only from its positive button.
            // Failures of dialog.cancel are printed and ignored.
            if (NetworkUtil.getNetworkTypeCode(context) != 1) {
                final String finalReplaceUrl = replaceUrl;
                new AlertDialog.Builder(context)
                        .setTitle("温馨提示")
                        .setMessage("当前不在WiFi网络环境")
                        .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                downloadApk(context, finalReplaceUrl, storeFile, "");
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .show();
            } else {
                downloadApk(context, replaceUrl, storeFile, "");
            }
        } else {
            // The context is cast to Activity on this path, so any other Context throws
            // ClassCastException.
            Bundle bundle = new Bundle();
            // The close control is hidden for interDownload clicks. Only those clicks also get the
            // back label and the "splash" source.
            bundle.putBoolean("field_visible_close", !interDownload);
            if (interDownload) {
                bundle.putString("back_qk", "返回示例应用");
                bundle.putString("web_form", "splash");
            }
            bundle.putBoolean("field_need_trace", needTrace);
            bundle.putString("field_url", replaceUrl);
            Router.build("qkan://app/web")
                    .with(bundle)
                    .go((Activity) context);
        }
        // Reached after both branches, including while the WiFi dialog is still open. The click is
        // therefore reported whether or not the user goes on to download.
        trackClick(context);
    }

    /**
     * A separator is appended so a sibling with a shared prefix does not match. For example, with
     * base "/x/Download/", the file "/x/Downloads/a.apk" returns false. An IOException also
     * returns false, which makes the caller use the hashed name.
     */
    private static boolean isInDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Marks the download as running, then starts a resumable download into file. The callback
     * below turns the raw result into copy, MD5 check, install and listener calls.
     */
    public void downloadApk(final Context context, String url, final File file, final String finalReplaceUrl) {

        downloadingUrl = url;
        resumeDownload(url, new AdInfo.DownloadCallback(context, url) {

            @Override
            public void onResult(boolean success, int code, String url, File tempFile) {
                super.onResult(success, code, url, tempFile);

                // Code -100 comes from BreakPointDownloader when a cancel marked the file broken.
                // The temp file then goes to onDownloaded, and the method returns with
                // downloadingUrl still set, no install and no onResult.
                if (success && code == -100) {
                    if (listener != null) {
                        listener.onDownloaded(tempFile);
                    }
                    return;
                }

                downloadingUrl = null;

                if (success) {
                    // The paths differ when the plainDownload fallback saved into the cache
                    // directory. The finally block deletes that temp copy whether or not the copy
                    // succeeds. A failed copy deletes the target and reports failure.
                    if (!file.getAbsolutePath().equals(tempFile.getAbsolutePath())) {
                        CoreLogger.e("TAG", "文件地址不同");
                        try {
                            FileUtil.copyFile(tempFile, file);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CoreLogger.e("TAG", "原文件删除成功：" + file.delete());
                            if (listener != null) {
                                listener.onResult(false, packageName);
                            }
                            return;
                        } finally {
                            CoreLogger.e("TAG", "删除缓存路径的file：" + tempFile.delete());
                        }
                    }

                    /**
                     * md5验证
                     * */
                    if (!TextUtils.isEmpty(apkMd5)) {
                        if (!apkMd5.equalsIgnoreCase(UrlHashUtil.fileMd5(file.getAbsolutePath()))) {
                            if (listener != null) {
                                listener.onMd5Mismatch(packageName);
                            }
                            CoreLogger.e("TAG", "md5验证失败，执行文件删除...删除成功：" + file.delete());
                            return;
                        }
                    }

                    AppVersionUtils.installApk(context, file);
                } else {
                    // On failure, both the target file and any temp file are deleted.
                    CoreLogger.e("TAG", "file is null " + (tempFile == null));
                    CoreLogger.e("TAG", "原文件删除成功：" + file.delete());
                    if (tempFile != null && tempFile.exists()) {
                        CoreLogger.e("TAG", "文件下载失败，执行文件删除... 删除成功：" + tempFile.delete());
                    }
                }
                // Reached after the install call or after a failure. Copy failures and MD5
                // mismatches returned earlier.
                if (listener != null) {
                    listener.onResult(success, packageName);
                }
            }

            @Override
            public void onDownloadProgress(@Nullable HttpRequest request, long total, long contentSize) {
                super.onDownloadProgress(request, total, contentSize);
                // For example, 512 of 2048 bytes gives 0.25 × 100 = 25.
                final int progress = (int) ((total / (float) contentSize) * 100);
                if (listener != null) {
                    // Only changed percentages are sent. lastProgress is updated even when no
                    // listener is set.
                    if (progress != lastProgress) listener.onProgress(progress);
                }
                lastProgress = progress;
            }

        }, file);
    }

    /**
     * 断点续传下载
     *
     * @param url
     * @param callback   下载结果回调
     * @param targetFile 目标文件
     */
    private static void resumeDownload(String url, DownloadCallback callback, File targetFile) {
        // The Range start is the size of a partial file named by the hash of url in the target's
        // directory. For example, 1000 bytes gives "bytes=1000-", and no file gives "bytes=0-".
        // Here url is the coordinate-filled click URL.
        File temp = new File(targetFile.getParent(), UrlHashUtil.hash(url));
        long tempSize = temp.exists() ? temp.length() : 0;
        Map<String, String> headers = new HashMap<String, String>(8);
        headers.put("RANGE", "bytes=" + tempSize + "-");
        // Queued asynchronously. Overriding the configure hooks gives no basic parameters and no
        // signing.
        HttpEngine.getInstance().enqueue(
                Method.Get,
                url,
                headers,
                null,
                new Configure.CommonConfigure() {
                    @Override
                    public List<NameValueUtils.NameValuePair> basicParams() {
                        return null;
                    }

                    @Override
                    public boolean needSign() {
                        return false;
                    }
                },
                new BreakPointDownloader(url, callback, targetFile, tempSize)
        );
    }

    /**
     * Sends no Range header. The DownloadCallback writes into its own directory, the cache
     * directory, which is why downloadApk copies the result to the target.
     */
    private static void plainDownload(String url, FileDownloadHandler callback) {
        HttpEngine.getInstance().enqueue(
                Method.Get,
                url,
                null,
                null,
                new Configure.CommonConfigure() {
                    @Override
                    public List<NameValueUtils.NameValuePair> basicParams() {
                        return null;
                    }

                    @Override
                    public boolean needSign() {
                        return false;
                    }
                },
                callback
        );
    }

    /**
     * On a successful deep link, both the click URLs and dpCurl are sent. An empty dpCurl is
     * skipped inside UrlPinger. When openDeepLink returns false, the ordinary click-URL flow runs
     * instead.
     */
    private void handleDeepLinkClick(View adView, boolean interDownload, float mouseDownX, float mouseDownY, float clickX, float clickY) {
        if (adView == null) {
            return;
        }

        Context context = adView.getContext();
        if (!TextUtils.isEmpty(dpUrl) && AdUtils.openDeepLink(context, dpUrl)) {
            trackClick(context);
            pingUrl(context, dpCurl);
        } else {
            handleClickUrl(adView.getContext(), interDownload, mouseDownX, mouseDownY, clickX, clickY, adView.getWidth(), adView.getHeight());
        }
    }

    /**
     * 广告可见点击事件跟踪
     *
     * @param context 用以获取Context对象用于追踪
     */
    public void trackClick(Context context) {
        // Unlike trackShow there is no once-only flag, so every call reports again.
        if (viewClickLogUrls == null || viewClickLogUrls.length == 0) {
            return;
        }
        for (String each : viewClickLogUrls) {
            pingUrl(context, each);
        }
    }

    private void setNeedTrace(String need) {
        this.needTrace = "1".equals(need);
    }

    private void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    /**
     * Notified by handleClickUrl and downloadApk. Every call checks for null, so with no listener
     * the events are skipped.
     */
    private DownloadListener listener;

    /**
     * onProgress fires only on a changed percentage, and onDownloaded only for code -100.
     * onMd5Mismatch replaces onResult for that download. onFileExists fires when the APK already
     * exists and no download is running.
     */
    public interface DownloadListener {
        void onProgress(int progress);
        void onDownloaded(File file);
        void onMd5Mismatch(String packageName);
        void onFileExists(String packageName, File file);
        void onResult(boolean success, String packageName);
    }

    /**
     * Turns FileDownloadHandler events into one onResult(success, code, url, file) call. The base
     * onResult does nothing; downloadApk overrides it.
     */
    private static class DownloadCallback extends FileDownloadHandler {

        private String apkUrl;
        private int statusCode;

        private DownloadCallback(Context context, String apkUrl) {
            // Hands the handler the cache directory and a name built from the current time in
            // seconds.
            super(context.getCacheDir().getAbsolutePath(), "_download_" + System.currentTimeMillis() / 1000);
            this.apkUrl = apkUrl;
        }

        public void onResult(boolean success, int code, String url, File file) {

        }

        @Override
        public File dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
            // Records the HTTP code before delegating. onSuccess reports this recorded code, not
            // its own statusCode argument.
            this.statusCode = response.getCode();
            return super.dispatchResponse(request, response);
        }

        @Override
        public void onSuccess(@Nullable HttpRequest request, int statusCode, File file) {
            onResult(true, this.statusCode, apkUrl, file);
        }

        @Override
        public void onFailed(@Nullable HttpRequest request, String code, Throwable e) {
            // Only an exact SocketTimeoutException maps to RES_CODE_TIMEOUT. A code still at 0 is
            // reported as -1.
            if (SocketTimeoutException.class.equals(e.getClass())) {
                this.statusCode = HttpHelper.RES_CODE_TIMEOUT;
            }
            onResult(false, this.statusCode == 0 ? -1 : this.statusCode, apkUrl, null);
        }
    }


    /**
     * Writes the response through BreakPointFile into the target file, continuing from tempSize.
     * It then maps the handler events onto handleFile or onError.
     */
    private static class BreakPointDownloader extends BreakPointFile implements HttpRequestHandler {

        private DownloadCallback callback;
        private String url;
        /**
         * fileBroken is set by a cancel and reported once as code -100. resumable turns false once
         * the plain-download fallback has taken over.
         */
        private boolean fileBroken = false;

        private boolean resumable = true;

        public BreakPointDownloader(String url, DownloadCallback callback, File targetFile, long tempSize) {
            super(url, targetFile.getParent(), targetFile.getName(), tempSize);
            this.url = url;
            this.callback = callback;
        }

        @Override
        public Object dispatchResponse(@Nullable HttpRequest httpRequest, HttpResponse httpResponse) throws Throwable {
            return saveResponse(httpRequest, httpResponse);
        }

        @Override
        public void onResponse(Object o, int i) {
            handleFile(((File) o), i);
        }

        @Override
        public void onError(Call call, Exception e, int i) {
            // There are three cases. A NullPointerException with no call switches to plainDownload
            // using the same callback. A "下载中断" message with no call only marks the file broken.
            // Anything else reports failure with code -1.
            if (call == null && e instanceof NullPointerException) {
                try {
                    resumable = false;
                    plainDownload(url, callback);
                    CoreLogger.e("TAG", "不支持断点，执行普通下载");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (call == null && "下载中断".equals(e.getMessage())) {
                fileBroken = true;
            } else {
                CoreLogger.e("TAG", "onError");
                callback.onResult(false, -1, url, null);
            }
        }

        @Override
        public void onSuccess(@Nullable HttpRequest httpRequest, int statusCode, Object o) {
            finishDownload(httpRequest, statusCode, (File) o);
        }

        @Override
        public void onFailed(@Nullable HttpRequest httpRequest, String s, Throwable throwable) {
            // Passes a null call, so onError sorts the failure by exception type and message
            // alone. A non-Exception throwable is wrapped in a RuntimeException.
            onError(null, throwable instanceof Exception ? (Exception) throwable : new RuntimeException(throwable), 0);
        }

        @Override
        public void onCancel(@Nullable HttpRequest httpRequest) {
            // Marks the file broken through onError and reports nothing now.
            onError(null, new RuntimeException("下载中断"), 0);
        }

        @Override
        public void onUploadProgress(@Nullable HttpRequest httpRequest, long l, long l1) {

        }

        public void handleFile(File file, int i) {
            // Once the fallback is running it owns the result, so any file delivered here is
            // deleted with no callback.
            if (!resumable) {
                CoreLogger.e("TAG", "不支持断点，删除文件：" + file.delete());
                return;
            }
            CoreLogger.e("TAG", "fileIsBreak : " + fileBroken);
            // fileBroken is reset after it is reported, so only the next delivery after a cancel
            // carries -100.
            callback.onResult(true, fileBroken ? -100 : 0, url, file);

            fileBroken = false;
        }

        public File saveResponse(@Nullable HttpRequest httpRequest, HttpResponse httpResponse) throws Throwable {
            // Passes the body stream, the content length and the status code to
            // BreakPointFile.save.
            return save(httpResponse.getResponse().getInputStream(), httpResponse.getContentLength(), httpResponse.getCode());
        }

        public void finishDownload(@Nullable HttpRequest httpRequest, int i, File o) {
            // The status code is dropped and 0 is always passed.
            handleFile(o, 0);
        }
    }

    /**
     * Sends one report GET on a background thread. The Context is held through a SoftReference, so
     * the task does not keep it strongly reachable.
     */
    private static class UrlPinger implements Runnable {

        SoftReference<Context> contextRef;
        String url;

        UrlPinger(Context context, String url) {
            this.contextRef = new SoftReference<>(context);
            this.url = url;
        }

        @Override
        public void run() {
            Context tmpContext = contextRef.get();
            // If the Context has been cleared, the ping is skipped.
            if (tmpContext == null) {
                return;
            }

            if (TextUtils.isEmpty(url)) {
                return;
            }

            HttpResponse response;
            try {
                Map<String, String> header = new HashMap<>(4);
                // The request carries the same User-Agent that AdUtils supplies for this Context.
                header.put("User-Agent", AdUtils.getUserAgent(tmpContext));

                response = HttpEngine.getInstance().execute(
                        Method.Get,
                        url,
                        header,
                        null,
                        new Configure.CommonConfigure() {
                            @Override
                            public List<NameValueUtils.NameValuePair> basicParams() {
                                return null;
                            }

                            @Override
                            public boolean needSign() {
                                return false;
                            }
                        }
                );
            } catch (Throwable e) {
                e.printStackTrace();
                CloseUtil.close((Closeable) null);
                return;
            }
            // Only the status matters, so the response is closed without reading the body. Errors
            // are printed and dropped.
            CloseUtil.close(response);
        }
    }
}
