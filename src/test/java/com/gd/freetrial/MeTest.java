/*
 * Tests the user page in Main under Robolectric on a 1000dp-tall screen configuration. The first
 * test builds an account with a paid order, a picked cart row and today's sign-in, then checks the
 * header, badges and menu rows. It replays the Ox005 reload broadcast, counts the registered
 * receivers, and follows each menu row and order-state button to the intent it starts, with tap
 * reading those intents from the main field. The second test closes Main right after a reload is
 * triggered, so that reload's answer arrives late.
 */
package com.gd.freetrial;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.views.activity.AddressActivity;
import com.gd.freetrial.views.activity.BillsAvtivity;
import com.gd.freetrial.views.activity.ExchangeRecordActivity;
import com.gd.freetrial.views.activity.FeedbackActivity;
import com.gd.freetrial.views.activity.Main;
import com.gd.freetrial.views.activity.PayActibity;
import com.gd.freetrial.views.activity.ScoreDetailActivity;
import com.gd.freetrial.views.activity.Web;
import com.gd.freetrial.views.fragmet.MainUser;
import com.gd.freetrial.views.view.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user page (MainUser, MainUserBottomAdapter). */
@Config(qualifiers = "h1000dp")
public class MeTest extends AppTestSupport {

    /**
     * Set by the first test before tap is called; tap reads the started intents from it.
     */
    private Main main;

    /**
     * Clicks v and returns the intent Main started for cls, failing with the class name when none
     * was started.
     */
    private Intent tap(View v, Class<?> cls) {
        v.performClick();
        Intent next = started(main, cls);
        assertNotNull(cls.getName(), next);
        return next;
    }

    @Test
    public void userPageShowsUserAndBadgesAndOpensEveryRow() throws Exception {
        String phone = signUp("secret1");
        // one order to send (its 69 yuan take 2 yuan off the 200 yundou a new user has), one picked cart row
        OrdersTest.placeOrders("2008,1,F,1");
        CartTest.addToCart("2004,1,M,1");
        // Signs in today before the page loads, so the sign-in row shows today's score and a
        // second sign-in tap is refused.
        request(IConstant.GET_SIGN_IN, null);

        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        waitText(main, R.id.text_username, phone);
        assertEquals("积分:610", text(main.getWindow().getDecorView(), R.id.text_integral));
        assertEquals("云豆:0颗", text(main.getWindow().getDecorView(), R.id.text_yuntou));
        waitCount(main, R.id.rv_item_layout, 9);
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.no_pay_number));
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.no_delivery_number));
        // No order has been shipped or awaits review, so these two badge logos stay hidden.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.no_goods_logo).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.no_evaluation_logo).getVisibility());
        // today's sign-in score on the 每日签到 row
        assertEquals("+10", text(all(main, R.id.rv_item_layout).get(2), R.id.item_text));

        // each "Ox005" reloads the page; the page stays registered once, so one broadcast is one reload
        final RecyclerView menu = (RecyclerView) fragmentView(main, MainUser.class).findViewById(R.id.rv_list);
        for (int i = 0; i < 3; i++) {
            // Keeps a reference to the current adapter; the wait ends only once a reload has set a
            // new one.
            final Object shown = menu.getAdapter();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("Ox005").putExtra("code", "0"));
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return menu.getAdapter() != shown;
                }
            });
        }
        // After three reloads there is still one receiver for Ox005.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("Ox005")).size());
        // each reload makes a new menu adapter; only the one on the page listens for the share dialog's close
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("MainUserBottomAdapter")).size());
        assertEquals("积分:610", text(main.getWindow().getDecorView(), R.id.text_integral));

        // menu rows: adapter positions 0 and 2 to 9
        waitCount(main, R.id.rv_item_layout, 9);
        List<View> rows = all(main, R.id.rv_item_layout);
        // Row 0 opens the bill list with an empty code, the same value the all-orders list is
        // opened with.
        assertEquals("", tap(rows.get(0), BillsAvtivity.class).getStringExtra("code"));
        tap(rows.get(1), ScoreDetailActivity.class);
        rows.get(2).performClick();
        waitFor(toast("今天已经签到过了，明天再来吧"));
        rows.get(3).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        // Dismissed so the next taps reach the page and not the dialog.
        share.dismiss();
        tap(rows.get(4), ExchangeRecordActivity.class);
        tap(rows.get(5), AddressActivity.class);
        Intent web = tap(rows.get(6), Web.class);
        assertEquals(IConstant.GET_SERVICE, web.getStringExtra("url"));
        assertEquals("联系客服", web.getStringExtra("title"));
        web = tap(rows.get(7), Web.class);
        assertEquals(IConstant.GET_ABOUT_US, web.getStringExtra("url"));
        assertEquals("关于我们", web.getStringExtra("title"));
        tap(rows.get(8), FeedbackActivity.class);

        // order-state buttons (taps closer than two seconds apart are dropped)
        Intent pay = tap(main.findViewById(R.id.radio_btn_no_pay_view_lay), PayActibity.class);
        assertEquals(IConstant.GET_PAY_DETAIL, pay.getStringExtra("url"));
        int[] buttons = {R.id.radio_btn_no_delivery_view_lay, R.id.radio_btn_no_goods_view_lay, R.id.radio_btn_no_evaluation_lay};
        // Each button's expected code, in the same order as the buttons.
        String[] states = {"0", "1", "3"};
        for (int i = 0; i < buttons.length; i++) {
            // Waits 2.1 s before each tap, longer than the two seconds within which a repeated tap
            // is dropped.
            pause(2100);
            assertEquals(states[i], tap(main.findViewById(buttons[i]), BillsAvtivity.class).getStringExtra("code"));
        }
        controller.destroy();
        // Once Main is destroyed, no receiver for the adapter's action is left.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("MainUserBottomAdapter")).size());
    }

    /** The app closed (back twice) right after a login reloads the user page: the late answer is dropped. */
    @Test
    public void closedBeforeUserDataArrives() throws Exception {
        String phone = signUp("secret1");
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        waitText(controller.get(), R.id.text_username, phone);
        // Starts a reload at once, as a login would.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("Ox005").putExtra("code", "0"));
        shadowOf(Looper.getMainLooper()).idle();   // the broadcast reaches the page
        // Closes Main before that reload's answer can arrive.
        controller.pause().stop().destroy();
        // Gives the late answer time to arrive with Main gone; the test passes as long as nothing
        // throws.
        pause(1500);
    }
}
