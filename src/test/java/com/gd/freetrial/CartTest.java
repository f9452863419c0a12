package com.gd.freetrial;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.views.activity.Main;
import com.gd.freetrial.views.activity.PayActibity;
import com.gd.freetrial.views.fragmet.MainShopping;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab (MainShopping, ItemAdapter). */
@Config(qualifiers = "h1000dp")
public class CartTest extends AppTestSupport {

    private Main main;

    /** Puts "pid,color,size,quantity" rows in the signed-in user's cart. */
    static void addToCart(String... rows) throws Exception {
        for (String row : rows) {
            String[] r = row.split(",");
            request(IConstant.GET_ADD_TO_SHOP_CART + "pid=" + r[0] + "&color_id=" + r[1] + "&size_id=" + r[2]
                    + "&quantity=" + r[3], null);
        }
    }

    /** Signs a new user up, fills the cart and opens the cart tab. */
    private void openCart(String... rows) throws Exception {
        signUp("secret1");
        addToCart(rows);
        main = Robolectric.buildActivity(Main.class).setup().get();
        waitCount(main, R.id.add_chekbox, rows.length);
    }

    /** Item i of the first group (特价商品). */
    private View item(int i) {
        return ((ViewGroup) main.findViewById(R.id.add_shoping_item)).getChildAt(i);
    }

    private boolean allPicked() {
        return ((CheckBox) main.findViewById(R.id.all_chekbox)).isChecked();
    }

    private boolean picked(int i) {
        return ((CheckBox) item(i).findViewById(R.id.add_chekbox)).isChecked();
    }

    @Test
    public void cartListsChangesPicksDeletesAndPays() throws Exception {
        // two groups: 特价商品 (two rows), then 有偿试用 (one row, bound last)
        openCart("2001,1,39,1", "2004,2,L,2", "2006,1,M,1");
        assertEquals("透气网面跑鞋", ((TextView) item(0).findViewById(R.id.product_name)).getText().toString());
        assertEquals("印花短袖T恤", ((TextView) item(1).findViewById(R.id.product_name)).getText().toString());
        assertEquals("总计(共4件)：￥306.00", text(main.getWindow().getDecorView(), R.id.money));
        assertTrue(allPicked());

        // + acts on its own row of the first group, not on the group bound last
        item(1).findViewById(R.id.btn_add).performClick();
        waitText(main, R.id.money, "总计(共5件)：￥345.00");
        assertEquals("3", ((TextView) item(1).findViewById(R.id.item_content)).getText().toString());
        // unpick the group, then select all (picks go out at most one every two seconds)
        main.findViewById(R.id.determine_chekbox).performClick();
        waitText(main, R.id.money, "总计(共5件)：￥99.00");
        assertFalse(allPicked());
        pause(2000);
        main.findViewById(R.id.all_chekbox).performClick();
        waitText(main, R.id.money, "总计(共5件)：￥345.00");

        item(1).findViewById(R.id.button_delete).performClick();
        waitText(main, R.id.money, "总计(共2件)：￥228.00");
        waitCount(main, R.id.add_chekbox, 2);

        main.findViewById(R.id.pay).performClick();
        assertEquals(IConstant.GET_PAY_DETAIL, started(main, PayActibity.class).getStringExtra("url"));
    }

    /** − never takes a quantity below 1; a typed quantity goes to its own row (the first
     *  of two groups) on the server, which refuses 0; an empty field is not taken. */
    @Test
    public void quantityNeverBelowOneAndTypedQuantity() throws Exception {
        openCart("2004,1,M,1", "2010,1,F,1");
        item(0).findViewById(R.id.btn_reduce).performClick();
        pause(500);
        assertEquals("1", ((TextView) item(0).findViewById(R.id.item_content)).getText().toString());
        assertEquals("总计(共2件)：￥68.00", text(main.getWindow().getDecorView(), R.id.money));

        typeQuantity("");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", ((TextView) item(0).findViewById(R.id.item_content)).getText().toString());
        typeQuantity("0");
        waitFor(toast("购买数量不正确"));
        typeQuantity("3");
        waitText(main, R.id.money, "总计(共4件)：￥146.00");
        waitText(main, R.id.item_content, "3");
    }

    /** Two picks within two seconds both reach the shop; a delete keeps the other rows' quantities
     *  and shows the group's new subtotal. */
    @Test
    public void quickPicksThenDeleteInAGroupOfThree() throws Exception {
        openCart("2001,1,39,1", "2004,1,M,2", "2008,1,F,1");
        item(0).findViewById(R.id.add_chekbox).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame; the first pick goes out
        item(1).findViewById(R.id.add_chekbox).performClick();
        waitText(main, R.id.money, "总计(共4件)：￥69.00");

        item(2).findViewById(R.id.button_delete).performClick();
        waitText(main, R.id.money, "总计(共3件)：￥0.00");
        waitCount(main, R.id.add_chekbox, 2);
        assertEquals("1", text(item(0), R.id.item_content));
        assertEquals("2", text(item(1), R.id.item_content));
        assertEquals("￥0", text(main.getWindow().getDecorView(), R.id.total_fee_type));
    }

    /** Pull to refresh after the cart changed on another device: its picks show as they are there,
     *  and when it is empty the spinner stops. */
    @Test
    public void pullShowsTheCartChangedElsewhere() throws Exception {
        openCart("2001,1,39,1", "2004,1,M,1");
        final View cart = fragmentView(main, MainShopping.class);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) cart.findViewById(R.id.swipeRefreshLayout);
        JSONArray bills = request(IConstant.GET_SHOP_CART_INFO, null).getJSONObject("data")
                .getJSONArray("block_list").getJSONObject(0).getJSONArray("bill_list");
        String[] bid = {bills.getJSONObject(0).getString("bill_id"), bills.getJSONObject(1).getString("bill_id")};

        request(IConstant.GET_PICK_BILL + "bill_str=" + bid[1] + ":0,", null);
        pull(swipe);
        waitText(main, R.id.money, "总计(共2件)：￥129.00");
        settle(cart.findViewById(R.id.shopping_listview));
        assertTrue(picked(0));
        assertFalse(picked(1));

        request(IConstant.GET_DEL_BILL + "bid=" + bid[0], null);
        request(IConstant.GET_DEL_BILL + "bid=" + bid[1], null);
        pull(swipe);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cart.findViewById(R.id.shoppoing_end_menu).getVisibility() == View.GONE;
            }
        });
        assertFalse(swipe.isRefreshing());
    }

    private void typeQuantity(String quantity) {
        item(0).findViewById(R.id.item_content).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.item_content)).setText(quantity);
        dialog.findViewById(R.id.btn_dialog_resolve_confirmphoneguardpswd).performClick();
    }
}
