package com.gd.freetrial;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gd.freetrial.stubs.server.ShopServer;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the shop server stand-in, a wait that lets the main looper and the
 * clock run while the server's answers come back, and a user signed up through the app's own
 * request path (IHttp, so the session cookie lands in the app's cookie store).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    private static final AtomicLong PHONES = new AtomicLong(System.nanoTime() % 100000000L);

    @Before
    public void startShop() {
        ShopServer.start();
        // frames wait for the clock, which moves only as waitFor lets real time pass
        ShadowChoreographer.setPaused(true);
    }

    /** Runs the main looper, moving the clock with real time, until the condition holds (15 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** A phone number that no earlier test has used. */
    public static String newPhone() {
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
    }

    /** Signs a new user up (send_code, then register) and leaves the session open; returns the phone. */
    public static String signUp(String password) throws Exception {
        String phone = newPhone();
        JSONObject sent = request(IConstant.GET_SEND_CODE + "username=" + phone, null);
        RequestParams params = new RequestParams();
        params.put("username", phone);
        params.put("password", password);
        params.put("intro_uid", "");
        params.put("code", sent.getJSONObject("data").getString("code"));
        JSONObject registered = request(IConstant.POST_REGISTER, params);
        if (registered.getInt("code") != 0) {
            throw new AssertionError(registered.toString());
        }
        return phone;
    }

    /** One request through IHttp (GET without params, POST with them); returns the parsed answer. */
    public static JSONObject request(String url, RequestParams params) throws Exception {
        final String[] answer = new String[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answer[0] = String.valueOf(msg.obj);
            }
        };
        if (params == null) {
            IHttp.doGet(RuntimeEnvironment.getApplication(), handler, url, 0);
        } else {
            IHttp.doPost(RuntimeEnvironment.getApplication(), handler, url, params, 0);
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        return new JSONObject(answer[0]);
    }
}
