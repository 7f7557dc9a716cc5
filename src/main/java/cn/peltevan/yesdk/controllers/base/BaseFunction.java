/*
 * Abstract holder of SDK-wide state: the debug and init flags, the current Activity, a logger, the
 * init result, app, device and user info, and a callback. The logger, InitInfo and UserInfo are
 * created with the object and have no setters, so callers such as the init thread in
 * YeSDKApplication change them in place. The activity, app info, device info and callback stay
 * null until their setters run. toJSON and toString expose the whole state through
 * JSON.BeanToJson.
 */
package cn.peltevan.yesdk.controllers.base;

import android.app.Activity;

import cn.peltevan.yesdk.controllers.callback.YeSDKCallback;
import cn.peltevan.yesdk.controllers.entity.AppInfo;
import cn.peltevan.yesdk.controllers.entity.DeviceInfo;
import cn.peltevan.yesdk.controllers.entity.InitInfo;
import cn.peltevan.yesdk.controllers.entity.UserInfo;
import cn.peltevan.yesdk.controllers.utils.JSON;

import org.json.JSONObject;

public abstract class BaseFunction {

    private boolean isDebug = false;
    /**
     * Changed only through setInit, and nothing in this class sets it.
     */
    private boolean isInit = false;

    private Activity activity = null;
    /**
     * One instance per object for its whole lifetime, since there is no setter to replace it.
     */
    private YeSDKLog yeSDKLog = new YeSDKLog();
    private InitInfo initInfo = new InitInfo();
    /**
     * Null until setAppInfo runs. YeSDKApplication sets this and the device info in onCreate
     * before starting the init request, which reads both.
     */
    private AppInfo appInfo = null;
    private DeviceInfo deviceInfo = null;
    private UserInfo userInfo = new UserInfo();
    private YeSDKCallback yeSDKCallback = null;

    /**
     * 设置为调试模式
     *
     * @param isDebug
     */
    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * 是否调试模式
     *
     * @return isDebug
     */
    public boolean isDebug() {
        return this.isDebug;
    }

    /**
     * 是否初始化
     *
     * @return isInit
     */
    public boolean isInit() {
        return isInit;
    }

    /**
     * 设置初始化状态
     *
     * @param isInit
     */
    public void setInit(boolean isInit) {
        this.isInit = isInit;
    }

    /**
     * Getter YeSDKCallback
     *
     * @return yeSDKCallback
     */
    public YeSDKCallback getYeSDKCallback() {
        return yeSDKCallback;
    }

    /**
     * Setter YeSDKCallback
     *
     * @param yeSDKCallback
     */
    public void setYeSDKCallback(YeSDKCallback yeSDKCallback) {
        this.yeSDKCallback = yeSDKCallback;
    }

    /**
     * Getter Activity
     *
     * @return activity
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * Setter Activity
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Getter YeSDKLog
     *
     * @return yeSDKLog
     */
    public YeSDKLog getYeSDKLog() {
        return yeSDKLog;
    }

    /**
     * Getter InitInfo
     *
     * @return initInfo
     */
    public InitInfo getInitInfo() {
        return initInfo;
    }

    /**
     * Getter AppInfo
     *
     * @return appInfo
     */
    public AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Setter AppInfo
     *
     * @param appInfo
     */
    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * Getter DeviceInfo
     *
     * @return deviceInfo
     */
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Setter DeviceInfo
     *
     * @param deviceInfo
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public JSONObject toJSON() {
        // Passes this object to JSON.BeanToJson, and toString below builds a new JSONObject this
        // way on every call.
        return JSON.BeanToJson(this);
    }

    @Override
    public String toString() {
        return this.toJSON().toString();
    }


}
