/*
 * Tests page events on both engines: link overriding, page-finished handling and showing the page
 * once it has loaded. ScriptLog replaces WebView's shadow through @Config, so every
 * evaluateJavascript call is recorded in a static list before the normal shadow runs. overrides
 * and pageFinished call the client that the activity set on whichever view is current.
 * idle(seconds) advances the main looper's clock so that delayed posts run.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import app.R;
import app.browser.BrowserActivity;
import app.browser.BrowserTestBase;
import app.net.AppConfig;

/** Links, page finished, and the page shown once it has loaded. */
@Config(shadows = PageEventsTest.ScriptLog.class)
public class PageEventsTest extends BrowserTestBase {

    /** The engine's record of every script it was asked to run (ShadowWebView keeps only the last). */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * Static, so it is shared across tests and activities; the test clears it just before the
         * step it checks, otherwise scripts run at start would also be counted.
         */
        static final List<String> SCRIPTS = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            SCRIPTS.add(script);
            // Passes on to ShadowWebView, so its own record and the callback still work.
            super.evaluateJavascript(script, callback);
        }
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The page-event client the code set on the current view. X5's is called directly: the SDK's relay to it
     * would also start the SDK's own core-download check.
     */
    static boolean overrides(BrowserActivity activity, String url) {
        return activity.currentView == activity.x5WebView
                ? activity.x5WebView.getWebViewClient().shouldOverrideUrlLoading(activity.x5WebView, url)
                : shadowOf(engine(activity)).getWebViewClient().shouldOverrideUrlLoading(engine(activity), url);
    }

    static View pageFinished(BrowserActivity activity) {
        // The last loaded URL is reported as the page that finished.
        String url = lastLoaded(activity);
        if (activity.currentView == activity.x5WebView) {
            activity.x5WebView.getWebViewClient().onPageFinished(activity.x5WebView, url);
            return activity.x5WebView;
        }
        shadowOf(engine(activity)).getWebViewClient().onPageFinished(engine(activity), url);
        return engine(activity);
    }

    @Test
    public void linksStayInTheAppOnlyWhenTheyMatchAKeyword() {
        for (boolean x5 : new boolean[] {true, false}) {
            AppConfig.x5Core = x5;
            // With no keywords, "tel:123" is not overridden.
            AppConfig.inAppUrlKeywords = "";
            BrowserActivity activity = start(null);
            assertFalse(overrides(activity, "tel:123"));
            AppConfig.inAppUrlKeywords = "127.0.0.1/in,other";
            assertFalse(overrides(activity, "http://127.0.0.1/IN/page"));
            assertTrue(overrides(activity, "http://127.0.0.1/out"));
            // isWebUrl's prefixes are wiped, so every scheme counts as web and never reaches
            // openExternalUri; launchBrowserChooser's action and category are wiped, so nothing resolves.
            assertTrue(overrides(activity, "tel:123"));
            // Overriding the link started no activity.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void pageFinishedColoursTheStatusBarRunsTheScriptsAndUpdatesTheButtons() {
        for (boolean x5 : new boolean[] {true, false}) {
            AppConfig.x5Core = x5;
            AppConfig.customScript = "configured()";
            BrowserActivity activity = start(null);
            // Three seconds lets the start-up work finish before the theme colour is read.
            idle(3);
            int themeColour = activity.getWindow().getStatusBarColor();
            ScriptLog.SCRIPTS.clear();
            View view = pageFinished(activity);
            if (x5) {
                // Only the X5 view has a size (and so a drawing cache) here; the system stand-in has none.
                int pagePixel = view.getDrawingCache().getPixel(100, 3);
                // The status bar takes the colour of pixel (100, 3) of the page, which differs
                // from the theme colour.
                assertNotEquals(themeColour, pagePixel);
                assertEquals(pagePixel, activity.getWindow().getStatusBarColor());
            }
            // The configured script, then the hidden page script and base script (both wiped to "").
            assertEquals(Arrays.asList("configured()", "", ""), ScriptLog.SCRIPTS);
            // With no history, both buttons drop to alpha 120.
            assertEquals(120, activity.backNavButton.getImageAlpha());
            assertEquals(120, activity.forwardNavButton.getImageAlpha());
            // A delayed message with what 0 is left queued on the handler.
            assertTrue(activity.delayedHandler.hasMessages(0));
        }
    }

    static void assertPageShown(BrowserActivity activity, boolean shown) {
        assertEquals(shown, activity.findViewById(R.id.main_webview).getVisibility() == View.VISIBLE);
        assertEquals(!shown, activity.findViewById(R.id.main_loading).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pageIsShownAfterItLoadsAtStartAndAfterARetry() {
        // With showLoadingStatus on, the loading view covers the page until the page is shown.
        AppConfig.showLoadingStatus = true;
        BrowserActivity activity = start(null);
        assertPageShown(activity, false);
        idle(3);
        assertPageShown(activity, true);
        // Clicking the loading status reloads currentUrl, hides the error layout and covers the
        // page again.
        activity.findViewById(R.id.loading_status).performClick();
        assertPageShown(activity, false);
        assertEquals(View.GONE, activity.errorLayout.getVisibility());
        assertEquals(activity.currentUrl, lastLoaded(activity));
        pageFinished(activity);
        idle(5);
        // Five seconds after pageFinished the page is still hidden, and three more seconds show
        // it, so the reveal follows the finish event only after a delay.
        assertPageShown(activity, false);
        idle(3);
        assertPageShown(activity, true);
    }
}
