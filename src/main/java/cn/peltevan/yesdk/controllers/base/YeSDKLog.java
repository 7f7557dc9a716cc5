package cn.peltevan.yesdk.controllers.base;

import android.util.Log;

import cn.peltevan.yesdk.YeSDK;

/**
 * The SDK's log. YeSDK creates it during its own static init, so the constructor must not touch
 * YeSDK; debug output is written only while YeSDK is in debug mode.
 */
public class YeSDKLog {

    private final String TAG = "YeSDK";

    public void debug(Object... messages) {
        // YeSDK is looked up on every call instead of being kept in a field, because this log is
        // built during YeSDK's static init.
        if (YeSDK.getInstance().isDebug()) {
            StringBuilder message = new StringBuilder();
            for (Object part : messages) {
                message.append(part);
            }
            Log.d(TAG, message.toString());
        }
    }

    public void error(Throwable e) {
        Log.e(TAG, e.getLocalizedMessage(), e);
    }
}
