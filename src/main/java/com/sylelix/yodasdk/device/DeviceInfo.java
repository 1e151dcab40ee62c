/*
 * Collects device, SIM, network and app identifiers into a single lazily created instance and
 * exposes them as a map keyed by field name. The constructor runs collect, which fills most fields
 * through DeviceUtils and IdProvider, while the Build-based fields come from their initializers.
 * refresh reruns the full collection and refreshPartial re-reads only a subset. Both change the
 * shared instance in place, so a map from toMap is just a snapshot. clone gives a shallow copy.
 */
package com.sylelix.yodasdk.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sylelix.yodasdk.network.ErrorReporter;
import com.sylelix.yodasdk.utils.DeviceUtils;
import com.sylelix.yodasdk.utils.id.IdProvider;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息采集与封装。
 *
 * <p>本类负责采集大量设备相关字段并通过静态入口提供单例访问。
 */
public class DeviceInfo implements Cloneable {

    /**
     * Shared by every caller; assigned once under the class lock in getInstance.
     */
    private static DeviceInfo instance;

    private DeviceInfo(Context context) {
        // Field initializers such as osName and sdkInt run before this body, so the values set in
        // collect are not overwritten by the declarations below.
        collect(context);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    //SDK 版本
    public String sdkVersion = "1.0.7.210128";

    // 应用版本
    public String appVersion;
    // 系统名称
    private String osName = "android";
    // 系统版本
    private String sdkInt = String.valueOf(Build.VERSION.SDK_INT);
    //设备制造商
    private String manufacturer = Build.MANUFACTURER;
    //品牌
    private String brand = Build.BRAND;
    //设备型号
    private String model = Build.MODEL;
    // 硬件
    private String hardware = Build.HARDWARE;
    public String device;
    public String country;
    public String deviceId;
    public String localIp;
    public String bssid;
    public String ssid;
    /**
     * Set in collect to the application package, or to an empty string if that lookup throws, in
     * which case toMap leaves it out.
     */
    public String packageName;
    //IMEI
    private String imei;
    //MEID
    private String meid;
    //ICCID
    private String iccid;
    //运营商代码（MCC + MNC）
    private String simOperator;

    //SIM 卡状态
    private String simState;

    //OAID
    private String oaid;

    //Mac 地址
    private String macAddress;

    //设备名称
    private String deviceName;

    /**
     * Comes from IdProvider, which takes no context, and is re-read by both refresh paths.
     */
    private String uniqueId;

    private String cellId;

    private String ipv4;


    //当前使用的语言
    private String language;

    private String androidId;
    private String serialNumber;
    private String ipAddress;
    private String wifiMac;
    private String resolution;
    private String cpuInfo;
    private String memory;
    private String storage;
    private String osBuild;
    private String locale;
    // 当前时间减去开机以来经过的时间
    private String uptimeOffset;

    /**
     * 通过反射将所有非空字段以字段名为键放入 Map。
     */
    public Map<String, Object> toMap(DeviceInfo deviceInfo) {
        // Initial capacity 64 leaves room for every field declared here without rehashing.
        Map<String, Object> map = new HashMap<>(64);
        try {
            // Reads the fields of the argument's runtime class, so a copy from clone can be passed
            // as well as the instance itself.
            Field[] declaredFields = deviceInfo.getClass().getDeclaredFields();
            for (Field field : declaredFields) {
                // Needed because most fields are private; without it field.get throws and the
                // field is skipped.
                field.setAccessible(true);
                try {
                    Object first = field.get(deviceInfo);
                    // Null values and values whose toString is empty are dropped, e.g. simOperator
                    // "" when no telephony service exists.
                    if (first != null && !TextUtils.isEmpty(first.toString())) {
                        map.put(field.getName(), first);
                    }
                } catch (IllegalAccessException e) {
                }
            }
        } catch (Throwable e) {
        }
        return map;
    }

    /**
     * 采集设备信息并设置到对象字段中。
     *
     * <p>包含应用版本、IMEI、SIM 信息、OAID、Mac 等。
     *
     * @param context 应用上下文
     */
    private void collect(Context context) {
        this.appVersion = DeviceUtils.getAppVersion(context);
        try {
            this.packageName = context.getApplicationContext().getPackageName();
        } catch (Throwable e) {
            this.packageName = "";
        }
        // Each DeviceUtils call decides its own fallback value; this method only stores the
        // results.
        this.imei = DeviceUtils.getImei(context);
        this.meid = DeviceUtils.getMeid(context);
        this.iccid = DeviceUtils.getIccid(context);
        this.cellId = DeviceUtils.getCellId(context);
        this.ipv4 = DeviceUtils.getIpv4(context);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null telephony service yields "" rather than a null field.
        this.simOperator = (telephony != null) ? telephony.getSimOperator() : "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Stored as the decimal text of the int state constant.
        this.simState = (telephonyManager != null) ? String.valueOf(telephonyManager.getSimState()) : "";
        this.oaid = DeviceUtils.getOaid(context);
        this.macAddress = DeviceUtils.getMacAddress(context);
        this.deviceName = DeviceUtils.getDeviceName(context);
        this.language = DeviceUtils.getLanguage(context);
        this.uniqueId = IdProvider.getUniqueId();
        this.androidId = DeviceUtils.getAndroidId(context);
        this.serialNumber = DeviceUtils.getSerialNumber(context);
        this.ipAddress = DeviceUtils.getIpAddress(context);
        this.wifiMac = DeviceUtils.getWifiMac(context);
        this.resolution = DeviceUtils.getResolution(context);
        this.cpuInfo = DeviceUtils.getCpuInfo(context);
        this.memory = DeviceUtils.getMemory(context);
        this.storage = DeviceUtils.getStorage(context);
        this.osBuild = DeviceUtils.getOsBuild();
        this.locale = DeviceUtils.getLocale(context);
        try {
            // Estimates the wall-clock time of boot, e.g. now 1000000 ms minus 400000 ms elapsed
            // gives "600000".
            this.uptimeOffset = String.valueOf(System.currentTimeMillis() - android.os.SystemClock.elapsedRealtime());
        } catch (Throwable e) {
            this.uptimeOffset = "0";
        }
    }

    /**
     * 部分刷新设备信息（仅更新可变标识与核心字段）。
     *
     * @param context 应用上下文
     */
    public void refreshPartial(Context context) {
        // Leaves appVersion, packageName, simOperator, simState, macAddress, language and the
        // other collect-only fields at their earlier values.
        this.imei = DeviceUtils.getImei(context);
        this.meid = DeviceUtils.getMeid(context);
        this.iccid = DeviceUtils.getIccid(context);
        this.cellId = DeviceUtils.getCellId(context);
        this.oaid = DeviceUtils.getOaid(context);
        this.uniqueId = IdProvider.getUniqueId();
        this.wifiMac = DeviceUtils.getWifiMac(context);
        this.memory = DeviceUtils.getMemory(context);
        this.storage = DeviceUtils.getStorage(context);
    }

    /**
     * 使用最新采集的数据刷新全部设备信息字段。
     */
    public void refresh(Context context) {
        collect(context);
    }

    /**
     * 创建当前 DeviceInfo 的浅拷贝。
     */
    @Override
    public Object clone() {
        // Succeeds because the class implements Cloneable; fields are shared references, which for
        // these immutable Strings behaves like a copy.
        try {
            return super.clone();
        } catch (Exception e) {
            ErrorReporter.report(e, "");
        }
        // Reached only after super.clone threw and the error was reported, so callers must handle
        // null.
        return null;
    }
}
