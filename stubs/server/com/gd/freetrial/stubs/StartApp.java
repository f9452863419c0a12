/*
 * The start command's launcher (README): Robolectric stands in for the device. It starts the shop
 * server stand-in, then the app as Android does: KeyApplication (made by Robolectric from the
 * manifest), the launcher activity Main, the product tour that Main opens on a first start, and
 * Main again once the tour is closed. It prints what the home tab shows and the four tab labels.
 */
package com.gd.freetrial.stubs;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.stubs.server.ShopServer;
import com.gd.freetrial.views.activity.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        ShopServer.start();
        // frames wait for the clock, which moves only as the waits below let real time pass
        ShadowChoreographer.setPaused(true);
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        Intent tour = shadowOf(main.get()).getNextStartedActivity();
        if (tour != null) {
            main.pause().stop();
            ActivityController<?> tourScreen = Robolectric.buildActivity(
                    Class.forName(tour.getComponent().getClassName()).asSubclass(android.app.Activity.class), tour).setup();
            System.out.println("product tour: " + texts(tourScreen.get().getWindow().getDecorView()));
            tourScreen.get().findViewById(R.id.btn_tour_start).performClick();
            tourScreen.pause().stop().destroy();
            main.restart().start().resume();
        }
        RecyclerView home = null;
        long end = System.currentTimeMillis() + 20000;
        while ((home == null || home.getChildCount() < 3) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            home = (RecyclerView) main.get().findViewById(R.id.recycler_view_test_rv);
        }
        if (home == null || home.getAdapter() == null) {
            System.out.println("home: nothing shown");
        } else {
            ViewPager banner = (ViewPager) home.findViewById(R.id.adgallery);
            if (banner != null && banner.getAdapter() != null) {
                System.out.println("banner: " + banner.getAdapter().getCount() + " pictures");
            }
            for (int i = 0; i < home.getChildCount(); i++) {
                String row = texts(home.getChildAt(i));
                if (row.length() > 0) {
                    System.out.println("home: " + row);
                }
            }
        }
        System.out.println("tabs: " + texts(main.get().findViewById(R.id.radio_btn_homeview_lay)) + " "
                + texts(main.get().findViewById(R.id.radio_btn_allview_lay)) + " "
                + texts(main.get().findViewById(R.id.radio_tv_shoppingview)) + " "
                + texts(main.get().findViewById(R.id.radio_btn_my_lay)));
    }

    /** The texts of the TextViews under view that are shown, in order. */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String t = texts(group.getChildAt(i));
                if (t.length() > 0) {
                    out.append(out.length() > 0 ? " | " : "").append(t);
                }
            }
        }
        return out.toString();
    }
}
