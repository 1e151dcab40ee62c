/*
 * Default native handlers for requests coming from H5 pages, meant to be subclassed. Apart from
 * the permission and orientation helpers, a method that is not overridden does nothing or returns
 * a fixed value (null, an empty string, false or 0), and it never invokes a callback passed to it.
 * Exactly three methods are abstract, so every concrete subclass must supply
 * showSendCommentDialog, rewardIsView and callRefreshHide. The helpers keep no state and act only
 * on the Context or Activity handed in. Nested callback types carry results back for sharing,
 * liking and rebinding.
 */
package com.norvarel.cydarex.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.norvarel.framework.core.callback.Callback;
import com.norvarel.framework.web.bridge.model.ResponseItem;
import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.norvarel.cydarex.web.api.model.ApiResponse;
import com.norvarel.cydarex.web.model.CallbackResult;
import com.norvarel.cydarex.web.model.DownLoadResponseItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class IH5LocaleBridge {

    /**
     * 表示H5全部渲染完成
     */
    public void onH5RenderingCompleted(String param) {
        // The page's parameter is dropped so that subclasses overriding only the deprecated
        // no-argument form are still notified; override this form to read the parameter.
        onH5RenderingCompleted();
    }

    /**
     * 表示H5全部渲染完成
     */
    @Deprecated
    public void onH5RenderingCompleted() {
    }

    /**
     * Like every callback-taking hook here, the default never calls callBack, so a caller waiting
     * on it gets no answer until a subclass overrides this.
     */
    public void getOauthCode(Object params, final Callback<ResponseItem> callBack) {
    }

    public void openAccountAuthPlatform(final Object param, final Callback<Integer> callBack) {
    }

    public void openCommentDialog(String param, final Callback<Integer> callBack) {
    }

    /**
     * The default stores nothing, so newReadCache returns null even right after a write; a
     * subclass must override both together for the pair to act as a cache.
     */
    public void newWriteCache(String key, String value) {
    }

    public String newReadCache(String key) {
        return null;
    }

    public String queryPluginInfo(String params) {
        return "";
    }

    public String queryPluginInfos() {
        return "";
    }

    public Object qttMonitorSdkInit() {
        return null;
    }

    public boolean isShowSignInPrompt() {
        return false;
    }

    public boolean isTaskShowSignInNotice() {
        return false;
    }

    public void onSignInSuccess() {
    }

    public void changeSignInNotice(Object notice) {
    }

    public void openRecommend(Object param) {
    }

    /**
     * Abstract, unlike the default hooks around it, so every concrete subclass decides how the
     * comment dialog is shown and whether callBack is answered.
     */
    public abstract void showSendCommentDialog(final String param, final Callback<String> callBack);

    public String decodeCpcResBody(String params, String param) {
        return "";
    }

    public String encodeCpcReqBody(String params, String param) {
        return "";
    }

    public String encodeCpcReqId(String params, String param) {
        return "";
    }

    public int handleGoodsResult(String param) {
        return 0;
    }

    public boolean eventAlert(String type, String title, String content, long timeStamp, int level) {
        return false;
    }

    public void postNativeLog(Object params) {
    }

    public String getH5GlobalConfig() {
        return "";
    }

    /**
     * 获取签到提示配置
     */
    public String getSignInPromptConfig() {
        return "";
    }

    public void goSignInDetailPage() {
    }

    public void onOpenSignInRemind() {
    }

    public boolean isOpenSignInNotice() {
        return false;
    }

    public abstract void rewardIsView(boolean param1, int param2);

    public abstract void callRefreshHide();

    public boolean isHasJsSdk() {
        return false;
    }

    public boolean jumpWxSweep() {
        return false;
    }

    public void onWinInMall(String param) {
    }

    /**
     * These four getters return null by default, whereas getH5GlobalConfig and
     * getSignInPromptConfig return an empty string, so a caller must treat both as no value.
     */
    public String getToken() {
        return null;
    }

    public String getDistinctId() {
        return null;
    }

    public String getTk() {
        return null;
    }

    public String getLinkTraceId() {
        return null;
    }

    /**
     * localRead, localWrite and localClear share no storage by default: a write is forgotten and a
     * later read still returns null.
     */
    public String localRead(String key) {
        return null;
    }

    public void localWrite(String key, String value) {
    }

    public void localClear(String key) {
    }

    /**
     * Unlike localRead, the default here is an empty string rather than null, even for a key just
     * written through writePreference.
     */
    public String readPreference(String key) {
        return "";
    }

    public void writePreference(String key, String value) {
    }

    public void readTimerRewardTime(int rewardValue) {
    }

    public void pageBack() {
    }

    public void setCanRefresh(String desc) {
    }

    public void scrollShowTitle(String param) {
    }

    public void setNewsHeight(int height) {
    }

    public void isOpenBox() {

    }

    public int isDangerAndroid() {
        return 0;
    }

    public int isTimeVersion(int index) {
        return 0;
    }

    public boolean enableAuthorRecommendation(String param) {
        return false;
    }

    /**
     * 开关控制
     */
    public boolean enableSwitchFeature(String feature) {
        // Every feature name is reported as off by default, and getSwitchFeature gives an empty
        // string for any name.
        return false;
    }

    public String getSwitchFeature(String feature) {
        return "";
    }


    public void openviewFromRecommend(String title, String id, String count, String contentType,
                                      String type, String url, int position) {
    }

    public void sendNextVideo(String params) {
    }

    public void loadPageFinish() {
    }

    public boolean newsDetailAdToSdk() {
        return false;
    }

    public boolean getTargetApkLaunch(Object params) {
        return false;
    }

    public String h5ParamsDoSign(Object params) {
        return "";
    }

    public void checkAuthUpgrade(Object params) {
    }

    public void linkReport(Object params) {
    }

    public boolean isPure() {
        return false;
    }

    // 打开 文章收藏列表
    public void openCollectionList(String eventType) {
    }

    public void activeKingCard(String params) {
    }

    public void withdrawCash(String param) {
    }

    public void getPreloadData(String params, final Callback<String> callBack) {
    }

    public void fastPublish(String type, Callback<String> callBack) {
    }

    public void fastPublishVideo(String type, Callback<String> callBack) {
    }

    public void fastPublishImageVideo(String type, Callback<String> callBack) {
    }

    public String askAsynData(String params, String param, String time) {
        return null;
    }

    public String askAsynDataEncrypt(String params, String param, String time, boolean isEncrypt) {
        return null;
    }

    public boolean isCoinVersion() {
        return false;
    }

    public int displayLike(String params) {
        return 0;
    }

    /**
     * The default never calls IsLikeCallback.isLike, so a caller relying on it gets no like state
     * unless a subclass overrides this; displayLike meanwhile answers a synchronous 0.
     */
    public void getAsynIsLike(String params, IsLikeCallback callback) {
    }

    // 获取推荐的视频数据
    public String getRecommendVideos() {
        return "";
    }

    public String getMemberId() {
        return "";
    }

    public Object checkPlugin(Object params) {
        return null;
    }

    public int personAbLogin() {
        return 0;
    }

    public boolean isCSIOpen() {
        return false;
    }

    public boolean callQruntime(String params) {
        return false;
    }

    public boolean deleteDestFile(Object params) {
        return false;
    }

    public void downloadApk(Object params, Callback<DownLoadResponseItem> callBack) {
    }

    public void downloadFile(Object params, Callback<Integer> callBack) {
    }

    public void preloadArtDetail(String params) {
    }

    public void preloadRecommendVideo(String param) {
    }

    public int missionAbLogin() {
        return 0;
    }

    public void linkSyncStatus(Object params) {
    }

    public void logReport(Object params) {
    }

    public void registerTraceNodes(Object params) {
    }

    public void refreshBalloon(Object params) {
    }

    public void router(String params) {
    }

    public String onArtShowBigImageClick(String params) {
        return null;
    }

    public void openFaceRecognition(Object params, Callback<org.json.JSONObject> callBack) {
    }

    public void openOcrRecognition(Object params, Callback<JSONObject> callBack) {
    }

    //判断是否安装app
    public void checkAppIfInstalled(Object body, Callback<CallbackResult> callBack) {
    }

    public void installApk(String dataJSON) {
    }

    public String isCPCVersion(String param) {
        return "";
    }

    public Object getCommonMsg() {
        return null;
    }

    public void notifyFreeAmount(int value) {
    }

    public void setWebTitle(String param) {

    }

    public void openWebviewFromHtml(String data, String params) {
    }

    public void setWebStatusBarColor(String param) {

    }

    public void login() {
    }

    public void changePlayVideo(String params) {
    }

    public void sendVideoInfo(String params) {
    }

    public void openBlackListNativePage() {
    }

    public void getContacts(String params) {
    }

    public void addressAuthorization(String params) {
    }

    public boolean checkAppExist(String packageName) {
        return false;
    }

    // H5通知APP复制剪切板
    public int copyToClipboard(String body) {
        return 0;
    }

    public void setContentHeight(int width, int height) {
    }

    public void onH5RenderingCompletedV2(String body) {
    }

    public void onH5Notify(String body) {
    }

    public String getABSupportAndroid(String params) {
        return "";
    }

    public void hidePopup() {
    }

    public void showPopup(String title, String title2) {
    }

    //H5拉起app分享功能
    public void share(String params, String id, IShareCallback callback) {
    }

    public void shareAudio() {
    }

    public void handleReset(String params) {
    }

    public void getContentBridge(String url, Callback<String> callBack) {
    }

    public String userGradeSkin() {
        return "";
    }

    //H5添加话题举报原因
    public void addTopicReport(String code) {
    }

    public void getTopicDetail() {
    }

    public int stepErrorHandle() {
        return 0;
    }

    public String redPacketStatus() {
        return "";
    }

    public String redPacketReward(String params) {
        return "";
    }

    public void rewardMessageBox(int value) {
    }

    public boolean isPluginExist(String params) {
        return false;
    }

    /**
     * The typed api-model results return null by default, so callers must check for null before
     * reading any field.
     */
    public ApiResponse.LocalContacts getLocalContacts(Object params) {
        return null;
    }

    public ApiResponse.AuthTypesResult getLoanAuthTypes(Object params) {
        return null;
    }

    public Object getAuthDeviceInfo(Object params) {
        return null;
    }

    public boolean isGoldCoinDouble() {
        return false;
    }

    public void oneKeyReward(int time) {
    }

    public boolean hasShortCut() {
        return false;
    }

    public void installShortCut(int params) {
    }

    public void gotoAuthorList() {
    }

    public void gotoDetailActivity(String params, String param) {
    }

    public void showDetailPraiseGuide() {
    }

    /**
     * The default never calls callBack.callBack, so no SHARE_RESULT_* status reaches the caller
     * unless a subclass sends one.
     */
    public void shareDownApk(ApiRequest.ShareApkParams params, ShareApkCallBack callBack) {
    }

    public String downloadAndInstallV2(Activity activity, String data) {
        return "";
    }

    public String getDownloadProgressV2(String params) {
        return "";
    }

    public void goWebActivity(String url) {
    }

    public void sendTopHeight(int params) {
    }

    public void isSpecialShowBlankTimer(int value) {
    }

    public void keyboardAction(String params) {
    }

    public boolean isWebHeadViewHide() {
        return false;
    }

    public void reportNew(ApiRequest.ReportItem params) {
    }

    public void usersSendSMS(Object params) {
    }

    public boolean isCommunityPullNewVersion() {
        return false;
    }

    public void hasCompleteGoldCoinDouble() {

    }

    public void tjcsLiveInfo() {
    }

    public void toast(String message) {
    }

    // 权限检测和申请
    public boolean checkPermissions(Context context, String[] permissions) {
        // Answers true only when every entry is granted. A null context or a null or empty array
        // gives false, so having nothing to check does not count as granted, and the loop stops at
        // the first refusal. Example: {CAMERA, ""} returns false because isPermissionGranted
        // treats the empty name as not granted.
        if (context == null) {
            return false;
        }
        if (permissions == null || permissions.length == 0) {
            return false;
        }

        for (String permission : permissions) {
            boolean isGranted = isPermissionGranted(context, permission);
            if (!isGranted) {
                return false;
            }
        }

        return true;
    }

    /**
     * Null or empty names count as not granted. Before API 23 (M) permissions are granted at
     * install time, so any name, even an unknown one, is reported granted there; from M on,
     * ContextCompat.checkSelfPermission decides.
     */
    private boolean isPermissionGranted(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionGrant = ContextCompat.checkSelfPermission(context, permission);
            return permissionGrant == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Asks the system only for permissions still missing, and only on API 23 and above; below
     * that, or when all are already granted, nothing happens. Empty names are skipped here,
     * whereas checkPermissions reports false for them, so checkPermissions on the same array stays
     * false while it holds an empty entry.
     */
    public void requestPermissions(Activity activity, String[] permissions) {
        if (activity == null) {
            return;
        }

        if (permissions == null || permissions.length == 0) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            for (String permission : permissions) {
                if (TextUtils.isEmpty(permission)) {
                    continue;
                }
                if (!isPermissionGranted(activity, permission)) {
                    list.add(permission);
                }
            }

            if (list.isEmpty()) {
                return;
            }

            // The grant results arrive later in the activity's onRequestPermissionsResult with
            // request code 10004, so that handler must match this number; this method neither
            // waits for nor reports the outcome.
            ActivityCompat.requestPermissions(activity, list.toArray(new String[list.size()]), 10004);
        }
    }

    /**
     * Reads the current configuration, so the result is a Configuration.ORIENTATION_* value rather
     * than one of the ActivityInfo.SCREEN_ORIENTATION_* values that setRequestedOrientation takes.
     * Example: a landscape screen yields ORIENTATION_LANDSCAPE, 2, which setRequestedOrientation
     * would read as SCREEN_ORIENTATION_USER. A null activity gives -1.
     */
    public int getRequestedOrientation(Activity activity) {
        if (activity == null) {
            return -1;
        }

        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * Passes orientation to the activity unchanged, so it must be an
     * ActivityInfo.SCREEN_ORIENTATION_* value; a null activity is ignored.
     */
    public void setRequestedOrientation(Activity activity, int orientation) {
        if (activity == null) {
            return;
        }

        activity.setRequestedOrientation(orientation);
    }

    public void openPrivateChat() {
    }

    /**
     * 重新绑定微信
     */
    public void rebindWechatAsync(WechatRebindCallback callback) {
    }

    public void addCalendarEvent(String taskId) {
    }

    public void launchMiniProgram(String userId, int miniProgramType, String params, String userName, String params2) {
    }

    public void checkAndReequestSdcardPermission() {
    }

    public void getFreeRewardStatus(String params, Callback<Integer> callback) {
    }

    public void chargeReward(Callback<org.json.JSONObject> callback) {

    }

    /**
     * Codes 1 to 3 tell share success, download failure and share failure apart. ShareType lists
     * no allowed values, so nothing limits callBack's status to these three codes.
     */
    public abstract static class ShareApkCallBack {
        public static final int SHARE_RESULT_SHARE_SUCCESS = 1;//分享成功
        public static final int SHARE_RESULT_DOWNLOAD_FAIL = 2;//下载失败
        public static final int SHARE_RESULT_SHARE_FAIL = 3;//分享失败

        public abstract void callBack(@ShareType int status);

        public @interface ShareType {
        }
    }

    public interface IShareCallback {

        /**
         * Status is an annotation type used only to hold the codes 0, 1 and 2; onResult takes a
         * plain int, so these constants are the only link between them.
         */
        @interface Status {
            int STATUS_FAIL = 0;
            int STATUS_SUCCESS = 1;
            int STATUS_CANCEL = 2;
        }

        void onResult(int status, String message);
    }

    /**
     * The default rebindWechatAsync never calls this, and data is untyped, so a receiver must
     * check its type before use.
     */
    public interface WechatRebindCallback {
        void onResult(boolean success, Object data);
    }

    public interface IsLikeCallback {
        void isLike(boolean like);
    }

    /**
     * Adds nothing to IsLikeCallback, so an instance can be passed wherever an IsLikeCallback is
     * taken, such as getAsynIsLike.
     */
    public interface LikeStatusCallback extends IsLikeCallback {
    }

}
