/*
 * Reads the app's identity from the PackageManager and the YeSDK settings from the application
 * meta-data in AndroidManifest.xml, all in the constructor, and exposes them through getters and
 * setters. Any field that cannot be read keeps its default, null for strings and 0 for ints.
 * toString serializes the bean as JSON through JSON.BeanToJson.
 */
package cn.peltevan.yesdk.controllers.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.peltevan.yesdk.YeSDK;
import cn.peltevan.yesdk.controllers.define.YeSDKConstants;
import cn.peltevan.yesdk.controllers.utils.JSON;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class AppInfo {

    private String appName = YeSDKConstants.NULL_STRING;// 应用程序名称
    private String packageName = YeSDKConstants.NULL_STRING;// 应用程序包名
    private int versionCode = YeSDKConstants.NULL_INT;// 应用程序版本号
    private String versionName = YeSDKConstants.NULL_STRING;// 应用程序版本名称

    private int yesdkAppId = YeSDKConstants.NULL_INT;// YeSDK 游戏ID
    private int yesdkChannelId = YeSDKConstants.NULL_INT;// yesdk 渠道号
    private String yesdkAppKey = YeSDKConstants.NULL_STRING;
    private String yesdkVersion = YeSDKConstants.NULL_STRING;// yesdk 版本
    private String yesdkExtra = YeSDKConstants.NULL_STRING;// 预留扩展字段，可为空

    /**
     * 初始化游戏基本信息
     */
    public AppInfo(Context mContext) {
        // Every exception, including the RuntimeExceptions thrown below for missing settings,
        // lands in the outer catch and is only logged, so construction never fails; fields set
        // before the failure keep their values and later ones stay at their defaults.
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // GET_META_DATA is needed for metaData to be filled; with flag 0 it would be null and
            // every meta-data read below would fail.
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            setAppName(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString());
            setPackageName(mContext.getPackageName());
            setVersionCode(packageInfo.versionCode);
            setVersionName(packageInfo.versionName);
            // The SDK version is fixed in code, not read from the manifest.
            setYesdkVersion("2.0.3");

            try {
                // Bundle.getInt returns 0 for an absent key or a non-integer value instead of
                // throwing, so this catch fires mainly when metaData is null because no meta-data
                // is declared; then the app id stays 0 and the remaining reads are skipped.
                setYesdkAppId(applicationInfo.metaData.getInt(YeSDKConstants.YESDK_APP_ID));
            } catch (Exception e) {
                throw new RuntimeException("请在AndroidManifest.xml中设置" + YeSDKConstants.YESDK_APP_ID);
            }

            try {
                setYesdkAppKey(applicationInfo.metaData.getString(YeSDKConstants.YESDK_APPKEY));
            } catch (Exception e) {
                throw new RuntimeException("请在AndroidManifest.xml中设置" + YeSDKConstants.YESDK_APPKEY);
            }

            try {
                setYesdkChannelId(applicationInfo.metaData.getInt(YeSDKConstants.YESDK_CHANNEL_ID));
            } catch (Exception e) {
                throw new RuntimeException("请在AndroidManifest.xml中设置" + YeSDKConstants.YESDK_CHANNEL_ID);
            }

            try {
                // Extra is optional: a failure here is swallowed and the field stays null.
                setYesdkExtra(applicationInfo.metaData.getString(YeSDKConstants.YESDK_EXTRA));
            } catch (Exception e) {
            }

        } catch (Exception e) {
            YeSDK.getInstance().getYeSDKLog().error(e);
        }

    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getYesdkAppId() {
        return yesdkAppId;
    }

    public void setYesdkAppId(int yesdkAppId) {
        this.yesdkAppId = yesdkAppId;
    }

    public String getYesdkVersion() {
        return yesdkVersion;
    }

    public void setYesdkVersion(String yesdkVersion) {
        this.yesdkVersion = yesdkVersion;
    }

    public int getYesdkChannelId() {
        return yesdkChannelId;
    }

    public void setYesdkChannelId(int yesdkChannelId) {
        this.yesdkChannelId = yesdkChannelId;
    }

    public String getYesdkExtra() {
        return yesdkExtra;
    }

    public void setYesdkExtra(String yesdkExtra) {
        this.yesdkExtra = yesdkExtra;
    }

    /**
     * Serializes through JSON.BeanToJson; toString below returns that JSON as text.
     */
    public JSONObject toJSON() {
        return JSON.BeanToJson(this);
    }

    public String getYesdkAppKey() {
        return yesdkAppKey;
    }

    public void setYesdkAppKey(String yesdkAppKey) {
        this.yesdkAppKey = yesdkAppKey;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

}
