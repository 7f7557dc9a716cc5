/*
 * Turns SDK events into calls on the game's YeSDKCallback. Each public method logs its caller,
 * then starts a new thread that fetches the callback from the YeSDK singleton and invokes it, so
 * the method returns at once and the game is notified off the calling thread. Login and logout
 * success go to YeSDK.YeSDKLogin and YeSDKLogout instead of calling the callback, and pay failure
 * and cancel report an order status before notifying the game. Because each event gets its own
 * thread, two events raised back to back may reach the callback in either order.
 */
package cn.peltevan.yesdk.controllers.callback;

import cn.peltevan.yesdk.YeSDK;
import cn.peltevan.yesdk.controllers.entity.PayInfo;

public class YeSDKCallbackHelper {
    /**
     * 初始化成功
     */
    public static void InitSuccess() {
        // Index 2 of the stack trace is the caller of this helper (0 is getStackTrace, 1 is
        // InitSuccess), so the log names the code that reported the event; every method here opens
        // with this same line.
        YeSDK.getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
        // The callback runs on a fresh thread, so it must not assume the UI thread; the init info
        // is read when that thread runs, not at the moment InitSuccess is called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.INIT, YeSDKCallback.SUCCESS, YeSDK.getInstance().getInitInfo().toString());
            }
        }).start();
    }

    /**
     * 初始化错误
     */
    public static void InitFailure() {
        YeSDK.getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Failure still sends the whole init info, whose error code and message fields can
                // carry the reason.
                YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.INIT, YeSDKCallback.FAILURE, YeSDK.getInstance().getInitInfo().toString());
            }
        }).start();
    }

    /**
     * 充值成功
     */
    public static void PaySuccess(final PayInfo payInfo) {
        YeSDK.getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
        // payInfo is final so the anonymous Runnable can capture it; its string form is the
        // payload, and unlike failure and cancel no order status is reported first.
        new Thread(new Runnable() {
            @Override
            public void run() {
                YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.PAY, YeSDKCallback.SUCCESS, payInfo.toString());
            }
        }).start();
    }

    /**
     * 充值失败
     */
    public static void PayFailure(final PayInfo payInfo) {
        YeSDK.getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The order status goes out first on the same thread, so it finishes before the
                // game hears of the failure; if it throws, the callback below is not reached on
                // that thread.
                YeSDK.getInstance().YeSDKOrderStatus(payInfo, YeSDKCallback.PAY_STATUS_USER_FAILURE);
                YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.PAY, YeSDKCallback.FAILURE, payInfo.toString());
            }
        }).start();
    }

    /**
     * 充值取消
     */
    public static void PayCancel(final PayInfo payInfo) {
        YeSDK.getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same order as PayFailure, with PAY_STATUS_USER_CANCEL (8) in place of
                // PAY_STATUS_USER_FAILURE (10).
                YeSDK.getInstance().YeSDKOrderStatus(payInfo, YeSDKCallback.PAY_STATUS_USER_CANCEL);
                YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.PAY, YeSDKCallback.CANCEL, payInfo.toString());
            }
        }).start();
    }

    /**
     * 登录成功
     */
    public static void LoginSuccess() {
        YeSDK.getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // No LOGIN callback is fired here; success is handed to YeSDK.YeSDKLogin on the
                // new thread.
                YeSDK.getInstance().YeSDKLogin();
            }
        }).start();
    }

    /**
     * 登录失败
     */
    public static void LoginFailure() {
        YeSDK.getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Failure and cancel carry no data, so the payload is the empty JSON object "{}".
                YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.LOGIN, YeSDKCallback.FAILURE, YeSDKCallback.JSON_EMPTY_STRING);
            }
        }).start();
    }

    /**
     * 登录取消
     */
    public static void LoginCancel() {
        YeSDK.getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
        new Thread(new Runnable() {
            @Override
            public void run() {
                YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.LOGIN, YeSDKCallback.CANCEL, YeSDKCallback.JSON_EMPTY_STRING);
            }
        }).start();
    }

    /**
     * 退出成功
     */
    public static void ExitSuccess() {
        YeSDK.getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Exit reports only SUCCESS and CANCEL; this class has no exit failure event.
                YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.EXIT, YeSDKCallback.SUCCESS, YeSDKCallback.JSON_EMPTY_STRING);
            }
        }).start();
    }

    /**
     * 退出取消
     */
    public static void ExitCancel() {
        YeSDK.getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
        new Thread(new Runnable() {
            @Override
            public void run() {
                YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.EXIT, YeSDKCallback.CANCEL, YeSDKCallback.JSON_EMPTY_STRING);
            }
        }).start();
    }

    /**
     * 注销成功
     */
    public static void LogoutSuccess() {
        YeSDK.getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // As with login, logout success is passed to YeSDK.YeSDKLogout instead of being
                // sent as a LOGOUT callback here.
                YeSDK.getInstance().YeSDKLogout();
            }
        }).start();
    }

    /**
     * 注销失败
     */
    public static void LogoutFailure() {
        YeSDK.getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
        new Thread(new Runnable() {
            @Override
            public void run() {
                YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.LOGOUT, YeSDKCallback.FAILURE, YeSDKCallback.JSON_EMPTY_STRING);
            }
        }).start();
    }

    /**
     * 注销取消
     */
    public static void LogoutCancel() {
        YeSDK.getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
        new Thread(new Runnable() {
            @Override
            public void run() {
                YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.LOGOUT, YeSDKCallback.CANCEL, YeSDKCallback.JSON_EMPTY_STRING);
            }
        }).start();
    }

    /**
     * 切换账号成功
     */
    public static void SwitchAccountSuccess() {
        YeSDK.getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Account switch success sends only action and code; the payload is "{}", not any
                // account data.
                YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.SWITCH_ACCOUNT, YeSDKCallback.SUCCESS, YeSDKCallback.JSON_EMPTY_STRING);
            }
        }).start();
    }

    /**
     * 切换账号失败
     */
    public static void SwitchAccountFailure() {
        YeSDK.getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
        new Thread(new Runnable() {
            @Override
            public void run() {
                YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.SWITCH_ACCOUNT, YeSDKCallback.FAILURE, YeSDKCallback.JSON_EMPTY_STRING);
            }
        }).start();
    }

    /**
     * 切换账号取消
     */
    public static void SwitchAccountCancel() {
        YeSDK.getInstance().getYeSDKLog().debug(Thread.currentThread().getStackTrace()[2].getMethodName(), "[调用]");
        new Thread(new Runnable() {
            @Override
            public void run() {
                YeSDK.getInstance().getYeSDKCallback().callback(YeSDKCallback.SWITCH_ACCOUNT, YeSDKCallback.CANCEL, YeSDKCallback.JSON_EMPTY_STRING);
            }
        }).start();
    }
}
