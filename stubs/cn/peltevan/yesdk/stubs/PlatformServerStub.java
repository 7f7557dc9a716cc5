package cn.peltevan.yesdk.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the YeSDK platform server, a game's server that cannot be had here. It answers
 * PhalApi JSON over HTTPS on 127.0.0.1, port 443, path /v2/, keeping logins and orders in
 * memory; the products are those of the app's load.prop.
 * Surefire starts it in the test JVM as a JUnit RunListener, before any test runs.
 */
public class PlatformServerStub extends RunListener implements HttpHandler {

    private static final String LOAD_PROP = "src/main/assets/peltevan/yesdk/plugin/load.prop";
    private static boolean started = false;

    private final Properties products = new Properties();
    private final Set<String> logins = new HashSet<>();
    private final Map<String, JSONObject> orders = new HashMap<>();

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    private static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        PlatformServerStub stub = new PlatformServerStub();
        try (FileInputStream in = new FileInputStream(LOAD_PROP)) {
            stub.products.load(in);
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        https.createContext("/v2/", stub);
        https.start();
        started = true;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 200).put("data", new JSONObject()).put("msg", "");
            answer(exchange, params, answer);
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Fills answer's data, or sets its ret and msg where the request is refused.
     */
    private void answer(HttpExchange exchange, Map<String, String> params, JSONObject answer) throws Exception {
        JSONObject data = answer.getJSONObject("data");
        String service = String.valueOf(params.get("service"));
        JSONObject order = orders.get(String.valueOf(params.get("yesdkOrderId")));
        switch (service) {
            case "YeSDK.InitApp":
                for (String name : new String[]{"yesdkAppId", "yesdkAppKey", "yesdkAppChannelId"}) {
                    if (isEmpty(params.get(name))) {
                        refuse(answer, 400, "missing " + name);
                        return;
                    }
                }
                String notifyUrl = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/v2/?service=YeSDK.Notify";
                data.put("initUnique", UUID.randomUUID().toString())
                        .put("onlineConfig", new JSONObject().put("notify_url", notifyUrl).put("isLandscape", true));
                return;
            case "YeSDK.Login":
                String platformUid = params.get("platformUid");
                if (isEmpty(platformUid) || isEmpty(params.get("platformToken"))) {
                    refuse(answer, 401, "platformUid and platformToken are required");
                    return;
                }
                String loginUnique = UUID.randomUUID().toString();
                logins.add(loginUnique);
                String userName = params.get("platformUserName");
                data.put("loginUnique", loginUnique).put("platformUid", platformUid)
                        .put("platformUserName", isEmpty(userName) ? platformUid : userName);
                return;
            case "YeSDK.Logout":
                if (!logins.remove(String.valueOf(params.get("loginUnique")))) {
                    refuse(answer, 400, "not logged in");
                }
                return;
            case "YeSDK.Order":
                for (int i = 0; products.getProperty(String.format(Locale.ROOT, "YeSDK.Pay.Index%03d.Name", i)) != null; i++) {
                    String key = String.format(Locale.ROOT, "YeSDK.Pay.Index%03d.", i);
                    String productId = products.getProperty(key + "Name");
                    if (productId.equals(params.get("productId"))) {
                        String yesdkOrderId = UUID.randomUUID().toString();
                        String count = params.get("productCount");
                        data.put("yesdkOrderId", yesdkOrderId).put("productId", productId).put("productName", productId)
                                .put("productPrice", products.getProperty(key + "Price")).put("channelProductId", products.getProperty(key + "Code"))
                                .put("productDesc", (isEmpty(count) ? "1" : count) + " x " + productId).put("yesdkOrderStatus", "pending");
                        orders.put(yesdkOrderId, data);
                        return;
                    }
                }
                refuse(answer, 404, "unknown product " + params.get("productId"));
                return;
            case "YeSDK.OrderStatus":
            case "YeSDK.Notify":
            case "YeSDK.CheckOrder":
                if (order == null) {
                    refuse(answer, 404, "unknown order " + params.get("yesdkOrderId"));
                } else if (service.equals("YeSDK.OrderStatus")) {
                    order.put("yesdkOrderStatus", params.get("yesdkOrderStatus"));
                } else if (service.equals("YeSDK.Notify")) {
                    order.put("yesdkOrderStatus", "success");
                } else {
                    answer.put("data", order);
                }
                return;
            default:
                refuse(answer, 400, "unknown service " + service);
        }
    }

    private static void refuse(JSONObject answer, int ret, String msg) throws Exception {
        answer.put("ret", ret).put("msg", msg);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static void decode(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            params.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                    equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
    }
}
