/*
 * Holds the manifest meta-data key names that AppInfo reads, plus defaults: NULL_STRING is null
 * and NULL_INT is 0.
 */
package cn.peltevan.yesdk.controllers.define;

public class YeSDKConstants {
    public static final String NULL_STRING = null;
    public static final int NULL_INT = 0;
    public static final String YESDK_APP_ID = "YESDK_APP_ID";
    public static final String YESDK_APPKEY = "YESDK_APPKEY";
    public static final String YESDK_CHANNEL_ID = "YESDK_CHANNEL_ID";
    public static final String YESDK_EXTRA = "YESDK_EXTRA";
    public static final String EMPTY_JSON = "{}";
}
