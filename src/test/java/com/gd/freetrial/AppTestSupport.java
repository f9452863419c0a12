package com.gd.freetrial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gd.freetrial.stubs.server.ShopServer;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the shop server stand-in, a wait that lets the main looper and the
 * clock run while the server's answers come back, and a user signed up through the app's own
 * request path (IHttp, so the session cookie lands in the app's cookie store); then the steps the
 * tests take on the screens: open, wait, read.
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

    // ------------------------------------------------------------------ screens

    /** Starts a screen as the Me page's menu does (MainUserBottomAdapter.getStartActivity). */
    static Activity open(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("code", (String) null);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The view of Main's tab fragment of that class, once the pager has created it. */
    static View fragmentView(final AppCompatActivity main, final Class<? extends Fragment> cls) throws Exception {
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (cls.isInstance(f) && f.getView() != null) found[0] = f.getView();
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The next activity this one started of this class, skipping others (null when none). */
    static Intent started(Activity activity, Class<?> cls) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && !cls.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Every view with this id in the activity's window, in layout order. */
    static List<View> all(Activity activity, int id) {
        List<View> found = new ArrayList<View>();
        collect(activity.getWindow().getDecorView(), id, found);
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** Waits until a view with this id shows the text. */
    static void waitText(final Activity activity, final int id, final String text) throws Exception {
        final List<String> shown = new ArrayList<String>();
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    shown.clear();
                    for (View v : all(activity, id)) {
                        shown.add(((TextView) v).getText().toString());
                    }
                    return shown.contains(text);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("waiting for " + text + ", shown " + shown + ", toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Waits until there are n views with this id. */
    static void waitCount(final Activity activity, final int id, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return all(activity, id).size() == n;
            }
        });
    }

    static void waitFinishing(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Waits until the list has exactly count rows, then lets their frames run. */
    static void waitForRows(final RecyclerView rv, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() == count;
            }
        });
        waitFor(idle());
    }

    /** The row at position, once the list has laid it out. */
    static View row(final RecyclerView rv, final int position) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                rv.scrollToPosition(position);
                return rv.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list down as a finger would, after the 2 s that the screens wait between loads. */
    static void scrollToEnd(RecyclerView rv) throws Exception {
        pause(2100);
        rv.scrollBy(0, 10000);
    }

    /**
     * Pull to refresh: the support library calls the screen's listener once the user's drag has
     * passed the trigger and the spinner's view animation has ended; that animation runs only when
     * a real window draws, so the listener is called here as the spinner's end would.
     */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** Waits until the one-button prompt (PopupPrompt) shows text. */
    static void waitForDialog(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && text.equals(((TextView) d.findViewById(R.id.msg)).getText().toString());
            }
        });
    }

    /** A few frames (messages wait behind a pending layout until its frame has run). */
    static Callable<Boolean> idle() {
        final long end = SystemClock.uptimeMillis() + 100;
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SystemClock.uptimeMillis() > end;
            }
        };
    }

    /** A few frames, then until the view's layout is done. */
    static void settle(final View view) throws Exception {
        waitFor(idle());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !view.isLayoutRequested();
            }
        });
    }

    /** Switches the device's network on or off, as NetWork_Status_Listener reads it. */
    static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm.getActiveNetworkInfo()).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** Turns the phone: the screen is made again, once the spinners' last animations have ended. */
    static void turn(ActivityController<?> controller) throws Exception {
        pause(500);
        // recreate needs its own frames at once; they take no time, or the clock would run on
        // frame by frame while the home countdown ticks, to its end
        Duration frame = ShadowChoreographer.getFrameDelay();
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        ShadowChoreographer.setPaused(false);
        controller.recreate();
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(frame);
    }

    /** Lets this many milliseconds of real time pass (the screens' click and scroll guards read the wall clock). */
    static void pause(long ms) throws Exception {
        final long until = System.currentTimeMillis() + ms;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() >= until;
            }
        });
    }
}
