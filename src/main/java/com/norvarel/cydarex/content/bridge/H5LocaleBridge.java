package com.norvarel.cydarex.content.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.callback.Callback;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.location.LocationUtils;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.AppVersionUtils;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.MmkvUtil;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.napi.util.ThreadUtil;
import com.norvarel.framework.router.Router;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkbase.web.view.WebViewContext;
import com.norvarel.qu.open.contact.ContactModel;
import com.norvarel.qu.open.contact.ContactUtil;
import com.norvarel.cydarex.basic.AppBasicInfo;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.cydarex.bridge.BridgeUtil;
import com.norvarel.cydarex.bridge.IBridgeComponent;
import com.norvarel.cydarex.bridge.IViewImpl;
import com.norvarel.cydarex.content.app.AppConfig;
import com.norvarel.cydarex.content.dialog.HtmlDialog;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.feed.utils.FeedUtils;
import com.norvarel.cydarex.content.model.AuthDeviceModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.content.utils.DeviceSecurityUtils;
import com.norvarel.cydarex.content.utils.InnoPayloadUtils;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.plugin.PluginManager;
import com.norvarel.cydarex.plugin.framework.PluginInfo;
import com.norvarel.cydarex.pop.DialogConstraintImp;
import com.norvarel.cydarex.pop.PopDialogManager;
import com.norvarel.cydarex.report.DeviceIdHelper;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.web.IH5LocaleBridge;
import com.norvarel.cydarex.web.UrlBridge;
import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.norvarel.cydarex.web.api.model.ApiResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class H5LocaleBridge extends IH5LocaleBridge implements UrlBridge {

    public static final String TAG = "Bridge";

    public static final String METHOD_WITHDRAW_CASH = "withdraw_cash";
    public static final String METHOD_WITHDRAW_SUCCESS = "withdraw_success";
    public static final String METHOD_SEND_VIDEO_INFO = "sendVideoInfo";
    public static final String METHOD_TOPIC_DETAIL = "getTopicDetail";
    public static final String METHOD_TOPIC_CONTENT_HEIGHT = "setContentHeight";
    public static final String METHOD_LOGIN = "login";
    public static final String METHOD_SHARE = "method_share";
    public static final String METHOD_STARTMULTPICPICK = "method_startmultpicpick";
    public static final String METHOD_NOTICEHASCHANGED = "noticeHasChanged";
    public static final String METHOD_SHAREBYSMS = "sharebysms";
    public static final String METHOD_HANDLEGOODSRESULT = "method_handlegoodsresult";
    public static final String METHOD_ADDRESSAUTHORIZATION = "method_addressauthorization";
    public static final String METHOD_ADDCALENDAREVENT = "method_addCalendarEvent";
    public static final String METHOD_CHECK_REQUEST_SDCARD_PERMISSION = "method_checkAndRequestPermission";

    public static final String CHANGE_PLAY_VIDEO = "changePlayVideo";
    public static final String OPEN_COLLECTION_LIST = "openCollectionList";
    public static final String SEND_NEXT_VIDEO = "sendNextVideo";
    public static final String IS_TIME_VERSION = "isTimeVersion";
    public static final String READ_TIMER_REWARD_TIME = "readTimerRewardTime";
    public static final String SCROLL_SHOW_TITLE = "scrollShowTitle";
    public static final String IS_SPECIAL_SHOW_BLANKTIMER = "isSpecialShowBlankTimer";
    public static final String SHOW_DETAIL_PRAISE_GUIDE = "showDetailPraiseGuide";

    public static final String KEYBOARDACTION = "keyboardAction";
    public static final String SEND_TOP_HEIGHT = "sendTopHeight";
    public static final String SET_NEWS_HEIGHT = "setNewsHeight";
    public static final String H5_RENDERING_COMPLETED = "H5RenderingCompleted";

    private WeakReference<View> mWebViewRef;
    private BottomSheetDialogFragment commentDialogFragment;
    private volatile IH5LocaleBridge.WechatRebindCallback rebindWxCallback;
    private ConcurrentHashMap<String, Boolean> timeOut = new ConcurrentHashMap<>();

    private static final String KEY_STATE_ARTICLE = "article";
    private static final String KEY_STATE_VIDEO = "video";

    public static final String RED_PACKET_REWARD = "redPacketReward";
    public static final String PAGE_BACK = "pageBack";

    private static final String CONTENT_H5BRIDGE = "QttBridge://jifen.cydarex.content/h5bridge";
    public static final String HANDLE_RESET = "handleReset";
    public static final String METHOD_PAGE_FINISH = "onPageFinish";

    public static final String METHOD_HIDE_REFRESH = "callRefreshHide";


    public static final String METHOD_OPEN_RECOMMEND = "openRecommend";

    public static final String METHOD_REWARD_VIEW_STATUS="rewardViewStatus";
    public static final String METHOD_CONTENT_REWARD="rewardMessageBox";
    public static final String METHOD_CONTENT_NOTIFY_FREE_AMOUNT="notifyFreeAmount";
    public static final String METHOD_ONE_KEY_REWARD="oneKeyReward";

    @Nullable
    private View getLocalCompareView(){
        if(smartCardView != null){
            return smartCardView;
        }
        if(mWebViewRef != null){
            return mWebViewRef.get();
        }
        return null;
    }

    public boolean matchWebview(View webView) {
        return this.getLocalCompareView() == webView;
    }

    @Override
    @JavascriptInterface
    public boolean checkAppExist(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        Context context = null;
        View wv = getLocalCompareView();
        if(wv != null){
            context = wv.getContext();
        }
        boolean result = false;
        if (context != null) {
            try {
                context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
                result = true;
            } catch (PackageManager.NameNotFoundException e) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onH5RenderingCompleted(String data){
        View view = getLocalCompareView();
        if(view != null){
            String bridgeUrl = CONTENT_H5BRIDGE + "?action=" + H5_RENDERING_COMPLETED + "&data=" + URLEncoder.encode(data);
            BridgeUtil.processUrl(new IViewImpl(view), bridgeUrl);
        }

    }

    @Override
    @JavascriptInterface
    public void sendVideoInfo(String json){
        View view = getLocalCompareView();
        if(view != null){
            final String bridgeUrl = CONTENT_H5BRIDGE + "?action=" + METHOD_SEND_VIDEO_INFO + "&data=" + URLEncoder.encode(json);
            BridgeUtil.processUrl(new IViewImpl(view), bridgeUrl);
        }
    }

    @Override
    @JavascriptInterface
    public void preloadRecommendVideo(String json){
        View view = getLocalCompareView();
        if(view != null){
            final String bridgeUrl = CONTENT_H5BRIDGE + "?action=preloadRecommendVideo&json=" + URLEncoder.encode(json);
            BridgeUtil.processUrl(new IViewImpl(view), bridgeUrl);
        }
    }

    @Override
    @JavascriptInterface
    public void openviewFromRecommend(String id, String detailType, String url, String title, String mode, String state, int frabidRecommendVideo){
        View view = getLocalCompareView();
        if(view!=null){
            final String bridgeUrl = CONTENT_H5BRIDGE + "?action=" + METHOD_OPEN_RECOMMEND + "&contentId="+id+ "&contentType=" +detailType+"&url="+URLEncoder.encode(url)+"&videoType="+mode+"&videoValue=" + state+"&isFollow="+frabidRecommendVideo;
            BridgeUtil.processUrl(new IViewImpl(view), bridgeUrl);
        }
    }

    @Override
    @JavascriptInterface
    public void openCollectionList(String json){
        View view = getLocalCompareView();
        if(view != null){
            final String bridgeUrl = CONTENT_H5BRIDGE + "?action=" + OPEN_COLLECTION_LIST + "&json=" + URLEncoder.encode(json);
            BridgeUtil.processUrl(new IViewImpl(view), bridgeUrl);
        }
    }

    @Override
    @JavascriptInterface
    public void changePlayVideo(String json){
        View view = getLocalCompareView();
        if(view != null){
            final String bridgeUrl = CONTENT_H5BRIDGE + "?action=" + CHANGE_PLAY_VIDEO + "&json=" + URLEncoder.encode(json);
            BridgeUtil.processUrl(new IViewImpl(view), bridgeUrl);
        }
    }

    @Override
    @JavascriptInterface
    public void sendNextVideo(String json){
        View view = getLocalCompareView();
        if(view != null){
            final String bridgeUrl = CONTENT_H5BRIDGE + "?action=" + SEND_NEXT_VIDEO + "&json=" + URLEncoder.encode(json);
            BridgeUtil.processUrl(new IViewImpl(view), bridgeUrl);
        }
    }

    @Override
    @JavascriptInterface
    public void shareAudio(){
        View view = getLocalCompareView();
        if(view != null){
            final String bridgeUrl = CONTENT_H5BRIDGE + "?action=" + "shareAudio";
            BridgeUtil.processUrl(new IViewImpl(view), bridgeUrl);
        }
    }

    @Override
    @JavascriptInterface
    public void pageBack(){
    }

    @Override
    @JavascriptInterface
    public void reportNew(ApiRequest.ReportItem reportItem){
    }

    @JavascriptInterface
    public void report(String data){
    }

    @Override
    @JavascriptInterface
    public void registerTraceNodes(Object param) {
    }

    @Override
    @JavascriptInterface
    public void tjcsLiveInfo() {
    }

    @Override
    @JavascriptInterface
    public String readPreference(String key){
        String value = "";
        if (TextUtils.isEmpty(key)) {
            return value;
        }
        value = PreferenceUtil.getString(FeedAppUtils.getAppContext(), key);
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        return value;
    }

    @Override
    @JavascriptInterface
    public void showPopup(String name, String param) {
        Logger.info("showPopup");
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(param)) {
            return;
        }
        ThreadUtil.runOnUiThread((Runnable) () -> {
            View view = getLocalCompareView();
            Context context = null;
            if (view != null) {
                context = view.getContext();
            }
            if (context instanceof Activity) {
                HtmlDialog dialog = new HtmlDialog(context, name, param);
                if (dialog.isInitialized()) {
                    PopDialogManager.showDialog((Activity) context, dialog);
                } else {
                    Logger.error("HtmlDialog\u521b\u5efa\u5931\u8d25");
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public void hidePopup() {
        ThreadUtil.runOnUiThread((Runnable) () -> {
            View view = getLocalCompareView();
            Context context = null;
            if (view != null) {
                context = view.getContext();
            }
            if (context instanceof Activity) {
                DialogConstraintImp dialog = PopDialogManager.getInstance().findDialog((Activity) context, HtmlDialog.class);
                if (dialog != null) {
                    ((HtmlDialog) dialog).dismiss();
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public void writePreference(String key, String value) {
    }

    @Override
    @JavascriptInterface
    public void localWrite(String name, String param) {
        // Names with a path separator could escape the storage directory
        if (TextUtils.isEmpty(name) || param == null || name.contains(File.separator)) {
            return;
        }
        save2LocaleFile(name, param);
    }

    private void save2LocaleFile(String name, String param) {
        File dirFile = null;
        File desFile = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            dirFile = new File(AppConfig.hlDir);
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            desFile = new File(dirFile, name);
            in = new ByteArrayInputStream(param.getBytes());
            out = new FileOutputStream(desFile);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) > 0) {//读取
                out.write(buffer, 0, len);//指定长度去写入
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeOutput(out);
            FileUtil.closeInput(in);
        }
    }

    @Override
    @JavascriptInterface
    public void isSpecialShowBlankTimer(int status){
        View view = getLocalCompareView();
        if(view != null){
            final String bridgeUrl = CONTENT_H5BRIDGE + "?action=" + IS_SPECIAL_SHOW_BLANKTIMER + "&status=" + status;
            BridgeUtil.processUrl(new IViewImpl(view), bridgeUrl);
        }
    }

    public static List<JsonElement> toListObj(String json) {
        ArrayList<JsonElement> list = new ArrayList<>();
        JsonParser parser = new JsonParser();
        try {
            for (JsonElement element : parser.parse(json).getAsJsonArray()) {
                list.add(element);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    @JavascriptInterface
    public String localRead(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return read4LocaleFile(name);
    }

    private String read4LocaleFile(String name) {
        File dirFile = null;
        File[] desFile = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            dirFile = new File(AppConfig.hlDir);
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                return null;
            }
            desFile = dirFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return name.equals(filename);
                }
            });
            if (desFile == null || desFile.length <= 0) {
                return null;
            }
            out = new ByteArrayOutputStream();
            in = new FileInputStream(desFile[0]);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) > 0) {//读取
                out.write(buffer, 0, len);//指定长度去写入
            }
            return out.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeOutput(out);
            FileUtil.closeInput(in);
        }
        return null;
    }

    @Override
    @JavascriptInterface
    public String queryPluginInfos(){
        PluginManager pluginManager = PluginManager.getInstance();
        if (pluginManager == null)
            return "";
        List<PluginInfo> pluginInfoList = pluginManager.getInstalledPlugins();
        if (pluginInfoList.isEmpty())
            return "";
        StringBuilder jsonStr = new StringBuilder();
        jsonStr.append("[");
        for (int i=0; i<pluginInfoList.size(); i++) {
            jsonStr.append("{");
            jsonStr.append("\"name\":");
            jsonStr.append("\"");
            jsonStr.append(pluginInfoList.get(i).getName());
            jsonStr.append("\"");
            jsonStr.append(",\"version\":");
            jsonStr.append("\"");
            jsonStr.append(pluginInfoList.get(i).getVersion());
            jsonStr.append("\"");
            jsonStr.append("}");
            if (i != pluginInfoList.size()-1)
                jsonStr.append(",");
        }
        jsonStr.append("]");
        return jsonStr.toString();
    }

    @Override
    @JavascriptInterface
    public String queryPluginInfo(String name){
        PluginManager pluginManager = PluginManager.getInstance();
        if (pluginManager == null)
            return "";
        List<PluginInfo> pluginInfoList = pluginManager.getInstalledPlugins();
        if (pluginInfoList.isEmpty())
            return "";
        StringBuilder jsonStr = new StringBuilder();
        for (int i=0; i<pluginInfoList.size(); i++) {
            if (name.equals(pluginInfoList.get(i).getName())) {
                jsonStr.append("{");
                jsonStr.append("\"name\":");
                jsonStr.append("\"");
                jsonStr.append(pluginInfoList.get(i).getName());
                jsonStr.append("\"");
                jsonStr.append(",\"version\":");
                jsonStr.append("\"");
                jsonStr.append(pluginInfoList.get(i).getVersion());
                jsonStr.append("\"");
                jsonStr.append("}");
                break;
            }
        }
        return jsonStr.toString();
    }

    @Override
    public void setWebTitle(String title) {
        View v = getLocalCompareView();
    }

    @Override
    @JavascriptInterface
    public void readTimerRewardTime(int time) {
        View view = getLocalCompareView();
        if(view != null){
            final String bridgeUrl = CONTENT_H5BRIDGE + "?action=" + READ_TIMER_REWARD_TIME + "&time=" + time;
            BridgeUtil.processUrl(new IViewImpl(view), bridgeUrl);
        }
    }

    @Override
    @JavascriptInterface
    public void setNewsHeight(int height) {
        View view = getLocalCompareView();
        if(view != null){
            final String bridgeUrl = CONTENT_H5BRIDGE + "?action=" + SET_NEWS_HEIGHT + "&height=" + height;
            BridgeUtil.processUrl(new IViewImpl(view), bridgeUrl);
        }
    }

    @Override
    public void sendTopHeight(int height) {
        View view = getLocalCompareView();
        if(view != null){
            final String bridgeUrl = CONTENT_H5BRIDGE + "?action=" + SEND_TOP_HEIGHT + "&height=" + height;
            BridgeUtil.processUrl(new IViewImpl(view), bridgeUrl);
        }
    }

    @Override
    @JavascriptInterface
    public void handleReset(String json){
        View view = getLocalCompareView();
        if(view != null){
            final String bridgeUrl = CONTENT_H5BRIDGE + "?action=" + HANDLE_RESET + "&response=" + URLEncoder.encode(json);
            BridgeUtil.processUrl(new IViewImpl(view), bridgeUrl);
        }
    }

    @Override
    @JavascriptInterface
    public String redPacketReward(String json){
        View view = getLocalCompareView();
        if(view != null){
            if(view.getContext() instanceof WebViewContext){
                ((WebViewContext) view.getContext()).callMethod(RED_PACKET_REWARD, new String[]{json});
            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String getTk(){
        return InnoMain.loadInfo(FeedAppUtils.getAppContext());
    }

    @Override
    @JavascriptInterface
    public int isDangerAndroid(){
        return  (Integer) PreferenceUtil.getValue(FeedAppUtils.getAppContext(), "is_high_risk", 0);
    }

    @Override
    public boolean deleteDestFile(Object destPath) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            try {
                chmod(new File((String) destPath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            boolean isDelete = FileUtil.deleteFile((String) destPath);
            isDelete = FileUtil.deleteFile((String) destPath);
            return isDelete;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Also applies the permission change to every parent directory
    private void chmod(File file) throws IOException {
        if (file == null) {
            return;
        }
        String[] cmd = new String[]{"chmod", "777", file.getAbsolutePath()};
        Runtime runtime = Runtime.getRuntime();
        Process process = runtime.exec(cmd);
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        chmod(file.getParentFile());
    }

    @Override
    @JavascriptInterface
    public String getDistinctId() {
        return DeviceUtils.getDistinctId();
    }

    @Override
    @JavascriptInterface
    public String getLinkTraceId() {
        return DeviceIdHelper.getDeviceId(FeedAppUtils.getAppContext());
    }

    @Override
    @JavascriptInterface
    public void openWebviewFromHtml(String url, String title) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
            return;
        }
    }

    public H5LocaleBridge(View webView) {
        hostsList.add("api.1sapp.com");
        this.mWebViewRef = new WeakReference<>(webView);
    }

    public H5LocaleBridge() {
        hostsList.add("api.1sapp.com");
    }

    public H5LocaleBridge(WebView smartCardView){
        hostsList.add("api.1sapp.com");
        this.smartCardView = smartCardView;
    }

    private WebView smartCardView;

    @Override
    public String h5ParamsDoSign(Object data) {
        try {
            List<NameValueUtils.NameValuePair> params = JSONUtils.parseList((String) data, NameValueUtils.NameValuePair.class);
            if (params != null && !params.isEmpty()) {
                for (Iterator<NameValueUtils.NameValuePair> it = params.iterator(); it.hasNext(); ) {
                    NameValueUtils.NameValuePair pair = it.next();
                    if("_".equals(pair.getName()) || "dtu".equals(pair.getName())) {
                        it.remove();
                    }
                }
            }

            if (params == null) {
                params = new ArrayList<>();
            }

            if (FeedAppUtils.getAppContext() != null) {
                params.add(new NameValueUtils.NameValuePair("tk", InnoMain.loadInfo(FeedAppUtils.getAppContext())));
                params.add(new NameValueUtils.NameValuePair("tuid", InnoMain.loadTuid(FeedAppUtils.getAppContext())));
                params.add(new NameValueUtils.NameValuePair("oaid", JFIdentifierManager.getInstance().getOaid()));
                params.add(new NameValueUtils.NameValuePair("deviceCode", DeviceUtils.getDeviceCode(FeedAppUtils.getAppContext())));
                params.add(new NameValueUtils.NameValuePair("version", AppVersionUtils.getVersionCode() + ""));
                params.add(new NameValueUtils.NameValuePair("os", "android"));
                params.add(new NameValueUtils.NameValuePair("token", UserManager.getInstance().getUser(FeedAppUtils.getAppContext()).getToken()));
                params.add(new NameValueUtils.NameValuePair("xhi", 200 + ""));
                params.add(new NameValueUtils.NameValuePair("distinct_id", DeviceUtils.getDistinctId()));
            }
            return FeedUtils.buildSignature(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.h5ParamsDoSign(data);
    }

    @Override
    public void gotoDetailActivity(String channelId, String itemId) {
        if(TextUtils.isEmpty(channelId) || TextUtils.isEmpty(itemId)){
            return;
        }
    }

    @Override
    public void logReport(Object param) {
    }

    @Override
    public void toast(String json){
        if(TextUtils.isEmpty(json))
            return;
        HashMap map = JSONUtils.parseObject(json, HashMap.class);
        if(map == null)
            return;
        String info = (String) map.get("info");
        if (TextUtils.isEmpty(info)) {
            return;
        }
        MsgUtils.showToast(App.get(), info);
    }

    @Override
    @JavascriptInterface
    public void keyboardAction(String json){
        View view = getLocalCompareView();
        if(view != null){
            final String bridgeUrl = CONTENT_H5BRIDGE + "?action=" + KEYBOARDACTION + "&flag=" + URLEncoder.encode(json);
            BridgeUtil.processUrl(new IViewImpl(view), bridgeUrl);
        }
    }

    @Override
    public void localClear(String json){
        if(TextUtils.isEmpty(json))
            return;
        if(TextUtils.isEmpty(json))
            return;
        HashMap map = JSONUtils.parseObject(json, HashMap.class);
        if(map == null)
            return;
        String fileName = (String) map.get("key");
        if (TextUtils.isEmpty(fileName))
            return;

        File dirFile = new File(AppConfig.hlDir);
        File[] desFile;
        if (dirFile == null || !dirFile.exists() || !dirFile.isDirectory())
            return;
        desFile = dirFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return fileName.equals(filename);
            }
        });
        if (desFile != null && desFile.length>0) {
            if (desFile[0].exists()) {
                desFile[0].delete();
            }
        } else {
            return;
        }
    }

    @Override
    public void router(String json){
        if(TextUtils.isEmpty(json))
            return;
        HashMap<String, String> map = JSONUtils.parseObject(json, HashMap.class);
        if(map == null)
            return;
        String url = map.get("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = null;
        View view = getLocalCompareView();
        if(view != null){
            context = view.getContext();
        }
        if(context == null){
            return;
        }
    }

    @Override
    public int copyToClipboard(String json) {
        if (TextUtils.isEmpty(json))
            return 0;
        HashMap map = JSONUtils.parseObject(json, HashMap.class);
        if (map == null)
            return 0;
        String content = (String) map.get("content");
        if (TextUtils.isEmpty(content))
            return 0;
        View view = getLocalCompareView();
        if (view != null) {
            ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("data", content));
            return 1;
        }
        return 0;
    }

    @Override
    public boolean excuseUrl(String mUrl) {
        return false;
    }

    private List<String> hostsList = Collections.synchronizedList(new ArrayList<String>());

    private String replaceHttp2Https(String content) {
        try {
            Uri uri_url = Uri.parse(content);
            String host = uri_url.getHost();
            if (hostsList.contains(host)) {
                return content.replace("http://", "https://");
            }
        } catch (Exception e) {
            return content;
        }
        return content;
    }

    private boolean getSIgnNoticeIsOpen() {
        return false;
    }

    @Override
    @JavascriptInterface
    public void loadPageFinish() {
        View v = getLocalCompareView();
        if(v == null){
            return;
        }
        final String actionUrl = CONTENT_H5BRIDGE + "?action=loadPageFinish";
        BridgeUtil.processUrl(new IViewImpl(v), actionUrl);
    }

    @Override
    public boolean isWebHeadViewHide() {
        View view = this.getLocalCompareView();
        if(view != null){
            view.getContext();
        }
        return super.isWebHeadViewHide();
    }

    @Override
    public void goWebActivity(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("field_url", url);
        Router.build("qkan://app/web")
                .with(bundle)
                .go(App.get());
    }

    @Override
    public void activeKingCard(String url) {
    }

    @Override
    public void setCanRefresh(String value) {
        View view = this.getLocalCompareView();
        if(view != null){
            final String bridgeUrl = CONTENT_H5BRIDGE + "?action=" + "setCanRefresh" + "&canRefresh=" + value;
            BridgeUtil.processUrl(new IViewImpl(view), bridgeUrl);
        }
    }

    @Override
    public String askAsynData(String url, String param, String tags) {
        return null;
    }

    @Override
    @JavascriptInterface
    public Object getAuthDeviceInfo(Object o) {
        AuthDeviceModel model = new AuthDeviceModel();
        ContextWrapper context = null;
        context = FeedAppUtils.getAppContext();
        double[] loc = LocationUtils.getLocation(context);
        model.os = "1";
        model.model = DeviceUtils.getModel();
        model.imei = DeviceUtils.getDeviceCode(context);
        model.lon = String.valueOf(loc[1]);
        model.lat = String.valueOf(loc[0]);
        model.time = String.valueOf(AppBasicInfo.getInstance().getCurrentTime());
        model.root = DeviceSecurityUtils.isRooted() ? "1" : "2";
        model.fiction = DeviceSecurityUtils.isFake() ? "1" : "2";
        return model;
    }

    @Override
    @JavascriptInterface
    public ApiResponse.LocalContacts getLocalContacts(Object param) {
        final ContextWrapper appContext = FeedAppUtils.getAppContext();
        if (appContext == null) {
            return null;
        }

        if (!hasPermission(appContext, Manifest.permission.READ_CONTACTS)) {
            return null;
        }
        List<ContactModel> contactList = ContactUtil.readContact(appContext);
        if (contactList == null || contactList.isEmpty()) {
            return null;
        }

        ArrayList<ApiResponse.LocalContactModel> dataList = new ArrayList<>();
        for (ContactModel contact : contactList) {
            if (contact == null) {
                continue;
            }
            ApiResponse.LocalContactModel data = new ApiResponse.LocalContactModel();
            if (!TextUtils.isEmpty(contact.getName())) {
                data.name = contact.getName();
            }
            if (contact.getPhoneNumbers() != null) {
                List<String> phones = contact.getPhoneNumbers();
                data.telephones = phones.toArray(new String[phones.size()]);
            }
            dataList.add(data);
        }

        if (dataList.size() <= 0) {
            return null;
        }

        ApiResponse.LocalContacts rsp = new ApiResponse.LocalContacts();
        rsp.contacts = dataList.toArray(new ApiResponse.LocalContactModel[dataList.size()]);
        return rsp;
    }

    private boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int granted = ContextCompat.checkSelfPermission(context, permission);
            if (granted != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    @Override
    @JavascriptInterface
    public String newReadCache(String key) {
        return MmkvUtil.getInstance().getString(key, "");
    }

    @Override
    @JavascriptInterface
    public void newWriteCache(String key, String value) {
        MmkvUtil.getInstance().putString(key, value);
    }

    @Override
    @JavascriptInterface
    public void getPreloadData(String apiName, Callback<String> callback) {
        if (TextUtils.isEmpty(apiName)) {
            callback.action(null);
            return;
        }
    }

    @Override
    public boolean isCoinVersion() {
        return true;
    }

    @Override
    public void getTopicDetail(){
        View view = getLocalCompareView();
        if(view != null){
            final String bridgeUrl = CONTENT_H5BRIDGE + "?action=" + METHOD_TOPIC_DETAIL;
            BridgeUtil.processUrl(new IViewImpl(view), bridgeUrl);
        }
    }

    @Override
    @JavascriptInterface
    public void setContentHeight(int height, int fullHeight) {
        View view = getLocalCompareView();
        if(view != null){
            final String bridgeUrl = CONTENT_H5BRIDGE + "?action=" + METHOD_TOPIC_CONTENT_HEIGHT + "&height=" + height + "&screenHeight=" + fullHeight;
            BridgeUtil.processUrl(new IViewImpl(view), bridgeUrl);
        }
    }

    @Override
    public Object qttMonitorSdkInit() {
        return null;
    }

    @Override
    public void showSendCommentDialog(String param, Callback<String> result) {
    }

    @Override
    public String onArtShowBigImageClick(String param) {
        ContentSwitch.getInstance().setEnabled(true);
        return super.onArtShowBigImageClick(param);
    }

    @Override
    public String askAsynDataEncrypt(String url, String param, String tag, boolean m) {
        return null;
    }

    @Override
    public String userGradeSkin() {
        return "{}";
    }

    @Override
    @JavascriptInterface
    public int getRequestedOrientation(Activity activity) {
        if(activity == null){
            return -1;
        }
        return activity.getResources().getConfiguration().orientation;
    }

    @Override
    @JavascriptInterface
    public void setRequestedOrientation(Activity activity, int y) {
        if(activity == null){
            return;
        }
        activity.setRequestedOrientation(y);
    }

    @Override
    @JavascriptInterface
    public void linkReport(Object param) {
    }

    @Override
    @JavascriptInterface
    public void linkSyncStatus(Object param) {
    }

    @Override
    public void postNativeLog(Object param) {

    }

    @Override
    public String getSwitchFeature(String name) {
        FeaturesItemModel model = ServiceLocator.getService(SwitchQuery.class).getFeature(name);
        if (model == null) {
            return "";
        }
        return JSONUtils.toJson(model);
    }

    @Override
    public String encodeCpcReqId(String data, String param) {
        if(!ContentSwitch.getInstance().isAdEncryptEnabled()){
            return "";
        }
        View view = getLocalCompareView();
        Context context = null;
        if(view != null){
            context = view.getContext();
        }
        if(context == null){
            return "";
        }
        return InnoPayloadUtils.buildRidPayload(data);
    }

    @Override
    public String encodeCpcReqBody(String data, String param) {
        if(!ContentSwitch.getInstance().isAdEncryptEnabled()){
            return "";
        }
        View view = getLocalCompareView();
        Context context = null;
        if(view != null){
            context = view.getContext();
        }
        if(context == null){
            return "";
        }
        return InnoPayloadUtils.buildSecurePayload(context, FeedAppUtils.getAppContext().getPackageName(), data);
    }

    @Override
    public String decodeCpcResBody(String data, String param) {
        if(!ContentSwitch.getInstance().isAdEncryptEnabled()){
            return "";
        }
        View view = getLocalCompareView();
        Context context = null;
        if(view != null){
            context = view.getContext();
        }
        if(context == null){
            return "";
        }
        return InnoPayloadUtils.parseSecureResponse(context, data, FeedAppUtils.getAppContext().getPackageName());
    }

    @Override
    public String isCPCVersion(String version) {
        if(!ContentSwitch.getInstance().isAdEncryptEnabled()){
            return "";
        }
        return InnoPayloadUtils.buildVersionPayload(version);
    }

    @Override
    public void gotoAuthorList() {
        final View view = getLocalCompareView();
        Context context = null;
        if(view != null){
            context = view.getContext();
        }
        if(context != null){
            Router.build("qkan://app/media_catalog").go(context);
        }
    }

    @Override
    public boolean isOpenSignInNotice() {
        return false;
    }

    @Override
    public boolean isGoldCoinDouble() {
        return false;
    }

    @Override
    public void onOpenSignInRemind() {

    }

    @Override
    public boolean isShowSignInPrompt() {
        return false;
    }

    @Override
    public void getContentBridge(String value, Callback<String> callback) {
    }

    @Override
    public boolean newsDetailAdToSdk() {
        return true;
    }

    @Override
    public boolean enableAuthorRecommendation(String authorId) {
        return ContentSwitch.getInstance().isAuthorRecommendationEnabled(authorId);
    }

    @Override
    public boolean enableSwitchFeature(String name) {
        if(TextUtils.isEmpty(name))
            return false;
        if ("content_reward".equals(name)) {
            return ContentSwitch.getInstance().isContentRewardEnabled();
        }
        //默认开关关闭
        return false;
    }

    @Override
    public void rewardMessageBox(int times) {
        View v = getLocalCompareView();
        if(v != null){
            final String url = CONTENT_H5BRIDGE + "?action=" + METHOD_CONTENT_REWARD + "&value=" + times;
            BridgeUtil.processUrl(new IViewImpl(v), url);
        }

    }

    @Override
    public void notifyFreeAmount(int free) {
        super.notifyFreeAmount(free);
        View v = getLocalCompareView();
        if(v != null){
            final String url = CONTENT_H5BRIDGE + "?action=" + METHOD_CONTENT_NOTIFY_FREE_AMOUNT + "&value=" + free;
            BridgeUtil.processUrl(new IViewImpl(v), url);
        }
    }

    @Override
    public void oneKeyReward(int amount) {
        super.oneKeyReward(amount);
        final View v = getLocalCompareView();
        if(v != null){
            final String url = CONTENT_H5BRIDGE + "?action=" + METHOD_ONE_KEY_REWARD + "&amount=" + amount;
            BridgeUtil.processUrl(new IViewImpl(v), url);
        }
    }

    @Override
    public void getFreeRewardStatus(final String key, final Callback<Integer> callback) {
        super.getFreeRewardStatus(key, callback);
        final View v  = getLocalCompareView();
        if(v != null){
            IBridgeComponent.ICallback iCallback = (code, result) -> {
                if(callback != null){
                    callback.action(Integer.parseInt(result));
                }
            };

            String url = CONTENT_H5BRIDGE + "?action=" + "getFreeRewardStatus";
            IBridgeComponent.IParams params = new BridgeUtil.UrlParams(url);
            IBridgeComponent.IRouter router = BridgeUtil.getRouterFromUrlHost(url);
            if(router != null){
                router.process(new IViewImpl(v),params,iCallback);
            }
        }
    }

    @Override
    public void login() {
        super.login();
        final View v = getLocalCompareView();
        if(v != null){
            final String url = CONTENT_H5BRIDGE + "?action=" + METHOD_LOGIN ;
            BridgeUtil.processUrl(new IViewImpl(v), url);
        }
    }

    @Override
    public boolean isPluginExist(String pluginName) {
        if(TextUtils.isEmpty(pluginName)){
            return false;
        }
        return PluginManager.getInstance().hasComponent(pluginName) || PluginManager.getInstance().isPluginInstalled(pluginName);
    }

    @Override
    public void rewardIsView(boolean isView,int count) {
        final View v = this.getLocalCompareView();
        if(v != null){
            final String url = CONTENT_H5BRIDGE + "?action="+ "rewardIsView" +"&visible="+(isView ? 1:0) +"&dy="+count;
            BridgeUtil.processUrl(new IViewImpl(v), url);
        }
    }

    @Override
    public void onH5RenderingCompletedV2(String data) {
    }

    @Override
    public ApiResponse.AuthTypesResult getLoanAuthTypes(Object p){
        ApiResponse.AuthTypesResult result = new ApiResponse.AuthTypesResult();
        result.authTypes = new String[]{
                "idcard",
                "carrier",
                "fund",
                "security",
                "bank",
                "taobao"
        };
        return result;
    }

    @Override
    public void rebindWechatAsync(final IH5LocaleBridge.WechatRebindCallback pluginCallback) {
    }

    @Override
    public void callRefreshHide() {
    }

    @Override
    public void checkAndReequestSdcardPermission() {
    }

    @Override
    public void preloadArtDetail(String data) {
    }

    @Override
    @JavascriptInterface
    public int isTimeVersion(int version) {
        return 1;
    }
}
