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

/** Reading a screen in the job tests: views by id (a list shows one per row), their text, toasts. */
final class Screen {

    private Screen() {
    }

    /** Every view with this id in the activity's window, in layout order. */
    static List<View> all(Activity activity, int id) {
        List<View> found = new ArrayList<View>();
        collect(activity.getWindow().getDecorView(), id, found);
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until a view with this id shows the text. */
    static void waitText(final Activity activity, final int id, final String text) throws Exception {
        final List<String> shown = new ArrayList<String>();
        try {
            AppTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    shown.clear();
                    for (View v : all(activity, id)) {
                        shown.add(((TextView) v).getText().toString());
                    }
                    return shown.contains(text);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("waiting for " + text + ", shown " + shown + ", toast " + ShadowToast.getTextOfLatestToast());
        }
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

    static void waitFinishing(final Activity activity) throws Exception {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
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

    /** The next activity this one started of this class, skipping others (null when none). */
    static Intent started(Activity activity, Class<?> cls) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && !cls.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
