package com.sylelix.yodasdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Device values for the device info. Identifiers that need phone permissions (IMEI, MEID, ICCID,
 * cell id, serial, MAC addresses) and the OAID are not read and come back empty.
 */
public class DeviceUtils {

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei(Context context) {
        return "";
    }

    public static String getMeid(Context context) {
        return "";
    }

    public static String getIccid(Context context) {
        return "";
    }

    public static String getCellId(Context context) {
        return "";
    }

    public static String getOaid(Context context) {
        return "";
    }

    public static String getMacAddress(Context context) {
        return "";
    }

    public static String getWifiMac(Context context) {
        return "";
    }

    public static String getSerialNumber(Context context) {
        return "";
    }

    public static String getIpv4(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getIpAddress(Context context) {
        return getIpv4(context);
    }

    public static String getDeviceName(Context context) {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getLocale(Context context) {
        return Locale.getDefault().toString();
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** "widthxheight" in pixels. */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getCpuInfo(Context context) {
        return Build.HARDWARE + "," + Runtime.getRuntime().availableProcessors();
    }

    /** Total memory in bytes. */
    public static String getMemory(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return String.valueOf(info.totalMem);
        } catch (Exception e) {
            return "";
        }
    }

    /** Total internal storage in bytes. */
    public static String getStorage(Context context) {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return String.valueOf(stat.getTotalBytes());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOsBuild() {
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }
}
