package cn.peltevan.yesdk.controllers.test;

import cn.peltevan.yesdk.BuildConfig;
import cn.peltevan.yesdk.controllers.base.YeSDKApplicationInterface;

/**
 * The application interface used when load.prop names no channel application class.
 */
public class DefaultYeSDKApplicationInterface extends YeSDKApplicationInterface {

    @Override
    public String getVersion() {
        // This is the SDK library's own version name, not the game's.
        return BuildConfig.VERSION_NAME;
    }
}
