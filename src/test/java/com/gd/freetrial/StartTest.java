/*
 * Checks what happens when the app starts. The application installs a crash handler, the image
 * loader and three share SDK handles. Main shows four tabs, a cart badge and a hint on the first
 * back press. The product tour is shown once per version code, which is kept in app preferences.
 * The tour test expects no stored code at the start, so it needs an empty preference store.
 */
package com.gd.freetrial;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.gd.freetrial.utils.CrashHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.views.activity.Main;
import com.gd.freetrial.views.activity.common.PrefConstants;
import com.gd.freetrial.views.activity.common.ProductTourActivity;
import com.gd.freetrial.views.commons.KeyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestSupport {

    @Test
    public void startSetsUpShowsTabsAndCartBadgeAndHintsOnFirstBack() throws Exception {
        signUp("secret1");
        // Adding quantity 2 on the server is what makes the cart badge read "2" later.
        request(IConstant.GET_ADD_TO_SHOP_CART + "pid=2001&color_id=1&size_id=39&quantity=2", null);

        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(KeyApplication.mTencent);
        assertNotNull(KeyApplication.api);
        assertNotNull(KeyApplication.mWeiboShareAPI);

        final Main main = Robolectric.buildActivity(Main.class).setup().get();
        View root = main.getWindow().getDecorView();
        assertEquals("首页", text(root, R.id.radio_tv_homeview));
        assertEquals("全部商品", text(root, R.id.radio_tv_allview));
        assertEquals("购物车", text(root, R.id.radio_tv_shoppingview));
        assertEquals("我的", text(root, R.id.radio_tv_myview));
        root.findViewById(R.id.radio_btn_shoppingview_lay).performClick();
        // The cart tab is page index 2 of the main ViewPager.
        assertEquals(2, ((ViewPager) root.findViewById(R.id.app_main_viewpager)).getCurrentItem());

        // the cart tab loads the user's cart and tells Main the count for the badge
        final View badge = root.findViewById(R.id.shopping_logo);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("2", text(root, R.id.number));

        // A single back press only shows the hint, so Main must not be finishing.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(toast("再按一次后退键退出程序"));
        assertTrue(!main.isFinishing());
    }

    @Test
    public void productTourShowsOncePerVersionCode() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // With no stored version_code, the first start opens the tour and stores 3.
        Intent tour = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductTourActivity.class.getName(), tour.getComponent().getClassName());
        assertEquals(3, PrefConstants.getAppPrefInt(main, "version_code"));
        ProductTourActivity shown = Robolectric.buildActivity(ProductTourActivity.class, tour).setup().get();
        shown.findViewById(R.id.btn_tour_start).performClick();
        assertTrue(shown.isFinishing());

        Main again = Robolectric.buildActivity(Main.class).setup().get();
        // The stored 3 matches, so this start opens nothing.
        assertNull(shadowOf(again).getNextStartedActivity());

        // a stored code from an older version shows it again
        PrefConstants.putAppPrefInt(main, "version_code", 2);
        // A stored 2, older than the 3 written at start, makes the tour show again and writes 3
        // back.
        Main updated = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(ProductTourActivity.class.getName(),
                shadowOf(updated).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, PrefConstants.getAppPrefInt(main, "version_code"));
    }
}
