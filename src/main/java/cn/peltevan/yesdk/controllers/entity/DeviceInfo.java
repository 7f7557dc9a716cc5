/*
 * Reads a snapshot of the device in the constructor and exposes it only through getters, so the
 * values never change afterwards. Build constants and display metrics are read first without
 * guards. Each telephony, Wi-Fi and connectivity read runs in its own try block, so one refused
 * read does not stop the reads after it.
 */
package cn.peltevan.yesdk.controllers.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.peltevan.yesdk.controllers.define.YeSDKConstants;

import java.util.Locale;

/**
 * Holds the device details sent with the init request, read once when constructed. A read the
 * device refuses (no permission, no service) leaves that field null.
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
public class DeviceInfo {

    // Every field starts at YeSDKConstants.NULL_STRING and keeps that value when its read below
    // throws.
    private String imei = YeSDKConstants.NULL_STRING;
    private String imsi = YeSDKConstants.NULL_STRING;
    private String mac = YeSDKConstants.NULL_STRING;
    private String netType = YeSDKConstants.NULL_STRING;// 网络类型
    private String osVersion = YeSDKConstants.NULL_STRING;
    private String manufacturer = YeSDKConstants.NULL_STRING;
    private String model = YeSDKConstants.NULL_STRING;
    private String display = YeSDKConstants.NULL_STRING;// 屏幕尺寸，宽x高
    private String ip = YeSDKConstants.NULL_STRING;
    private String mobile = YeSDKConstants.NULL_STRING;// 手机号
    private String ssid = YeSDKConstants.NULL_STRING;

    public DeviceInfo(Context mContext) {
        osVersion = Build.VERSION.RELEASE;
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        // Gives the current display's pixel size, e.g. "1080x1920" for a 1080 by 1920 screen.
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        display = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;

        // If this service is missing, telephonyManager is null and each of the three reads below
        // throws and is swallowed on its own; without phone-state permission they throw
        // SecurityException the same way.
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
        }
        try {
            imsi = telephonyManager.getSubscriberId();
        } catch (Exception e) {
        }
        try {
            mobile = telephonyManager.getLine1Number();
        } catch (Exception e) {
        }
        try {
            // mac, ssid and ip are set in that order, so a throw partway through keeps the earlier
            // ones and leaves the later ones at their default.
            WifiInfo wifiInfo = ((WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            mac = wifiInfo.getMacAddress();
            ssid = wifiInfo.getSSID();
            // The code takes the lowest byte as the first octet and masks each shift with 0xff, so
            // 0x0100A8C0 prints as 192.168.0.1.
            int address = wifiInfo.getIpAddress();
            ip = String.format(Locale.US, "%d.%d.%d.%d", address & 0xff, address >> 8 & 0xff, address >> 16 & 0xff, address >> 24 & 0xff);
        } catch (Exception e) {
        }
        try {
            // getActiveNetworkInfo returns null when no network is active, and the resulting
            // NullPointerException leaves netType at its default.
            netType = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getTypeName();
        } catch (Exception e) {
        }
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMac() {
        return mac;
    }

    public String getNetType() {
        return netType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getDisplay() {
        return display;
    }

    public String getIp() {
        return ip;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSsid() {
        return ssid;
    }
}
