package cn.peltevan.yesdk.controllers.test;

import cn.peltevan.yesdk.YeSDK;
import cn.peltevan.yesdk.controllers.base.YeSDKPluginInterface;
import cn.peltevan.yesdk.controllers.callback.YeSDKCallbackHelper;
import cn.peltevan.yesdk.controllers.entity.PayInfo;

import java.util.UUID;

/**
 * The channel used when no channel plugin is named. It stands in for a channel's sign-in and
 * billing: login signs in a new guest, and billing always answers unpaid.
 */
public class DefaultInterface extends YeSDKPluginInterface {

    @Override
    public void init() {
        YeSDKCallbackHelper.InitSuccess();
    }

    @Override
    public void login() {
        // A new random uid and token on every login, so each login is a different guest. Both are
        // set before LoginSuccess, which sends this UserInfo to the server.
        YeSDK.getInstance().getUserInfo().setPlatformUid(UUID.randomUUID().toString());
        YeSDK.getInstance().getUserInfo().setPlatformToken(UUID.randomUUID().toString());
        YeSDKCallbackHelper.LoginSuccess();
    }

    @Override
    public void logout() {
        YeSDKCallbackHelper.LogoutSuccess();
    }

    @Override
    public void pay(PayInfo payInfo) {
        // The server has already made the order by now. Answering failure leaves it unpaid, so a
        // later ORDER_CHECK fails as well.
        YeSDKCallbackHelper.PayFailure(payInfo);
    }
}
