/*
 * Runs the pay page end to end against the shop server. A signed-up user puts a product in the
 * cart, then PayActibity is opened with the same extras the cart's pay button sends, and the test
 * checks the header, totals, order note and pay-type choices. Inherited helpers such as request,
 * waitText and waitFor send requests and poll the UI while it loads. PayTask keeps one static test
 * answer that decides what Alipay returns, and the @After method clears it after each test. The
 * second test loops over three result codes and checks the toast and broadcasts that each one
 * produces.
 */
package com.gd.freetrial;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.views.activity.AddressActivity;
import com.gd.freetrial.views.activity.PayActibity;
import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay page (PayActibity, HeaderPayAdapter, SimpleTreeListViewAdapter, Pay). */
@Config(qualifiers = "h800dp")
public class PayTest extends AppTestSupport {

    @After
    public void unpaid() {
        // With no answer set, PayTask answers unpaid (6001). Without this reset, a test that set
        // "9000" would make every later Alipay payment in the run succeed.
        PayTask.setTestAnswer(null);
    }

    /** Saves the delivery address of the signed-in user. */
    static void addAddress() throws Exception {
        // The pay page header must show these same recipient and address strings, so change them
        // together with the assertions in payPageShowsOrderAndPays.
        RequestParams params = new RequestParams();
        params.put("to", "李雷");
        params.put("phone", "13900001111");
        params.put("address", "北京市海淀区中关村大街1号");
        // The address is posted for whoever is signed in, so callers must sign up first. Without
        // an address, the pay header shows the add-address button instead of the recipient.
        request(IConstant.POST_ADD_LOGISTICS, params);
    }

    /** Opens the pay page on the cart the way the cart's pay button does and waits for its rows. */
    private Activity openPay() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActibity.class);
        // The page loads its order from the url extra, so pointing it at GET_PAY_DETAIL makes it
        // show the current cart.
        intent.putExtra("url", IConstant.GET_PAY_DETAIL);
        intent.putExtra("page", "0");
        Activity pay = Robolectric.buildActivity(PayActibity.class, intent).setup().get();
        // Returns only once at least one goods row is on screen, so callers can read rows and
        // totals without racing the load.
        waitCount(pay, R.id.color_size, 1);
        return pay;
    }

    @Test
    public void payPageShowsOrderAndPays() throws Exception {
        signUp("secret1");
        // One cart line of product 2004 makes the header read 共1件 below.
        CartTest.addToCart("2004,1,M,2");

        // no address yet: the header offers the add-address button
        Activity pay = openPay();
        View add = pay.findViewById(R.id.btn_add_addrs);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // The button only starts AddressActivity; the address itself is added below through the
        // server.
        assertNotNull(started(pay, AddressActivity.class));

        addAddress();
        // The page reads the address when it loads, so it has to be opened again to show the new
        // one.
        pay = openPay();
        assertEquals("李雷", text(pay.getWindow().getDecorView(), R.id.to));
        assertEquals("北京市海淀区中关村大街1号", text(pay.getWindow().getDecorView(), R.id.address));
        assertEquals("共1件", text(pay.getWindow().getDecorView(), R.id.quantity_));
        assertEquals("数量:2", text(pay.getWindow().getDecorView(), R.id.quantity));
        // The subtotal is waited for first because the totals fill in after the rows load; after
        // that, the grand total can be read directly.
        waitText(pay, R.id.total_fee, "小计:￥78.00");
        // 78 goods + 10 express - 2 from the 200 yundou a new user gets
        assertEquals("总计:￥86", text(pay.getWindow().getDecorView(), R.id.total_fee_));
        // 200 yundou shown as ￥2.00 means 100 yundou to the yuan, which is the 2 subtracted in the
        // total above.
        assertEquals("-200(￥2.00)", text(pay.getWindow().getDecorView(), R.id.happy_yundou));

        // order note: the shop keeps it whole, spaces and "&" too
        pay.findViewById(R.id.btn_note).performClick();
        // The note button opens a dialog, so the latest dialog is the note editor.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.noto_edit)).setText("周六 & 周日送货");
        dialog.findViewById(R.id.btn_dialog_resolve_confirmphoneguardpswd).performClick();
        // The note shows on the page before the server has saved it, so the saved value is checked
        // separately below.
        waitText(pay, R.id.note, "周六 & 周日送货");
        // Saving is asynchronous, so the pay detail is fetched again until the first bill's note
        // matches exactly.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "周六 & 周日送货".equals(request(IConstant.GET_PAY_DETAIL, null).getJSONObject("data")
                        .getJSONArray("bill_list").getJSONObject(0).getString("note"));
            }
        });

        // pay-type tree: the WeChat row only says so
        waitCount(pay, R.id.pay_chekbox, 3);
        // Three pay-type check boxes; index 2 is the WeChat row and index 1 (used below) is
        // Alipay.
        all(pay, R.id.pay_chekbox).get(2).performClick();
        pay.findViewById(R.id.btn_yes_pay).performClick();
        waitFor(toast("微信支付"));
        // Choosing WeChat only shows a toast, so the page stays open for the next attempt.
        assertFalse(pay.isFinishing());

        // back to Alipay, which answers unpaid unless a test says otherwise
        all(pay, R.id.pay_chekbox).get(1).performClick();
        pay.findViewById(R.id.btn_yes_pay).performClick();
        // No test answer is set here, so PayTask reports 6001. That gives the closed-trade toast
        // and the page finishes.
        waitFor(toast("交易关闭"));
        assertTrue(pay.isFinishing());
    }

    /** 9000 paid, 8000 being confirmed, anything else closed; the cart and user page hear of it, the page closes. */
    @Test
    public void payResultOutcomes() throws Exception {
        signUp("secret1");
        addAddress();
        CartTest.addToCart("2008,1,F,1");
        // Each broadcast is recorded as "action:code" in the order it arrives.
        final List<String> heard = new ArrayList<String>();
        IntentFilter filter = new IntentFilter("MainShopping");
        filter.addAction("Ox005");
        // The receiver is registered on the application, so it hears broadcasts sent from any
        // screen, including the pay page.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction() + ":" + intent.getStringExtra("code"));
            }
        }, filter);

        // The two arrays are paired by index: 8000 gives 支付结果确认中, 4000 gives 交易关闭, and 9000 gives
        // 购买成功.
        String[] answers = {"8000", "4000", "9000"};
        String[] toasts = {"支付结果确认中", "交易关闭", "购买成功"};
        for (int i = 0; i < answers.length; i++) {
            // Cleared each round so the assertion sees only this payment's broadcasts.
            heard.clear();
            PayTask.setTestAnswer(answers[i]);
            Activity pay = openPay();
            pay.findViewById(R.id.btn_yes_pay).performClick();
            waitFinishing(pay);
            // Runs queued main-thread work so the broadcasts and toast have been delivered before
            // the assertions.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // Every outcome, closed included, sends MainShopping with code 2002 and then Ox005
            // with code 0, in that order.
            assertEquals(Arrays.asList("MainShopping:2002", "Ox005:0"), heard);
        }
    }
}
