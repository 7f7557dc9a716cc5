package cn.peltevan.yesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cn.peltevan.yesdk.controllers.callback.YeSDKCallback;

import org.json.JSONObject;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The game's callback in the tests and ExampleGame: prints each callback and hands it to the one
 * waiting for it.
 */
public class GameCallback implements YeSDKCallback {

    /**
     * Callbacks arrive on other threads; the queue hands them over in arrival order.
     */
    final BlockingQueue<Object[]> received = new LinkedBlockingQueue<>();
    Thread lastThread;

    @Override
    public void callback(int action, int code, String description) {
        System.out.println("callback: action " + action + ", code " + code + ", " + description);
        // The calling thread is kept so that tests can check which thread ran the callback.
        received.add(new Object[]{action, code, description, Thread.currentThread()});
    }

    /**
     * Waits up to ten seconds for the next callback, checks its action and code, and gives its
     * description.
     */
    public JSONObject next(int action, int code) throws Exception {
        Object[] callback = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("no callback for action " + action, callback);
        // The int action is boxed to Integer to match the stored element.
        assertEquals("action", action, callback[0]);
        assertEquals("code of " + callback[2], code, callback[1]);
        lastThread = (Thread) callback[3];
        // The description must be JSON text; anything else throws JSONException here.
        return new JSONObject((String) callback[2]);
    }
}
