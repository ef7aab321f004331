/*
 * Checks the pull-to-refresh frame around the current web view on both engines, with
 * AppConfig.showTop on. autoRefresh must reload the page once, and the looper clock is then
 * advanced to show the frame still refreshing at 0.9 s and done at 1.6 s. A synthetic
 * down-then-move touch at the top then checks that the frame lets a pull start and moves the
 * content down.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;

import app.browser.BrowserActivity;
import app.browser.BrowserTestBase;
import app.net.AppConfig;

public class PullToRefreshTest extends BrowserTestBase {

    @Test
    public void frameRefreshReloadsThePageAndCompletesAfterASecondOnBothEngines() {
        AppConfig.showTop = true;
        for (boolean x5 : new boolean[] {true, false}) {
            AppConfig.x5Core = x5;
            BrowserActivity activity = start("http://127.0.0.1/page");
            PtrFrameLayout frame = (PtrFrameLayout) activity.findViewById(x5 ? 0x7f080093 : 0x7f080094);
            // The frame wraps exactly the view the activity holds as currentView.
            assertSame(activity.currentView, frame.getContentView());

            frame.autoRefresh();
            assertEquals(1, shadowOf(engine(activity)).getReloadInvocations());
            assertEquals("http://127.0.0.1/page", lastLoaded(activity));
            // At 0.9 s the 1 s completion has not run yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
            assertTrue(frame.isRefreshing());
            // TaskRunner 8/9 call refreshComplete() at 1 s; the frame keeps its header up 0.5 s at least.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            assertFalse(frame.isRefreshing());

            // A pull at the top: the frame asks checkCanDoRefresh and, allowed, moves the page down.
            View page = frame.getContentView();
            long now = SystemClock.uptimeMillis();
            frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            // A drag of 290 pixels, from y 10 to y 300, ten milliseconds after the down event.
            frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
            assertTrue(page.getTop() > 0);
        }
    }
}
