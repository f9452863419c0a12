/*
 * Drives the category tab of the main screen: a menu of categories on the left and, on the right,
 * a grid of the selected category's entries whose cards open the product list screen. The first
 * test reads the menu, picks its second row and follows a card into GoodsItemActivity, checking
 * the extras it receives. The second test starts offline and recovers with a pull, turns the phone
 * and checks that the menu is fetched again without repeats, and lets the menu arrive while the
 * activity is stopped. waitForGrid is the shared wait that both tests use to know the right-hand
 * grid is ready.
 */
package com.gd.freetrial;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gd.freetrial.views.activity.GoodsItemActivity;
import com.gd.freetrial.views.activity.Main;
import com.gd.freetrial.views.fragmet.MainCommodity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CommodityTest extends AppTestSupport {

    /**
     * Without this reset, the first test leaves row 1 selected and the next test would open on the
     * 服饰 grid, so its first waitForGrid for 运动鞋 and 矫形鞋垫 would never pass.
     */
    @After
    public void firstMenuAgain() {
        // the selected menu row is a static of the app's process
        MainCommodity.mPosition = 0;
    }

    @Test
    public void menuPicksCategoriesAndACategoryOpensItsProducts() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is clicked.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.radio_btn_allview_lay).performClick();
        final View all = fragmentView(main, MainCommodity.class);
        final ListView menu = (ListView) all.findViewById(R.id.listview);
        // The menu asserts below read laid-out rows, so they come after this wait for the first
        // category's grid.
        waitForGrid(all, "运动鞋", "矫形鞋垫");
        // getChildCount counts only rows that are laid out, so this equals the number of
        // categories only while all three fit on the screen.
        assertEquals(3, menu.getChildCount());
        assertEquals("鞋靴", text(menu.getChildAt(0), R.id.commodity_lv_item_name));
        assertEquals("服饰", text(menu.getChildAt(1), R.id.commodity_lv_item_name));
        assertEquals("家居", text(menu.getChildAt(2), R.id.commodity_lv_item_name));

        // performItemClick calls the list's item listener as a tap on row 1 would, which should
        // swap the grid to the second category.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        RecyclerView grid = waitForGrid(all, "T恤", "外套");
        grid.getChildAt(0).findViewById(R.id.card_view).performClick();
        // Robolectric records the started activity instead of launching it, so the intent's extras
        // can be read directly.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsItemActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("201", opened.getStringExtra("cid"));
        assertEquals("T恤", opened.getStringExtra("title"));
    }

    @Test
    public void categoriesLoadAfterAnOfflineStartATurnAndABreak() throws Exception {
        // offline: the menu comes, the grid of its first category does not
        network(false);
        // The controller is kept so that turn() can put this same activity through a configuration
        // change later.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        controller.get().findViewById(R.id.radio_btn_allview_lay).performClick();
        final View all = fragmentView(controller.get(), MainCommodity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A SwipeRefreshLayout inside the container shows that the right side has been
                // built even though its grid failed to load; pull needs it.
                return all.findViewById(R.id.fragment_container).findViewById(R.id.swipeRefreshLayout) != null;
            }
        });
        waitFor(idle());

        // back online, a pull loads it
        network(true);
        // The refresh layout is looked up again here instead of being kept from the wait, because
        // the container's contents can be replaced.
        pull((SwipeRefreshLayout) all.findViewById(R.id.fragment_container).findViewById(R.id.swipeRefreshLayout));
        waitForGrid(all, "运动鞋", "矫形鞋垫");

        // the phone turns: the menu is asked again and shows each category once
        final ListView menu = (ListView) all.findViewById(R.id.listview);
        // The old adapter is kept because, after the turn, the menu's contents look the same; only
        // a new adapter instance shows the menu was asked for again.
        final ListAdapter before = menu.getAdapter();
        turn(controller);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return menu.getAdapter() != before;
            }
        });
        // The adapter's count covers every entry, laid out or not, so 3 here means the repeated
        // request replaced the entries rather than appending to them.
        assertEquals(3, menu.getAdapter().getCount());

        // the menu comes while the app is in the background
        ActivityController<Main> hidden = Robolectric.buildActivity(Main.class).setup();
        View allHidden = fragmentView(hidden.get(), MainCommodity.class);
        // Stopping the activity and waiting 1.5 s lets the menu's answer arrive while the app is
        // in the background; the grid must still appear after start and resume.
        hidden.pause().stop();
        pause(1500);
        hidden.start().resume();
        waitForGrid(allHidden, "运动鞋", "矫形鞋垫");
    }

    /** Waits until the category grid on the right shows these names, in order. */
    private static RecyclerView waitForGrid(View all, final String... names) throws Exception {
        // A one-element array lets the anonymous Callable hand the grid it found back to this
        // method, since captured locals must be effectively final.
        final RecyclerView[] grid = new RecyclerView[1];
        final View container = all.findViewById(R.id.fragment_container);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                grid[0] = (RecyclerView) container.findViewById(R.id.recycler_view_test_rv);
                // The grid is looked up on every poll because it may not exist yet or may be
                // replaced; an extra or missing card fails the match.
                if (grid[0] == null || grid[0].getChildCount() != names.length) return false;
                for (int i = 0; i < names.length; i++) {
                    // Names are compared by position, so the same cards in another order do not
                    // count as ready.
                    if (!names[i].equals(text(grid[0].getChildAt(i), R.id.product_name))) return false;
                }
                return true;
            }
        });
        return grid[0];
    }
}
