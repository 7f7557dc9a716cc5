/*
 * Walks one game session, from splash to logout, as a single JUnit test and prints each step. Each
 * SDK call is followed by callback.next, which blocks until that action's callback arrives and
 * checks its code. Because of that, the calls run strictly one after another.
 */
package cn.peltevan.yesdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.peltevan.yesdk.controllers.callback.YeSDKCallback;
import cn.peltevan.yesdk.controllers.entity.PayInfo;
import cn.peltevan.yesdk.proxy.YeSDKSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: a game's part, run under Robolectric against the stand-in platform server.
 * The manifest's YeSDKApplication starts first; see the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        // SDK log lines go to standard output next to the printed steps.
        ShadowLog.stream = System.out;
        GameCallback callback = new GameCallback();
        YeSDK yeSDK = YeSDK.getInstance();
        yeSDK.setYeSDKCallback(callback);

        YeSDKSplash splash = Robolectric.buildActivity(YeSDKSplash.class).setup().get();
        Intent main = null;
        // Polls every 100 ms for up to 10 seconds until the splash starts the next activity.
        for (int i = 0; i < 100 && main == null; i++) {
            Thread.sleep(100);
            main = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("splash hands over to: " + main);

        yeSDK.init();
        callback.next(YeSDKCallback.INIT, YeSDKCallback.SUCCESS);
        yeSDK.login();
        callback.next(YeSDKCallback.LOGIN, YeSDKCallback.SUCCESS);
        System.out.println("isLogin: " + yeSDK.isLogin());

        PayInfo payInfo = new PayInfo();
        payInfo.setProductId("gold_60");
        payInfo.setProductCount(1);
        payInfo.setGameOrderId("game-order-1");
        // The default channel always fails billing, so PAY answers FAILURE. The description still
        // carries the order id the server issued, and the order check then finds that order
        // unpaid.
        yeSDK.pay(payInfo);
        String yesdkOrderId = callback.next(YeSDKCallback.PAY, YeSDKCallback.FAILURE).getString("yesdkOrderId");
        yeSDK.orderCheck(yesdkOrderId);
        callback.next(YeSDKCallback.ORDER_CHECK, YeSDKCallback.FAILURE);

        yeSDK.logout();
        callback.next(YeSDKCallback.LOGOUT, YeSDKCallback.SUCCESS);
        System.out.println("isLogin: " + yeSDK.isLogin());
    }
}
