package com.gd.freetrial;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gd.freetrial.stubs.server.ShopServer;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.views.activity.BillDatailActivity;
import com.gd.freetrial.views.activity.BillsAvtivity;
import com.gd.freetrial.views.activity.ShowBillActivity;
import com.gd.freetrial.views.activity.Web;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order lists (BillsAvtivity, BillsFragment, MyBiilsAdapter), review and order detail. */
public class OrdersTest extends AppTestSupport {

    /**
     * Buys the cart rows ("pid,color,size,quantity") with Alipay for the signed-in user: pay_detail and
     * the sign string as the pay page gets them, then Alipay's notice to the sign string's notify_url.
     * Returns the first row's bid.
     */
    static String placeOrders(String... rows) throws Exception {
        PayTest.addAddress();
        CartTest.addToCart(rows);
        JSONObject detail = request(IConstant.GET_PAY_DETAIL, null).getJSONObject("data");
        String sign = request(IConstant.GET_SIGN_STR + "pay_type=0&pay_mode=0&pay_id=" + detail.getString("pay_id"), null)
                .getJSONObject("data").getString("sign");
        HttpURLConnection c = (HttpURLConnection) new URL(field(sign, "notify_url")).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("trade_status=TRADE_SUCCESS&out_trade_no=" + field(sign, "out_trade_no")
                + "&total_fee=" + field(sign, "total_fee")).getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        c.disconnect();
        return detail.getJSONArray("bill_list").getJSONObject(0).getString("bid");
    }

    private static String field(String sign, String name) {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(sign);
        assertTrue(name, m.find());
        return m.group(1);
    }

    /** Opens the order list for a state the way the user page does and waits for n orders. */
    private static Activity openList(String state, int n) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillsAvtivity.class);
        intent.putExtra("code", state);
        Activity list = Robolectric.buildActivity(BillsAvtivity.class, intent).setup().get();
        waitOrders(list, n);
        return list;
    }

    private static void waitOrders(final Activity list, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rv = (RecyclerView) list.findViewById(R.id.recycler_view_test_rv);
                return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == n
                        && (n == 0 || !all(list, R.id.card_view).isEmpty());
            }
        });
    }

    @Test
    public void ordersByStateReceiptReviewAndDetail() throws Exception {
        signUp("secret1");
        String sent = placeOrders("2001,1,39,1", "2002,1,41,1", "2003,1,F,1", "2004,1,M,1",
                "2005,1,M,1", "2006,1,M,1", "2007,1,15,1");
        request(ShopServer.BASE + "admin/ship?bid=" + sent, null);

        // all orders: six on the first page, the seventh on scrolling, then the end
        Activity all = openList("", 6);
        RecyclerView rv = (RecyclerView) all.findViewById(R.id.recycler_view_test_rv);
        rv.scrollBy(0, 3000);
        waitOrders(all, 7);
        pause(2000);
        rv.scrollBy(0, 3000);
        waitFor(toast("已经没有更多订单了"));

        // sent: confirm receipt takes it off the list
        Activity sentList = openList("1", 1);
        assertEquals("已发货", text(sentList.getWindow().getDecorView(), R.id.send_status));
        assertEquals("确认收货", text(sentList.getWindow().getDecorView(), R.id.sendbtn));
        sentList.findViewById(R.id.sendbtn).performClick();
        waitOrders(sentList, 0);

        // received, not reviewed: its detail and logistics page
        Activity toReview = openList("3", 1);
        assertEquals("订单号：" + sent, text(toReview.getWindow().getDecorView(), R.id.bid));
        toReview.findViewById(R.id.card_view).performClick();
        Activity detail = Robolectric.buildActivity(BillDatailActivity.class,
                started(toReview, BillDatailActivity.class)).setup().get();
        waitText(detail, R.id.pay_type, "付款方式：支付宝");
        assertEquals("收货人：李雷", text(detail.getWindow().getDecorView(), R.id.to));
        assertEquals("规格：天蓝/39码", text(detail.getWindow().getDecorView(), R.id.color_size));
        assertEquals("￥129.00", text(detail.getWindow().getDecorView(), R.id.total_fee));
        detail.findViewById(R.id.btn_look_ems).performClick();
        Intent logistics = started(detail, Web.class);
        assertEquals(ShopServer.BASE + "logistics?bid=" + sent, logistics.getStringExtra("url"));
        assertEquals("物流详情", logistics.getStringExtra("title"));

        // review: an empty one is refused, a written one is posted and the list reloads
        assertEquals("评价晒单", text(toReview.getWindow().getDecorView(), R.id.sendbtn));
        toReview.findViewById(R.id.sendbtn).performClick();
        Activity review = Robolectric.buildActivity(ShowBillActivity.class,
                started(toReview, ShowBillActivity.class)).setup().get();
        review.findViewById(R.id.show_bill_send).performClick();
        waitFor(toast("无法发送空的评价"));
        ((TextView) review.findViewById(R.id.show_bill_edit)).setText("鞋子很轻，跑步很舒服");
        review.findViewById(R.id.show_bill_send).performClick();
        waitFor(toast("评价成功，获得20积分"));
        assertTrue(review.isFinishing());
        waitOrders(toReview, 0);
    }

    /** Opened with no network, the list loads on a pull once the network is back; closed, it stops listening for reloads. */
    @Test
    public void pullAfterFailedLoadThenClose() throws Exception {
        signUp("secret1");
        placeOrders("2001,1,39,1");
        network(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillsAvtivity.class).putExtra("code", "");
        ActivityController<BillsAvtivity> c = Robolectric.buildActivity(BillsAvtivity.class, intent).setup();
        waitFor(toast("无法请求网络"));
        network(true);
        pull((SwipeRefreshLayout) c.get().findViewById(R.id.swipeRefreshLayout));
        waitOrders(c.get(), 1);
        c.pause().stop().destroy();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("Ox007")).size());
    }

}
