/*
 * Exercises YeSDK end to end under Robolectric: app start, splash, init, login, logout, online and
 * offline pay, order check, exit and forwarding to the channel. All tests share the one YeSDK
 * instance. @Before registers a fresh GameCallback and waits for app start's init, and @After
 * swaps in new init and user state. Tests that change shared objects, such as the channel field or
 * the default locale, restore them in finally. Results are read through GameCallback.next, which
 * waits for each callback and checks its action and code.
 */
package cn.peltevan.yesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import cn.peltevan.yesdk.controllers.base.YeSDKPluginInterface;
import cn.peltevan.yesdk.controllers.callback.YeSDKCallback;
import cn.peltevan.yesdk.controllers.callback.YeSDKCallbackHelper;
import cn.peltevan.yesdk.controllers.entity.InitInfo;
import cn.peltevan.yesdk.controllers.entity.PayInfo;
import cn.peltevan.yesdk.controllers.entity.UserInfo;
import cn.peltevan.yesdk.controllers.test.DefaultInterface;
import cn.peltevan.yesdk.controllers.test.DefaultYeSDKApplicationInterface;
import cn.peltevan.yesdk.controllers.utils.phal.PhalApiClient;
import cn.peltevan.yesdk.proxy.YeSDKSplash;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * The jobs as a game runs them: the manifest's YeSDKApplication, YeSDK.getInstance() with the
 * channel that load.prop names, and the stand-in platform server over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class YeSDKTest {

    /**
     * getInstance returns the same object for every test, while JUnit makes a new test instance,
     * and so a new GameCallback, for each test.
     */
    private final YeSDK yeSDK = YeSDK.getInstance();
    private final GameCallback callback = new GameCallback();

    @Before
    public void setCallback() throws Exception {
        yeSDK.setYeSDKCallback(callback);
        // Without this wait, a test could run before the init answer arrives and read half-filled
        // init info.
        awaitInitApp();
    }

    /** YeSDK outlives each test's application: the next one starts from a fresh init and user. */
    @After
    public void resetState() {
        yeSDK.setInitInfo(new InitInfo());
        yeSDK.setUserInfo(new UserInfo());
    }

    @Test
    public void appStartReadsManifestAndInitsWithServer() {
        // The app id, key and channel come from the manifest's meta-data;
        // appStartRefusedByServerGoesOffline removes YESDK_APPKEY there to force a refusal.
        assertEquals(10001, yeSDK.getAppInfo().getYesdkAppId());
        assertEquals("yesdk-demo-appkey", yeSDK.getAppInfo().getYesdkAppKey());
        assertEquals(1, yeSDK.getAppInfo().getYesdkChannelId());
        assertNotNull(yeSDK.getDeviceInfo().getDisplay());
        assertTrue(YeSDKApplication.getInstance().getChannelApplicationInterface() instanceof DefaultYeSDKApplicationInterface);
        assertFalse(yeSDK.getInitInfo().getOfflineMode());
        // Online mode and a non-empty initUnique show the server accepted the init request.
        assertFalse(yeSDK.getInitInfo().getInitUnique().isEmpty());
        // The notify address is the server URL plus ?service=YeSDK.Notify, the same form
        // PhalApiClient builds.
        assertEquals("https://api.platform.example/v2/?service=YeSDK.Notify", yeSDK.getInitInfo().getNotifyUri());
        assertTrue(yeSDK.getInitInfo().isLandscape());
    }

    @Test
    public void appStartLoadsPluginsBeforeTheirAttachHooks() {
        // Builds a second application by hand on the running app's base context, to check that
        // attachBaseContext alone sets up the channel application interface.
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        YeSDKApplication application = new YeSDKApplication();
        application.attachBaseContext(base);
        assertTrue(application.getChannelApplicationInterface() instanceof DefaultYeSDKApplicationInterface);

        // A load.prop that names no channel application class gets the default one.
        YeSDKApplication noChannelNamed = new YeSDKApplication() {
            // Only the two-argument getProperty is overridden. It returns the caller's default for
            // the channel class key, so load.prop seems to lack that key, and all other keys read
            // as usual.
            private final Properties properties = new Properties() {
                @Override
                public String getProperty(String key, String defaultValue) {
                    return key.equals("YeSDK.Channel.Application.Class") ? defaultValue : super.getProperty(key, defaultValue);
                }
            };

            @Override
            public Properties getYesdkProperties() {
                return properties;
            }
        };
        noChannelNamed.attachBaseContext(base);
        assertTrue(noChannelNamed.getChannelApplicationInterface() instanceof DefaultYeSDKApplicationInterface);
    }

    @Test
    public void debugOffKeepsUserDataOutOfTheLog() {
        // With debug off, YeSDKLog.debug writes nothing, so the uid set below must appear in no
        // log line, even once isLogin has read it.
        yeSDK.setDebug(false);
        yeSDK.getUserInfo().setPlatformUid("quiet-uid");
        assertTrue(yeSDK.isLogin());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("quiet-uid"));
        }
    }

    @Test
    public void appStartRefusedByServerGoesOffline() throws Exception {
        YeSDKApplication application = YeSDKApplication.getInstance();
        // Removing the app key from the package meta-data and then rerunning onCreate with a fresh
        // InitInfo makes the server refuse the init.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                .applicationInfo.metaData.remove("YESDK_APPKEY");
        yeSDK.setInitInfo(new InitInfo());
        application.onCreate();
        awaitInitApp();
        // A refused init switches to offline mode and keeps the server's code and message.
        assertTrue(yeSDK.getInitInfo().getOfflineMode());
        assertEquals(400, yeSDK.getInitInfo().getErrorCode());
        assertEquals("missing yesdkAppKey", yeSDK.getInitInfo().getErrorMessage());
    }

    @Test
    public void channelIsTheOneLoadPropNames() {
        assertTrue(yeSDK.getChannelYeSDKPluginInterface() instanceof DefaultInterface);
    }

    @Test
    public void splashShowsFramesThenHandsOverToMain() throws Exception {
        // The frames' names are found under a locale whose digits are not ASCII as well.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            // setup drives the splash through create, start and resume.
            YeSDKSplash splash = Robolectric.buildActivity(YeSDKSplash.class).setup().get();
            // Nothing starts at once: the hand-over waits for the frames.
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertEquals("YeSDK.MAIN", awaitMain(splash).getAction());
            assertTrue(splash.isFinishing());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void splashSentToTheBackgroundHandsOverOnReturn() throws Exception {
        YeSDKSplash splash = Robolectric.buildActivity(YeSDKSplash.class).setup().get();
        // The frames are the background of the first view in the content area.
        AnimationDrawable frames = (AnimationDrawable) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).getBackground();
        // A hidden window hides its views' backgrounds, which stops the frames.
        frames.setVisible(false, false);
        // For 3.5 seconds the frames stay hidden and no activity starts; making them visible again
        // lets the hand-over happen.
        Thread.sleep(3500);
        assertNull(shadowOf(splash).getNextStartedActivity());
        frames.setVisible(true, false);
        assertEquals("YeSDK.MAIN", awaitMain(splash).getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void initReportsInitInfo() throws Exception {
        yeSDK.init();
        // The INIT success description is the init info as JSON, carrying the same initUnique that
        // YeSDK holds.
        JSONObject initInfo = callback.next(YeSDKCallback.INIT, YeSDKCallback.SUCCESS);
        assertEquals(yeSDK.getInitInfo().getInitUnique(), initInfo.getString("initUnique"));
    }

    @Test
    public void loginTakesServerLoginUnique() throws Exception {
        // The default channel signs in a random guest uid and token, then the server's answer
        // supplies loginUnique.
        yeSDK.login();
        JSONObject userInfo = callback.next(YeSDKCallback.LOGIN, YeSDKCallback.SUCCESS);
        assertFalse(userInfo.getString("loginUnique").isEmpty());
        assertEquals(userInfo.getString("loginUnique"), yeSDK.getUserInfo().getLoginUnique());
        assertTrue(yeSDK.isLogin());
    }

    @Test
    public void loginRefusedByServerFails() throws Exception {
        // Calling LoginSuccess directly skips the channel and sends an empty uid to the server,
        // which refuses with 401; isLogin then stays false.
        yeSDK.getUserInfo().setPlatformUid("");
        YeSDKCallbackHelper.LoginSuccess();
        assertEquals(401, callback.next(YeSDKCallback.LOGIN, YeSDKCallback.FAILURE).getInt("errorCode"));
        assertFalse(yeSDK.isLogin());
    }

    @Test
    public void logoutEndsLoginAndFailsWithoutOne() throws Exception {
        yeSDK.login();
        callback.next(YeSDKCallback.LOGIN, YeSDKCallback.SUCCESS);
        yeSDK.logout();
        callback.next(YeSDKCallback.LOGOUT, YeSDKCallback.SUCCESS);
        assertFalse(yeSDK.isLogin());

        // A second logout, with no login active, answers FAILURE.
        yeSDK.logout();
        callback.next(YeSDKCallback.LOGOUT, YeSDKCallback.FAILURE);
    }

    @Test
    public void payOnlineOrdersThenChannelAnswersUnpaid() throws Exception {
        // The server's order answer supplies the price and the channel product id before the
        // default channel refuses payment.
        JSONObject payInfo = pay("gold_60", YeSDKCallback.FAILURE);
        assertEquals(6.0, payInfo.getDouble("productPrice"), 0);
        assertEquals("channel.gold.60", payInfo.getString("channelProductId"));

        yeSDK.orderCheck(payInfo.getString("yesdkOrderId"));
        JSONObject order = callback.next(YeSDKCallback.ORDER_CHECK, YeSDKCallback.FAILURE);
        // An order the channel never paid reports status "10" in onlineConfig.
        assertEquals("10", order.getJSONObject("onlineConfig").getString("yesdkOrderStatus"));
    }

    @Test
    public void payOnlineRefusedOrderFailsWithoutChannel() throws Exception {
        // The server refuses an unknown product with 404, so no order id is issued.
        JSONObject payInfo = pay("no_such_product", YeSDKCallback.FAILURE);
        assertEquals(404, payInfo.getInt("errorCode"));
        assertEquals("unknown product no_such_product", payInfo.getString("errorMessage"));
        assertFalse(payInfo.has("yesdkOrderId"));
        // No second callback within 500 ms shows the channel was never asked to pay.
        assertNull(callback.received.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void payOfflineTakesPriceFromLoadProp() throws Exception {
        // Offline, the price and channel product id come from load.prop, e.g. 30.0 and
        // channel.gold.300 for gold_300.
        yeSDK.getInitInfo().setOfflineMode(true);
        JSONObject payInfo = pay("gold_300", YeSDKCallback.FAILURE);
        assertEquals(30.0, payInfo.getDouble("productPrice"), 0);
        assertEquals("channel.gold.300", payInfo.getString("channelProductId"));

        // A product that load.prop does not list gets price 0 and no channel product id.
        JSONObject unknown = pay("no_such_product", YeSDKCallback.FAILURE);
        assertEquals(0.0, unknown.getDouble("productPrice"), 0);
        assertFalse(unknown.has("channelProductId"));

        // gold_300 is read through the YeSDK.Pay.Index001 keys. Without its price the lookup
        // throws, and the PAY failure carries price 0 with the exception's text as its message.
        YeSDKApplication.getInstance().getYesdkProperties().remove("YeSDK.Pay.Index001.Price");
        JSONObject noPrice = pay("gold_300", YeSDKCallback.FAILURE);
        assertEquals(0.0, noPrice.getDouble("productPrice"), 0);
        assertTrue(noPrice.getString("errorMessage").startsWith("java.lang.NullPointerException"));
        assertNull(callback.received.poll(500, TimeUnit.MILLISECONDS));

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            // Under a locale whose digits are not ASCII, the gold_60 price still reads as 6.0.
            assertEquals(6.0, pay("gold_60", YeSDKCallback.FAILURE).getDouble("productPrice"), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void orderCheckSucceedsOnlyForPaidOrders() throws Exception {
        String paid = pay("vip_month", YeSDKCallback.FAILURE).getString("yesdkOrderId");
        // Calling YeSDK.Notify on the server with the order id marks that order paid, so the check
        // below succeeds.
        assertEquals(200, PhalApiClient.create().withHost(BuildConfig.YESDK_SERVER_URL).withService("YeSDK.Notify")
                .withParams("yesdkOrderId", paid).request().getRet());
        yeSDK.orderCheck(paid);
        assertEquals("vip_month", callback.next(YeSDKCallback.ORDER_CHECK, YeSDKCallback.SUCCESS).getString("productId"));

        // An order id the server does not know fails the check.
        yeSDK.orderCheck("no-such-order");
        callback.next(YeSDKCallback.ORDER_CHECK, YeSDKCallback.FAILURE);

        PayInfo cancelled = new PayInfo();
        cancelled.setYesdkOrderId(pay("gold_60", YeSDKCallback.FAILURE).getString("yesdkOrderId"));
        // After PayCancel for a real order, the server reports status "8" for it, so the later
        // check still fails.
        YeSDKCallbackHelper.PayCancel(cancelled);
        callback.next(YeSDKCallback.PAY, YeSDKCallback.CANCEL);
        yeSDK.orderCheck(cancelled.getYesdkOrderId());
        JSONObject order = callback.next(YeSDKCallback.ORDER_CHECK, YeSDKCallback.FAILURE);
        assertEquals("8", order.getJSONObject("onlineConfig").getString("yesdkOrderStatus"));
    }

    @Test
    public void exitAsksToConfirm() throws Exception {
        // exit needs an activity to show its confirmation dialog on.
        yeSDK.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        yeSDK.exit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click queued, so the EXIT callback can arrive.
        shadowOf(Looper.getMainLooper()).idle();
        callback.next(YeSDKCallback.EXIT, YeSDKCallback.SUCCESS);

        yeSDK.exit();
        // The negative button answers CANCEL instead of SUCCESS.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        callback.next(YeSDKCallback.EXIT, YeSDKCallback.CANCEL);
    }

    @Test
    public void forwardsToTheChannel() throws Exception {
        final List<String> calls = new ArrayList<>();
        // The channel is a private field, so reflection swaps in a DefaultInterface that records
        // each forwarded call. The finally puts the original back, since the next test shares this
        // YeSDK.
        Field channel = YeSDK.class.getDeclaredField("channelYeSDKPluginInterface");
        channel.setAccessible(true);
        Object defaultChannel = channel.get(yeSDK);
        channel.set(yeSDK, new DefaultInterface() {
            @Override public void onStart() { calls.add("onStart"); }
            @Override public void onResume() { calls.add("onResume"); }
            @Override public void onPause() { calls.add("onPause"); }
            @Override public void onStop() { calls.add("onStop"); }
            @Override public void onDestroy() { calls.add("onDestroy"); }
            @Override public void onConfigurationChanged(Configuration newConfig) { calls.add("onConfigurationChanged"); }
            @Override public void moreGame() { calls.add("moreGame"); }
            @Override public void switchAccount() { calls.add("switchAccount"); }
            @Override public void showUserCenter() { calls.add("showUserCenter"); }
            @Override public void roleReport() { calls.add("roleReport"); }
            @Override public void roleCreate() { calls.add("roleCreate"); }
            @Override public void roleLevelChange() { calls.add("roleLevelChange"); }
        });
        try {
            yeSDK.onStart();
            yeSDK.onResume();
            yeSDK.onPause();
            yeSDK.onStop();
            yeSDK.onDestroy();
            yeSDK.onConfigurationChanged(new Configuration());
            yeSDK.moreGame();
            yeSDK.switchAccount();
            yeSDK.showUserCenter();
            yeSDK.roleReport();
            yeSDK.roleCreate();
            yeSDK.roleLevelChange();
        } finally {
            channel.set(yeSDK, defaultChannel);
        }
        // Equal lists show that each YeSDK method reached the channel once, in call order.
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onDestroy", "onConfigurationChanged",
                "moreGame", "switchAccount", "showUserCenter", "roleReport", "roleCreate", "roleLevelChange"), calls);
    }

    @Test
    public void callbackHelpersCallTheGameOnANewThread() throws Exception {
        // A helper with no payload gives the description "{}".
        YeSDKCallbackHelper.SwitchAccountSuccess();
        assertEquals("{}", callback.next(YeSDKCallback.SWITCH_ACCOUNT, YeSDKCallback.SUCCESS).toString());
        // The callback ran on a thread other than the test's, so the helpers call the game on
        // another thread.
        assertNotEquals(Thread.currentThread(), callback.lastThread);
    }

    /** App start sends YeSDK.InitApp without waiting for it: wait for its answer or offline mode. */
    private void awaitInitApp() throws InterruptedException {
        // Polls every 100 ms for up to 10 seconds. The test goes on either way and leaves its
        // assertions to catch a missing answer.
        for (int i = 0; i < 100 && yeSDK.getInitInfo().getInitUnique() == null && !yeSDK.getInitInfo().getOfflineMode(); i++) {
            Thread.sleep(100);
        }
    }

    private static Intent awaitMain(YeSDKSplash splash) throws InterruptedException {
        Intent main = null;
        // The same 10-second poll, here for the activity the splash starts; it returns null if
        // none started.
        for (int i = 0; i < 100 && main == null; i++) {
            Thread.sleep(100);
            main = shadowOf(splash).getNextStartedActivity();
        }
        return main;
    }

    /**
     * Orders one unit of productId, with no game order id, and returns the PAY callback's JSON
     * after checking its code.
     */
    private JSONObject pay(String productId, int code) throws Exception {
        PayInfo payInfo = new PayInfo();
        payInfo.setProductId(productId);
        payInfo.setProductCount(1);
        yeSDK.pay(payInfo);
        return callback.next(YeSDKCallback.PAY, code);
    }
}
