/*
 * A mutable holder with no checks: any setter takes any value, including null. toJSON builds the
 * JSON afresh on each call, so toString always shows the current fields. JSON.JsonToBean can
 * rebuild an equal object from that JSON, as UtilsTest checks.
 */
package cn.peltevan.yesdk.controllers.entity;

import cn.peltevan.yesdk.controllers.define.YeSDKConstants;
import cn.peltevan.yesdk.controllers.utils.JSON;

import org.json.JSONObject;

/**
 * One purchase: the game fills the product and its own order, the server's order answer fills the
 * rest; sent to the game as JSON with PAY and ORDER_CHECK callbacks.
 */
public class PayInfo {

    /**
     * Getters and setters are uneven: productName, productDesc, productPrice, channelProductId,
     * onlineConfig and the error fields have setters only. They still reach the JSON, since the
     * tests read productPrice and channelProductId from it.
     */
    private String productId = YeSDKConstants.NULL_STRING;// 商品ID
    private String productName = YeSDKConstants.NULL_STRING;// 商品名称
    private String productDesc = YeSDKConstants.NULL_STRING;// 商品描述
    /**
     * A float field whose default is the int constant NULL_INT, widened. 6.5f is exact in binary,
     * so it comes back from the JSON as exactly 6.5.
     */
    private float productPrice = YeSDKConstants.NULL_INT;// 商品价格(元)
    private int productCount = YeSDKConstants.NULL_INT;// 商品数量
    private String productExtend = YeSDKConstants.NULL_STRING;// 扩展字段
    private String gameOrderId = YeSDKConstants.NULL_STRING;// 游戏订单号
    private String gameOrderDesc = YeSDKConstants.NULL_STRING;// 游戏订单描述
    private String gameNotifyUrl = YeSDKConstants.NULL_STRING;// 游戏回调地址
    private String channelProductId = YeSDKConstants.NULL_STRING;// 渠道商品ID
    private String yesdkOrderId = YeSDKConstants.NULL_STRING;// YeSDK 订单号
    /**
     * Null until the order answer is stored; the order-check callbacks expose the server's
     * yesdkOrderStatus through it.
     */
    private JSONObject onlineConfig = null;
    /**
     * errorCode and errorMessage describe a refused order, e.g. 404 with "unknown product
     * no_such_product" for a product the server does not know.
     */
    private int errorCode = YeSDKConstants.NULL_INT;
    private String errorMessage = YeSDKConstants.NULL_STRING;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductPrice(float productPrice) {
        this.productPrice = productPrice;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getProductExtend() {
        return productExtend;
    }

    public void setProductExtend(String productExtend) {
        this.productExtend = productExtend;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getGameOrderDesc() {
        return gameOrderDesc;
    }

    public void setGameOrderDesc(String gameOrderDesc) {
        this.gameOrderDesc = gameOrderDesc;
    }

    public String getGameNotifyUrl() {
        return gameNotifyUrl;
    }

    public void setGameNotifyUrl(String gameNotifyUrl) {
        this.gameNotifyUrl = gameNotifyUrl;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public String getYesdkOrderId() {
        return yesdkOrderId;
    }

    public void setYesdkOrderId(String yesdkOrderId) {
        this.yesdkOrderId = yesdkOrderId;
    }

    public void setOnlineConfig(JSONObject onlineConfig) {
        this.onlineConfig = onlineConfig;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public JSONObject toJSON() {
        return JSON.BeanToJson(this);
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }
}
