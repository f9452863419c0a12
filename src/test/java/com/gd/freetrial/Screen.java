package com.gd.freetrial;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Reading a screen in the job tests: views by id (lists show one per row), their text, the toast. */
final class Screen {

    private Screen() {
    }

    /** Every view with this id under the activity's window, in layout order. */
    static List<View> all(Activity activity, int id) {
        List<View> found = new ArrayList<View>();
        collect(activity.getWindow().getDecorView(), id, found);
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    /** The children of every container with this id, in order. */
    static List<View> rows(Activity activity, int containerId) {
        List<View> rows = new ArrayList<View>();
        for (View v : all(activity, containerId)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                rows.add(((ViewGroup) v).getChildAt(i));
            }
        }
        return rows;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String textIn(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits until a view with this id shows the text. */
    static void waitText(final Activity activity, final int id, final String text) throws Exception {
        try {
            waitText0(activity, id, text);
        } catch (AssertionError e) {
            List<String> shown = new ArrayList<String>();
            for (View v : all(activity, id)) {
                shown.add(((TextView) v).getText().toString());
            }
            throw new AssertionError("waiting for " + text + ", shown " + shown + ", toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void waitText0(final Activity activity, final int id, final String text) throws Exception {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (View v : all(activity, id)) {
                    if (text.equals(((TextView) v).getText().toString())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Waits until there are n views with this id. */
    static void waitCount(final Activity activity, final int id, final int n) throws Exception {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return all(activity, id).size() == n;
            }
        });
    }

    /** The next activity that this one started for the class, skipping others (null when none). */
    static Intent started(Activity activity, Class<?> cls) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && !cls.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** Lets the main looper run for this many milliseconds of real time. */
    static void pause(long ms) throws Exception {
        final long until = System.currentTimeMillis() + ms;
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() >= until;
            }
        });
    }

    /** Waits until the latest toast says this. */
    static void waitToast(final String text) throws Exception {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
