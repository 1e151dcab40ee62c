package com.norvarel.framework.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;

import java.util.Locale;
import java.util.UUID;

/**
 * Device identity and model facts. The uuid is made once per install and kept in preferences.
 */
public class DeviceUtils {

    private static final String PREFS = "device_identity";
    private static final String KEY_UUID = "uuid";

    private static volatile String uuid;

    /** A random id made on first use and kept for the install. */
    public static String getUuid(Context context) {
        if (uuid == null) {
            synchronized (DeviceUtils.class) {
                if (uuid == null) {
                    SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                    String saved = sp.getString(KEY_UUID, null);
                    if (TextUtils.isEmpty(saved)) {
                        saved = UUID.randomUUID().toString().replace("-", "");
                        sp.edit().putString(KEY_UUID, saved).apply();
                    }
                    uuid = saved;
                }
            }
        }
        return uuid;
    }

    /** The system's ANDROID_ID, or the install uuid when there is none. */
    @SuppressLint("HardwareIds")
    public static String getDeviceCode(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return getUuid(context);
        }
        return androidId;
    }

    public static String getDeviceId(Context context) {
        return getDeviceCode(context);
    }

    /** The id of this install, for tracking; the application's uuid. */
    public static String getDistinctId() {
        Context app = App.get();
        return app == null ? "" : getUuid(app);
    }

    /** The IMEI, or "" when the phone state permission is missing or there is no phone. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOs() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isMiui() {
        return "xiaomi".equals(Build.MANUFACTURER.toLowerCase(Locale.ROOT));
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.ROOT).contains("flyme");
    }

    public static boolean isOppo() {
        return "oppo".equals(Build.MANUFACTURER.toLowerCase(Locale.ROOT));
    }
}
