/*
 * Defines the one callback through which the SDK reports results to the game: callback(action,
 * code, description) takes an action code (INIT through ORDER_CHECK), a result code (SUCCESS,
 * FAILURE or CANCEL) and a string payload, usually JSON.
 */
package cn.peltevan.yesdk.controllers.callback;

public interface YeSDKCallback {
    /**
     * callback(YeSDKCallback.INIT,YeSDKCallback.SUCCESS,初始化信息的json数据);
     * callback(YeSDKCallback.INIT,YeSDKCallback.FAILURE,初始化信息的json数据);
     */
    int INIT = 1;

    /**
     * 客户端阶段：
     * callback(YeSDKCallback.LOGIN,YeSDKCallback.FAILURE,{});
     * callback(YeSDKCallback.LOGIN,YeSDKCallback.CANCEL,{});
     */
    int LOGIN = 2;

    /**
     * 客户端阶段：
     * callback(YeSDKCallback.LOGOUT,YeSDKCallback.FAILURE,{})
     * callback(YeSDKCallback.LOGOUT,YeSDKCallback.CANCEL,{})
     */
    int LOGOUT = 3;

    /**
     * 客户端阶段：
     * callback(YeSDKCallback.PAY,YeSDKCallback.FAILURE,订单信息);
     * callback(YeSDKCallback.PAY,YeSDKCallback.CANCEL,订单信息);
     *
     */
    int PAY = 4;

    /**
     * 客户端阶段：
     * callback(YeSDKCallback.EXIT,YeSDKCallback.SUCCESS,{})
     * callback(YeSDKCallback.EXIT,YeSDKCallback.CANCEL,{})
     */
    int EXIT = 5;

    /**
     * Action codes share numbers with result codes (INIT and FAILURE are both 1), so a value's
     * meaning depends on which argument it is passed as.
     */
    int MORE_GAME = 6;

    int SWITCH_ACCOUNT = 7;
    int SHOW_USERCENTER = 8;
    int SHOW_AD_BANNER = 9;
    int CLOSE_AD_BANNER = 10;
    int SHOW_AD_INTERSTITIAL = 11;
    int SHOW_FLOW_WINDOW = 12;
    int CLOSE_FLOW_WINDOW = 13;
    int ORDER_CHECK = 14;

    /**
     * 成功
     */
    int SUCCESS = 0;

    /**
     * 失败
     */
    int FAILURE = 1;

    /**
     * 取消
     */
    int CANCEL = 2;

    /**
     * Order status values that YeSDKCallbackHelper passes to YeSDK.YeSDKOrderStatus on pay failure
     * and cancel; they are not callback result codes.
     */
    int PAY_STATUS_USER_CANCEL = 8;
    int PAY_STATUS_USER_FAILURE = 10;

    /**
     * Payload for events that carry no data.
     */
    String JSON_EMPTY_STRING = "{}";

    void callback(int action, int code, String description);
}
