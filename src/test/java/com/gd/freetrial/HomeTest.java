/*
 * Drives Main's home fragment under Robolectric, with the default time zone set to Asia/Shanghai
 * before each test and reset after it. The first test waits for server data to fill the list and
 * checks the banner, trial grid, countdown and product rows. It then follows taps into the details
 * and Web screens, pages to the end, pulls to refresh and replays the round-end broadcast. The
 * second test starts offline, recovers with a pull and checks that a turn reloads page 1. The
 * third runs a HomeTimerTextView on its own for a 30-hour countdown.
 */
package com.gd.freetrial;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.time.HomeTimerTextView;
import com.gd.freetrial.views.activity.GoodsDetailsActivity;
import com.gd.freetrial.views.activity.Main;
import com.gd.freetrial.views.activity.Web;
import com.gd.freetrial.views.fragmet.MainHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestSupport {

    /** A phone set to China time (UTC+8). */
    @Before
    public void chinaTime() {
        // Fixes the zone that any clock-based text is computed in; the change is JVM-wide, so
        // defaultTime has to undo it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void defaultTime() {
        // With null, TimeZone falls back to the zone given by the system properties, so later
        // tests in the same JVM do not inherit Shanghai time.
        TimeZone.setDefault(null);
    }

    @Test
    public void homeShowsServerDataOpensProductsPagesAndReloads() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        View home = fragmentView(main, MainHome.class);
        final RecyclerView rv = (RecyclerView) home.findViewById(R.id.recycler_view_test_rv);
        // Two header rows, the banner and the trial grid, come before the products, and a page
        // holds six products, so one loaded page means 8 rows.
        waitForRows(rv, 2 + 6);

        // banner, trial grid with its countdown, first product row
        View banner = rv.getChildAt(0);
        final ViewPager gallery = (ViewPager) banner.findViewById(R.id.adgallery);
        assertEquals(3, gallery.getAdapter().getCount());
        // the gallery turns by itself every 3 s
        final int first = gallery.getCurrentItem();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gallery.getCurrentItem() != first;
            }
        });
        GridView trials = (GridView) rv.getChildAt(1).findViewById(R.id.menu_gridview);
        assertEquals(3, trials.getAdapter().getCount());
        assertEquals("轻跑运动鞋", text(trials.getChildAt(0), R.id.name));
        assertTrue(text(trials.getChildAt(0), R.id.leave_num).matches("还剩:\\d+件"));
        // the time left in the current 6-hour round, whatever the zone
        assertTrue(text(rv.getChildAt(1), R.id.ft_end_time).matches("0[0-5]:\\d\\d:\\d\\d"));
        View row = rv.getChildAt(2);
        assertEquals("透气网面跑鞋", text(row, R.id.name));
        assertEquals("￥129.00", text(row, R.id.product_price));
        assertEquals("￥259.00", text(row, R.id.origin_price));
        assertTrue(text(row, R.id.sell_num).matches("已售:\\d+件"));

        // taps: product row and trial open the details, a type 0 banner opens Web
        row.findViewById(R.id.app_main_radio).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2001", details.getStringExtra("pid"));
        assertEquals("0", details.getStringExtra("type"));
        trials.getChildAt(0).findViewById(R.id.app_main_radio).performClick();
        details = shadowOf(main).getNextStartedActivity();
        assertEquals("1001", details.getStringExtra("pid"));
        assertEquals("1", details.getStringExtra("type"));
        gallery.setCurrentItem(1);
        waitFor(idle());
        // The pager keeps neighbouring pages as children, and child order need not match page
        // order, so every child is clicked and the Web intent is picked out below.
        for (int i = 0; i < gallery.getChildCount(); i++) {
            gallery.getChildAt(i).performClick();
        }
        Intent web = null;
        // Drains the queue of started intents until it returns null and keeps the last one aimed
        // at Web; intents started by other banner types are skipped.
        for (Intent it; (it = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (it.getComponent().getClassName().equals(Web.class.getName())) web = it;
        }
        assertEquals(IConstant.URL + "product_introduce?pid=2001", web.getStringExtra("url"));
        assertEquals("透气网面跑鞋", web.getStringExtra("title"));

        // paging: pages 2 to 4 bring the other 14, page 5 is empty
        rv.scrollBy(0, 5000);
        // Each page adds six rows: 8, 14, 20, then page 4 adds only two (6+6+6+2 = 20 products),
        // giving 22 rows before the empty page raises its toast.
        waitForRows(rv, 2 + 12);
        scrollToEnd(rv);
        waitForRows(rv, 2 + 18);
        scrollToEnd(rv);
        waitForRows(rv, 2 + 20);
        scrollToEnd(rv);
        // Marks the time of the last paging scroll; the pause before the later scroll counts from
        // it.
        long start = System.currentTimeMillis();
        waitFor(toast("没有更多商品了"));

        // pull to refresh shows page 1 again
        rv.scrollToPosition(0);
        waitFor(idle());
        pull((SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout));
        waitForRows(rv, 2 + 6);

        // the countdown's end broadcast reloads page 1
        pause(start + 2100 - System.currentTimeMillis());
        rv.scrollBy(0, 5000);
        waitForRows(rv, 2 + 12);
        // Uses the same action, key and value that the last test gives to setTimes, so the round
        // end is replayed without waiting for a countdown to run out.
        main.sendBroadcast(new Intent("MainHome").putExtra("data", "1"));
        waitFor(toast("本次抢购结束"));
        waitForRows(rv, 2 + 6);
    }

    @Test
    public void homeLoadsAfterAnOfflineStartAndAgainAfterATurn() throws Exception {
        // Goes offline before setup, so the first home load fails and raises the toast.
        network(false);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        View home = fragmentView(controller.get(), MainHome.class);
        waitFor(toast("无法请求网络"));

        // back online, a pull loads the home page
        network(true);
        pull((SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout));
        RecyclerView rv = (RecyclerView) home.findViewById(R.id.recycler_view_test_rv);
        waitForRows(rv, 2 + 6);
        rv.scrollBy(0, 5000);
        waitForRows(rv, 2 + 12);

        // the phone turns: the home page shows page 1 again, each product once
        turn(controller);
        home = fragmentView(controller.get(), MainHome.class);
        waitForRows((RecyclerView) home.findViewById(R.id.recycler_view_test_rv), 2 + 6);
    }

    @Test
    public void aCountdownOfADayOrMoreShowsAllItsHours() throws Exception {
        final HomeTimerTextView timer = new HomeTimerTextView(RuntimeEnvironment.getApplication(), null);
        // 30 × 3,600,000 ms is 30 hours, so the hours field must show 30 in full.
        timer.setTimes(30 * 3600000L, "MainHome", "1", "data");
        timer.beginRun();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return timer.getText().length() > 0;
            }
        });
        // The first text may show before or after a few ticks, hence either 30:00:00 or 29:59:5x.
        assertTrue(timer.getText().toString().matches("30:00:00|29:59:5\\d"));
        // Stops the timer so its ticks do not outlive the test.
        timer.stopRun();
    }
}
