/*
 * Signs up, opens the settings screen and checks the version text, then logs out. It checks the
 * toast, the last two broadcasts, and that the server no longer serves the user center.
 */
package com.gd.freetrial;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.views.activity.SetUpActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The version is shown, and logging out ends the session on the server. */
public class SetUpTest extends AppTestSupport {

    @Test
    public void versionAndLogOut() throws Exception {
        signUp("secret1");
        Activity a = open(SetUpActivity.class);
        assertEquals("1.3.0", ((TextView) a.findViewById(R.id.text_version)).getText().toString());

        a.findViewById(R.id.button_exit).performClick();
        waitFinishing(a);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Logout sends Ox005 second to last and MainShopping last, so the order of these two is
        // checked.
        assertEquals("Ox005", sent.get(sent.size() - 2).getAction());
        assertEquals("MainShopping", sent.get(sent.size() - 1).getAction());
        // Code -1 from the user center shows that the server session ended, not just the local
        // one.
        assertEquals(-1, request(IConstant.GET_USER_CENTER, null).getInt("code"));
    }
}
