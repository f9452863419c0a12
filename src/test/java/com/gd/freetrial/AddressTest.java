/*
 * Signs a new user up, then drives AddressActivity: empty fields and a blank address are refused
 * with toasts, a first save and a later edit each finish the screen, and the address the server
 * holds is checked at the end.
 */
package com.gd.freetrial;

import android.app.Activity;
import android.widget.EditText;

import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.views.activity.AddressActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The delivery address is read, added and edited; a missing field is refused. */
public class AddressTest extends AppTestSupport {

    @Test
    public void addThenEdit() throws Exception {
        signUp("secret1");
        Activity a = open(AddressActivity.class);
        save(a, "", "", "");
        assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
        // The address is a single space, so the test requires blank input to count as missing.
        save(a, "张三", "13800000000", " ");
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());

        save(a, "张三", "13800000000", "上海市浦东新区1号");
        waitFinishing(a);
        assertEquals("地址已保存", ShadowToast.getTextOfLatestToast());

        final Activity b = open(AddressActivity.class);
        // The saved address reaches the reopened screen asynchronously, so the test waits for it
        // before reading the other fields.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return field(b, R.id.address_detail).getText().toString().equals("上海市浦东新区1号");
            }
        });
        assertEquals("张三", field(b, R.id.address_to).getText().toString());
        save(b, "张三", "13800000000", "上海市浦东新区2号");
        waitFinishing(b);
        // A second save, for a user who already has an address, is reported as an edit.
        assertEquals("地址已修改", ShadowToast.getTextOfLatestToast());
        // Reads the address back through the same signed-in session to check what the server
        // stored.
        JSONObject saved = request(IConstant.GET_LOGISTICS, null).getJSONObject("data");
        assertEquals("上海市浦东新区2号", saved.getString("address"));
    }

    static EditText field(Activity a, int id) {
        return (EditText) a.findViewById(id);
    }

    static void save(Activity a, String to, String phone, String address) throws Exception {
        field(a, R.id.address_to).setText(to);
        field(a, R.id.address_phone).setText(phone);
        field(a, R.id.address_detail).setText(address);
        a.findViewById(R.id.btn_save_address).performClick();
        // Lets the looper run a few frames and the layout finish before the caller checks the
        // result.
        settle(a.getWindow().getDecorView());
    }
}
