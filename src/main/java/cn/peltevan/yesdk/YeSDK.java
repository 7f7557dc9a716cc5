/*
 * Acts as a singleton facade that forwards game calls to a channel plugin, loaded by class name
 * from a bundled properties asset, and falls back to DefaultInterface with debug on when loading
 * fails. Most lifecycle and account methods only log and delegate to that plugin when it is
 * non-null. Login, logout, pay, order status and order check also call a remote API through
 * PhalApiClient. They read app, init and user state held on the singleton, write results back into
 * UserInfo or PayInfo, and report through the registered YeSDKCallback. Their requests run on a
 * worker thread; all but orderCheck wait for it with join, and in offline mode pay prices products
 * from indexed properties while login and order status do nothing.
 */
package cn.peltevan.yesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import cn.peltevan.yesdk.controllers.base.YeSDKLog;
import cn.peltevan.yesdk.controllers.base.YeSDKPluginInterface;
import cn.peltevan.yesdk.controllers.callback.YeSDKCallback;
import cn.peltevan.yesdk.controllers.callback.YeSDKCallbackHelper;
import cn.peltevan.yesdk.controllers.entity.AppInfo;
import cn.peltevan.yesdk.controllers.entity.DeviceInfo;
import cn.peltevan.yesdk.controllers.entity.InitInfo;
import cn.peltevan.yesdk.controllers.entity.PayInfo;
import cn.peltevan.yesdk.controllers.entity.RoleInfo;
import cn.peltevan.yesdk.controllers.entity.UserInfo;
import cn.peltevan.yesdk.controllers.test.DefaultInterface;
import cn.peltevan.yesdk.controllers.utils.phal.PhalApiClient;
import cn.peltevan.yesdk.controllers.utils.phal.PhalApiClientResponse;

import java.io.InputStream;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Extends the plugin interface itself, so callers use the same method set whether they hold this
 * facade or a channel plugin.
 */
public class YeSDK extends YeSDKPluginInterface {


    /**
     * Created eagerly when the class loads, so the constructor's asset read runs then and needs
     * YeSDKApplication's instance to exist already.
     */
    private final static YeSDK instance = new YeSDK();
    /**
     * Delegate for every forwarded call, assigned only in the constructor; an empty configured
     * class name matches neither branch there, leaving it null so the forwarding methods below
     * skip their work.
     */
    private YeSDKPluginInterface channelYeSDKPluginInterface = null;
    /**
     * Turned on whenever the constructor falls back to DefaultInterface; setDebug can change it
     * later.
     */
    private boolean isDebug = false;
    private Activity activity = null;

    /**
     * Null until setAppInfo is called; the network calls and isLogin dereference it, so it must be
     * set first.
     */
    private AppInfo appInfo = null;
    private DeviceInfo deviceInfo = null;

    /**
     * Single place every network path reports results; workers read it at the moment they report,
     * so replacing it affects any request still in flight.
     */
    private YeSDKCallback yeSDKCallback = null;
    private YeSDKLog yeSDKLog = new YeSDKLog();
    /**
     * Its offline flag decides whether pay, login and order status go to the server.
     */
    private InitInfo initInfo = new InitInfo();
    /**
     * Holds the platform credentials sent at login and the login token sent with orders and
     * logout; logout swaps in a new instance.
     */
    private UserInfo userInfo = new UserInfo();
    private RoleInfo roleInfo = new RoleInfo();

    public static YeSDK getInstance() {
        return instance;
    }

    public YeSDKLog getYeSDKLog() {
        return yeSDKLog;
    }

    public void setYeSDKLog(YeSDKLog yeSDKLog) {
        this.yeSDKLog = yeSDKLog;
    }

    public InitInfo getInitInfo() {
        return initInfo;
    }

    public void setInitInfo(InitInfo initInfo) {
        this.initInfo = initInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public YeSDKPluginInterface getChannelYeSDKPluginInterface() {
        return channelYeSDKPluginInterface;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        this.isDebug = debug;
    }

    /**
     * Loads load.prop into the application's shared properties, which offline pay later reads for
     * product prices, then instantiates the channel class named by YeSDK.Channel.Activity.Class
     * reflectively. The class needs a public no-argument constructor and must extend
     * YeSDKPluginInterface; a missing asset, unknown class or failed cast lands in the Throwable
     * catch, which installs DefaultInterface and turns on debug.
     */
    public YeSDK() {
        try (InputStream loadProp = YeSDKApplication.getInstance().getAssets().open("peltevan/yesdk/plugin/load.prop")) {

            YeSDKApplication.getInstance().getYesdkProperties().load(loadProp);
            String channelClassName = YeSDKApplication.getInstance().getYesdkProperties().getProperty("YeSDK.Channel.Activity.Class", null);

            Log.d("YeSDK", channelClassName);
            if (channelClassName != null && channelClassName.length() > 0) {
                // newInstance also propagates any exception the channel's constructor throws, and
                // the catch below turns that into the fallback as well.
                channelYeSDKPluginInterface = (YeSDKPluginInterface) Class.forName(channelClassName).newInstance();
            }
            if (channelClassName == null) {
                channelYeSDKPluginInterface = new DefaultInterface();
                setDebug(true);
            }
        } catch (Throwable e) {
            channelYeSDKPluginInterface = new DefaultInterface();
            setDebug(true);
            Log.e("YeSDK", e.getLocalizedMessage(), e);
        }
    }



    @Override
    public void init() {
        if (null != getChannelYeSDKPluginInterface()) {
            // Moving this stack-trace expression into a helper method shifts the frames, so a
            // different method name would be logged.
            getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
            getChannelYeSDKPluginInterface().init();
        }
    }

    @Override
    public void login() {
        if (null != getChannelYeSDKPluginInterface()) {
            getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
            getChannelYeSDKPluginInterface().login();
        }
    }

    @Override
    public void logout() {
        if (null != getChannelYeSDKPluginInterface()) {
            getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
            getChannelYeSDKPluginInterface().logout();
        }
    }

    /**
     * Online, it asks the server to create an order, fills PayInfo from the reply and hands it to
     * the channel only on success; offline, it looks up price and channel product id in the local
     * properties and hands it to the channel unless the lookup throws.
     */
    @Override
    public void pay(final PayInfo payInfo) {

        if (!getInstance().getInitInfo().getOfflineMode()) {
            try {
                getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]", payInfo);
                // A one-element array lets the anonymous Runnable write the outcome despite the
                // effectively-final rule; thread.join below makes the worker's write visible to
                // this thread.
                final boolean[] isGetPayInfoSuccess = {false};
                // The request runs on its own thread, which keeps Android's main-thread network
                // check from firing, yet join makes pay block its caller until the reply is
                // handled.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The init and login tokens are read from the shared InitInfo and
                            // UserInfo at the moment the worker runs, not when pay was called.
                            PhalApiClientResponse phalApiClientResponse = PhalApiClient.create()
                                    .withHost("https://api.sdkserver.example/v2/")
                                    .withService("YeSDK.Order")
                                    .withParams("yesdkAppId", String.valueOf(YeSDK.getInstance().getAppInfo().getYesdkAppId()))
                                    .withParams("yesdkAppKey", YeSDK.getInstance().getAppInfo().getYesdkAppKey())
                                    .withParams("yesdkAppChannelId", String.valueOf(YeSDK.getInstance().getAppInfo().getYesdkChannelId()))
                                    .withParams("yesdkAppExtra", String.valueOf(YeSDK.getInstance().getAppInfo().getYesdkExtra()))
                                    .withParams("productId", payInfo.getProductId())
                                    .withParams("productCount", String.valueOf(payInfo.getProductCount()))
                                    .withParams("productExtend", payInfo.getProductExtend())
                                    .withParams("gameOrderId", payInfo.getGameOrderId())
                                    .withParams("gameOrderDesc", payInfo.getGameOrderDesc())
                                    .withParams("gameNotifyUrl", payInfo.getGameNotifyUrl())
                                    .withParams("initUnique", YeSDK.getInstance().getInitInfo().getInitUnique())
                                    .withParams("loginUnique", YeSDK.getInstance().getUserInfo().getLoginUnique())
                                    .request();
                            // The raw server code, such as 200 on success, is stored as the error
                            // code, unlike orderCheck, which stores 0 or 1.
                            payInfo.setErrorCode(phalApiClientResponse.getRet());
                            payInfo.setErrorMessage(phalApiClientResponse.getMsg());
                            // Only exactly 200 counts as success; any other code, including other
                            // 2xx values, is treated as a failed order.
                            if (phalApiClientResponse.getRet() == 200) {
                                JSONObject jsonObject = new JSONObject(phalApiClientResponse.getData());

                                payInfo.setProductName(jsonObject.optString("productName"));
                                // optString yields an empty string for a missing key, and
                                // Float.valueOf then throws NumberFormatException, which the catch
                                // below records as a failed order; a value such as "6.00" becomes
                                // 6.0f.
                                payInfo.setProductPrice(Float.valueOf(jsonObject.optString("productPrice")));

                                payInfo.setChannelProductId(jsonObject.optString("channelProductId"));
                                payInfo.setYesdkOrderId(jsonObject.optString("yesdkOrderId"));
                                payInfo.setProductDesc(jsonObject.optString("productDesc"));
                                // optJSONObject leaves onlineConfig null when the key is missing
                                // or is not a JSON object.
                                payInfo.setOnlineConfig(jsonObject.optJSONObject("onlineConfig"));

                                getInstance().getYeSDKLog().debug("支付[订单请求][成功]: ", payInfo.toString());
                                isGetPayInfoSuccess[0] = true;
                            } else {
                                getInstance().getYeSDKLog().debug("支付[订单请求][失败]: ", payInfo);
                                isGetPayInfoSuccess[0] = false;
                            }
                        } catch (Exception e) {
                            payInfo.setErrorMessage(e.getLocalizedMessage());
                            isGetPayInfoSuccess[0] = false;
                        }
                    }
                });
                thread.start();
                // 等待线程完成
                thread.join();


                // Reached only after join, so the flag holds the worker's final value.
                if (isGetPayInfoSuccess[0]) {
                    if (null != getChannelYeSDKPluginInterface()) {
                        getChannelYeSDKPluginInterface().pay(payInfo);
                    }
                } else {
                    // Failure is reported through YeSDKCallbackHelper here without first checking
                    // for a registered callback.
                    YeSDKCallbackHelper.PayFailure(payInfo);
                }
            } catch (Exception e) {
                payInfo.setErrorMessage(e.toString());
                if (getInstance().getYeSDKCallback() != null) {
                    YeSDKCallbackHelper.PayFailure(payInfo);
                }
            }
        } else {
            try {
                // Scans at most 20 indexed entries, 0 through 19, and stops at the first whose
                // Name equals the product id; for i = 7 the key is YeSDK.Pay.Index007.Name.
                for (int i = 0; i < 20; i++) {
                    // Locale.ROOT keeps the zero-padded index in ASCII digits whatever the device
                    // locale.
                    String KeyName = String.format(Locale.ROOT, "YeSDK.Pay.Index%03d.Name", i);
                    String KeyValue = YeSDKApplication.getInstance().getYesdkProperties().getProperty(KeyName, null);
                    // Calling equals on the stored value means a null product id simply fails to
                    // match.
                    if (KeyValue != null && KeyValue.equals(payInfo.getProductId())) {
                        String KeyPrice = String.format(Locale.ROOT, "YeSDK.Pay.Index%03d.Price", i);
                        // A matching entry with no Price key passes null to Float.valueOf. This
                        // surfaces here as NullPointerException, so a failure is reported and the
                        // channel's pay is skipped.
                        payInfo.setProductPrice(Float.valueOf(YeSDKApplication.getInstance().getYesdkProperties().getProperty(KeyPrice, null)));
                        String KeyCode = String.format(Locale.ROOT, "YeSDK.Pay.Index%03d.Code", i);
                        // A missing Code key sets the channel product id to null.
                        payInfo.setChannelProductId(YeSDKApplication.getInstance().getYesdkProperties().getProperty(KeyCode, null));
                        break;
                    }
                }

                // Runs even when no entry matched, in which case PayInfo keeps the price and
                // channel product id it arrived with.
                if (null != getChannelYeSDKPluginInterface()) {
                    getChannelYeSDKPluginInterface().pay(payInfo);
                }
            } catch (NumberFormatException | NullPointerException e) {
                payInfo.setErrorMessage(e.toString());
                if (getInstance().getYeSDKCallback() != null) {
                    YeSDKCallbackHelper.PayFailure(payInfo);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (null != getChannelYeSDKPluginInterface()) {
            getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
            getChannelYeSDKPluginInterface().onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void exit() {
        if (null != getChannelYeSDKPluginInterface()) {
            getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
            getChannelYeSDKPluginInterface().exit();
        }
    }

    @Override
    public void moreGame() {
        if (null != getChannelYeSDKPluginInterface()) {
            getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
            getChannelYeSDKPluginInterface().moreGame();
        }
    }

    @Override
    public void switchAccount() {
        if (null != getChannelYeSDKPluginInterface()) {
            getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
            getChannelYeSDKPluginInterface().switchAccount();
        }
    }

    @Override
    public void showUserCenter() {
        if (null != getChannelYeSDKPluginInterface()) {
            getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
            getChannelYeSDKPluginInterface().showUserCenter();
        }
    }

    /**
     * Passes the saved state bundle as given, including null on a first creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (null != getChannelYeSDKPluginInterface()) {
            getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
            getChannelYeSDKPluginInterface().onCreate(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        if (null != getChannelYeSDKPluginInterface()) {
            getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
            getChannelYeSDKPluginInterface().onResume();
        }
    }

    @Override
    public void onPause() {
        if (null != getChannelYeSDKPluginInterface()) {
            getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
            getChannelYeSDKPluginInterface().onPause();
        }
    }

    @Override
    public void onStop() {
        if (null != getChannelYeSDKPluginInterface()) {
            getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
            getChannelYeSDKPluginInterface().onStop();
        }
    }

    @Override
    public void onRestart() {
        if (null != getChannelYeSDKPluginInterface()) {
            getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
            getChannelYeSDKPluginInterface().onRestart();
        }
    }

    @Override
    public void onStart() {
        if (null != getChannelYeSDKPluginInterface()) {
            getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
            getChannelYeSDKPluginInterface().onStart();
        }
    }

    @Override
    public void onDestroy() {
        if (null != getChannelYeSDKPluginInterface()) {
            getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
            getChannelYeSDKPluginInterface().onDestroy();
        }
    }

    @Override
    public void reportRole(RoleInfo roleInfo) {

    }

    @Override
    public void roleReport() {
        if (null != getChannelYeSDKPluginInterface()) {
            getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
            getChannelYeSDKPluginInterface().roleReport();
        }
    }

    @Override
    public void roleCreate() {
        if (null != getChannelYeSDKPluginInterface()) {
            getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
            getChannelYeSDKPluginInterface().roleCreate();
        }
    }

    @Override
    public void roleLevelChange() {
        if (null != getChannelYeSDKPluginInterface()) {
            getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
            getChannelYeSDKPluginInterface().roleLevelChange();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (null != getChannelYeSDKPluginInterface()) {
            getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
            getChannelYeSDKPluginInterface().onNewIntent(intent);
        }
    }

    /**
     * Request and result codes pass through untouched, so the channel matches them against the
     * codes it used when starting the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != getChannelYeSDKPluginInterface()) {
            getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
            getChannelYeSDKPluginInterface().onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Exchanges the platform uid, token and user name already in UserInfo for a server login
     * token; in offline mode it does nothing and sends no callback. The worker updates the shared
     * UserInfo and reports through YeSDKCallback, and join makes this method return only after
     * that callback has run.
     */
    public void YeSDKLogin() {
        if (!getInstance().getInitInfo().getOfflineMode()) {
            try {
                getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PhalApiClientResponse phalApiClientResponse = PhalApiClient.create()
                                    .withHost("https://api.sdkserver.example/v2/")
                                    .withService("YeSDK.Login")
                                    .withParams("yesdkAppId", String.valueOf(YeSDK.getInstance().getAppInfo().getYesdkAppId()))
                                    .withParams("yesdkAppKey", YeSDK.getInstance().getAppInfo().getYesdkAppKey())
                                    .withParams("yesdkAppChannelId", String.valueOf(YeSDK.getInstance().getAppInfo().getYesdkChannelId()))
                                    .withParams("yesdkAppExtra", String.valueOf(YeSDK.getInstance().getAppInfo().getYesdkExtra()))
                                    .withParams("initUnique", YeSDK.getInstance().getInitInfo().getInitUnique())
                                    .withParams("platformUid", YeSDK.getInstance().getUserInfo().getPlatformUid())
                                    .withParams("platformToken", YeSDK.getInstance().getUserInfo().getPlatformToken())
                                    .withParams("platformUserName", YeSDK.getInstance().getUserInfo().getPlatformUserName())
                                    .request();
                            // The code and message are stored before the branch, so the failure
                            // payload also carries them.
                            YeSDK.getInstance().getUserInfo().setErrorCode(phalApiClientResponse.getRet());
                            YeSDK.getInstance().getUserInfo().setErrorMessage(phalApiClientResponse.getMsg());
                            if (phalApiClientResponse.getRet() == 200) {
                                JSONObject jsonObject = new JSONObject(phalApiClientResponse.getData());
                                // Written before the fields below change, so the log shows the
                                // user state that was sent to the server.
                                YeSDK.getInstance().getYeSDKLog().debug("登录[成功]: ", YeSDK.getInstance().getUserInfo().toString());
                                // optString stores an empty string for any key the reply omits; an
                                // empty platformUid makes isLogin report false.
                                YeSDK.getInstance().getUserInfo().setLoginUnique(jsonObject.optString("loginUnique"));
                                YeSDK.getInstance().getUserInfo().setPlatformUid(jsonObject.optString("platformUid"));
                                YeSDK.getInstance().getUserInfo().setPlatformUserName(jsonObject.optString("platformUserName"));
                                // The whole reply is kept on UserInfo, so fields not copied above
                                // stay reachable.
                                YeSDK.getInstance().getUserInfo().setJsonObject(jsonObject);

                                // The channel's post-login hook runs on the worker thread, before
                                // the game's callback.
                                if (null != getChannelYeSDKPluginInterface()) {
                                    YeSDK.getInstance().getYeSDKLog().debug("onLoginSuccessAfter", "[调用]");
                                    getChannelYeSDKPluginInterface().onLoginSuccessAfter();
                                }
                                YeSDK.getInstance().getYeSDKLog().debug("登录", "[成功]");
                                // The payload is UserInfo's string form on success and on
                                // failure alike.
                                YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.LOGIN, YeSDKCallback.SUCCESS, YeSDK.getInstance().getUserInfo().toString());
                            } else {
                                YeSDK.getInstance().getYeSDKLog().debug("登录[失败]: ", YeSDK.getInstance().getUserInfo().toString());
                                YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.LOGIN, YeSDKCallback.FAILURE, YeSDK.getInstance().getUserInfo().toString());
                            }
                        } catch (Exception e) {
                            // JSON parse errors land here too, after the server message was
                            // already stored, so the exception message replaces it.
                            YeSDK.getInstance().getUserInfo().setErrorMessage(e.getLocalizedMessage());
                            YeSDK.getInstance().getYeSDKLog().debug("登录[失败]: ", YeSDK.getInstance().getUserInfo().toString());
                            YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.LOGIN, YeSDKCallback.FAILURE, YeSDK.getInstance().getUserInfo().toString());
                        }
                    }
                });
                thread.start();
                // 等待线程完成
                thread.join();

            } catch (Exception e) {
                // Reached when join is interrupted or the worker thread cannot be started.
                YeSDK.getInstance().getUserInfo().setErrorMessage(e.getLocalizedMessage());
                YeSDK.getInstance().getYeSDKLog().debug("登录[失败]: ", YeSDK.getInstance().getUserInfo().toString());
                YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.LOGIN, YeSDKCallback.FAILURE, YeSDK.getInstance().getUserInfo().toString());
            }
        }
    }

    /**
     * Unlike login, runs whatever the offline flag says and uses the server URL from
     * YeSDKApplication instead of the fixed host; it blocks like login until the worker has
     * reported.
     */
    public void YeSDKLogout() {
        try {
            getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        PhalApiClientResponse phalApiClientResponse = PhalApiClient.create()
                                .withHost(YeSDKApplication.getInstance().getYesdkServerUrl())
                                .withService("YeSDK.Logout")
                                .withParams("yesdkAppId", String.valueOf(YeSDK.getInstance().getAppInfo().getYesdkAppId()))
                                .withParams("yesdkAppKey", YeSDK.getInstance().getAppInfo().getYesdkAppKey())
                                .withParams("yesdkAppChannelId", String.valueOf(YeSDK.getInstance().getAppInfo().getYesdkChannelId()))
                                .withParams("loginUnique", YeSDK.getInstance().getUserInfo().getLoginUnique())
                                .request();

                        // The user state is replaced once the server answers, whatever the code,
                        // so a rejected logout still clears the local login; only an exception
                        // from the request leaves the old UserInfo in place.
                        YeSDK.getInstance().setUserInfo(new UserInfo());
                        YeSDK.getInstance().getUserInfo().setErrorCode(phalApiClientResponse.getRet());
                        YeSDK.getInstance().getUserInfo().setErrorMessage(phalApiClientResponse.getMsg());
                        if (phalApiClientResponse.getRet() == 200) {
                            YeSDK.getInstance().getYeSDKLog().debug("登出[成功]: ", YeSDK.getInstance().getUserInfo().toString());
                            // Both logout outcomes send "{}", so the result is told only by the
                            // outcome code.
                            YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.LOGOUT, YeSDKCallback.SUCCESS, YeSDKCallback.JSON_EMPTY_STRING);
                        } else {
                            YeSDK.getInstance().getYeSDKLog().debug("登出[失败]: ", YeSDK.getInstance().getUserInfo().toString());
                            YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.LOGOUT, YeSDKCallback.FAILURE, YeSDKCallback.JSON_EMPTY_STRING);
                        }
                    } catch (Exception e) {
                        // When the request itself threw, this message lands on the old UserInfo,
                        // since the replacement was never made.
                        YeSDK.getInstance().getUserInfo().setErrorMessage(e.getLocalizedMessage());
                        YeSDK.getInstance().getYeSDKLog().debug("登出[失败]: ", YeSDK.getInstance().getUserInfo().toString());
                        YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.LOGOUT, YeSDKCallback.FAILURE, YeSDKCallback.JSON_EMPTY_STRING);
                    }
                }
            });
            thread.start();
            // 等待线程完成
            thread.join();

        } catch (Exception e) {
            YeSDK.getInstance().getUserInfo().setErrorMessage(e.getLocalizedMessage());
            YeSDK.getInstance().getYeSDKLog().debug("登出[失败]: ", YeSDK.getInstance().getUserInfo().toString());
            YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.LOGOUT, YeSDKCallback.FAILURE, YeSDKCallback.JSON_EMPTY_STRING);
        }
    }

    /**
     * Sends the given status for the order id on PayInfo and waits for the request to finish; the
     * reply is ignored and errors are only logged, so the caller gets no result. Offline mode
     * skips it entirely.
     */
    public void YeSDKOrderStatus(final PayInfo payInfo, final int orderStatus) {
        if (!getInstance().getInitInfo().getOfflineMode()) {
            try {
                getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PhalApiClient.create()
                                    .withHost(YeSDKApplication.getInstance().getYesdkServerUrl())
                                    .withService("YeSDK.OrderStatus")
                                    .withParams("yesdkAppId", String.valueOf(YeSDK.getInstance().getAppInfo().getYesdkAppId()))
                                    .withParams("yesdkAppKey", YeSDK.getInstance().getAppInfo().getYesdkAppKey())
                                    .withParams("yesdkAppChannelId", String.valueOf(YeSDK.getInstance().getAppInfo().getYesdkChannelId()))
                                    .withParams("yesdkOrderId", payInfo.getYesdkOrderId())
                                    .withParams("yesdkOrderStatus", String.valueOf(orderStatus))
                                    .request();
                        } catch (Exception e) {
                            YeSDK.getInstance().getYeSDKLog().error(e);
                        }
                    }
                });
                thread.start();
                // 等待线程完成
                thread.join();
            } catch (Exception e) {
                YeSDK.getInstance().getYeSDKLog().error(e);
            }
        }
    }

    public YeSDKCallback getYeSDKCallback() {
        return yeSDKCallback;
    }

    /**
     * Register before login, logout or orderCheck, whose workers call the callback without
     * checking it for null.
     */
    public void setYeSDKCallback(YeSDKCallback yeSDKCallback) {
        this.yeSDKCallback = yeSDKCallback;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Logs init, app and user state first, so it needs setAppInfo to have been called, since
     * toString on a null AppInfo throws. The answer depends only on a non-empty platformUid in the
     * current UserInfo.
     */
    public boolean isLogin() {
        YeSDK.getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
        YeSDK.getInstance().getYeSDKLog().debug(YeSDK.getInstance().getInitInfo().toString());
        YeSDK.getInstance().getYeSDKLog().debug(YeSDK.getInstance().getAppInfo().toString());
        YeSDK.getInstance().getYeSDKLog().debug(YeSDK.getInstance().getUserInfo().toString());
        return YeSDK.getInstance().getUserInfo().getPlatformUid() != null && YeSDK.getInstance().getUserInfo().getPlatformUid().length() > 0;
    }


    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    /**
     * Queries the server for an order's state and reports only through the ORDER_CHECK callback.
     * It ignores the offline flag and does not join the worker, so it returns at once and the
     * callback runs on a background thread.
     */
    @Override
    public void orderCheck(final String yesdkOrderId) {
        getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PhalApiClientResponse phalApiClientResponse =
                    PhalApiClient.create()
                            .withHost(YeSDKApplication.getInstance().getYesdkServerUrl())
                            .withService("YeSDK.CheckOrder")
                            .withParams("yesdkAppId", String.valueOf(YeSDK.getInstance().getAppInfo().getYesdkAppId()))
                            .withParams("yesdkAppKey", YeSDK.getInstance().getAppInfo().getYesdkAppKey())
                            .withParams("yesdkAppChannelId", String.valueOf(YeSDK.getInstance().getAppInfo().getYesdkChannelId()))
                            .withParams("yesdkOrderId", yesdkOrderId)
                            .request();

                    final PayInfo payInfo = new PayInfo();
                    // Maps the server code to 0 for 200 and 1 for anything else; for example 404
                    // becomes 1.
                    payInfo.setErrorCode(phalApiClientResponse.getRet() == 200 ? 0 : 1 );
                    payInfo.setErrorMessage(phalApiClientResponse.getMsg());
                    if (phalApiClientResponse.getRet() == 200) {
                        JSONObject jsonObject = new JSONObject(phalApiClientResponse.getData());
                        payInfo.setProductId(jsonObject.optString("productId"));
                        payInfo.setProductName(jsonObject.optString("productName"));
                        // optDouble returns NaN for a missing or non-numeric price, which casts to
                        // Float.NaN.
                        payInfo.setProductPrice((float) jsonObject.optDouble("productPrice"));
                        // The entire reply becomes onlineConfig, unlike pay, which stores only the
                        // nested onlineConfig object.
                        payInfo.setOnlineConfig(jsonObject);
                        // A 200 reply still reports failure unless yesdkOrderStatus is exactly
                        // "success", and the error code then stays 0.
                        if(jsonObject.optString("yesdkOrderStatus").equals("success")){
                            YeSDK.getInstance().getYeSDKLog().debug("获得订单状态[成功]: ", payInfo.toString());
                            YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.ORDER_CHECK, YeSDKCallback.SUCCESS, payInfo.toString());
                        }else{
                            YeSDK.getInstance().getYeSDKLog().debug("获得订单状态[失败]: ", payInfo.toString());
                            YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.ORDER_CHECK, YeSDKCallback.FAILURE, payInfo.toString());
                        }
                    } else {
                        // This branch logs UserInfo, but the callback carries the PayInfo built
                        // above with code 1 and the server message.
                        YeSDK.getInstance().getYeSDKLog().debug("获得订单状态[失败]: ", YeSDK.getInstance().getUserInfo().toString());
                        YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.ORDER_CHECK, YeSDKCallback.FAILURE, payInfo.toString());
                    }
                } catch (Exception e) {
                    YeSDK.getInstance().getYeSDKLog().error(e);
                    // Exceptions send the empty JSON payload instead of PayInfo, so the receiver
                    // gets no order fields or code.
                    YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.ORDER_CHECK, YeSDKCallback.FAILURE, YeSDKCallback.JSON_EMPTY_STRING);
                }
            }
        });
        // With no join, the method returns before the request is made, unlike the other network
        // calls.
        thread.start();
    }
}
