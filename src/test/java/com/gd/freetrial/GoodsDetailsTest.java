/*
 * Exercises the product details screen opened with a pid and type "0", as a product row opens it.
 * The first test walks the whole screen: the header, colour and size picks, the quantity field,
 * buy now, add to cart with the badge on both screens and the bill stored on the server, paging of
 * purchase records, the details and share buttons, a failed request, and the way back to shopping.
 * The second test checks that picks survive a page of records, that adding to cart reloads no
 * page, and that an offline pull stops the spinner. The third recovers from an offline first open
 * with a pull.
 */
package com.gd.freetrial;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.views.activity.GoodsDetailsActivity;
import com.gd.freetrial.views.activity.Main;
import com.gd.freetrial.views.activity.PayActibity;
import com.gd.freetrial.views.activity.Web;
import com.gd.freetrial.views.view.ShareDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsDetailsTest extends AppTestSupport {

    @Test
    public void detailsPickQuantityAddToCartBuyNowAndTheOtherButtons() throws Exception {
        signUp("secret1");
        // Main is built first and stays alive behind the details screen, so its cart badge and
        // view pager can be checked after add to cart and after leaving.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // as a product row opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class)
                .putExtra("pid", "2001").putExtra("type", "0");
        ActivityController<GoodsDetailsActivity> controller = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup();
        GoodsDetailsActivity screen = controller.get();
        final RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rv_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one item means the header plus at least one purchase record; a
                // laid-out child means getChildAt(0) below is the header.
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1 && rv.getChildCount() > 0;
            }
        });
        View top = rv.getChildAt(0);
        assertEquals(3, ((ViewPager) top.findViewById(R.id.adgallery)).getAdapter().getCount());
        assertEquals("透气网面跑鞋", text(top, R.id.product_name));
        assertEquals("抢购价:￥129.00", text(top, R.id.product_price));
        assertEquals("原价:￥259.00", text(top, R.id.origin_price));
        // The number of buyers grows with orders placed by other tests, so only its shape is
        // checked.
        assertTrue(text(top, R.id.sell_num).matches("\\d+人已购买"));
        assertEquals(View.GONE, top.findViewById(R.id.type_name).getVisibility());

        // colour 黑白, then size 41码
        GridView colours = (GridView) top.findViewById(R.id.color_gridview);
        assertEquals(3, colours.getAdapter().getCount());
        // The second colour becomes color_id=2 in the pay URL below and is stored as 黑白.
        colours.getChildAt(1).findViewById(R.id.color_id).performClick();
        // Each pick rebinds the header, so the loop is settled before the next grid is read.
        settle(rv);
        GridView sizes = (GridView) top.findViewById(R.id.size_gridview);
        assertEquals(4, sizes.getAdapter().getCount());
        // The third size becomes size_id=41 in the pay URL and 41码 in the stored bill.
        sizes.getChildAt(2).findViewById(R.id.size_id).performClick();
        settle(rv);

        // quantity never below 1; a typed quantity is the one ordered
        EditText quantity = (EditText) top.findViewById(R.id.item_content);
        // At 1, reduce leaves 1; add then gives 2, and the typed 5 replaces it, so 5 is the
        // quantity ordered and added.
        top.findViewById(R.id.btn_reduce).performClick();
        assertEquals("1", quantity.getText().toString());
        top.findViewById(R.id.btn_add).performClick();
        assertEquals("2", quantity.getText().toString());
        quantity.setText("5");
        // Buy now starts PayActibity with a URL built from the picks: pid=2001, color_id=2,
        // size_id=41 and quantity=5.
        screen.findViewById(R.id.tv_newest_nextissue).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayActibity.class.getName(), pay.getComponent().getClassName());
        assertEquals(IConstant.GET_PAY_NOW + "pid=2001&color_id=2&size_id=41&quantity=5", pay.getStringExtra("url"));
        assertEquals("1", pay.getStringExtra("page"));
        // Pausing and resuming puts the screen back in the resumed state it has after returning
        // from the pay page, before add to cart is tapped.
        controller.pause().resume();   // back from the pay page

        screen.findViewById(R.id.jiarugouwuche).performClick();
        waitFor(toast("已加入购物车"));
        final View mainBadge = main.findViewById(R.id.shopping_logo);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mainBadge.getVisibility() == View.VISIBLE;
            }
        });
        // Both badges read 5: the new user's cart holds one row with quantity 5, and the badge
        // shows that quantity, not the count of rows.
        assertEquals("5", text(main.getWindow().getDecorView(), R.id.number));
        assertEquals("5", text(screen.getWindow().getDecorView(), R.id.number));
        // Reads the stored bill back from the server so the picks are checked where they are kept,
        // not only on the screen.
        JSONObject bill = request(IConstant.GET_SHOP_CART_INFO, null).getJSONObject("data")
                .getJSONArray("block_list").getJSONObject(0).getJSONArray("bill_list").getJSONObject(0);
        assertEquals("黑白", bill.getString("color_name"));
        assertEquals("41码", bill.getString("size_name"));
        assertEquals(5, bill.getInt("quantity"));

        // purchase records page on scrolling
        final int rows = rv.getAdapter().getItemCount();
        // Scrolling 3000 px down reaches the last record and asks for the next page; the wait
        // passes either when rows are added or when the server reports there is no more.
        rv.scrollBy(0, 3000);
        assertTrue(text(rv.getLayoutManager().findViewByPosition(1), R.id.title_time).matches(".+\\(于\\d+分钟前成功购买\\)"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // toast(...) returns a Callable, so it is called here to combine it with the row
                // count in one condition.
                return toast("没有更多数据了").call() || rv.getAdapter().getItemCount() > rows;
            }
        });

        rv.scrollToPosition(0);
        settle(rv);
        // After scrolling back, the header may be a different view, so it is read again before its
        // details button is clicked.
        top = rv.getChildAt(0);
        top.findViewById(R.id.button_details).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(Web.class.getName(), web.getComponent().getClassName());
        assertEquals("图文详情", web.getStringExtra("title"));
        assertEquals(IConstant.GET_PRODUCT_INTRODUNCE + "pid=2001", web.getStringExtra("url"));

        screen.findViewById(R.id.btn_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // a request that fails shows the screen's message
        Field handler = GoodsDetailsActivity.class.getDeclaredField("handler");
        handler.setAccessible(true);
        IHttp.doGet(screen, (Handler) handler.get(screen), IConstant.URL + "no_such_page", 0);
        waitFor(toast("网络请求失败"));

        screen.findViewById(R.id.button_shopping).performClick();
        assertTrue(screen.isFinishing());
        // Leaving through the shopping button finishes the details screen and moves the main pager
        // to page 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.app_main_viewpager)).getCurrentItem());
    }

    /** Two pages of purchase records: picks kept across a page load, adding to cart, refreshing offline. */
    @Test
    public void picksStayAcrossRecordPagesAndAddToCartLoadsNoPageAgain() throws Exception {
        signUp("secret1");
        // seven purchases of 2004: two pages of records
        OrdersTest.placeOrders("2004,1,M,1", "2004,1,L,1", "2004,1,XL,1", "2004,2,M,1", "2004,2,L,1", "2004,2,XL,1");
        // Seven purchases of 2004: with the header row, a first page of six records gives 7 items,
        // so the wait below for more than 7 sees the second page arrive.
        OrdersTest.placeOrders("2004,1,M,1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class)
                .putExtra("pid", "2004").putExtra("type", "0");
        GoodsDetailsActivity screen = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
        // a tap before the details have come
        screen.findViewById(R.id.jiarugouwuche).performClick();
        // A tap before the details have loaded only shows a wait message; nothing is added to the
        // cart.
        waitFor(toast("正在为您处理请稍等..."));
        final RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rv_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1 && rv.getChildCount() > 0;
            }
        });
        ((GridView) rv.getChildAt(0).findViewById(R.id.color_gridview)).getChildAt(1).findViewById(R.id.color_id).performClick();
        settle(rv);
        ((GridView) rv.getChildAt(0).findViewById(R.id.size_gridview)).getChildAt(2).findViewById(R.id.size_id).performClick();
        settle(rv);

        // the second page comes; back at the top the header still shows 雾蓝 and XL
        scrollToEnd(rv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter().getItemCount() > 7;
            }
        });
        final int rows = rv.getAdapter().getItemCount();
        rv.scrollToPosition(0);
        settle(rv);
        GridView colours = (GridView) rv.getChildAt(0).findViewById(R.id.color_gridview);
        // Only the picked colour shows its marker, so index 0 hidden and index 1 shown prove the
        // second colour is still picked after the page load.
        assertEquals(View.INVISIBLE, colours.getChildAt(0).findViewById(R.id.color_onclick).getVisibility());
        assertEquals(View.VISIBLE, colours.getChildAt(1).findViewById(R.id.color_onclick).getVisibility());
        GridView sizes = (GridView) rv.getChildAt(0).findViewById(R.id.size_gridview);
        // Unpicked sizes have no background, so a background only on index 2 shows the third size
        // kept.
        assertNull(sizes.getChildAt(0).findViewById(R.id.size_id).getBackground());
        assertNotNull(sizes.getChildAt(2).findViewById(R.id.size_id).getBackground());

        // adding to cart loads no page of records again
        screen.findViewById(R.id.jiarugouwuche).performClick();
        waitFor(toast("已加入购物车"));
        // The pause gives an unwanted page request time to arrive; an unchanged count shows adding
        // to cart loaded no records.
        pause(1500);
        assertEquals(rows, rv.getAdapter().getItemCount());

        // pull to refresh with no network: the spinner stops
        network(false);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout);
        pull(swipe);
        waitFor(toast("无法请求网络"));
        // Offline, the pull must end with the spinner stopped rather than left turning after the
        // failure message.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aFirstOpenWithoutNetworkIsRefreshedLater() throws Exception {
        network(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class)
                .putExtra("pid", "2001").putExtra("type", "0");
        GoodsDetailsActivity screen = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
        // With no network the first open fails with this message and leaves the list empty.
        waitFor(toast("无法请求网络"));

        // back online, a pull loads the product and the spinner stops
        network(true);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout);
        pull(swipe);
        final RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rv_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A set adapter means the product has loaded, and a stopped spinner means the pull
                // that loaded it has finished.
                return rv.getAdapter() != null && !swipe.isRefreshing();
            }
        });
    }
}
