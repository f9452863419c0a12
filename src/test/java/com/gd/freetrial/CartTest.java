package com.gd.freetrial;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.views.activity.Main;
import com.gd.freetrial.views.activity.PayActibity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 6: the cart tab (MainShopping, ItemAdapter). */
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

    /** The rule: − never takes a quantity below 1; a typed quantity goes to its own row (the first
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

    private void typeQuantity(String quantity) {
        item(0).findViewById(R.id.item_content).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.item_content)).setText(quantity);
        dialog.findViewById(R.id.btn_dialog_resolve_confirmphoneguardpswd).performClick();
    }
}
