/*
 * Shares product 2004 from its detail page to WeChat, QQ and Weibo through the share dialog. The
 * preview helper taps a target, checks which screen was started, builds that screen, checks its
 * title and text, and waits for the picture to load. It returns the controller rather than the
 * activity, so the Weibo case can hand the running screen a new intent. Each platform's reply
 * arrives differently: WeChat by starting WXEntryActivity, QQ at once, and Weibo as a new intent.
 * That is why each case ends its own way.
 */
package com.gd.freetrial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.freetrial.utils.share.QqShare;
import com.gd.freetrial.utils.share.WBShare;
import com.gd.freetrial.views.activity.GoodsDetailsActivity;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A product shared to WeChat, QQ and Weibo through the share dialog and the SDK stand-ins. */
public class ShareTest extends AppTestSupport {

    @Test
    public void shareAProduct() throws Exception {
        signUp("secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class);
        intent.putExtra("pid", "2004");
        intent.putExtra("type", "0");
        Activity goods = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
        row((RecyclerView) goods.findViewById(R.id.rv_list), 0);
        goods.findViewById(R.id.btn_share).performClick();
        RecyclerView targets = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_test_rv);
        settle(targets);
        // Targets are read by position: 0 is WeChat, 2 is QQ, 4 is Weibo.
        assertEquals("新浪微博", ((TextView) row(targets, 4).findViewById(android.R.id.title)).getText().toString());

        // WeChat: preview, send, then WeChat answers by starting WXEntryActivity with its reply
        Activity wx = preview(goods, targets, 0, WXEntryActivity.class).get();
        wx.findViewById(R.id.btn_share).performClick();
        // Sending finishes the WeChat preview; the reply arrives separately as a start of
        // WXEntryActivity.
        assertTrue(wx.isFinishing());
        // The intent the preview started is built into WXEntryActivity, standing for WeChat's
        // success reply.
        Robolectric.buildActivity(WXEntryActivity.class, started(wx, WXEntryActivity.class)).setup();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Intent cancelled = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        // An error code of -2 in the reply is handled as a cancelled share.
        cancelled.putExtra(BaseResp.EXTRA_ERR_CODE, -2);
        Robolectric.buildActivity(WXEntryActivity.class, cancelled).setup();
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
        // the successful reply tells the shop, which credits the share
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The success reply is reported to the shop asynchronously, so the score records
                // are polled until the WeChat share credit shows.
                return request(IConstant.GET_SCORE_RECORD + "page_no=1", null).toString().contains("分享给微信好友");
            }
        });

        // QQ: the SDK answers at once
        ShadowToast.reset();
        // Toasts were reset just before, so a 分享成功 here can only come from QQ.
        Activity qq = preview(goods, targets, 2, QqShare.class).get();
        qq.findViewById(R.id.btn_share).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // Weibo: the reply comes back to the running screen as a new intent
        ShadowToast.reset();
        // Toasts are reset first for the same reason; the controller is kept so the reply can be
        // delivered to this same screen.
        ActivityController<? extends Activity> wb = preview(goods, targets, 4, WBShare.class);
        wb.get().findViewById(R.id.btn_share).performClick();
        // The intent the Weibo screen started is handed back to it as a new intent, the way the
        // Weibo app's reply would arrive.
        wb.newIntent(shadowOf(wb.get()).getNextStartedActivity());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** Taps a share target in the dialog and starts the screen it asks for, once its picture is in. */
    static ActivityController<? extends Activity> preview(Activity from, RecyclerView targets, int position,
            Class<? extends Activity> screen) throws Exception {
        // Tapping the icon of a target row starts that target's preview screen from the product
        // page.
        row(targets, position).findViewById(android.R.id.icon).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        // Fails early if the tapped position leads to a different screen than expected.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, started).setup();
        final Activity a = c.get();
        assertEquals("印花短袖T恤", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals("我在试用商城领到了免费试用名额，你也来试试吧！", ((TextView) a.findViewById(R.id.content)).getText().toString());
        // The picture loads after setup, so this waits until the ImageView holds a BitmapDrawable.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) a.findViewById(R.id.picture)).getDrawable() instanceof BitmapDrawable;
            }
        });
        // Returns the controller, not the activity, so callers can still drive the screen's
        // lifecycle.
        return c;
    }
}
