/*
 * A mutable holder for the login. The channel plugin sets the platform fields, the server's answer
 * sets loginUnique and jsonObject, and a refusal sets the error fields, e.g. errorCode 401 for an
 * empty platformUid. toJSON builds fresh JSON on each call, and toString uses it too.
 */
package cn.peltevan.yesdk.controllers.entity;

import cn.peltevan.yesdk.controllers.define.YeSDKConstants;
import cn.peltevan.yesdk.controllers.utils.JSON;

import org.json.JSONObject;

/**
 * The signed-in user: the channel's credentials, then the server's login answer, sent to the game
 * as JSON with LOGIN callbacks.
 */
public class UserInfo {

    private String platformUid = YeSDKConstants.NULL_STRING;// 渠道用户ID
    private String platformToken = YeSDKConstants.NULL_STRING;// 渠道登录令牌
    private String platformUserName = YeSDKConstants.NULL_STRING;// 渠道用户名
    private String loginUnique = YeSDKConstants.NULL_STRING;// 服务器登录标识
    private JSONObject jsonObject = null;// 服务器登录应答
    private int errorCode = YeSDKConstants.NULL_INT;
    private String errorMessage = YeSDKConstants.NULL_STRING;

    public String getPlatformUid() {
        return platformUid;
    }

    /**
     * The value is not checked. YeSDK.isLogin reads this state; in the tests, setting a uid alone
     * makes it report true.
     */
    public void setPlatformUid(String platformUid) {
        this.platformUid = platformUid;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public void setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
    }

    public String getPlatformUserName() {
        return platformUserName;
    }

    public void setPlatformUserName(String platformUserName) {
        this.platformUserName = platformUserName;
    }

    public String getLoginUnique() {
        return loginUnique;
    }

    public void setLoginUnique(String loginUnique) {
        this.loginUnique = loginUnique;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Every field goes through JSON.BeanToJson, so the LOGIN callback carries loginUnique and, on
     * failure, errorCode.
     */
    public JSONObject toJSON() {
        return JSON.BeanToJson(this);
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }
}
