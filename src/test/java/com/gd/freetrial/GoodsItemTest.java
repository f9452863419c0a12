/*
 * Tests the product list of one category, opened with a cid and title as the category grid opens
 * it. Counts are written as 1 + n: one header row holding an ad pager plus n product cards. The
 * tests cover the header and cards, switching between list and grid, paging on scroll in either
 * layout, pull to refresh, opening a product's details, going back, and recovering from an offline
 * first load with a pull. The @After reset keeps the static layout choice from carrying into the
 * next test.
 */
package com.gd.freetrial;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gd.freetrial.views.activity.GoodsDetailsActivity;
import com.gd.freetrial.views.activity.GoodsItemActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsItemTest extends AppTestSupport {

    /**
     * Without this reset, a test that ends in grid layout would start the next test in grid,
     * changing how far its scrolls reach.
     */
    @After
    public void gridFirstAgain() {
        // the layout of the list is a static of the app's process
        GoodsItemActivity.presentType = 0;
    }

    @Test
    public void categoryShowsItsProductsTogglesPagesRefreshesAndOpensDetails() throws Exception {
        // as the category grid opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsItemActivity.class)
                .putExtra("cid", "101").putExtra("title", "运动鞋");
        GoodsItemActivity screen = Robolectric.buildActivity(GoodsItemActivity.class, intent).setup().get();
        final RecyclerView rv = (RecyclerView) screen.findViewById(R.id.recycler_view_test_rv);
        // Category 101 has three products, so the list is the header plus three cards.
        waitForRows(rv, 1 + 3);
        assertEquals("运动鞋", text(screen.getWindow().getDecorView(), R.id.title));
        assertEquals(1, ((ViewPager) rv.getChildAt(0).findViewById(R.id.index_viewpager)).getAdapter().getCount());
        assertEquals("轻跑运动鞋", text(rv.getChildAt(1), R.id.product_name));
        assertEquals("透气网面跑鞋", text(rv.getChildAt(2), R.id.product_name));
        assertEquals("￥129.00", text(rv.getChildAt(2), R.id.product_price));
        assertEquals("缓震篮球鞋", text(rv.getChildAt(3), R.id.product_name));

        // list or grid
        boolean grid = rv.getLayoutManager() instanceof GridLayoutManager;
        screen.findViewById(R.id.button_type).performClick();
        waitForRows(rv, 1 + 3);
        assertNotEquals(grid, rv.getLayoutManager() instanceof GridLayoutManager);
        // If the toggle landed on the grid, it is switched back so the scroll below runs on the
        // one-column list, which is longer than the screen.
        if (rv.getLayoutManager() instanceof GridLayoutManager) {
            screen.findViewById(R.id.button_type).performClick();
            waitForRows(rv, 1 + 3);
        }

        // the list is longer than the screen: scrolling down asks for page 2, which is empty
        rv.scrollBy(0, 2000);
        waitFor(toast("没有更多商品了"));

        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout);
        pull(swipe);
        // After the pull the list must hold exactly 1 + 3 again, so a refresh replaces the rows
        // rather than appending to them.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !swipe.isRefreshing();
            }
        });
        waitForRows(rv, 1 + 3);

        // Scrolling to position 2 lays out the 透气网面跑鞋 card; the loop then finds it by name,
        // because child indexes do not match adapter positions after scrolling.
        rv.scrollToPosition(2);
        waitFor(idle());
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (row.findViewById(R.id.card_view) != null && "透气网面跑鞋".equals(text(row, R.id.product_name))) {
                row.findViewById(R.id.card_view).performClick();
            }
        }
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2001", details.getStringExtra("pid"));
        assertEquals("0", details.getStringExtra("type"));

        screen.findViewById(R.id.button_left).performClick();
        // The left button finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pagesComeOnceInEitherLayout() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsItemActivity.class)
                .putExtra("cid", "301").putExtra("title", "床品");
        GoodsItemActivity screen = Robolectric.buildActivity(GoodsItemActivity.class, intent).setup().get();
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.recycler_view_test_rv);
        // Category 301 fills a first page of six products; reaching the end loads a second page of
        // six, giving 1 + 12.
        waitForRows(rv, 1 + 6);
        scrollToEnd(rv);
        waitForRows(rv, 1 + 12);
        rv.scrollToPosition(0);
        settle(rv);
        // After paging, the header still holds one ad page, so loading pages does not add banners.
        assertEquals(1, ((ViewPager) rv.getChildAt(0).findViewById(R.id.index_viewpager)).getAdapter().getCount());

        // the one-column list: a short scroll at its top asks for no page
        screen.findViewById(R.id.button_type).performClick();
        settle(rv);
        assertTrue(!(rv.getLayoutManager() instanceof GridLayoutManager));
        int toasts = ShadowToast.shownToastCount();
        pause(2100);
        rv.scrollBy(0, 30);
        pause(1500);
        // An unchanged toast count and an item count still at 1 + 12 show that the 30 px scroll at
        // the top asked for no page.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(1 + 12, rv.getAdapter().getItemCount());

        // its end asks for page 3, which is empty
        scrollToEnd(rv);
        waitFor(toast("没有更多商品了"));
        // The empty third page leaves the count at 1 + 12, so it adds nothing.
        assertEquals(1 + 12, rv.getAdapter().getItemCount());
    }

    @Test
    public void aFirstLoadWithoutNetworkIsRefreshedLater() throws Exception {
        network(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsItemActivity.class)
                .putExtra("cid", "101").putExtra("title", "运动鞋");
        GoodsItemActivity screen = Robolectric.buildActivity(GoodsItemActivity.class, intent).setup().get();
        waitFor(toast("无法请求网络"));
        // the layout switch waits for the list
        screen.findViewById(R.id.button_type).performClick();
        waitFor(idle());

        network(true);
        pull((SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout));
        // After the offline failure, the pull alone loads the header and the three products of
        // category 101.
        waitForRows((RecyclerView) screen.findViewById(R.id.recycler_view_test_rv), 1 + 3);
    }
}
