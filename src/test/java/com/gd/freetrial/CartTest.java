package com.gd.freetrial;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.views.activity.Main;
import com.gd.freetrial.views.activity.PayActibity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 6: the cart tab (MainShopping, ItemAdapter) against the shop server. */
public class CartTest extends AppTestSupport {

    private Main main;

    /** Signs a new user up, puts "pid,color,size,quantity" rows in the cart and opens the cart tab. */
    private void openCart(String... rows) throws Exception {
        signUp("secret1");
        for (String row : rows) {
            String[] r = row.split(",");
            request(IConstant.GET_ADD_TO_SHOP_CART + "pid=" + r[0] + "&color_id=" + r[1] + "&size_id=" + r[2]
                    + "&quantity=" + r[3], null);
        }
        main = Robolectric.buildActivity(Main.class).setup().get();
        Screen.waitCount(main, R.id.add_chekbox, rows.length);
    }

    private String total() {
        return Screen.text(main, R.id.money);
    }

    @Test
    public void cartListsItemsChangesPicksDeletesAndPays() throws Exception {
        openCart("2001,1,39,1", "2004,2,L,2");
        assertEquals("透气网面跑鞋", Screen.textIn(Screen.rows(main, R.id.add_shoping_item).get(0), R.id.product_name));
        assertEquals("印花短袖T恤", Screen.textIn(Screen.rows(main, R.id.add_shoping_item).get(1), R.id.product_name));
        assertEquals("总计(共3件)：￥207.00", total());
        assertTrue(((CheckBox) main.findViewById(R.id.all_chekbox)).isChecked());

        // + on the first item
        Screen.rows(main, R.id.add_shoping_item).get(0).findViewById(R.id.btn_add).performClick();
        Screen.waitText(main, R.id.money, "总计(共4件)：￥336.00");

        // unpick the group: pick_bill leaves nothing picked
        ((CheckBox) Screen.all(main, R.id.determine_chekbox).get(0)).performClick();
        Screen.waitText(main, R.id.money, "总计(共4件)：￥0.00");
        assertTrue(!((CheckBox) main.findViewById(R.id.all_chekbox)).isChecked());
        // select all picks everything again (picks go out at most one every two seconds)
        Screen.pause(2000);
        main.findViewById(R.id.all_chekbox).performClick();
        Screen.waitText(main, R.id.money, "总计(共4件)：￥336.00");

        // delete the second item
        Screen.rows(main, R.id.add_shoping_item).get(1).findViewById(R.id.button_delete).performClick();
        Screen.waitText(main, R.id.money, "总计(共2件)：￥258.00");
        Screen.waitCount(main, R.id.add_chekbox, 1);

        // pay opens the pay page on the cart's pay_detail
        main.findViewById(R.id.pay).performClick();
        Intent next = Screen.started(main, PayActibity.class);
        assertEquals(IConstant.GET_PAY_DETAIL, next.getStringExtra("url"));
        assertEquals("0", next.getStringExtra("page"));
    }

    /** The rule: − never takes a quantity below 1; a typed quantity goes to the server, which refuses 0. */
    @Test
    public void quantityNeverBelowOneAndTypedQuantity() throws Exception {
        openCart("2004,1,M,1");
        View row = Screen.rows(main, R.id.add_shoping_item).get(0);
        row.findViewById(R.id.btn_reduce).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals("1", Screen.textIn(Screen.rows(main, R.id.add_shoping_item).get(0), R.id.item_content));
        assertEquals("总计(共1件)：￥39.00", total());

        typeQuantity("0");
        Screen.waitToast("购买数量不正确");
        typeQuantity("3");
        Screen.waitText(main, R.id.money, "总计(共3件)：￥117.00");
        assertEquals("3", Screen.textIn(Screen.rows(main, R.id.add_shoping_item).get(0), R.id.item_content));
    }

    private void typeQuantity(String quantity) {
        Screen.rows(main, R.id.add_shoping_item).get(0).findViewById(R.id.item_content).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.item_content)).setText(quantity);
        dialog.findViewById(R.id.btn_dialog_resolve_confirmphoneguardpswd).performClick();
    }
}
