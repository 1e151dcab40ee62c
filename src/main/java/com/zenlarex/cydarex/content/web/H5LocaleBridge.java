/*
 * Serves as a JavaScript bridge for web pages: methods marked @JavascriptInterface can be called
 * from page script, while the other overrides serve native callers of the bridge type. Real work
 * falls into a few groups: storing and reading text files by name in StoragePaths.hlDir, reading
 * and writing string preferences, returning device and account identifiers, and assembling a
 * CommonMsgResultModel snapshot. Most other overrides have empty bodies or return fixed values
 * such as null, 0, false, true or an empty string. Several methods return early when
 * ElderApplication.getInstance() is null.
 */
package com.zenlarex.cydarex.content.web;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.callback.Callback;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.AppVersionUtils;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.LogTextUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkbase.store.KeyValueStore;
import com.norvarel.cydarex.basic.AppBasicInfo;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.report.DeviceIdHelper;
import com.norvarel.cydarex.web.IH5LocaleBridge;
import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.zenlarex.qkbase.ElderApplication;
import com.zenlarex.cydarex.content.web.model.CommonMsgResultModel;
import com.zenlarex.cydarex.core.StoragePaths;
import com.zenlarex.cydarex.utils.UserProfileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class H5LocaleBridge extends IH5LocaleBridge implements WebBridgeHandler {

    /**
     * Log tag, used by getABSupportAndroid for its debug-only error log.
     */
    public static final String TAG = "Bridge";

    private BottomSheetDialogFragment commentDialogFragment;

    public static final String SEND_TOP_HEIGHT = "sendTopHeight";

    private static final String CONTENT_H5BRIDGE = "QttBridge://jifen.cydarex.content/h5bridge";

    /**
     * Method-name strings. Some of them equal the names of methods in this class, for example
     * sendVideoInfo, handleReset and keyboardAction.
     */
    public static final String METHOD_SEND_VIDEO_INFO = "sendVideoInfo";

    public static final String METHOD_ONE_KEY_REWARD = "oneKeyReward";

    public static final String METHOD_LOGIN = "login";

    public static final String METHOD_REWARD_VIEW_STATUS = "rewardViewStatus";

    public static final String METHOD_CONTENT_NOTIFY_FREE_AMOUNT = "notifyFreeAmount";

    public static final String METHOD_CONTENT_REWARD = "rewardMessageBox";

    public static final String SCROLL_SHOW_TITLE = "scrollShowTitle";

    public static final String OPEN_COLLECTION_LIST = "openCollectionList";

    public static final String HANDLE_RESET = "handleReset";

    public static final String IS_TIME_VERSION = "isTimeVersion";

    public static final String KEYBOARDACTION = "keyboardAction";

    public static final String CHANGE_PLAY_VIDEO = "changePlayVideo";

    public static final String SET_NEWS_HEIGHT = "setNewsHeight";

    private WebView smartCardView;

    public static final String IS_SPECIAL_SHOW_BLANKTIMER = "isSpecialShowBlankTimer";

    public static final String READ_TIMER_REWARD_TIME = "readTimerRewardTime";

    public static final String METHOD_HIDE_REFRESH = "callRefreshHide";

    private static final String KEY_STATE_VIDEO = "video";

    private static final String KEY_STATE_ARTICLE = "article";

    /**
     * Holds the view passed to the View constructor without keeping it from being garbage
     * collected.
     */
    private WeakReference<View> mWebViewRef;

    /**
     * Leaves both view fields null.
     */
    public H5LocaleBridge() {
    }

    /**
     * Overload choice is static. A reference typed WebView selects this constructor and a strong
     * reference in smartCardView, while one typed View, as BridgeFactoryServiceImp passes, selects
     * the weak-reference constructor.
     */
    public H5LocaleBridge(WebView smartCardView) {
        this.smartCardView = smartCardView;
    }

    public H5LocaleBridge(View view) {
        mWebViewRef = new WeakReference<>(view);
    }


    @Override
    @JavascriptInterface
    public void localWrite(String key, String value) {
        // Without an application instance the call is dropped silently.
        if (ElderApplication.getInstance() == null) {
            return;
        }
        // 文件名不能带路径分隔符，避免写到目录之外
        if (TextUtils.isEmpty(key) || value == null || key.contains(File.separator)) {
            return;
        }
        // Reached only with a non-empty key and a non-null value; an empty value still writes an
        // empty file. The emptiness check runs before contains, so a null key never reaches
        // contains.
        save2LocaleFile(key, value);
    }

    /**
     * Replaces any existing file of that name, since FileOutputStream opens without append. mkdir
     * creates only one directory level. Failures such as a missing parent directory are only
     * printed, so the caller learns nothing.
     */
    private void save2LocaleFile(final String fileName, String value) {

        FileOutputStream fileOutputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            File dir = new File(StoragePaths.hlDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            File file = new File(dir, fileName);
            // getBytes uses the platform default charset, and read4LocaleFile decodes with the
            // same default, so text round-trips on one device.
            byteArrayInputStream = new ByteArrayInputStream(value.getBytes());
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            // read returns -1 at the end, which ends the loop; a value of 2500 bytes is copied as
            // 1024, 1024 and 452 bytes.
            while ((len = byteArrayInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here whether or not the copy succeeded.
            FileUtil.closeOutputStream(fileOutputStream);
            FileUtil.closeInputStream(byteArrayInputStream);
        }
    }


    @Override
    @JavascriptInterface
    public String localRead(String key) {
        // null signals no instance, an empty key, or a missing or unreadable file.
        if (ElderApplication.getInstance() == null) {
            return null;
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return read4LocaleFile(key);
    }


    /**
     * Empty body, so a page's back request is ignored.
     */
    @Override
    @JavascriptInterface
    public void pageBack() {

    }

    /**
     * Finds the file by listing the directory with an exact-name filter, so at most one entry
     * matches and files[0] is that file.
     */
    private String read4LocaleFile(final String fileName) {
        File dir = new File(StoragePaths.hlDir);
        if (!dir.exists() || !dir.isDirectory()) {
            return null;
        }

        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (fileName.equals(name)) {
                    return true;
                }
                return false;
            }
        });

        // listFiles returns null on an I/O error and an empty array when no file has the name;
        // both map to null.
        if (files == null || files.length <= 0) {
            return null;
        }

        FileInputStream fis = null;
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            fis = new FileInputStream(files[0]);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fis.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            // The string is built before finally closes the streams; an IOException falls through
            // to the null below.
            return out.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeOutputStream(out);
            FileUtil.closeInputStream(fis);
        }
        return null;
    }


    @Override
    @JavascriptInterface
    public String getTk() {
        return InnoMain.loadInfo(ElderApplication.getInstance());
    }


    @Override
    @JavascriptInterface
    public String getDistinctId() {
        return DeviceUtils.getDistinctId();
    }

    /***
     * 是否是高风险用户
     * @return
     */
    @JavascriptInterface
    @Override
    public int isDangerAndroid() {
        ElderApplication instance = ElderApplication.getInstance();
        // Without an application instance the page is told 0; otherwise the stored is_high_risk
        // preference is read with 0 as the default.
        if (instance == null) {
            return 0;
        }
        return (int) PreferenceUtil.getParam(instance, "is_high_risk", 0);
    }

    @JavascriptInterface
    public void report(String key) {
        // Only logs the formatted key; nothing else is recorded.
        Logger.e("H5_Report", "H5数据打点 -->" + LogTextUtil.format(key));
    }

    @Override
    @JavascriptInterface
    public String getLinkTraceId() {
        return DeviceIdHelper.getDeviceId(ElderApplication.getInstance());
    }


    @Override
    @JavascriptInterface
    public void writePreference(final String key, final String value) {
        final ElderApplication instance = ElderApplication.getInstance();
        if (instance == null || TextUtils.isEmpty(key)) {
            return;
        }
        // A null or empty value is passed on as an empty string, while a null or empty key was
        // already ignored above.
        if (TextUtils.isEmpty(value)) {
            PreferenceUtil.setParam(instance.getApplicationContext(), key, "");
        } else {
            PreferenceUtil.setParam(instance.getApplicationContext(), key, value);
        }
    }


    /**
     * Parses text holding a JSON array into its elements and never returns null. For example,
     * [1,"a"] gives two elements, while an object such as {}, malformed text or null gives an
     * empty list because the exception is caught.
     */
    public static List<JsonElement> toListObj(String jsSring) {
        List<JsonElement> reslt = new ArrayList<>();
        JsonParser jsonParser = new JsonParser();
        JsonArray jsonArray = null;
        try {
            jsonArray = jsonParser.parse(jsSring).getAsJsonArray();
            Iterator iterator = jsonArray.iterator();
            while (iterator.hasNext()) {
                JsonElement jsonElement = (JsonElement) iterator.next();
                reslt.add(jsonElement);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reslt;
    }

    @Override
    @JavascriptInterface
    public String readPreference(String key) {
        // Never returns null: a missing instance, an empty key and an empty stored value all yield
        // an empty string.
        ElderApplication instance = ElderApplication.getInstance();
        if (instance != null && !TextUtils.isEmpty(key)) {
            String valueString = PreferenceUtil.getString(instance.getApplicationContext(), key);
            if (TextUtils.isEmpty(valueString)) {
                return "";
            } else {
                return valueString;
            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public void showPopup(String title, String content) {
        // Logs the call only and ignores title and content; hidePopup below likewise only logs.
        Logger.d("showPopup");
    }

    @Override
    @JavascriptInterface
    public void hidePopup() {
        Logger.d("hidePopup");
    }

    @Override
    public void getAsynIsLike(String id, IH5LocaleBridge.IsLikeCallback callback) {
        // Delegates unchanged to the superclass behaviour.
        super.getAsynIsLike(id, callback);
    }

    @Override
    public String getH5GlobalConfig() {
        return null;
    }

    @Override
    public String getToken() {
        return UserProfileUtils.getToken(ElderApplication.getInstance());
    }

    @Override
    public Object getCommonMsg() {
        // Fills a fresh model on each call from app, device, account and location helpers. Numeric
        // values such as the app id and the time become strings by concatenation with an empty
        // string.
        CommonMsgResultModel commonMsgResultModel = new CommonMsgResultModel();
        ElderApplication instance = ElderApplication.getInstance();
        double[] gpsValue = com.norvarel.framework.core.location.LocationUtils.getLocation(instance);
        // getMemberId is called directly on the result of getUserInfo, so a null user info throws
        // here.
        commonMsgResultModel.member_id = UserManager.getInstance().getUserInfo(instance).getMemberId();
        commonMsgResultModel.os = DeviceUtils.getOs();
        commonMsgResultModel.osVersion = DeviceUtils.getOsVersion();
        commonMsgResultModel.version = UserProfileUtils.getAppId() + "";
        commonMsgResultModel.versionName = AppVersionUtils.getVersionName();
        commonMsgResultModel.network = NetworkUtil.getNetworkType(instance);
        commonMsgResultModel.model = DeviceUtils.getModel();
        commonMsgResultModel.deviceCode = DeviceUtils.getDeviceCode(instance);
        // TextUtils.isEmpty treats null as empty, so a null or empty brand becomes an empty
        // string.
        commonMsgResultModel.brand = TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
        commonMsgResultModel.token = UserProfileUtils.getToken(instance);
        commonMsgResultModel.tk = InnoMain.loadInfo(instance);
        commonMsgResultModel.tuid = InnoMain.loadTuid(instance);
        commonMsgResultModel.oaid = JFIdentifierManager.getInstance().getOaid();
        commonMsgResultModel.distinct_id = DeviceUtils.getDistinctId();
        commonMsgResultModel.guid = (String) PreferenceUtil.getParam(instance, "key_app_guid", "");
        // The location array must hold at least two entries; index 0 becomes lat and index 1
        // becomes lon.
        commonMsgResultModel.lon = String.valueOf(gpsValue[1]);
        commonMsgResultModel.lat = String.valueOf(gpsValue[0]);
        commonMsgResultModel.dtu = AppVersionUtils.getDtu(instance);
        commonMsgResultModel.time = AppBasicInfo.getInstance().getTime() + "";
        // deviceCode, imei_1 and imei_2 all get the same getDeviceCode value.
        commonMsgResultModel.imei_1 = DeviceUtils.getDeviceCode(instance);
        commonMsgResultModel.imei_2 = DeviceUtils.getDeviceCode(instance);

        return commonMsgResultModel;
    }

    /**
     * Empty body, so calls from the page do nothing, as with openviewFromRecommend,
     * openCollectionList and gotoDetailActivity below.
     */
    @Override
    @JavascriptInterface
    public void openWebviewFromHtml(String title, String url) {

    }

    @Override
    @JavascriptInterface
    public void openviewFromRecommend(String url, String title, String newsId, String cmsId, String cmsName, String ext, int isVideo) {

    }

    @JavascriptInterface
    @Override
    public void openCollectionList(String newsFrom) {
    }

    @Override
    public void gotoDetailActivity(String type, String srcType) {
    }

    @Override
    @JavascriptInterface
    public int displayLike(String videoId) {
        // Returns 0 for any videoId.
        return 0;
    }

    @JavascriptInterface
    @Deprecated
    public void signInH5(int result) {

    }

    @Override
    @JavascriptInterface
    public String redPacketReward(String data) {
        // Returns an empty string for any data.
        return "";
    }

    @Override
    @JavascriptInterface
    public void shareAudio() {

    }

    @Override
    public String askAsynData(String methodName, String param, String secrType) {
        // Returns null for any arguments. The four-argument askAsynData further down is the
        // overload exposed to JavaScript.
        return null;
    }

    private volatile WechatRebindCallback rebindWxCallback;

    @Override
    public void rebindWechatAsync(WechatRebindCallback callback) {

    }

    @Override
    public void setWebTitle(String title) {
    }

    @Override
    public void activeKingCard(String isActive) {

    }

    @Override
    public boolean isCoinVersion() {
        // Fixed true.
        return true;
    }

    @Override
    @JavascriptInterface
    public void handleReset(String param) {

    }

    @Override
    @JavascriptInterface
    public int isTimeVersion(int param) {

        // Returns 1 whatever param is.
        return 1;
    }

    @Override
    @JavascriptInterface
    public void isSpecialShowBlankTimer(int param) {

    }

    @Override
    @JavascriptInterface
    public void readTimerRewardTime(int time) {

    }

    @Override
    public void onH5RenderingCompleted(String url) {

    }

    @Override
    public void logReport(Object object) {

    }

    @Override
    @JavascriptInterface
    public void linkReport(Object object) {

    }

    @Override
    public boolean excuseUrl(String url) {
        // Returns false for every url.
        return false;
    }

    @Override
    @JavascriptInterface
    public void keyboardAction(String data) {

    }

    /**
     * Script-facing overload that takes an extra time argument; its body is empty.
     */
    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void askAsynData(String methodName, String param, String time, String secrType) {
    }

    @Override
    public String askAsynDataEncrypt(String methodName, String param, String time, boolean secrType) {
        // Returns null for any arguments.
        return null;
    }

    @Override
    public void callRefreshHide() {

    }

    @Override
    @JavascriptInterface
    public void changePlayVideo(String param) {

    }

    @Override
    @JavascriptInterface
    public void sendNextVideo(String param) {

    }

    @Override
    @JavascriptInterface
    public void sendVideoInfo(String param) {

    }

    @Override
    @JavascriptInterface
    public void setNewsHeight(int height) {
    }

    @Override
    @JavascriptInterface
    public boolean checkAppExist(String pkg) {
        // Reports false for every package name.
        return false;
    }

    /**
     * More method-name strings. SEND_NEXT_VIDEO, RED_PACKET_REWARD and PAGE_BACK equal the names
     * of methods in this class.
     */
    public static final String METHOD_STARTMULTPICPICK = "method_startmultpicpick";

    /**
     * 检测或者请求sdcard权限的方法
     */
    public static final String METHOD_CHECK_REQUEST_SDCARD_PERMISSION = "method_checkAndRequestPermission";

    /**
     * 处理商品结果的方法
     */
    public static final String METHOD_HANDLEGOODSRESULT = "method_handlegoodsresult";

    public static final String METHOD_ADDRESSAUTHORIZATION = "method_addressauthorization";

    public static final String METHOD_ADDCALENDAREVENT = "method_addCalendarEvent";

    public static final String METHOD_SHAREBYSMS = "sharebysms";

    public static final String METHOD_SHARE = "method_share";

    //H5页面加载完成
    public static final String METHOD_PAGE_FINISH = "onPageFinish";

    //H5内容发生改变
    public static final String METHOD_NOTICEHASCHANGED = "noticeHasChanged";

    public static final String SEND_NEXT_VIDEO = "sendNextVideo";

    public static final String RED_PACKET_REWARD = "redPacketReward";

    public static final String METHOD_WITHDRAW_CASH = "withdraw_cash";

    public static final String METHOD_WITHDRAW_SUCCESS = "withdraw_success";

    //设置内容高度
    public static final String METHOD_TOPIC_CONTENT_HEIGHT = "setContentHeight";

    public static final String METHOD_TOPIC_DETAIL = "getTopicDetail";

    public static final String SHOW_DETAIL_PRAISE_GUIDE = "showDetailPraiseGuide";

    public static final String METHOD_OPEN_RECOMMEND = "openRecommend";

    public static final String H5_RENDERING_COMPLETED = "H5RenderingCompleted";

    public static final String PAGE_BACK = "pageBack";

    @Override
    public void showSendCommentDialog(String data, Callback<String> callback) {

    }

    @Override
    @JavascriptInterface
    public void tjcsLiveInfo() {

    }


    @Override
    @JavascriptInterface
    public void preloadRecommendVideo(String param) {

    }


    /**
     * Looks the key up in the KeyValueStore service. Any Throwable, such as a missing service,
     * makes it return null, and the error is logged only in debug builds.
     */
    @Override
    public String getABSupportAndroid(String ab) {
        try {
            return ServiceLocator.getService(KeyValueStore.class).getString(ab);
        } catch (Throwable t) {
            if (App.isDebug()) Log.e(TAG, "getABSupportAndroid: ", t);
        }
        return null;
    }

    @Override
    @JavascriptInterface
    public void reportNew(ApiRequest.ReportItem reportInfo) {

    }

    /**
     * Empty body; both reward view flags are ignored.
     */
    @Override
    public void rewardIsView(boolean isView, int status) {

    }
}
