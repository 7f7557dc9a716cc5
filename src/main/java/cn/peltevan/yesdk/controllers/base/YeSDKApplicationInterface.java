/*
 * Hooks that YeSDKApplication forwards its lifecycle calls to; each does nothing by default, and
 * subclasses must supply only getVersion.
 */
package cn.peltevan.yesdk.controllers.base;

import android.content.Context;

public abstract class YeSDKApplicationInterface {

    public void onCreate() {
    }

    public void onLowMemory() {

    }

    public abstract String getVersion();

    public void attachBaseContext(Context base) {

    }

    public void onTerminate() {

    }
}
