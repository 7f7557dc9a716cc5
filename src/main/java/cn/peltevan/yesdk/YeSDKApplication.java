/*
 * Application subclass that bootstraps the SDK. During attachBaseContext it loads the channel and
 * message hook classes named in an asset file. In onCreate it fills YeSDK's app and device info,
 * installs a crash handler that kills the process, and starts a background request that reports
 * app and device details to the server and stores the outcome in YeSDK's InitInfo. Each lifecycle
 * callback is forwarded first to the channel hook, then to the message hook if one exists. Android
 * calls attachBaseContext before onCreate, so the channel hook already exists when the init
 * request reads its version.
 */
package cn.peltevan.yesdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.peltevan.yesdk.controllers.base.YeSDKApplicationInterface;
import cn.peltevan.yesdk.controllers.entity.AppInfo;
import cn.peltevan.yesdk.controllers.entity.DeviceInfo;
import cn.peltevan.yesdk.controllers.test.DefaultYeSDKApplicationInterface;
import cn.peltevan.yesdk.controllers.utils.phal.PhalApiClient;
import cn.peltevan.yesdk.controllers.utils.phal.PhalApiClientResponse;

import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

public class YeSDKApplication extends Application {

    /**
     * Set by the constructor when the framework creates the Application, so getInstance returns
     * null only before that point.
     */
    private static YeSDKApplication instance = null;

    private final String TAG = "YeSDK";

    @Deprecated
    public static final String YESDK_SERVER_URL = BuildConfig.YESDK_SERVER_URL;

    /**
     * Never null once attachBaseContext has run, because every path there falls back to
     * DefaultYeSDKApplicationInterface. The message hook below stays null when no class is
     * configured or its class fails to load.
     */
    private YeSDKApplicationInterface channelApplicationInterface = null;
    private YeSDKApplicationInterface messageApplicationInterface = null;

    /**
     * Filled from the plugin asset in attachBaseContext, and left empty if that asset cannot be
     * opened.
     */
    private Properties yesdkProperties = new Properties();

    public YeSDKApplication() {
        instance = this;
    }

    public static YeSDKApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Debug starts on, and an isDebug value from the server's online config later replaces it.
        YeSDK.getInstance().setDebug(true);
        YeSDK.getInstance().setAppInfo(new AppInfo(this));
        YeSDK.getInstance().setDeviceInfo(new DeviceInfo(this));
        // Any exception that no thread catches is logged and the process is killed at once, so the
        // default uncaught-exception handling never runs.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e(TAG, e.getLocalizedMessage(), e);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Sends the SDK ids, the channel hook's version, app details and device
                        // details as parameters of the YeSDK.InitApp service to the host returned
                        // by getYesdkServerUrl.
                        PhalApiClientResponse phalApiClientResponse = PhalApiClient.create().withHost(YeSDKApplication.this.getYesdkServerUrl()).withService("YeSDK.InitApp")
                                .withParams("yesdkAppId", String.valueOf(YeSDK.getInstance().getAppInfo().getYesdkAppId()))
                                .withParams("yesdkAppKey", YeSDK.getInstance().getAppInfo().getYesdkAppKey())
                                .withParams("yesdkAppChannelId", String.valueOf(YeSDK.getInstance().getAppInfo().getYesdkChannelId()))
                                .withParams("yesdkAppExtra", String.valueOf(YeSDK.getInstance().getAppInfo().getYesdkExtra()))
                                .withParams("yesdkVersionName", YeSDK.getInstance().getAppInfo().getYesdkVersion())
                                .withParams("yesdkAppChannelVersion", YeSDKApplication.this.channelApplicationInterface.getVersion())
                                .withParams("applicationName", YeSDK.getInstance().getAppInfo().getAppName())
                                .withParams("applicationPackageName", YeSDK.getInstance().getAppInfo().getPackageName())
                                .withParams("applicationVersionName", YeSDK.getInstance().getAppInfo().getVersionName())
                                .withParams("applicationVersionCode", String.valueOf(YeSDK.getInstance().getAppInfo().getVersionCode()))
                                .withParams("devicesImei", YeSDK.getInstance().getDeviceInfo().getImei())
                                .withParams("devicesImsi", YeSDK.getInstance().getDeviceInfo().getImsi())
                                .withParams("devicesMacAddress", YeSDK.getInstance().getDeviceInfo().getMac())
                                .withParams("devicesNetType", YeSDK.getInstance().getDeviceInfo().getNetType())
                                .withParams("devicesOsVersion", YeSDK.getInstance().getDeviceInfo().getOsVersion())
                                .withParams("devicesManufacturer", YeSDK.getInstance().getDeviceInfo().getManufacturer())
                                .withParams("devicesModel", YeSDK.getInstance().getDeviceInfo().getModel())
                                .withParams("devicesDisplay", YeSDK.getInstance().getDeviceInfo().getDisplay())
                                .withParams("devicesIpAddress", YeSDK.getInstance().getDeviceInfo().getIp())
                                .withParams("devicesMobile", YeSDK.getInstance().getDeviceInfo().getMobile())
                                .withParams("devicesSsid", YeSDK.getInstance().getDeviceInfo().getSsid())
                                .request();
                        // Code and message are stored on success and failure alike, so callers can
                        // read why initialisation ended in offline mode.
                        YeSDK.getInstance().getInitInfo().setErrorCode(phalApiClientResponse.getRet());
                        YeSDK.getInstance().getInitInfo().setErrorMessage(phalApiClientResponse.getMsg());
                        // Only a return code of 200 counts as success, and any other code takes
                        // the offline branch.
                        if (phalApiClientResponse.getRet() == 200) {
                            JSONObject jsonObject = new JSONObject(phalApiClientResponse.getData());
                            // onlineConfig is itself a JSON string nested inside data. optString
                            // gives an empty string when the key is absent, and that skips the
                            // block.
                            String onlineConfigString = jsonObject.optString("onlineConfig");
                            if (onlineConfigString != null && onlineConfigString.length() > 0) {
                                JSONObject onlineJsonObject = new JSONObject(onlineConfigString);
                                YeSDK.getInstance().getInitInfo().setNotifyUri(onlineJsonObject.optString("notify_url"));
                                // isLandscape is required. getBoolean throws when it is absent or
                                // not a boolean, which reaches the catch below and sets offline
                                // mode. In that case notify_url is already stored, but the later
                                // fields are left unset.
                                YeSDK.getInstance().getInitInfo().setLandscape(onlineJsonObject.getBoolean("isLandscape"));
                                // isDebug is optional. When present, it overrides both InitInfo's
                                // flag and the global debug flag that onCreate set to true.
                                if (onlineJsonObject.has("isDebug")) {
                                    YeSDK.getInstance().getInitInfo().setDebug(onlineJsonObject.getBoolean("isDebug"));
                                    YeSDK.getInstance().setDebug(onlineJsonObject.getBoolean("isDebug"));
                                }
                                YeSDK.getInstance().getInitInfo().setInitJsonObject(onlineJsonObject);
                            }
                            // Read from the outer data object, so it is stored even when
                            // onlineConfig is empty.
                            YeSDK.getInstance().getInitInfo().setInitUnique(jsonObject.optString("initUnique"));
                            YeSDK.getInstance().getYeSDKLog().debug("\u521d\u59cb\u5316\u4fe1\u606f:" + YeSDK.getInstance().getInitInfo().getInitJsonObject());
                        }else {
                            YeSDK.getInstance().getInitInfo().setOfflineMode(true);
                            YeSDK.getInstance().getYeSDKLog().debug("\u521d\u59cb\u5316[\u5931\u8d25]: ", YeSDK.getInstance().getInitInfo().toString());
                        }
                    } catch (Throwable e) {
                        YeSDK.getInstance().getInitInfo().setOfflineMode(true);
                        YeSDK.getInstance().getYeSDKLog().error(e);
                        YeSDK.getInstance().getInitInfo().setErrorMessage(e.getLocalizedMessage());
                    }

                }
            });
            // The request runs in the background; onCreate does not wait for it.
            thread.start();
        } catch (Throwable e) {
            YeSDK.getInstance().getInitInfo().setOfflineMode(true);
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
        // These hooks run without the init result, so InitInfo may still be empty when they read
        // it.
        if (this.channelApplicationInterface != null) {
            this.channelApplicationInterface.onCreate();
        }
        if (this.messageApplicationInterface != null) {
            this.messageApplicationInterface.onCreate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (this.channelApplicationInterface != null) {
            this.channelApplicationInterface.onLowMemory();
        }
        if (this.messageApplicationInterface != null) {
            this.messageApplicationInterface.onLowMemory();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The plugin classes are loaded here, before onCreate, so that their attachBaseContext
        // hooks below are reached.
        try (InputStream loadProp = this.getAssets().open("peltevan/yesdk/plugin/load.prop")) {
            this.getYesdkProperties().load(loadProp);
            String channelEntryName = this.getYesdkProperties().getProperty("YeSDK.Channel.Application.Class", null);
            String messageEntryName = this.getYesdkProperties().getProperty("YeSDK.Message.Application.Class", null);
            // A missing or empty key selects the default channel hook, while for the message hook
            // it leaves the field null.
            if (channelEntryName != null && channelEntryName.length() > 0) {
                // Loaded by reflection, so the class needs a public no-argument constructor and
                // must extend YeSDKApplicationInterface; otherwise the exception lands in the
                // catch.
                this.channelApplicationInterface = (YeSDKApplicationInterface) Class.forName(channelEntryName).newInstance();
            } else {
                this.channelApplicationInterface = new DefaultYeSDKApplicationInterface();
            }
            if (messageEntryName != null && messageEntryName.length() > 0) {
                this.messageApplicationInterface = (YeSDKApplicationInterface) Class.forName(messageEntryName).newInstance();
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            // A channel hook that loaded before the failure is kept, and otherwise the default
            // takes its place.
            if (this.channelApplicationInterface == null) {
                this.channelApplicationInterface = new DefaultYeSDKApplicationInterface();
            }
        }
        if (this.channelApplicationInterface != null) {
            this.channelApplicationInterface.attachBaseContext(base);
        }
        if (this.messageApplicationInterface != null) {
            this.messageApplicationInterface.attachBaseContext(base);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (this.channelApplicationInterface != null) {
            this.channelApplicationInterface.onTerminate();
        }
        if (this.messageApplicationInterface != null) {
            this.messageApplicationInterface.onTerminate();
        }
    }

    public Properties getYesdkProperties() {
        return yesdkProperties;
    }

    public YeSDKApplicationInterface getChannelApplicationInterface() {
        return channelApplicationInterface;
    }

    public YeSDKApplicationInterface getMessageApplicationInterface() {
        return messageApplicationInterface;
    }

    /**
     * The init request reads the host through this method, so a subclass that overrides it changes
     * the host that request contacts.
     */
    public String getYesdkServerUrl() {
        return YeSDKApplication.YESDK_SERVER_URL;
    }
}
