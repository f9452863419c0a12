package com.gd.freetrial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static com.gd.freetrial.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Steps that the score, exchange, address, feedback, settings and share tests take on the screens. */
final class ScreenSteps {

    private ScreenSteps() {
    }

    /** Starts a screen as the Me page's menu does (MainUserBottomAdapter.getStartActivity). */
    static Activity open(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("code", (String) null);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void waitForRows(final RecyclerView rv, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() >= count;
            }
        });
    }

    static String text(RecyclerView rv, int position, int id) throws Exception {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }

    /** The row at position, once the list has laid it out. */
    static View row(final RecyclerView rv, final int position) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                rv.scrollToPosition(position);
                return rv.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list down as a finger would, after the 2 s that the screens wait between loads. */
    static void scrollToEnd(RecyclerView rv) throws Exception {
        pause(2100);
        rv.scrollBy(0, 10000);
    }

    /** Runs what the main looper has queued, frames included (100 ms of the looper's clock). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets real time pass (the screens' click and scroll guards read the wall clock). */
    static void pause(long ms) throws Exception {
        final long end = System.currentTimeMillis() + ms;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() >= end;
            }
        });
    }

    /** Waits until the one-button prompt (PopupPrompt) shows text. */
    static void waitForDialog(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && text.equals(((TextView) d.findViewById(R.id.msg)).getText().toString());
            }
        });
    }
}
