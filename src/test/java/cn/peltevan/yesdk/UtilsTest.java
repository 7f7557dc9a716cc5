/*
 * Checks the helpers on their own: the PayInfo JSON round trip, a real PhalApiClient request
 * against BuildConfig.YESDK_SERVER_URL, and the parser's answer to a body that is not PhalApi
 * JSON.
 */
package cn.peltevan.yesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;

import cn.peltevan.yesdk.controllers.entity.PayInfo;
import cn.peltevan.yesdk.controllers.utils.JSON;
import cn.peltevan.yesdk.controllers.utils.phal.PhalApiClient;
import cn.peltevan.yesdk.controllers.utils.phal.PhalApiClientParserJson;
import cn.peltevan.yesdk.controllers.utils.phal.PhalApiClientResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void beanToJsonAndBackKeepsFields() throws Exception {
        PayInfo payInfo = new PayInfo();
        payInfo.setProductId("gold_60");
        payInfo.setProductPrice(6.5f);
        payInfo.setProductCount(2);
        payInfo.setGameOrderId("game-order-1");
        PayInfo copy = JSON.JsonToBean(PayInfo.class, payInfo.toJSON());
        // Comparing toString compares the full JSON of both objects.
        assertEquals(payInfo.toString(), copy.toString());
        // 6.5f converts to double exactly, so a delta of 0 is enough.
        assertEquals(6.5, payInfo.toJSON().getDouble("productPrice"), 0);

        // A missing price or a value of another type skips that field, not the ones after it.
        PayInfo partial = JSON.JsonToBean(PayInfo.class, "{\"productName\":60,\"productCount\":2,\"gameOrderId\":\"game-order-1\"}");
        // productName holds a number and productPrice is absent, yet the count and order id after
        // them are still set.
        assertEquals(2, partial.getProductCount());
        assertEquals("game-order-1", partial.getGameOrderId());
    }

    @Test
    public void phalApiClientRequestsAService() throws Exception {
        // platformUserName is null, so request() leaves it out of the form.
        PhalApiClientResponse response = PhalApiClient.create().withHost(BuildConfig.YESDK_SERVER_URL).withService("YeSDK.Login")
                .withParams("platformUid", "uid 1&2").withParams("platformToken", "token").withParams("platformUserName", null)
                .request();
        assertEquals(200, response.getRet());
        assertEquals("", response.getMsg());
        JSONObject data = new JSONObject(response.getData());
        // The uid comes back whole, which shows the space and '&' survived form encoding. With no
        // user name sent, the answer carries the uid in its place.
        assertEquals("uid 1&2", data.getString("platformUid"));
        assertEquals("uid 1&2", data.getString("platformUserName"));
    }

    @Test
    public void phalApiParserRefusesOtherBodies() {
        PhalApiClientResponse response = new PhalApiClientParserJson().parse("<html>502 Bad Gateway</html>");
        // The HTML body fails JSON parsing, so the parser returns code 500 with a non-empty
        // reason.
        assertNotEquals(200, response.getRet());
        assertFalse(response.getMsg().isEmpty());
    }
}
