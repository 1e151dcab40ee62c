/*
 * Declares the sharing service: calls that share raw content, a scheme, a live page or a bridge
 * message, launch a mini program, and open, which builds a SharePanel from a ShareItem, button and
 * tool lists, a Bundle and a ShareCallback. Platform and content codes are plain ints, grouped as
 * constants in two source-retained annotations, so callers pass the int values directly.
 * ShareToolsFactory compares them this way when it checks for CONTENT_IMAGE.
 */
package com.norvarel.cydarex.growth.sdk.share;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.norvarel.cydarex.growth.sdk.share.model.ShareBtnItem;
import com.norvarel.cydarex.growth.sdk.share.model.ShareItem;
import com.norvarel.cydarex.growth.sdk.share.tmp.Tools;
import com.norvarel.cydarex.web.IH5LocaleBridge;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 分享服务
 */
@Keep
@QKServiceInterfaceDeclare
@SdkClass
public interface IShareService {

    void shareByContent(String content, int type, int channelType, Bundle bundle);

    void shareByScheme(int inviteType, String channelName, String scheme);

    void shareBySchemeYQ(String scheme, int platform, String shareName);

    void share(Context context, int type, int contentType, Bundle extras);

    /**
     * Returns a SharePanel that the caller still has to attach and show through the SharePanel
     * methods.
     */
    SharePanel open(
            ShareItem shareItem,
            List<ShareBtnItem> shareBtnItems,
            List<Tools> tools,
            Bundle bundle,
            ShareCallback callback);

    void launchMiniProgram(String path, int shareType, String sourceId, String title, String uri);

    void shareToLive(Context context, String content, String coverUri, String pageBtnText, String livePageUri);

    void shareByBridge(Context context, String channel, String message, IH5LocaleBridge.IShareCallback h5ShareCallback);

    /**
     * Fields of an annotation type are implicitly public static final, so these codes, 0 to 11,
     * act as plain int constants for the platform arguments.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SharePlatform {
        int SHARE_OTHER = 0;
        int SHARE_WX_TIMELINE = 1;
        int SHARE_WX = 2;
        int SHARE_QQ = 3;
        int SHARE_QZONE = 4;
        int SHARE_LOCAL = 5;
        int SHARE_SINA = 6;
        int SHARE_SMS = 7;
        int SHARE_SYS = 8;
        int SHARE_ALIPAY = 9;
        int SHARE_ALIPAY_TIMELINE = 10;
        int SHARE_FAST = 11;
    }

    /**
     * Content codes 0 to 6; ShareToolsFactory drops the Copy tool only for CONTENT_IMAGE, which is
     * 1.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ShareContentType {
        int CONTENT_UNSPECIFIED = 0;
        int CONTENT_IMAGE = 1;
        int CONTENT_TEXT = 2;
        int CONTENT_LINK = 3;
        int CONTENT_IMAGE_TEXT = 4;
        int CONTENT_MINI_PROGRAM = 5;
        int CONTENT_ACTIVITY = 6;
    }
}
