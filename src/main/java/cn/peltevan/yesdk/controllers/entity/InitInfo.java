/*
 * Holds the result of SDK initialization: error code and message, exit type, orientation, offline
 * and debug flags, notify and more-game URIs, a unique init value and the raw JSON.
 * YeSDKCallbackHelper sends its toString, the JSON built by JSON.BeanToJson, as the INIT callback
 * payload.
 */
package cn.peltevan.yesdk.controllers.entity;

import cn.peltevan.yesdk.controllers.define.YeSDKConstants;
import cn.peltevan.yesdk.controllers.utils.JSON;

import org.json.JSONObject;

public class InitInfo {
    private int errorCode = 0;
    private String errorMessage = YeSDKConstants.NULL_STRING;
    private int exitType = 0;
    /**
     * The flags are boxed Booleans; setLandscape takes a primitive, so isLandscape never unboxes
     * null, but setOfflineMode and setDebug accept null and their getters return it as is.
     */
    private Boolean isLandscape = true;
    private Boolean isOfflineMode = false;
    private Boolean isDebug = false;
    private String notifyUri = YeSDKConstants.NULL_STRING;
    private String moreGameUri = YeSDKConstants.NULL_STRING;
    private String initUnique = YeSDKConstants.NULL_STRING;
    /**
     * Stays null until setInitJsonObject is called.
     */
    private JSONObject initJsonObject = null;


    public int getExitType() {
        return exitType;
    }

    public void setExitType(int exitType) {
        this.exitType = exitType;
    }

    public String getNotifyUri() {
        return notifyUri;
    }

    public void setNotifyUri(String notifyUri) {
        this.notifyUri = notifyUri;
    }

    public String getMoreGameUri() {
        return moreGameUri;
    }

    public void setMoreGameUri(String moreGameUri) {
        this.moreGameUri = moreGameUri;
    }

    public JSONObject getInitJsonObject() {
        return initJsonObject;
    }

    public void setInitJsonObject(JSONObject initJsonObject) {
        this.initJsonObject = initJsonObject;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getInitUnique() {
        return initUnique;
    }

    public void setInitUnique(String initUnique) {
        this.initUnique = initUnique;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * toString calls this each time, so every INIT payload is serialized anew from this object.
     */
    public JSONObject toJSON() {
        return JSON.BeanToJson(this);
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }


    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public Boolean getOfflineMode() {
        return isOfflineMode;
    }

    public void setOfflineMode(Boolean offlineMode) {
        isOfflineMode = offlineMode;
    }

    public Boolean getDebug() {
        return  isDebug;
    }

    public void setDebug(Boolean mDebug) {
        isDebug = mDebug;
    }
}
