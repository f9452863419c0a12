/*
 * Checks the score detail screen: a summary row, a heading row and score records that load page by
 * page into a RecyclerView, with pull to refresh. It also checks the 万 shortening of large scores
 * on several screens. Server state is built through plain requests: share notices, a visit to the
 * user's share link, and a friend who registers with the user as inviter and pays through a
 * simulated Alipay notice. Rows are read by position, so every index depends on the summary and
 * heading rows coming first and on the order of records.
 */
package com.gd.freetrial;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.views.activity.ExchangeActivity;
import com.gd.freetrial.views.activity.ExchangeRecordActivity;
import com.gd.freetrial.views.activity.GoodsDetailsActivity;
import com.gd.freetrial.views.activity.ScoreDetailActivity;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Score detail (summary, records, paging) and the 万 formatting of large scores. */
public class ScoreDetailTest extends AppTestSupport {

    @Test
    public void summaryAndRecordsPageByPage() throws Exception {
        signUp("secret1");
        for (int i = 0; i < 6; i++) {
            // Six share notices add six 分享到朋友圈 records worth 5 each. With the sign-up record that
            // makes seven, so the first page of six leaves one for page two.
            request(IConstant.GET_SHARE_NOTIFY + "type=0&share_way=1", null);
        }
        Activity a = open(ScoreDetailActivity.class);
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_list);
        waitForRows(rv, 8);   // summary, heading row, first page of six records
        // A fresh user with only shares reads 0/0 in both summary fields; the refresh below
        // changes the first field to 1/1.
        assertEquals("0/0", text(row(rv, 0), R.id.item1_title1));
        assertEquals("0/0", text(row(rv, 0), R.id.item1_title2));
        assertEquals("积分来源", text(row(rv, 1), R.id.value));
        assertEquals("分享到朋友圈", text(row(rv, 2), R.id.value));
        assertEquals("5", text(row(rv, 2), R.id.score));

        // Reaching the end loads page two, which holds only the seventh record, giving 2 + 7 = 9
        // rows.
        scrollToEnd(rv);
        waitForRows(rv, 9);
        scrollToEnd(rv);
        // A third load finds nothing, shows the toast and adds no rows, so the count stays at 9.
        waitFor(toast("没有更多数据了"));
        assertEquals(9, rv.getAdapter().getItemCount());
        // The sign-up bonus is the oldest record, so it comes last, worth 600.
        assertEquals("注册奖励", text(row(rv, 8), R.id.value));
        assertEquals("600", text(row(rv, 8), R.id.score));

        // a visit to the user's shared link, then pull to refresh: the summary shows this load's figures
        String uid = request(IConstant.GET_USER_CENTER, null).getJSONObject("data").getString("uid");
        // Opening the share link with the user's uid counts as a visit on the server; it shows up
        // in the summary only after a reload.
        new URL(IConstant.URL + "share?uid=" + uid).openStream().close();
        pull((SwipeRefreshLayout) a.findViewById(R.id.swipeRefreshLayout));
        // The refresh is asynchronous, so the summary row is polled until it reads 1/1.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "1/1".equals(text(row(rv, 0), R.id.item1_title1));
            }
        });
    }

    /** Opened with no network, the detail shows on a pull once the network is back. */
    @Test
    public void pullAfterFailedLoad() throws Exception {
        signUp("secret1");
        // With the network off, the first load fails with a toast and leaves the list empty.
        network(false);
        Activity a = open(ScoreDetailActivity.class);
        waitFor(toast("无法请求网络"));
        network(true);
        // After the network is back, the pull repeats the load that failed.
        pull((SwipeRefreshLayout) a.findViewById(R.id.swipeRefreshLayout));
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_list);
        waitForRows(rv, 3);   // summary, heading row, the sign-up record
        assertEquals("注册奖励", text(row(rv, 2), R.id.value));
    }

    /** Scores above 9999 show in whole 万, cut down: a commission of 11940 reads "1万" wherever it is shown. */
    @Test
    public void largeScoresShowInWan() throws Exception {
        String phone = signUp("secret1");
        // friendPays registers and orders as the friend, so the user logs in again below before
        // opening any screen.
        friendPays(request(IConstant.GET_USER_CENTER, null).getJSONObject("data").getString("uid"));
        RequestParams p = new RequestParams();
        p.put("username", phone);
        p.put("password", "secret1");
        request(IConstant.POST_LOGIN, p);

        Activity a = open(ScoreDetailActivity.class);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_list);
        waitForRows(rv, 5);
        assertEquals("1/1", text(row(rv, 0), R.id.item4_title1));
        // The commission is 30 × 199 = 5970 yuan at 2 points a yuan, which is 11940. 11940 / 10000
        // cut down gives 1, so it shows as 1万.
        assertEquals("1万/1万", text(row(rv, 0), R.id.item4_title2));
        assertEquals("100/100", text(row(rv, 0), R.id.item2_title2));
        assertEquals("好友下单", text(row(rv, 2), R.id.value));
        assertEquals("1万", text(row(rv, 2), R.id.score));

        // the purchase record on the product's page
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class);
        detail.putExtra("pid", "2002");
        detail.putExtra("type", "0");
        a = Robolectric.buildActivity(GoodsDetailsActivity.class, detail).setup().get();
        rv = (RecyclerView) a.findViewById(R.id.rv_list);
        // The phone is masked as its first three digits, ****, then everything from index 7; for
        // example 13900001111 reads 139****1111.
        assertEquals("恭喜" + phone.substring(0, 3) + "****" + phone.substring(7) + "获得提成1万积分", text(row(rv, 1), R.id.name_score));

        // exchanging 10000 points: the record reads -1万
        a = open(ExchangeActivity.class);
        rv = (RecyclerView) a.findViewById(R.id.rv_list);
        waitForRows(rv, 6);
        // Row 4 is the 10000-point, 100-yuan red packet option, as the success dialog below
        // confirms.
        row(rv, 4).performClick();
        settle(rv);
        ExchangeTest.account(a, "rich@example.com");
        a.findViewById(R.id.btn_submit).performClick();
        waitForDialog("兑换成功，100元红包将在3个工作日内发到rich@example.com");
        a = open(ExchangeRecordActivity.class);
        rv = (RecyclerView) a.findViewById(R.id.rv_list);
        waitForRows(rv, 1);
        // The exchange takes 10000 points; cut down to whole 万, that shows as -1万.
        assertEquals("-1万", text(row(rv, 0), R.id.score));
    }

    /** A friend signs up with uid as the inviter and pays 30 × 199 yuan, which earns the inviter 2 points a yuan. */
    private static void friendPays(String uid) throws Exception {
        String friend = newPhone();
        RequestParams p = new RequestParams();
        p.put("username", friend);
        p.put("password", "secret2");
        p.put("intro_uid", uid);
        // The server returns the verification code in its answer, so no SMS is needed.
        p.put("code", request(IConstant.GET_SEND_CODE + "username=" + friend, null).getJSONObject("data").getString("code"));
        request(IConstant.POST_REGISTER, p);
        p = new RequestParams();
        p.put("to", "李四");
        p.put("phone", friend);
        p.put("address", "北京市朝阳区1号");
        request(IConstant.POST_ADD_LOGISTICS, p);
        // Buys 30 of product 2002; total_fee from this answer is echoed in the notice so the
        // server accepts the payment.
        JSONObject order = request(IConstant.GET_PAY_NOW + "pid=2002&color_id=1&size_id=42&quantity=30", null).getJSONObject("data");
        String pay = order.getString("pay_id");
        request(IConstant.GET_SIGN_STR + "pay_type=0&pay_mode=1&pay_id=" + pay, null);
        // Alipay's notice that the trade was paid
        InputStream in = new URL(IConstant.URL + "alipay_notify?trade_status=TRADE_SUCCESS&out_trade_no=" + pay
                + "&total_fee=" + order.getInt("total_fee")).openStream();
        // The server answers the Alipay notice with the word "success"; only the first token is
        // read.
        assertEquals("success", new Scanner(in).next());
        in.close();
    }
}
