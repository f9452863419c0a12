/*
 * Saves two users through Helper and checks three things: the table keeps only the second user,
 * the raw PASSWORD column does not contain the password as typed, and clearing leaves no rows.
 */
package com.gd.freetrial;

import android.content.Context;
import android.database.Cursor;

import com.gd.freetrial.model.bean.UserBean;
import com.gd.freetrial.utils.db.DBHelper;
import com.gd.freetrial.utils.db.bean.Helper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The local user table keeps one user, reads it back without the password as typed, and is cleared. */
public class UserTableTest extends AppTestSupport {

    @Test
    public void saveReadBackClear() {
        Context c = RuntimeEnvironment.getApplication();
        assertTrue(Helper.setLoginUpdata(c, "10001", "13900000001", "https://x/a.png", "600", "2", "secret1"));
        // The second save replaces the first, so exactly one row holding 10002's fields should
        // remain.
        assertTrue(Helper.setLoginUpdata(c, "10002", "13900000002", "https://x/b.png", "700", "3", "secret2"));
        List<UserBean> users = Helper.getQuery_User(c);
        assertEquals(1, users.size());
        UserBean u = users.get(0);
        assertEquals("10002 13900000002 https://x/b.png 700",
                u.getUid() + " " + u.getUsername() + " " + u.getHead_pic() + " " + u.getMoney());
        // the password is not kept as typed
        Cursor row = DBHelper.getInstance(c).getReadableDatabase().rawQuery("SELECT PASSWORD FROM USER_TABLE", null);
        // The raw query reads the stored column directly rather than through Helper, so this
        // checks what is actually on disk.
        assertTrue(row.moveToFirst());
        assertFalse(row.getString(0).contains("secret2"));
        row.close();
        // After clearing, a query returns an empty list.
        Helper.setClear_User(c);
        assertEquals(0, Helper.getQuery_User(c).size());
    }
}
