/*
 * Signs a new user up, opens the feedback screen, checks the characters-left counter and that
 * blank text is refused, then posts a message and reads it back from the server's feedback list to
 * check each stored field.
 */
package com.gd.freetrial;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.views.activity.FeedbackActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Characters left, empty feedback refused, and the post with all its fields. */
public class FeedbackTest extends AppTestSupport {

    @Test
    public void countRefuseAndPost() throws Exception {
        String phone = signUp("secret1");
        Activity a = open(FeedbackActivity.class);
        EditText edit = (EditText) a.findViewById(R.id.feed_edit);
        TextView left = (TextView) a.findViewById(R.id.word_limit);

        // Two spaces leave 298, so the counter counts spaces against a 300-character limit (300 −
        // 2 = 298) even though the send below treats the same text as empty.
        edit.setText("  ");
        settle(left);
        assertEquals("还能输入298个字", left.getText().toString());
        a.findViewById(R.id.sendbtn).performClick();
        settle(left);
        assertEquals("无法发送空的反馈意见", ShadowToast.getTextOfLatestToast());

        // The phone number returned by signUp makes the content unique to this run, so the entry
        // read back below can be matched to this post.
        final String content = "希望多一些试用名额 " + phone;
        edit.setText(content);
        a.findViewById(R.id.sendbtn).performClick();
        waitFor(toast("提交成功"));
        JSONArray all = request(IConstant.URL + "admin/feedback", null).getJSONArray("data");
        // The last entry of the list is taken as the newest, that is, the one just posted.
        JSONObject got = all.getJSONObject(all.length() - 1);
        assertEquals(content, got.getString("content"));
        assertEquals("android", got.getString("platform"));
        assertFalse(got.getString("device").isEmpty());
        assertFalse(got.getString("os").isEmpty());
        assertEquals("1.3.0", got.getString("ver"));
    }
}
