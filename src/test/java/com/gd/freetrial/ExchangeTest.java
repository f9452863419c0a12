package com.gd.freetrial;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gd.freetrial.views.activity.ExchangeActivity;
import com.gd.freetrial.views.activity.ExchangeRecordActivity;
import com.gd.freetrial.views.view.floatinglabel.FloatingLabelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The offers, an exchange paid with scores, and the exchange record. */
public class ExchangeTest extends AppTestSupport {

    @Test
    public void exchangeThenRecord() throws Exception {
        signUp("secret1");   // 600 points for signing up
        Activity a = open(ExchangeActivity.class);
        account(a, "zhang@example.com");
        a.findViewById(R.id.btn_submit).performClick();   // before the offers have come: nothing to exchange yet
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_list);
        waitForRows(rv, 6);
        assertEquals("10元红包", text(row(rv, 1), R.id.title));
        assertEquals("需要1000积分", text(row(rv, 1), R.id.price));
        assertTrue(((TextView) a.findViewById(R.id.tip)).getText().toString().endsWith("您现在有600积分。"));

        pause(2100);   // a second tap within 2 s is ignored; the first offer is chosen from the start
        a.findViewById(R.id.btn_submit).performClick();
        waitForDialog("兑换成功，5元红包将在3个工作日内发到zhang@example.com");

        // the record opened with no network shows on a pull once the network is back
        network(false);
        a = open(ExchangeRecordActivity.class);
        waitFor(toast("无法请求网络"));
        network(true);
        pull((SwipeRefreshLayout) a.findViewById(R.id.swipeRefreshLayout));
        rv = (RecyclerView) a.findViewById(R.id.rv_list);
        waitForRows(rv, 1);
        assertEquals("额度：支付宝5元\n账号：zhang@example.com\n状态：处理中", text(row(rv, 0), R.id.value));
        assertEquals("-500", text(row(rv, 0), R.id.score));
    }

    /** An empty account is refused on the screen; an offer above the user's score is refused by the server. */
    @Test
    public void refusals() throws Exception {
        signUp("secret1");
        Activity a = open(ExchangeActivity.class);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_list);
        waitForRows(rv, 6);
        account(a, "   ");
        a.findViewById(R.id.btn_submit).performClick();
        settle(rv);
        assertEquals("请填写您的支付宝账号！！！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        row(rv, 1).performClick();   // 1000 points, the user has 600
        settle(rv);
        account(a, "zhang@example.com");
        pause(2100);   // the button ignores a second tap within 2 s
        a.findViewById(R.id.btn_submit).performClick();
        waitForDialog("积分不足，还差400积分");
    }

    static void account(Activity a, String text) {
        ((FloatingLabelView) a.findViewById(R.id.input_confirm_zfb)).input.setText(text);
    }
}
