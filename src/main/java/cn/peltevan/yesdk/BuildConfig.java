package cn.peltevan.yesdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.peltevan.yesdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 280;
  public static final String VERSION_NAME = "2.0";
  public static final String YESDK_SERVER_URL = "https://api.platform.example/v2/";
}
