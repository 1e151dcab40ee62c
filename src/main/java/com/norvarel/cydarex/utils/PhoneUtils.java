/*
 * Helpers for device actions run from an Activity or Context: checking external storage, launching
 * the system camera to save a photo into a file the caller supplies, and putting plain text on the
 * clipboard. openCamera calls isSdCardMounted to decide whether to pass an output Uri. The class
 * keeps no state.
 */
package com.norvarel.cydarex.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.norvarel.qkbase.permission.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhoneUtils
{

    /**
     * 判断扩展存储卡是否挂在
     */
    public static boolean isSdCardMounted()
    {
        // Returns true only for the fully mounted state, so a read-only or absent card gives
        // false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 打开相机
     *
     * @param requestCode startActivityForRusult的请求码
     */
    @Keep
    public static File openCamera(Activity activity, int requestCode, File file)
    {
        Uri photoUri;
        Intent intent;
        // On API 23+ the permissions are checked one at a time. If the camera permission is
        // missing, only that one is requested, and storage is asked for on a later call. A missing
        // permission returns null without launching, so the caller must call again after the
        // grant.
        if (Build.VERSION.SDK_INT >= 23)
        {
            List<String> needRequestPemissionList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            {
                PermissionHelper.requestPermission(activity, Manifest.permission.CAMERA, 9999, null);
                return null;
            }
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                PermissionHelper.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 9999, null);
                return null;
            }
        }
        intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Without mounted storage no EXTRA_OUTPUT is set, so the camera returns only a small
        // thumbnail in its result data.
        if (isSdCardMounted())
        {
            // 判断存储卡是否可以用，可用进行存储
            if (Build.VERSION.SDK_INT < 24)
            {
                photoUri = Uri.fromFile(file);
            }
            else
            {
                // The authority must match a FileProvider declared with this suffix, and the file
                // must lie under its paths, or getUriForFile throws.
                photoUri = FileProvider.getUriForFile(activity, activity.getPackageName()+".qkbase.fileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    photoUri);
        }
        activity.startActivityForResult(intent, requestCode);
        return file;
    }

    public static void copyToClipboard(Context context, String msg)
    {
        String label = "msg";
        // A null or empty message is copied as an empty clip instead of failing.
        if (TextUtils.isEmpty(msg))
        {
            msg = "";
        }
        ClipboardManager clipboardManager = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE));
        ClipData clipData = ClipData.newPlainText(label, msg);
        clipboardManager.setPrimaryClip(clipData);
    }
}
