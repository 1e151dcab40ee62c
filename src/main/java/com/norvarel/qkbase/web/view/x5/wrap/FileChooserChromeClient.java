/*
 * Handles file-chooser requests from an X5 web page and shows its full-screen custom views. Each
 * entry point (the two openFileChooser overloads and onShowFileChooser) first records whether the
 * page callback takes a Uri or a Uri[]. It then calls handleFileChooser, which maps the accept
 * types to a mode: images need camera and storage permission before a take-photo or album dialog,
 * videos need camera and audio permission before recording, and anything else goes straight to the
 * generic chooser. If nothing could be opened, the entry point answers the callback at once with
 * an empty result. A dialog dismissed without a pick gets its empty result through
 * ChooserDismissListener. Permission denials come in through the four listener classes and are
 * replayed to the activity as denied results.
 */
package com.norvarel.qkbase.web.view.x5.wrap;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.util.ActivityUtils;
import com.norvarel.framework.web.support.FileChooserHelper;
import com.norvarel.framework.web.support.PermissionUtil;
import com.norvarel.framework.x5.bridge.base.jspackage.ChromeClientExtension;
import com.norvarel.framework.x5.bridge.base.jspackage.IPEWebChromeClientWrapper;
import com.norvarel.framework.x5.support.FullScreenManager;
import com.norvarel.qkbase.permission.PermissionHelper;
import com.norvarel.qu.open.web.bridge.basic.DefaultX5ChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

public class FileChooserChromeClient extends IPEWebChromeClientWrapper implements ChromeClientExtension,
        DefaultX5ChromeClient.FileChooser {

    /**
     * Held weakly so the client does not keep the view alive; getWebView and getActivity return
     * null once it is collected, which handleFileChooser and onShowFileChooser check for.
     */
    private WeakReference<WebView> webView;
    /**
     * Reset to false when the chooser dialog opens and set to true when an item is clicked;
     * onChooserDismissed reads it to tell a pick from a plain dismissal. One flag serves every
     * dialog from this client.
     */
    private boolean pickerChosen = false;
    /**
     * True when the pending callback came from onShowFileChooser and takes Uri[].
     */
    private boolean expectsUriArray = false;
    /**
     * Shows and hides custom (full-screen) views; one manager is created per client.
     */
    private FullScreenManager fullScreenManager;

    public FileChooserChromeClient(WebView view) {
        webView = new WeakReference<>(view);
        fullScreenManager = new FullScreenManager();
    }

    protected final WebView getWebView() {
        return webView.get();
    }

    protected final Activity getActivity() {
        // Resolves the activity from the weakly held view, so it can be null once the view is
        // gone.
        return ActivityUtils.getActivity(getWebView());
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // The single-Uri entry point clears the flag so that cancelFileChooser later answers with
        // Uri.EMPTY rather than an array.
        expectsUriArray = false;
        // A false result means nothing was opened (no activity, or a permission request was
        // started instead), so the page gets Uri.EMPTY now and its callback is not left waiting.
        if (!handleFileChooser(new String[]{acceptType}, valueCallback) && valueCallback != null) {
            valueCallback.onReceiveValue(Uri.EMPTY);
        }
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        // Same as the three-argument overload; the raw callback gets Uri.EMPTY when nothing opens.
        expectsUriArray = false;
        if (!handleFileChooser(new String[]{acceptType}, valueCallback) && valueCallback != null) {
            valueCallback.onReceiveValue(Uri.EMPTY);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Set before any early return so that a later dismissal answers with an empty Uri[].
        expectsUriArray = true;
        Activity activity = getActivity();
        if (activity == null) {
            // Without an activity the request is reported as not handled and the callback is left
            // untouched.
            return false;
        }
        if (fileChooserParams == null) {
            // With no params there are no accept types, so the generic chooser opens directly,
            // with the callback cast to the platform ValueCallback type the helper takes.
            FileChooserHelper.getInstance().openFileChooser(activity, (android.webkit.ValueCallback) valueCallback);
            return true;
        }
        // Accept types come from the params; for example {"image/png"} takes the image path. A
        // false result gives the array callback an empty Uri[].
        if (!handleFileChooser(fileChooserParams.getAcceptTypes(), valueCallback)
                && valueCallback != null) {
            valueCallback.onReceiveValue(new Uri[0]);
        }
        // True is returned even after an empty result was delivered, because the callback has been
        // answered either way.
        return true;
    }

    /**
     * 1 for images, 2 for videos, 0 for anything else.
     */
    private int resolveAcceptMode(String[] acceptTypes) {
        if (acceptTypes == null || acceptTypes.length == 0) {
            return 0;
        }
        for (String acceptType : acceptTypes) {
            if (!TextUtils.isEmpty(acceptType)) {
                if (acceptType.startsWith("image/")) {
                    return 1;
                }
                if (acceptType.startsWith("video/*")) {
                    return 2;
                }
            }
        }
        return 0;
    }

    /**
     * Opens the chooser that matches the accept types and returns whether anything was opened;
     * false tells the caller to give the callback an empty result itself.
     */
    private boolean handleFileChooser(String[] acceptTypes, ValueCallback valueCallback) {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        // A null array skips mode detection and opens the generic chooser.
        if (acceptTypes == null) {
            FileChooserHelper.getInstance().openFileChooser(activity, (android.webkit.ValueCallback) valueCallback);
            return true;
        }
        switch (resolveAcceptMode(acceptTypes)) {
            case 1:
                // Permissions are checked one at a time. The first one missing starts a request
                // and returns false, so the callback is answered empty before the user has even
                // responded.
                if (!PermissionUtil.hasPermission(activity, "android.permission.CAMERA")) {
                    // Camera uses request code 1000; a denial is routed to
                    // CameraPermissionListener.
                    PermissionHelper.requestPermission(activity, "android.permission.CAMERA", 1000, CameraPermissionListener.create(activity));
                    return false;
                }
                // Storage is asked for only once camera is held, using code 1002.
                if (!PermissionUtil.hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    PermissionHelper.requestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE", 1002, StoragePermissionListener.create(activity));
                    return false;
                }
                // With both permissions held, the dialog answers the callback later, so true is
                // returned.
                showChooserDialog(activity, valueCallback);
                return true;
            case 2:
                if (!PermissionUtil.hasPermission(activity, "android.permission.CAMERA")) {
                    // The video path has its own camera listener but reuses request code 1000.
                    PermissionHelper.requestPermission(activity, "android.permission.CAMERA", 1000, VideoCameraPermissionListener.create(activity));
                    return false;
                }
                if (!PermissionUtil.hasPermission(activity, "android.permission.RECORD_AUDIO")) {
                    // Audio is asked for with code 1001, and only after camera is granted.
                    PermissionHelper.requestPermission(activity, "android.permission.RECORD_AUDIO", 1001, AudioPermissionListener.create(activity));
                    return false;
                }
                // recordVideo receives the X5 callback without the platform cast used for
                // openFileChooser.
                FileChooserHelper.getInstance().recordVideo(activity, valueCallback);
                return true;
            default:
                FileChooserHelper.getInstance().openFileChooser(activity, (android.webkit.ValueCallback) valueCallback);
                return true;
        }
    }

    /**
     * Replays a camera denial to the activity as if the system had returned it for request code
     * 1000, so the activity's own onRequestPermissionsResult handling runs. Does nothing for a
     * null activity or below API 23. The fixed camera name is reported whatever permission is
     * passed.
     */
    static void denyCameraPermission(Activity activity, String permission) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.onRequestPermissionsResult(1000, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_DENIED});
        }
    }

    /**
     * Same replay for storage, with request code 1002 and the write-external-storage name.
     */
    static void denyStoragePermission(Activity activity, String permission) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.onRequestPermissionsResult(1002, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{PackageManager.PERMISSION_DENIED});
        }
    }

    /**
     * Same replay as denyCameraPermission (code 1000, camera name), reached from
     * VideoCameraPermissionListener.
     */
    static void denyCameraPermissionForVideo(Activity activity, String permission) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.onRequestPermissionsResult(1000, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_DENIED});
        }
    }

    /**
     * Same replay for audio, with request code 1001 and the record-audio name.
     */
    static void denyAudioPermission(Activity activity, String permission) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.onRequestPermissionsResult(1001, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{PackageManager.PERMISSION_DENIED});
        }
    }

    /**
     * Shows a two-item dialog where index 0 goes to takePhoto and index 1 goes to pickFromAlbum;
     * both receive the same callback, and the helper answers it.
     */
    private void showChooserDialog(final Activity activity, final ValueCallback valueCallback) {
        String[] items = {"拍照", "从相册获取"};
        // Reset before the dialog shows so that a dismissal without a click counts as a cancel.
        pickerChosen = false;
        new AlertDialog.Builder(activity).setTitle("选择方式").setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Set before the helper call: an item click also dismisses the dialog, and this
                // flag keeps that dismissal from cancelling the callback.
                pickerChosen = true;
                if (i == 0) {
                    FileChooserHelper.getInstance().takePhoto(activity, valueCallback);
                } else if (i == 1) {
                    FileChooserHelper.getInstance().pickFromAlbum(activity, valueCallback);
                }
            }
        }).setOnDismissListener(ChooserDismissListener.create(this, valueCallback)).show();
    }

    /**
     * Called from ChooserDismissListener; it gives an empty result only when no item was picked,
     * so the callback is answered exactly once on either path.
     */
    void onChooserDismissed(ValueCallback valueCallback, DialogInterface dialogInterface) {
        if (!pickerChosen) {
            cancelFileChooser(valueCallback);
        }
    }

    private void cancelFileChooser(ValueCallback valueCallback) {
        if (valueCallback != null) {
            // A callback from onShowFileChooser expects Uri[]; the older entry points expect a single Uri.
            if (expectsUriArray) {
                valueCallback.onReceiveValue(new Uri[0]);
            } else {
                valueCallback.onReceiveValue(Uri.EMPTY);
            }
        }
    }

    @Nullable
    @Override
    public View getVideoLoadingProgressView() {
        Activity activity = getActivity();
        // Falls back to the application context when the activity is gone.
        FrameLayout frameLayout = new FrameLayout(activity == null ? App.get() : activity);
        // Fills its parent and is returned empty as the loading view while a video loads.
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        // Passes the current activity, which may be null, together with the isFullScreenAllowed
        // result.
        fullScreenManager.showCustomView(getActivity(), view, customViewCallback, isFullScreenAllowed());
    }

    @Override
    public void onHideCustomView() {
        // Hiding also passes the web view, which may be null once it has been collected.
        fullScreenManager.hideCustomView(getActivity(), getWebView(), isFullScreenAllowed());
    }

    /**
     * Hook for subclasses; this class always returns true.
     */
    protected boolean isFullScreenAllowed() {
        return true;
    }
}
