/*
 * Runs one check on the X5 engine and then on the system engine. Entering fullscreen video through
 * the active engine's chrome client must show activity.popupMenu anchored to the menu button, and
 * its reload item must reload that engine once. The popup must then hide itself between 2.9 and
 * 3.1 seconds later on the main looper's clock.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import app.R;
import app.browser.BrowserActivity;
import app.browser.BrowserTestBase;
import app.net.AppConfig;

/** The popup menu shown while a page plays fullscreen video. */
public class PopupMenuTest extends BrowserTestBase {

    /**
     * Picks the chrome client of whichever engine is currentView; the empty callback is enough
     * because this test never checks the page's hide notice.
     */
    static void enterFullscreenVideo(BrowserActivity activity) {
        View video = new View(activity);
        if (activity.currentView == activity.x5WebView) {
            ((ChromeClient) activity.x5WebView.getWebChromeClient()).onShowCustomView(video, () -> { });
        } else {
            ((BrowserChromeClient) shadowOf(engine(activity)).getWebChromeClient()).onShowCustomView(video, () -> { });
        }
    }

    @Test
    public void popupUnderTheMenuButtonReloadsAndHidesAfterThreeSecondsAndExitExits() {
        AppConfig.showPopupMenu = true;
        BrowserActivity activity = null;
        for (boolean x5 : new boolean[] {true, false}) {
            AppConfig.x5Core = x5;
            activity = start(null);
            enterFullscreenVideo(activity);
            PopupWindow popup = activity.popupMenu;
            assertTrue(popup.isShowing());
            // PopupWindow keeps its anchor in the private WeakReference field mAnchor, read here
            // by reflection.
            assertSame(activity.findViewById(R.id.menu_btn), ((WeakReference<?>) ReflectionHelpers.getField(popup, "mAnchor")).get());
            popup.getContentView().findViewById(R.id.menu_reload).performClick();
            assertEquals(1, shadowOf(engine(activity)).getReloadInvocations());
            // Main looper clock moved 2900 ms: still showing; 200 more, 3100 ms in all: hidden.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
            assertTrue(popup.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertFalse(popup.isShowing());
        }
        // activity is the system-engine one, the last one started in the loop.
        View exit = activity.popupMenu.getContentView().findViewById(R.id.menu_exit);
        assertEquals(Integer.valueOf(0), exitStatus(exit::performClick));
        assertTrue(activity.isFinishing());
    }
}
