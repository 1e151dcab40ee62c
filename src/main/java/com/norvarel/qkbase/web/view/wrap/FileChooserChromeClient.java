/*
 * Routes web page file-upload requests to native pickers and hosts full-screen custom views for a
 * WebView that is held only weakly. The two legacy openFileChooser overloads and onShowFileChooser
 * with params all funnel into handleFileChooser. It sorts the accepted MIME types, checks the
 * permissions that kind of media needs, and hands the callback to WebResultDispatcher for a
 * photo/album dialog, a video recording or a general file pick. If a permission is missing it
 * starts a request and returns false, so the caller answers the callback with an empty result at
 * once. The choiceMade flag links the image dialog's click and dismiss listeners, so a callback is
 * cancelled only when no item was picked.
 */
package com.norvarel.qkbase.web.view.wrap;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.util.ActivityUtil;
import com.norvarel.framework.web.bridge.basic.DWebView;
import com.norvarel.framework.web.bridge.basic.jspackage.IPEWebChromeClientWrapper;
import com.norvarel.framework.web.support.FullScreenManager;
import com.norvarel.framework.web.support.PermissionUtil;
import com.norvarel.framework.web.support.WebResultDispatcher;
import com.norvarel.qkbase.permission.PermissionDeniedCallback;
import com.norvarel.qkbase.permission.PermissionHelper;
import com.norvarel.qu.open.web.bridge.basic.DefaultWebChromeClient;

import java.lang.ref.WeakReference;

public class FileChooserChromeClient extends IPEWebChromeClientWrapper implements DWebView.FileChooser,
        DefaultWebChromeClient.FileChooser {

    /**
     * Weak so that this client does not keep the WebView, and through it the activity, alive;
     * getWebView and getActivity can then return null, which the chooser paths check before going
     * on.
     */
    private WeakReference<WebView> webViewRef;
    private FullScreenManager fullScreenManager;
    /**
     * Set to false each time the image dialog opens and to true on an item click; the dismiss
     * listener reads it to decide whether to cancel.
     */
    private boolean choiceMade = false;

    public FileChooserChromeClient(WebView webView) {
        webViewRef = new WeakReference<>(webView);
        fullScreenManager = new FullScreenManager();
    }

    protected final WebView getWebView() {
        return webViewRef.get();
    }

    protected final Activity getActivity() {
        return ActivityUtil.findActivity(getWebView());
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        // A false result means no picker was started (no activity, or a permission request is
        // pending), so the page gets Uri.EMPTY right away instead of waiting with no answer.
        if (!handleFileChooser(new String[]{acceptType}, valueCallback)) {
            if (valueCallback != null) {
                valueCallback.onReceiveValue(Uri.EMPTY);
            }
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // Same empty-result fallback as the overload above.
        if (!handleFileChooser(new String[]{acceptType}, valueCallback)) {
            if (valueCallback != null) {
                valueCallback.onReceiveValue(Uri.EMPTY);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Activity activity = getActivity();
        // Returning false tells the WebView that this client did not take the request.
        if (activity == null) {
            return false;
        }

        if (fileChooserParams == null) {
            // With no params there are no accept types to sort, so a general file pick is started.
            WebResultDispatcher.getInstance().chooseFile(activity, filePathCallback);
        } else {
            if (!handleFileChooser(fileChooserParams.getAcceptTypes(), filePathCallback)) {
                if (filePathCallback != null) {
                    // Lollipop callbacks take a Uri array, so an empty array is the cancel value
                    // here.
                    filePathCallback.onReceiveValue(new Uri[]{});
                }
            }
        }
        // Every path that reaches here has either handed the callback on or already answered it.
        return true;
    }

    // 0: 空类型
    // 1: 图片类型
    // 2: 视频类型
    private int getMediaType(String[] acceptTypes) {
        int mediaType = 0;

        if (acceptTypes == null || acceptTypes.length == 0)
            return mediaType;

        // The first non-empty type that matches decides the result; for example {"", "text/plain",
        // "image/png"} skips the first two entries and returns 1, and if nothing matches the
        // result stays 0.
        for (String acceptType : acceptTypes) {
            if (TextUtils.isEmpty(acceptType))
                continue;

            if (acceptType.startsWith("image/")) {
                mediaType = 1;
                break;
            } else if (acceptType.startsWith("video/*")) {
                mediaType = 2;
                break;
            } else {
                continue;
            }
        }

        return mediaType;
    }

    /**
     * Returns true when the callback has been passed to a picker or dialog, and false when the
     * caller must answer it itself. A null accept array goes straight to chooseFile, while an
     * empty array reaches getMediaType and ends in the same default branch.
     */
    private boolean handleFileChooser(String[] acceptTypes, final ValueCallback callback) {
        final Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        if (acceptTypes == null) {
            WebResultDispatcher.getInstance().chooseFile(activity, callback);
            return true;
        }

        int mediaType = getMediaType(acceptTypes);
        switch (mediaType) {
            case 1:
                //图片类型上传需要检查相机和存储权限
                if (!PermissionUtil.hasPermission(activity, Manifest.permission.CAMERA)) {
                    // Only one permission is asked for per attempt and the upload is dropped with
                    // false; once camera is granted, the next attempt stops at storage instead.
                    PermissionHelper.requestPermission(activity, Manifest.permission.CAMERA, 1000, new PermissionDeniedCallback() {
                        @Override
                        public void onPermissionDenied(String permission) {
                            denyCameraForImage(activity, permission);
                        }
                    });
                    return false;
                } else if (!PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionHelper.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1002, new PermissionDeniedCallback() {
                        @Override
                        public void onPermissionDenied(String permission) {
                            denyStoragePermission(activity, permission);
                        }
                    });
                    return false;
                }
                showChooserDialog(activity, callback);
                break;
            case 2:
                //视频类型上传需要检查相机和录音权限
                if (!PermissionUtil.hasPermission(activity, Manifest.permission.CAMERA)) {
                    PermissionHelper.requestPermission(activity, Manifest.permission.CAMERA, 1000, new PermissionDeniedCallback() {
                        @Override
                        public void onPermissionDenied(String permission) {
                            denyCameraForVideo(activity, permission);
                        }
                    });
                    return false;
                } else if (!PermissionUtil.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                    // Request codes are shared across media kinds: 1000 for camera, 1001 for audio
                    // and 1002 for storage, matching the codes the deny helpers report.
                    PermissionHelper.requestPermission(activity, Manifest.permission.RECORD_AUDIO, 1001, new PermissionDeniedCallback() {
                        @Override
                        public void onPermissionDenied(String permission) {
                            denyAudioPermission(activity, permission);
                        }
                    });
                    return false;
                }
                // Video types skip the chooser dialog and start recording once camera and audio
                // are both granted.
                WebResultDispatcher.getInstance().recordVideo(activity, callback);
                break;
            case 0:
            default:
                // Type 0 covers empty lists, blank entries and any type that is neither image nor
                // video.
                WebResultDispatcher.getInstance().chooseFile(activity, callback);
                break;
        }

        return true;
    }

    /**
     * Feeds a made-up CAMERA denial into the activity's onRequestPermissionsResult under request
     * code 1000, the code used when camera was requested, so its usual denial handling runs; below
     * Android M nothing is sent.
     */
    static void denyCameraForImage(Activity activity, String permission) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int[] grantResults = {PackageManager.PERMISSION_DENIED};
            String[] permissions = new String[]{Manifest.permission.CAMERA};
            activity.onRequestPermissionsResult(1000, permissions, grantResults);
        }
    }

    /**
     * Same as denyCameraForImage, but reports WRITE_EXTERNAL_STORAGE under code 1002.
     */
    static void denyStoragePermission(Activity activity, String permission) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int[] grantResults = {PackageManager.PERMISSION_DENIED};
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            activity.onRequestPermissionsResult(1002, permissions, grantResults);
        }
    }

    /**
     * Reports a CAMERA denial under code 1000, the same result that denyCameraForImage produces.
     */
    static void denyCameraForVideo(Activity activity, String permission) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int[] grantResults = {PackageManager.PERMISSION_DENIED};
            String[] permissions = new String[]{Manifest.permission.CAMERA};
            activity.onRequestPermissionsResult(1000, permissions, grantResults);
        }
    }

    /**
     * Same as denyCameraForImage, but reports RECORD_AUDIO under code 1001.
     */
    static void denyAudioPermission(Activity activity, String permission) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int[] grantResults = {PackageManager.PERMISSION_DENIED};
            String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
            activity.onRequestPermissionsResult(1001, permissions, grantResults);
        }
    }

    private void showChooserDialog(final Activity activity, final ValueCallback callback) {
        String title = "选择方式";
        String[] items = {"拍照", "从相册获取"};
        // Reset for each dialog because every dialog this client shows shares the one field.
        choiceMade = false;

        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Set before dispatching so that the dismiss which follows an item click
                        // does not also cancel the callback.
                        choiceMade = true;
                        if (which == 0) {
                            WebResultDispatcher.getInstance().takePhoto(activity, callback);
                        } else if (which == 1) {
                            WebResultDispatcher.getInstance().pickFromAlbum(activity, callback);
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // A dismissal by back press or an outside touch gets here with choiceMade
                        // still false and cancels the upload.
                        onChooserDismissed(callback, dialogInterface);
                    }
                })
                .show();
    }

    private void onChooserDismissed(ValueCallback callback, DialogInterface dialogInterface) {
        if (!choiceMade) {
            cancelFileChooser(callback);
        }
    }

    private void cancelFileChooser(ValueCallback callback) {
        if (callback != null) {
            // The empty value depends on platform level: Lollipop and later use the Uri-array form
            // from onShowFileChooser, and earlier levels use the single-Uri form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                callback.onReceiveValue(new Uri[]{});
            } else {
                callback.onReceiveValue(Uri.EMPTY);
            }
        }
    }

    @Nullable
    @Override
    public View getVideoLoadingProgressView() {
        Activity activity = getActivity();
        // Falls back to the application context when the WebView or its activity is gone.
        Context context = activity == null ? App.get() : activity;
        // An empty full-size frame is shown while a video loads.
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Show and hide both pass isFullScreenEnabled, so one subclass override switches automatic
        // full screen off in both directions.
        fullScreenManager.showCustomView(getActivity(), view, callback, isFullScreenEnabled());
    }

    @Override
    public void onHideCustomView() {
        fullScreenManager.hideCustomView(getActivity(), getWebView(), isFullScreenEnabled());
    }

    /**
     * 是否自动开关全屏
     */
    protected boolean isFullScreenEnabled() {
        return true;
    }
}
